/*
 * Lists the accounts saved on the device and lets the user switch to one of them by logging out
 * and logging in again with that account's stored credentials. A tap on a list item goes through
 * onItemClick to switchToAccount, which picks password login or token login. Both login methods
 * store the chosen credentials in fields, log out, show a progress dialog and post a request task
 * 300 ms later. The reply arrives in refresh: success runs loadResourceVersion, then
 * checkWhiteUser, then finishSwitch, while failure runs onSwitchFailed, which drops the account
 * and opens the login list. The fields account, password, loginType, accessToken and expireTime
 * carry the credentials from the request through to finishSwitch, which saves them back into the
 * account list.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.service.SJChatService;

import com.alsania.adapter.AccountAdapter;
import com.alsania.adapter.BaseRecyclerAdapter;
import com.q.event.EventMessage;
import com.q.live.SobotChatManager;
import com.alsania.room.resource.PreLoadManager;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.blankj.utilcode.util.ServiceUtils;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserAccountInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.DataCacheUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.ImmersiveStatusBar;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;

import app.message2.ChatConnection;
import app.chat.ChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the back and add buttons and as the adapter's item listener;
 * it also receives EventBus events between onCreate and onDestroy.
 */
public class ChangeAccountActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private AccountAdapter accountAdapter;
    private List<UserAccountInfo> accountList;
    private ImageView backButton;
    private RelativeLayout addAccountLayout;
    private ImmersiveStatusBar statusBar;
    /**
     * Read from the showAddAccount extra; it controls whether the add-account row is shown and
     * which tracking event onDestroy sends.
     */
    private boolean showAddAccount;
    private LoginResultInfo loginInfo;
    /**
     * Comes from the roomId extra, default 0, and is only passed on to the login screen after a
     * failed switch.
     */
    private int roomId;
    /**
     * These five fields hold the credentials of the switch in progress; they are set before the
     * login request is sent and read again in refresh and finishSwitch, and only the ones matching
     * loginType are meaningful.
     */
    private String account;
    private String password;
    private int loginType;
    private String accessToken;
    private String expireTime;

    /**
     * Captured once in init, so tracking still reports it as fromUid after several switches made
     * on this same screen.
     */
    private int fromUid;//切换前的uid
    /**
     * Used by onSwitchFailed to remove the failing entry; it indexes accountList as it was when
     * the item was tapped.
     */
    private int selectedIndex;//记录切换时的index

    /**
     * Type 0 is a password account; every other type logs in with the saved access token and
     * expiry time.
     */
    private void switchToAccount(UserAccountInfo targetAccount) {
        if (targetAccount.getLoginType() == 0) {
            loginWithPassword(targetAccount.getAccount(), targetAccount.getPassword(), targetAccount.getLoginType());
        } else {
            loginWithToken(targetAccount.getAccount(), targetAccount.getAccesstoken(),
                    targetAccount.getExpiretime(), targetAccount.getLoginType());
        }
    }

    /**
     * Calls next once onResult runs, whatever code comes back, so the flow continues even when the
     * query fails; only on code 0 is the success flag written into the stored login info and the
     * data cache refreshed.
     */
    private void checkWhiteUser(Runnable next) {
        //查询白名单用户
        HttpHelper.getRequestWithCallback("/v2/homepage/isGovernmentWhiteUser", new HashMap<>(), this).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String message, BaseResponse resp) {
                if (code == 0) {
                    boolean success = resp.getBoolean("success");
                    // Loads, changes and saves back the stored login info, so later readers of
                    // AppPreferences see the new flag.
                    LoginResultInfo info = AppPreferences.loadLoginInfo(ChangeAccountActivity.this);
                    info.setWhiteUser(success);
                    AppPreferences.saveLoginInfo(ShowSelfApp.getInstance(), info);
                    DataCacheUtils.refresh();
                }
                next.run();
            }
        });
    }

    /**
     * Last step of a successful switch, run after resources and the white-user flag are updated.
     * For a non-visitor it sets up chat, starts the chat service and optionally the download
     * service, and records the new account in the saved list; for a visitor it stops the chat
     * service if it is running. It then either hands over to the juvenile hall screen or refreshes
     * the list and posts CHANGE_ACCOUNT.
     */
    private void finishSwitch() {
        // Visitor login is enabled only when the constant login.visitor.enable equals 1.
        LoginSettings.getInstance().setVisitorEnable(
                ResourceManager.getConstantsInt("login.visitor.enable") == 1
        );
        if (!LoginSettings.isVisitorLogin()) {
            ChatConnection.getInstance().setContext(getApplicationContext());
            ChatManager.getInstance().configure(ResourceManager.getServiceCenterMinUid(), ResourceManager.getServiceCenterMaxUid(),
                    Utils.getShowspacePrefix() + System.currentTimeMillis());
            ChatManager.getInstance().setUserInfo(ResourceManager.getVideoMaxDuration(),
                    ResourceManager.getServiceCenterAvatar(),
                    ResourceManager.getServiceCenterNickname(),
                    ResourceManager.getEmojiJsonUrl());
            startService(new Intent(getApplicationContext(), SJChatService.class));

            //预加载，如若打开了此功能，则走此service
            if (ResourceManager.getPreLoadEnable() && !PreLoadManager.isOverLimit()) {
                startService(new Intent(this, DownloadService.class));
            }
            LoginResultInfo resultInfo;
            // Read after the new login has stored its info, so the uid, name and avatar below
            // belong to the target account.
            resultInfo = AppPreferences.loadLoginInfo(this);
            UserAccountInfo newAccount = new UserAccountInfo();
            newAccount.setUid(resultInfo.getUserId());
            newAccount.setAvatar(resultInfo.getAvatar());
            newAccount.setUserName(resultInfo.getUserName());
            newAccount.setShowId(resultInfo.getShowid());
            newAccount.setLevelUrl(ResourceManager.getWealthUrl(resultInfo.getCredit_level()));
            // Credentials come from the fields set by loginWithPassword or loginWithToken; a
            // password account keeps only the password, every other type only the token and
            // expiry.
            newAccount.setLoginType(loginType);
            newAccount.setAccount(account);
            if (loginType == 0) {
                newAccount.setPassword(password);
            } else {
                newAccount.setAccesstoken(accessToken);
                newAccount.setExpiretime(expireTime);
            }
            // A uid of 0 means there is no usable login info, so nothing is added to the saved
            // list.
            if (newAccount.getUid() != 0) {
                AppPreferences.addAccount(this, newAccount);
            }
        } else {
            if (ServiceUtils.isServiceRunning(SJChatService.class)) {
                stopService(new Intent(getApplicationContext(), SJChatService.class));
            }
        }
        // When supervision is on and the new account has spvswitch 1, the user is sent to
        // JuvenileHallActivity and this screen closes without the toast, the list refresh or the
        // CHANGE_ACCOUNT event.
        if (SupervisionConfig.isSupervisionEnabled() && AppPreferences.loadLoginInfo(this).getSpvswitch() == 1) {
            Intent intent = new Intent(this, JuvenileHallActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // loginInfo must be reloaded before refreshAccountList, because the selection mark comes
        // from comparing saved uids with it.
        loginInfo = AppPreferences.loadLoginInfo(this);
        refreshAccountList();
        SobotChatManager.getInstance().init(this, loginInfo.getShowid());
        Utils.showAppToastMessage("切换成功");
        Utils.hideProgressDialog(this);
        // Posted last, so listeners run only after the new account is saved and the list is
        // rebuilt.
        EventBus.getDefault().post(new EventMessage(EventMessage.EventType.CHANGE_ACCOUNT));
    }

    /**
     * Rebuilds the list from storage and marks as selected exactly the entries whose uid equals
     * the current login uid; for example, saved uids 11, 22 and 33 with login uid 22 give select
     * flags false, true and false. It replaces accountList, which onItemClick and onSwitchFailed
     * index into, and hands the same list to the adapter.
     */
    private void refreshAccountList() {
        accountList = AppPreferences.getAccountList(this);
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).getUid() == loginInfo.getUserId()) {
                accountList.get(i).setSelect(true);
            } else {
                accountList.get(i).setSelect(false);
            }
        }
        accountAdapter.replaceItems(accountList);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * Used after an account is added rather than switched, yet it shows the same toast text as a
     * switch.
     */
    private void refreshAndToast() {
        refreshAccountList();
        Utils.showAppToastMessage("切换成功");
    }

    /**
     * A null account or password stops with an error toast before anything is logged out.
     * Otherwise the current session is logged out, the credentials are kept in fields for
     * finishSwitch, and the login request is posted 300 ms later on this thread's looper.
     */
    private void loginWithPassword(final String account, final String password, final int type) {
        if (account == null || password == null) {
            Utils.showAppToastMessage("账号存在异常");
            return;
        }
        Utils.logout();
        Utils.showDefaultProgressDialog(this);
        this.account = account;
        this.password = password;
        this.loginType = type;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<Object, Object> data = new HashMap<Object, Object>();
                data.put("account", account);
                data.put("password", password);
                data.put("roomid", 0);
                // The reply to request code 10000 is handled by the case 10000 branch in refresh.
                RequestTask2 rTask = new RequestTask2(10000, data);
                addTask(rTask, ChangeAccountActivity.this);
            }
        }, 300);
    }

    /**
     * Follows the same flow as loginWithPassword, but it also rejects an expireTime that
     * Utils.isNumeric refuses, because the delayed task parses it with Long.parseLong.
     */
    private void loginWithToken(final String account, final String accessToken, final String expireTime, final int type) {
        if (account == null || accessToken == null || !Utils.isNumeric(expireTime)) {
            Utils.showAppToastMessage("账号存在异常");
            return;
        }
        Utils.logout();
        Utils.showDefaultProgressDialog(this);
        this.account = account;
        this.accessToken = accessToken;
        this.expireTime = expireTime;
        this.loginType = type;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<Object, Object> data = new HashMap<Object, Object>();
                data.put("roomid", 0);
                data.put("type", type);
                data.put("account", account);
                data.put("accesstoken", accessToken);
                data.put("expiretime", Long.parseLong(expireTime));
                // The reply to request code 1003 comes back to refresh under case 1003.
                RequestTask2 rTask = new RequestTask2(1003, data);
                addTask(rTask, ChangeAccountActivity.this);
            }
        }, 300);
    }

    /**
     * Calls BaseActivity.exit, removes the tapped account from the saved list, and opens
     * LoginListActivity in a new task with the error code, message, banned-dialog flag and room id
     * as extras.
     */
    private void onSwitchFailed(int errCode, String message, boolean showAppDisableDialog) {
        BaseActivity.exit();
        //清除失败账号
        if (selectedIndex < accountList.size()) {
            AppPreferences.removeAccount(this, accountList.get(selectedIndex).getUid());
        }
        Intent logInIntent = new Intent();
        logInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        logInIntent.setClass(this, LoginListActivity.class);
        logInIntent.putExtra("roomid", roomId);
        logInIntent.putExtra("errorCode", errCode);
        logInIntent.putExtra("errorMsg", message);
        logInIntent.putExtra("showBannedDialog", showAppDisableDialog);
        logInIntent.putExtra("accountLoginType", "SwitchAccount");
        startActivity(logInIntent);
        finish();
    }

    /**
     * Compares the local resource version with the server's before finishing the switch. Every
     * branch ends with checkWhiteUser and then finishSwitch; only a differing version downloads
     * resource data first.
     */
    public void loadResourceVersion() {
        final DefaultResourceProvider provider = ResourceManager.getProvider();
        final int version = provider.refreshAndgetVersion();
        provider.getRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
            @Override
            public void callBackVersion(int i) {
                // A callback value of -1 skips the resource update and goes straight on to the
                // white-user check.
                if (i == -1) {
                    checkWhiteUser(() -> finishSwitch());
                } else if (i != version) {
                    // For example, local 12 and server 15 fetch from 12, while local 15 and server
                    // 12 fetch everything from 0.
                    int lversion = 0;
                    if (version > i) {// 本地版本大于服务器版本,以0为起点，重新获取所有资源
                        lversion = 0;
                    } else {// 本地版本小于服务器版本,以本地版本号为起点，获取更新的资源
                        lversion = version;
                    }

                    provider.getRsData(i, lversion, new DefaultResourceProvider.GetDataCallBack() {
                        @Override
                        public void callBackData() {// 获取资源数据
                            checkWhiteUser(() -> finishSwitch());
                        }
                    });
                } else {// 版本相同，不重新获取资源
                    checkWhiteUser(() -> finishSwitch());
                }
            }
        });
    }

    /**
     * Called from onCreate after setContentView, so the views already exist. It sets up an empty
     * list and adapter, reads the showAddAccount and roomId extras, and records the uid in use as
     * fromUid.
     */
    @Override
    public void init() {
        // Starts empty; onCreate fills it through refreshAccountList right after init returns.
        accountList = new ArrayList<>();
        loginInfo = AppPreferences.loadLoginInfo(this);
        backButton = (ImageView) findViewById(R.id.iv_change_account_back);
        recyclerView = (RecyclerView) findViewById(R.id.change_account_recycler);
        addAccountLayout = (RelativeLayout) findViewById(R.id.rl_change_account_add);
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        backButton.setOnClickListener(this);
        addAccountLayout.setOnClickListener(this);
        initRecyclerView();
        accountAdapter = new AccountAdapter(this, accountList);
        accountAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(accountAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        showAddAccount = getIntent().getBooleanExtra("showAddAccount", false);
        roomId = getIntent().getIntExtra("roomId", 0);
        addAccountLayout.setVisibility(showAddAccount ? View.VISIBLE : View.GONE);
        fromUid = loginInfo.getUserId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_change_account_back:
                finish();
                break;
            case R.id.rl_change_account_add:
                Tracker.getInstance().track(TrackEventBuilder.create()
                        .withCategory("SwitchAccount")
                        .withPage("Account")
                        .withAction("Add")
                        .withEventType(EventType.Click).build());
                // Before AddAccountActivity opens, the add row logs a click event.
                startActivity(new Intent(this, AddAccountActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_change_account);
        StatusBarUtils.setTransparent(this, null);
        init();
        // Needs loginInfo and accountAdapter, both of which are set in init.
        refreshAccountList();
        StatusBarUtils.setStatusBarColor(this, statusBar, R.color.WhiteColor, true);
    }

    @Override
    protected void onDestroy() {
        // showAddAccount decides which of the two tracking events is sent when the screen closes.
        if (showAddAccount) {
            Tracker.getInstance().track(TrackEventBuilder.create()
                    .withCategory("Me")
                    .withPage("Setting")
                    .withAction("SwitchAccount")
                    .withEventType(EventType.View).build());
        } else {
            Tracker.getInstance().track(TrackEventBuilder.create()
                    .withCategory("Room")
                    .withPage("TreasureBox")
                    .withAction("SwitchAccount")
                    .withEventType(EventType.Cancel).build());
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list and views can be touched directly. After an
     * account is added, loginInfo is reloaded, the white-user flag is refreshed, and only then is
     * the list rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventMessage event) {
        switch (event.getType()) {
            case ADD_ACCOUNT://添加成功，刷新列表
                loginInfo = AppPreferences.loadLoginInfo(this);
                checkWhiteUser(() -> refreshAndToast());
                break;
        }
    }

    /**
     * Receives replies to the request tasks: params[0] is the request code and params[1] is the
     * result map or null. Code 1003 is token login and 10000 is password login; success leads to
     * loadResourceVersion and failure to onSwitchFailed, while a null result only hides the
     * progress dialog.
     */
    @Override
    public void refresh(Object... params) {
        int action = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            String message = (String) result.get(ApiEndpoints.messageKey);
            switch (action) {
                case 1003:
                    int error_code = (Integer) result.get(ApiEndpoints.statusCodeKey);
                    if (error_code == ApiEndpoints.successCode) {
                        LoginSettings instance = LoginSettings.getInstance();
                        instance.setLoginType(loginType);
                        if(loginType == 8){
                            //该登录类型从本地记录中取账号
                            this.account = (String) LoginSettings.getInstance().getAccountsByType(loginType).get("account");
                        }
                        // Token credentials are stored in LoginSettings only after the server has
                        // accepted them.
                        instance.setThirdPartyAccount(loginType, account, accessToken, expireTime);

                        if (result.containsKey("downroom") && result.get("downroom") != null) {
                            int DownRoomId = (Integer) result.get("downroom");
                        }
                        Tracker.getInstance().track(TrackEventBuilder.create()
                                .withCategory("SwitchAccount")
                                .withPage("Account")
                                .withAction("Success")
                                .withEventType(EventType.Click)
                                .addParam("fromUid", fromUid)
                                .addParam("toUid", AppPreferences.loadLoginInfo(this).getUserId())
                                .build());
                        loadResourceVersion();
                    } else {
                        Tracker.getInstance().track(TrackEventBuilder.create()
                                .withCategory("SwitchAccount")
                                .withPage("Account")
                                .withAction("Failed")
                                .withEventType(EventType.Click).build());
                        Utils.hideProgressDialog(this);
                        // The banned code gets no toast here, but its message is still passed to
                        // onSwitchFailed.
                        if (error_code != ApiEndpoints.accountBannedCode)
                            Utils.showAppToastMessage(message);
                        onSwitchFailed(error_code, message, false);
                    }
                    break;
                case 10000:
                    error_code = (Integer) result.get(ApiEndpoints.statusCodeKey);
                    // Unlike the token branch, this branch writes the password credentials to
                    // LoginSettings before checking the status code, so they are stored even when
                    // the login fails.
                    LoginSettings instance = LoginSettings.getInstance();
                    instance.setLoginType(loginType);
                    instance.setCommonOrVisitorAccount(loginType, account, password);
                    if (error_code == 0) {
                        if (result.containsKey("downroom") && result.get("downroom") != null) {
                            int DownRoomId = (Integer) result.get("downroom");
                        }
                        Tracker.getInstance().track(TrackEventBuilder.create()
                                .withCategory("SwitchAccount")
                                .withPage("Account")
                                .withAction("Success")
                                .withEventType(EventType.Click)
                                .addParam("fromUid", fromUid)
                                .addParam("toUid", AppPreferences.loadLoginInfo(this).getUserId())
                                .build());
                        loadResourceVersion();
                    } else {
                        Tracker.getInstance().track(TrackEventBuilder.create()
                                .withCategory("SwitchAccount")
                                .withPage("Account")
                                .withAction("Failed")
                                .withEventType(EventType.Click).build());
                        Utils.hideProgressDialog(this);
                        if (error_code != ApiEndpoints.accountBannedCode)
                            Utils.showAppToastMessage(message);
                        onSwitchFailed(error_code, message, false);
                    }
                    break;
            }
        } else {
            Utils.hideProgressDialog(this);
        }
    }

    @Override
    public void onItemClick(Object data, int position) {
        // Ignores rapid repeat taps, entries without a uid and the account already in use, so no
        // request is sent for them.
        if (Utils.isDoubleClick()) return;
        UserAccountInfo targetAccount = accountList.get(position);
        if (targetAccount == null || targetAccount.getUid() == 0 || targetAccount.isSelect()) {
            return;
        }
        // Kept so that onSwitchFailed can remove this entry if the login fails.
        selectedIndex = position;
        com.sobot.chat.d_2.g(this);
        // The unread-message receiver is unregistered before switchToAccount logs out the old
        // session.
        SobotChatManager.getInstance().unregisterUnreadReceiver();
        switchToAccount(targetAccount);
    }
}
