/*
 * Shows a user's list of PrettyBean entries and lets the owner renew or use them. start passes the
 * user id as an extra, and onCreate reads it along with the stored login info. init then wires the
 * views and requests the list. Every request goes through addTask with messageHandler, which
 * forwards msg.what and msg.obj to refresh. refresh dispatches on the request code: 20112 fills
 * the list, 20111 reports a renewal and reloads, and 20113 or 20114 replaces the list with the
 * response data. prettyList and gloryAdapter are the state each response updates.
 */
package com.alsania.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PrettyBean;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.pretty.adapter.PrettyCardAdapter;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.AlterDialog;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *道具使用和续费
 *
 */
public class PrettySignActivity extends BaseActivity{

    /**
     * Shared by the back button and the adapter, so onCreate creates it before calling init.
     */
    private ClickHandler clickHandler;
    private Button backButton;
    private TextView titleView;
    private ListView gloryListView;
    private PrettyCardAdapter gloryAdapter;
    /**
     * Id of the user whose list is shown; it is 0 when the launching intent lacks the extra.
     */
    private int userId;
    private LoginResultInfo loginInfo;
    private String noPrettyText;
    /**
     * Starts empty so the adapter has a list before the first response arrives; refresh replaces
     * it with the response's data list.
     */
    private ArrayList<PrettyBean> prettyList = new ArrayList<PrettyBean>();
    /**
     * Set to 1 only when the shown user is the logged-in user. The int is passed to the adapter at
     * construction, so later changes to this field do not reach the adapter.
     */
    private int selfFlag = 0;

    private ImmersiveStatusBar statusBar;

    /**
     * Receives the results of every addTask call in this activity: msg.what carries the request
     * code and msg.obj the response map that refresh casts.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (messageHandler == null)
                return;
            int action = msg.what;
            refresh(action, msg.obj, msg.arg1);
        }
    };

    /**
     * Shown when a renewal returns code -300. Its button opens recharge unless Utils.isDoubleClick
     * reports a repeated tap.
     */
    private void showFreeMoneyDialog(String message) {
        Utils.showSimpleDialog(this, getResources().getString(R.string.sweet_hint), message,
                getResources().getString(R.string.get_money_free),
                new AlterDialog.OnDialogClickListener() {

                    @Override
                    public void onClick() {
                        if (Utils.isDoubleClick())
                            return;
                        RechargeHelper.openRecharge(PrettySignActivity.this);
                    }
                }
        );
    }

