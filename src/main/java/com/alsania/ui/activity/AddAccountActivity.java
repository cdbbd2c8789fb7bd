/*
 * Lets a signed-in user add another account, either through third-party authorization or through a
 * separate phone screen. A tap on a login row must first pass ensureAgreementChecked and is then
 * tracked. switchAccountLogin starts authorization, and handleSwitchResult stores the result in
 * the loginType, account, accessToken and expireTime fields; login type 5 first goes through
 * requestWxLogin and handleWxLoginResult. submitAddAccount sends those fields as task 1003, and
 * refresh receives the answer. On success, refresh chains checkResourceVersion,
 * requestWhiteUserStatus and finishAddAccount, which saves the account and closes the screen. The
 * four fields are shared state across these asynchronous steps, so they must be set before
 * submitAddAccount runs.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.service.SJChatService;

import com.blankj.utilcode.util.ServiceUtils;
import com.alsania.room.resource.PreLoadManager;
import com.q.event.EventMessage;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.GetWXLoginParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserAccountInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.callback.ActivityLoginCallback;
import com.alsania.ui.model.LoginInfo;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DataCacheUtils;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;

import app.message2.ChatConnection;
import app.chat.ChatManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class AddAccountActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private RelativeLayout oneKeyLoginLayout;
    private RelativeLayout wechatLoginLayout;
    private RelativeLayout qqLoginLayout;
    private RelativeLayout sinaLoginLayout;
    private RelativeLayout phoneLoginLayout;
    private CheckBox agreementCheckBox;
    private TextView yujiaAgreementView;
    /**
     * loginType, account, accessToken and expireTime hold the pending addition. handleSwitchResult
     * or fillWxLoginInfo fills them, submitAddAccount sends them, and refresh and finishAddAccount
     * read them again after the server answers.
     */
    private int loginType;
    private String account;
    private String accessToken;
    /**
     * Kept as text because submitAddAccount checks it with Utils.isNumeric and then uses
     * Long.parseLong, so types 5 and 8 store "0" rather than leaving it empty.
     */
    private String expireTime;

    /**
     * Receives results of tasks queued through addTask: params[0] is the task id and params[1] is
     * the parsed map. The progress dialog is hidden first, so it closes even when the map is null
     * or the id is not 1003, the add-account request.
     */
    @Override
    public void refresh(Object... params) {
        Utils.hideProgressDialog(this);
        int identify = (Integer) params[0];
        HashMap<?, ?> result = (HashMap<?, ?>) params[1];
        if (result == null) return;
        String msg = (String) result.get(ApiEndpoints.messageKey);
        if (identify == 1003) {
            int code = (Integer) result.get(ApiEndpoints.statusCodeKey);
            // On success the new credentials are stored in LoginSettings under loginType before
            // the resource check, so the rest of the chain runs as the added account.
            if (code == ApiEndpoints.successCode) {
                LoginSettings loginSettings = LoginSettings.getInstance();
                loginSettings.setLoginType(loginType);
                loginSettings.setThirdPartyAccount(loginType, account, accessToken, expireTime);
                int downroom = 0;
                if (result.containsKey("downroom") && result.get("downroom") != null) {
                    downroom = (Integer) result.get("downroom");
                }
                checkResourceVersion();
            } else {
                // Every failure code returns the user to the login list through
                // redirectToLoginList, which calls exit() first; only a banned account skips the
                // toast.
                redirectToLoginList(code, msg, false);
                if (code != ApiEndpoints.accountBannedCode) {
                    Utils.showAppToastMessage(msg);
                }
            }
        }
    }

    /**
     * Every result is passed on to ShareManager, the same class that switchAccountLogin uses to
     * start authorization.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers this activity as the click handler for the back button, the five login rows and
     * the agreement link. The checkbox gets no listener and is only read by ensureAgreementChecked
     * or ticked by the dialogs.
     */
    @Override
    public void init() {
        backView = findViewById(R.id.iv_add_account_back);
        oneKeyLoginLayout = findViewById(R.id.rl_one_key_login);
        wechatLoginLayout = findViewById(R.id.rl_wechat_login);
        qqLoginLayout = findViewById(R.id.rl_qq_login);
        sinaLoginLayout = findViewById(R.id.rl_login_list_sina_login);
        phoneLoginLayout = findViewById(R.id.rl_login_list_phone_login);
        agreementCheckBox = findViewById(R.id.agreement_check_box);
        yujiaAgreementView = findViewById(R.id.tv_yujia_agreement);

        backView.setOnClickListener(this);
        oneKeyLoginLayout.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);
        sinaLoginLayout.setOnClickListener(this);
        phoneLoginLayout.setOnClickListener(this);
        yujiaAgreementView.setOnClickListener(this);

    }

    /**
     * Returns true only when the agreement was accepted earlier and the checkbox is ticked. If it
     * was accepted but the box is unticked, the rule dialog opens. If it was never accepted, the
     * privacy dialog opens; agreeing ticks the box and refusing calls exit(). In every false case
     * the click is dropped, and the user must tap the row again to continue.
     */
    private boolean ensureAgreementChecked() {
        if (AppPreferences.isAgreementAccepted()) {
            if (agreementCheckBox != null && agreementCheckBox.isChecked()) {
                return true;
            } else {
                showRuleDialog();
            }
        } else {
            PrivacyUtils.showPrivacyDialogIfNeeded(this, new PrivacyUtils.AgreeCallback() {
                @Override
                public void onAgreeResult(boolean agree) {
                    if (agree) {
                        agreementCheckBox.setChecked(true);
                    } else {
                        exit();
                    }
                }
            });
            return false;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        init();
    }

    /**
     * The one-key row is shown only while Utils.hasSimCard() is true, and this is rechecked on
     * every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.hasSimCard()) {
            oneKeyLoginLayout.setVisibility(View.VISIBLE);
        } else {
            oneKeyLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each login row is gated by ensureAgreementChecked, logs a click event with LoginType
     * SwitchAccountAdd to Tracker, and then starts authorization with a numeric type. That type is
     * 6 for one-key and 2, 1 and 3 for the next three rows.
     */
    @Override
    public void onClick(View v) {
        Tracker tracker;
        TrackEventBuilder builder;
        switch (v.getId()) {
            case R.id.iv_add_account_back:
                finish();
                break;
            // The one-key event is logged under page FastLoginPage and, unlike the others, has no
            // type parameter.
            case R.id.rl_one_key_login:
                if (ensureAgreementChecked()) {
                    tracker = Tracker.getInstance();
                    builder = TrackEventBuilder.create();
                    builder.withCategory("Login");
                    builder.withPage("FastLoginPage");
                    builder.withAction("LoginButton");
                    builder.withType(EventType.Click);
                    builder.addParam("LoginType", "SwitchAccountAdd");
                    tracker.track(builder.build());
                    switchAccountLogin(6);
                }
                break;
            case R.id.rl_wechat_login:
                if (ensureAgreementChecked()) {
                    tracker = Tracker.getInstance();
                    builder = TrackEventBuilder.create();
                    builder.withCategory("Login");
                    builder.withPage("LoginPage");
                    builder.withAction("LoginButton");
                    builder.withType(EventType.Click);
                    builder.addParam("type", "WeChat");
                    builder.addParam("LoginType", "SwitchAccountAdd");
                    tracker.track(builder.build());
                    switchAccountLogin(2);
                }
                break;
            case R.id.rl_qq_login:
                if (ensureAgreementChecked()) {
                    tracker = Tracker.getInstance();
                    builder = TrackEventBuilder.create();
                    builder.withCategory("Login");
                    builder.withPage("LoginPage");
                    builder.withAction("LoginButton");
                    builder.withType(EventType.Click);
                    builder.addParam("type", "QQ");
                    builder.addParam("LoginType", "SwitchAccountAdd");
                    tracker.track(builder.build());
                    switchAccountLogin(1);
                }
                break;
            case R.id.rl_login_list_sina_login:
                if (ensureAgreementChecked()) {
                    tracker = Tracker.getInstance();
                    builder = TrackEventBuilder.create();
                    builder.withCategory("Login");
                    builder.withPage("LoginPage");
                    builder.withAction("LoginButton");
                    builder.withType(EventType.Click);
                    builder.addParam("type", "Weibo");
                    builder.addParam("LoginType", "SwitchAccountAdd");
                    tracker.track(builder.build());
                    switchAccountLogin(3);
                }
                break;
            // The phone row also needs the agreement but opens AddAccountPhoneActivity instead of
            // starting authorization.
            case R.id.rl_login_list_phone_login:
                if (ensureAgreementChecked()) {
                    startActivity(new Intent(getApplicationContext(), AddAccountPhoneActivity.class));
                }
                break;
            // The agreement link is not gated, so the terms can be read before accepting them.
            case R.id.tv_yujia_agreement:
                String url = "https://pics.appsite.example/mobile/app/userAgreement.html";
                openAgreementPage(url);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the given page in HtmlDisplayActivity with a fixed title and currentType 2. It is used
     * by both the link under the rows and the link in the rule dialog.
     */
    private void openAgreementPage(String url) {
        Intent intent = new Intent(this, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 调起第三方授权，成功后用返回的信息添加账号
    private void switchAccountLogin(int type) {
        // A null LoginInfo is dropped here, leaving the pending fields as they were.
        ShareManager.shareWithUrl(type, this, new ActivityLoginCallback(this, new ActivityLoginCallback.LoginSuccessListener() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                if (loginInfo != null) handleSwitchResult(loginInfo);
            }
        }), "SwitchAccountAdd");
    }

    /**
     * Maps the authorization result to a loginType and an account. Type 5 first needs a server
     * exchange: its getAvatar() value is sent as the code to requestWxLogin. Type 1 uses getUid(),
     * and types 2 and 8 use getAccount(). Any other type, or an empty token, returns without
     * feedback. Example: type 2 with expire 7200 stores expireTime "7200", while type 8 stores
     * "0".
     */
    private void handleSwitchResult(LoginInfo loginInfo) {
        if (loginInfo.getLoginType() == 5) {
            requestWxLogin(loginInfo.getAvatar());
            return;
        }
        // Starts at 2 so the type-2 branch does not need to set it.
        int type = 2;
        String account;
        if (loginInfo.getLoginType() == 1) {
            account = loginInfo.getUid();
            type = 1;
        } else if (loginInfo.getLoginType() == 2) {
            account = loginInfo.getAccount();
        } else if (loginInfo.getLoginType() == 8) {
            account = loginInfo.getAccount();
            type = 8;
        } else {
            account = null;
            type = -1;
        }
        String token = loginInfo.getToken();
        long expire = loginInfo.getExpireTime();
        if (type == -1 || TextUtils.isEmpty(token)) return;
        this.loginType = type;
        this.account = account;
        this.accessToken = token;
        if (type == 8) {
            expireTime = "0";
        } else {
            expireTime = "" + expire;
        }
        submitAddAccount();
    }

    /**
     * Sends the code with type 5 as multipart text to the ApiEndpoints login script, parsed by
     * GetWXLoginParser. The dialog shown here is hidden in the callback before the map is handled.
     */
    private void requestWxLogin(String code) {
        Utils.showDefaultProgressDialog(this);
        RequestParams params = new RequestParams();
        params.putString("code", code);
        params.putInt("type", 5);
        params.putString("account", "1111");
        String url = BaseHttpRequest.resolveUrl(ApiEndpoints.loginWeixinScript, 0);
        GetWXLoginParser parser = new GetWXLoginParser(this);
        new BaseHttpRequest(url, params, parser, this).sendMultipartText(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object data) {
                Utils.hideProgressDialog(AddAccountActivity.this);
                HashMap<Object, Object> map = (HashMap<Object, Object>) data;
                handleWxLoginResult(map);
            }
        });
    }

    /**
     * On successCode the server's union_id and refresh_token become the pending account and token,
     * and the account is then submitted. A banned code with a non-empty message shows a fixed
     * banned notice, and any other failure shows the server message.
     */
    private void handleWxLoginResult(HashMap<Object, Object> map) {
        int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
        String message = (String) map.get(ApiEndpoints.messageKey);
        if (statusCode == ApiEndpoints.successCode) {
            fillWxLoginInfo(map);
            submitAddAccount();
        } else if (statusCode == ApiEndpoints.accountBannedCode && !TextUtils.isEmpty(message)) {
            Utils.showAppToastMessage("切换失败，该账号已被封禁");
        } else {
            Utils.showToastMessage(this, message);
        }
    }

    /**
     * Stops with a retry toast when account or token is null or expireTime is not numeric, because
     * Long.parseLong below would otherwise throw. Utils.logout() runs before the request. The
     * request is queued 300 ms later through a Handler on the calling thread's looper, as task
     * 1003 with roomid 0, and its result comes back in refresh.
     */
    private void submitAddAccount() {
        if (account == null || accessToken == null || !Utils.isNumeric(expireTime)) {
            Utils.showAppToastMessage("请稍后重试");
            return;
        }
        Utils.showDefaultProgressDialog(this);
        Utils.logout();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<Object, Object> params = new HashMap<>();
                params.put("roomid", 0);
                params.put("type", loginType);
                params.put("account", account);
                params.put("accesstoken", accessToken);
                params.put("expiretime", Long.parseLong(expireTime));
                RequestTask2 requestTask2 = new RequestTask2(1003, params);
                AddAccountActivity.this.addTask(requestTask2, AddAccountActivity.this);
            }
        }, 300L);
    }

    /**
     * Compares the local resource version with the server's. A server answer of -1, or equal
     * versions, go straight to requestWhiteUserStatus; otherwise the data is fetched first. When
     * the local version is newer, 0 is passed as the old version. For example, local 12 and server
     * 10 fetch (10, 0), while local 8 and server 10 fetch (10, 8). Every branch ends in
     * requestWhiteUserStatus.
     */
    public void checkResourceVersion() {
        final DefaultResourceProvider provider = ResourceManager.getProvider();
        final int localVersion = provider.refreshAndgetVersion();
        provider.getRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
            @Override
            public void callBackVersion(final int newVersion) {
                if (newVersion == -1) {
                    requestWhiteUserStatus();
                    return;
                }
                if (newVersion != localVersion) {
                    int oldVersion = localVersion;
                    if (localVersion > newVersion) oldVersion = 0;
                    provider.getRsData(newVersion, oldVersion, new DefaultResourceProvider.GetDataCallBack() {
                        @Override
                        public void callBackData() {
                            requestWhiteUserStatus();
                        }
                    });
                } else {
                    requestWhiteUserStatus();
                }
            }
        });
    }

    /**
     * On code 0 the response's success flag is saved as the white-user flag in the stored login
     * info. finishAddAccount runs whatever the code, so a failed check does not stop the flow.
     */
    private void requestWhiteUserStatus() {
        HttpHelper.getRequestWithCallback("/v2/homepage/isGovernmentWhiteUser", new HashMap<>(), this).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse baseResponse) {
                if (code == 0) {
                    boolean result = baseResponse.getBoolean("success");
                    LoginResultInfo loginResultInfo = AppPreferences.loadLoginInfo(AddAccountActivity.this);
                    loginResultInfo.setWhiteUser(result);
                    AppPreferences.saveLoginInfo(ShowSelfApp.getInstance(), loginResultInfo);
                }
                finishAddAccount();
            }
        });
    }

    /**
     * The visitor flag comes from the login.visitor.enable constant, where 1 means enabled. For a
     * normal login this method configures chat, may start preloading and saves the account to the
     * stored list. In visitor mode it only stops the chat service if it is running. Both paths
     * then reset DataCacheUtils before leaving.
     */
    private void finishAddAccount() {
        // 是否可以游客登录
        LoginSettings.getInstance().setVisitorEnable(ResourceManager.getConstantsInt("login.visitor.enable") == 1);
        //游客或正常登录
        if (!LoginSettings.isVisitorLogin()) {
            ChatConnection.getInstance().setContext(getApplicationContext());
            ChatManager.getInstance().configure(
                    ResourceManager.getServiceCenterMinUid(),
                    ResourceManager.getServiceCenterMaxUid(), Utils.getShowspacePrefix() + System.currentTimeMillis());
            ChatManager.getInstance().setUserInfo(ResourceManager.getVideoMaxDuration(), ResourceManager.getServiceCenterAvatar(),
                    ResourceManager.getServiceCenterNickname(), ResourceManager.getEmojiJsonUrl());
            startService(new Intent(getApplicationContext(), SJChatService.class));
            // The download service starts only when preloading is enabled and PreLoadManager is
            // not over its limit.
            if (ResourceManager.getPreLoadEnable() && !PreLoadManager.isOverLimit()) {
                startService(new Intent(this, DownloadService.class));
            }
            LoginResultInfo loginResultInfo = AppPreferences.loadLoginInfo(this);
            UserAccountInfo account = new UserAccountInfo();
            account.setUid(loginResultInfo.getUserId());
            account.setAvatar(loginResultInfo.getAvatar());
            account.setUserName(loginResultInfo.getUserName());
            account.setShowId(loginResultInfo.getShowid());
            account.setLevelUrl(ResourceManager.getWealthUrl(loginResultInfo.getCredit_level()));
            account.setLoginType(loginType);
            // For type 8 the saved account is taken from LoginSettings' stored accounts for that
            // type, not from the value handleSwitchResult put in the field.
            if (loginType == 8) {
                this.account = (String) LoginSettings.getInstance().getAccountsByType(loginType).get("account");
            }
            account.setAccount(this.account);
            account.setAccesstoken(accessToken);
            account.setExpiretime(expireTime);
            // The account is added to the list only when the stored login info has a nonzero user
            // id.
            if (account.getUid() != 0) {
                AppPreferences.addAccount(AddAccountActivity.this, account);
            }
        } else {
            if (ServiceUtils.isServiceRunning(SJChatService.class)) {
                stopService(new Intent(getApplicationContext(), SJChatService.class));
            }
        }

        DataCacheUtils.reset();

        // With supervision on and spvswitch 1, JuvenileHallActivity opens instead. That path posts
        // no ADD_ACCOUNT event; the other path finishes and then posts it on EventBus.
        if (SupervisionConfig.isSupervisionEnabled() && AppPreferences.loadLoginInfo(AddAccountActivity.this).getSpvswitch() == 1) {
            startActivity(new Intent(this, JuvenileHallActivity.class));
            finish();
        } else {
            finish();
            EventBus.getDefault().post(new EventMessage(EventMessage.EventType.ADD_ACCOUNT));
        }
    }

    /**
     * Calls exit() and then opens LoginListActivity as a new task carrying errorCode, errorMsg and
     * showBannedDialog; refresh always passes false for the banned dialog.
     */
    private void redirectToLoginList(int code, String msg, boolean bannedDialog) {
        exit();
        Intent intent = new Intent(ShowSelfApp.getAppContext(), LoginListActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("errorCode", code);
        intent.putExtra("errorMsg", msg);
        intent.putExtra("showBannedDialog", bannedDialog);
        startActivity(intent);
    }


    /**
     * Used only after the type-5 server exchange. expireTime is set to "0" so the numeric check in
     * submitAddAccount passes.
     */
    private void fillWxLoginInfo(HashMap<Object, Object> map) {
        this.loginType = 5;
        this.account = (String) map.get("union_id");
        this.accessToken = (String) map.get("refresh_token");
        this.expireTime = "0";
    }

    /**
     * Builds a dialog whose text turns the span from the first 《 through the first 》 into a
     * coloured link to the agreement page. login_rule_content must contain both marks in that
     * order, or setSpan gets an invalid range. Exit only dismisses the dialog, and agree goes to
     * onAgreeClicked. Touching outside does not close the dialog, which is sized 275 by 152 dp.
     */
    private void showRuleDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_show_rule, null);
        TextView textView = view.findViewById(R.id.tv_rule_content);
        View exitLayout = view.findViewById(R.id.tv_rule_exit);
        View agreeLayout = view.findViewById(R.id.tv_rule_agree);
        String contentString = getString(R.string.login_rule_content);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(contentString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://pics.appsite.example/mobile/app/userAgreement.html";
                openAgreementPage(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link text without an underline.
                ds.setUnderlineText(false);
            }
        };
        int ruleLeft = contentString.indexOf("《");
        int ruleRight = contentString.indexOf("》") + 1;
        spannable.setSpan(clickableSpan, ruleLeft, ruleRight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#c26afc")), ruleLeft, ruleRight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
        // A transparent highlight means tapping the link shows no selection box.
        textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
        exitLayout.setOnClickListener(v -> dialogHelper.dismissIfShowing());
        agreeLayout.setOnClickListener((v) -> this.onAgreeClicked(dialogHelper, v));
        dialogHelper.setCanceledOnTouchOutside(false);
        dialogHelper.showDialogWithStyle(this, view, 1f, Gravity.CENTER, DisplayUtils.dp2px(275.0F), DisplayUtils.dp2px(152.0F), 0, R.style.dialog);
    }

    /**
     * Ticks the box and saves acceptance but does not start a login, so the user taps the row
     * again and ensureAgreementChecked then returns true.
     */
    private void onAgreeClicked(DialogHelper dialogHelper, View view) {
        dialogHelper.dismissIfShowing();
        agreementCheckBox.setChecked(true);
        AppPreferences.saveAgreementStatus(Boolean.TRUE);
    }

}