    /**
     * Requests the list for userId under code 20112; refresh handles the reply under the same
     * code.
     */
    private void loadGloryList() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", userId);
        addTask(new RequestTask2(20112, params), this, messageHandler);
    }

    /**
     * The id is read back in onCreate under the same "current_user_id" key.
     */
    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, PrettySignActivity.class);
        intent.putExtra("current_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Sends request 20111 with the bean's adminPropId. ClickHandler calls it only from the renewal
     * confirmation dialog, and refresh reloads the list when it succeeds.
     */
    private void cancelPrettySign(PrettyBean prettyBean) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("adminPropId", prettyBean.getAdminPropId());
        addTask(new RequestTask2(20111, params), this, messageHandler);
    }

    /**
     * Chooses the request by the bean's status: 0 sends 20113 and any other value sends 20114.
     * refresh treats both replies the same way.
     */
    private void usePrettySign(PrettyBean prettyBean) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("adminPropId", prettyBean.getAdminPropId());
        if(prettyBean.getStatus()==0){
            addTask(new RequestTask2(20113, params), this, messageHandler);
        }else{
            addTask(new RequestTask2(20114, params), this, messageHandler);
        }

    }

    /**
     * Needs loginInfo and clickHandler to be set first, so onCreate calls it after loading both.
     * It shows the still-empty list at once and then starts the 20112 load.
     */
    @Override
    public void init() {
        backButton = (Button) this.findViewById(R.id.btn_nav_left);
        titleView = (TextView) this.findViewById(R.id.tv_nav_title);
        statusBar = findViewById(R.id.status_bar);
        titleView.setText("我的靓号");
        titleView.setSelected(true);
        backButton.setOnClickListener(clickHandler);
        gloryListView = (ListView) this.findViewById(R.id.lv_glory_user);
        // For example, start(context, 42) while logged in as user 42 sets selfFlag to 1; any other
        // id leaves it at 0.
        if (userId == loginInfo.getUserId())
            selfFlag = 1;
        gloryAdapter = new PrettyCardAdapter(this, selfFlag, clickHandler);
        gloryListView.setAdapter(gloryAdapter);
        gloryAdapter.setPrettyList(prettyList);
        this.loadGloryList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        //开启沉浸式
        StatusBarUtils.enableImmersive(this, null);
        userId = getIntent().getIntExtra("current_user_id", 0);
        loginInfo = AppPreferences.loadLoginInfo(this);
        clickHandler = new ClickHandler();
        noPrettyText = getResources().getText(R.string.tex_no_pretty).toString();
        init();
        // Runs after init because init is where statusBar is looked up.
        StatusBarUtils.setStatusBarColor(this, statusBar, R.color.navigationbar_bg,true);
    }

    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Ignores the tap when Utils.isDoubleClick reports a repeat, so a quick second tap
            // sends no second request or dialog.
            if (Utils.isDoubleClick())
                return;
            int id = view.getId();
            switch (id) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.user_card_motoring_cancleuser1:
                case R.id.user_card_motoring_cancleuser2:
                    // The bean comes from the clicked view's tag, so the adapter must set the tag
                    // on these buttons. The dialog shows the bean's name and duration before
                    // anything is sent.
                    final PrettyBean bean1 = (PrettyBean) view.getTag();
                    Utils.showDialogTwoListeners(PrettySignActivity.this,
                            "确定续费靓号 ",
                            bean1.getName(), "" + bean1.getDuration(), new AlterDialog.OnDialogClickListener() {

                                @Override
                                public void onClick() {
                                    if (Utils.isDoubleClick())
                                        return;
                                    cancelPrettySign(bean1);
                                }
                            }, null);
                    break;
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    final PrettyBean bean2 = (PrettyBean) view.getTag();
                    // The use buttons send their request at once, with no confirmation step.
                    usePrettySign(bean2);
                    break;
            }
        }
    }

    @Override
    public void refresh(Object... params) {
        // params[0] is the request code and params[1] is the response map; the third value,
        // msg.arg1, is not read. When the map is null, nothing is done.
        int what = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map != null) {
            // Code 0 means success for each request. The message is the text shown in the toasts
            // or in the recharge dialog.
            int code = (Integer) map.get(ApiEndpoints.statusCodeKey);
            String message = (String) map.get(ApiEndpoints.messageKey);
            switch (what) {
                case 20112: {
                    if (code == 0) {
                        if (map.get("data") != null) {
                            // Replaces the list only when data is present, so a success without
                            // data keeps the previous entries.
                            prettyList = (ArrayList<PrettyBean>) map.get("data");
                            gloryAdapter.setPrettyList(prettyList);
                        }
                    } else {
                        Utils.showToastMessage(this, message);
                    }

                    // Runs after both success and failure, so a failed first load also shows the
                    // empty-state footer with noPrettyText.
                    if (prettyList == null || prettyList.size() == 0) {
                        LoadingMoreView loadingMoreView = new LoadingMoreView(this);
                        View view = loadingMoreView.createView();
                        gloryListView.addFooterView(view);
                        loadingMoreView.showEmptyWithSize(R.drawable.icon_no_manager,
                                noPrettyText,
                                DisplayUtils.dp2px(110.0F),
                                DisplayUtils.dp2px(110.0F),175);
                    }
                    break;
                }
                case 20111:
                    if (code == 0) {
                        Utils.showToastMessage(this, message);
                        // On success the full list is fetched again under 20112 rather than
                        // updated locally.
                        loadGloryList();
                    } else if (code == -300) {
                        showFreeMoneyDialog(message);
                    } else {
                        Utils.showToastMessage(this, message);
                    }
                    break;
                case 20113:
                case 20114:
                    // A reply to either use request replaces the list as in 20112, but no
                    // empty-state footer is added here.
                    if (code == 0) {
                        if (map.get("data") != null) {
                            prettyList = (ArrayList<PrettyBean>) map.get("data");
                            gloryAdapter.setPrettyList(prettyList);
                        }
                    } else {
                        Utils.showToastMessage(this, message);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
