/*
 * Runs the login screen: phone number plus PIN, third-party sign-in buttons, one-key login, and
 * links to the agreement and privacy pages. Every button goes through ClickHandler, which ignores
 * rapid repeat taps. Each login path first requires the agreement checkbox to be selected and
 * otherwise shows a rule dialog. Sending and checking the PIN is delegated to LoginRequestHelper,
 * which reports each countdown tick back to updateCountdown. Third-party results arrive through
 * ShareManager and ActivityLoginCallback and are either stored directly in LoginSettings or, for
 * login type 5, exchanged with the server first. Success ends in LoadingActivity, which receives
 * the room id the screen was opened with.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.rendalio.ui.R;
import com.alsania.domain.GetWXLoginParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.callback.ActivityLoginCallback;
import com.alsania.ui.model.LoginInfo;
import com.alsania.ui.share.util.ShareManager;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.utils.watcher.SimpleTextWatcher;
import com.alsania.view.DialogHelper;
import com.alsania.view.hall.HallEventMessage;

import java.util.HashMap;

public class LoginListDialogActivity extends BaseActivity {
    private com.elbedex.ui.databinding.LoginListDialogBinding binding;
    private ClickHandler clickHandler = new ClickHandler();

    private CountryAreaDialog areaDialog;
    /**
     * The area code sent with PIN requests. It starts at 86 and changes only through a selection
     * in CountryAreaDialog.
     */
    private int areaCode = 86;
    private Activity activity;
    private LoginSettings userManager;
    private LoginRequestHelper loginRequestHelper;
    /**
     * 进入登录页面时房间id
     */
    private int roomId;
    private boolean sendEventBusMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.loginlist_dialog_layout);
        // Uses the same animation resource for both sides of the opening transition. finish() uses
        // a separate exit animation.
        overridePendingTransition(R.anim.window_alpha_enter, R.anim.window_alpha_enter);
        init();
    }

    private void initViews() {

    }

    @Override
    public void init() {
        activity = this;
        // Countdown ticks from the helper reach updateCountdown through onCountdownTick.
        loginRequestHelper = new LoginRequestHelper(this, (int countdown) -> onCountdownTick(countdown));
        // Reads the "roomId" extra that startLoginList sets. It is 0 when the extra is absent, as
        // when the screen is started through startLoginListIfReadyWithEvent.
        roomId = getIntent().getIntExtra("roomId", 0);
        sendEventBusMsg = getIntent().getBooleanExtra("sendEventBusMsg", false);
        userManager = LoginSettings.getInstance();
        initViews();
        bindListeners();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag comes from the launch intent and is cleared on the first resume, so the hall
        // event is posted at most once per launch.
        if (sendEventBusMsg){
            sendEventBusMsg = false;
            org.greenrobot.eventbus.EventBus.getDefault().post(new HallEventMessage("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", Boolean.FALSE));
        }
        // Re-evaluated on every resume, so the one-key button is visible only while a SIM card is
        // detected.
        binding.tvLoginOneKey.setVisibility(Utils.hasSimCard() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ShareManager, the same class startThirdLogin starts
        // its flows through.
        ShareManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录页面各控件的点击处理
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Drops the tap when Utils reports a double click, before any branch runs.
            if (Utils.isDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.v_icon_close:
                    finish();
                    break;
                // Each third-party button passes its own type number to startThirdLogin: 2 here, 1
                // and 3 for the next two, and 6 for one-key login below.
                case R.id.v_icon_wechat:
                    if (isAgreementChecked()) {
                        startThirdLogin(2);
                    }
                    break;
                case R.id.v_icon_qq:
                    if (isAgreementChecked()) {
                        startThirdLogin(1);
                    }
                    break;
                case R.id.v_icon_sina:
                    if (isAgreementChecked()) {
                        startThirdLogin(3);
                    }
                    break;
                case R.id.tv_get_pin:
                    // Focus moves to the PIN field only when the helper reports it sent the
                    // request. It returns false for an empty phone, after a toast, and while
                    // another request is pending.
                    if (loginRequestHelper.sendPinCode(binding.etPhone.getText().toString().trim(), areaCode)) {
                        binding.etPhone.clearFocus();
                        binding.etPin.requestFocus();
                    }
                    break;

                case R.id.tv_area_code:
                case R.id.v_area_code_list:
                    // The dialog is created once and reused, so its sorted list is built only on
                    // the first open. A dialog that is already showing is dismissed before show().
                    if (areaDialog == null) {
                        areaDialog = new CountryAreaDialog(activity, (int areaCode, String areaName) -> setAreaCode(areaCode, areaName));
                    }
                    if (areaDialog.isShowing())
                        areaDialog.dismiss();
                    areaDialog.show();
                    break;

                case R.id.rl_content:
                    Utils.hideKeyboard(activity);
                    break;
                case R.id.v_login_pin:
                    if (isAgreementChecked()) {
                        submitPinLogin();
                    }
                    break;
                case R.id.tv_login_one_key:
                    if (isAgreementChecked()) {
                        // Checks the SIM again at tap time, because the button's visibility was
                        // last set in onResume.
                        if (Utils.hasSimCard()) {
                            startThirdLogin(6);
                        } else {
                            Utils.showAppToastMessage(getString(R.string.get_phone_num_fail));
                        }
                    }
                    break;
                case R.id.tv_login_account:
                    if (isAgreementChecked()) {
                        Intent intent = new Intent(getApplicationContext(), PhoneRegActivity.class);
                        intent.putExtra("roomid", roomId);
                        startActivity(intent);
                    }
                    break;
                case R.id.v_icon_articles:
                    // Toggles the checkbox. Only the checked state is written to AppPreferences,
                    // and unchecking saves nothing.
                    binding.vIconArticles.setSelected(!binding.vIconArticles.isSelected());
                    if (binding.vIconArticles.isSelected()) {
                        AppPreferences.saveAgreementStatus(true);
                    }
                    break;
                case R.id.tv_user_agreement:
                    openWebPage("https://pics.example/mobile/app/userAgreement.html");
                    break;
                case R.id.tv_user_privacy:
                    openWebPage("https://pics.example/mobile/app/privacyPolicy.html");
                    break;
            }
        }
    }

    /**
     * Opens the given page in HtmlDisplayActivity with a fixed title and currentType 2. Both the
     * inline links and the rule dialog's spans use it.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(LoginListDialogActivity.this, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * areaName is ignored. Only the numeric code is kept and shown, so 44 becomes "+ 44".
     */
    private void setAreaCode(int areaCode, String areaName) {
        this.areaCode = areaCode;
        binding.tvAreaCode.setText("+ " + this.areaCode);
    }

    private void onCountdownTick(int countdown) {
        updateCountdown(countdown);
    }

    /**
     * While counting down (countdown > 0), the button is disabled and shows the remaining seconds
     * in red, for example "42s". At 0 it is re-enabled with a retry label. It is red only if the
     * phone field holds exactly 11 characters, and otherwise takes the edit-text color.
     */
    protected void updateCountdown(int countdown) {
        int color = R.color.login_list_text_color_red;
        //倒计时中
        if (countdown > 0) {
            binding.tvGetPin.setTextColor(getResources().getColor(R.color.login_list_text_color_red));
            binding.tvGetPin.setText(countdown + "s");
            binding.tvGetPin.setEnabled(false);
        } else {
            //未倒计时
            binding.tvGetPin.setText("再次获取");
            binding.tvGetPin.setEnabled(true);
            int phoneSize = binding.etPhone.getText().toString().length();
            color = phoneSize != 11 ? R.color.login_list_text_color_et : R.color.login_list_text_color_red;
            binding.tvGetPin.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * 检查是否同意协议
     */
    private boolean isAgreementChecked() {
        // The checkbox must be selected. The first time this passes while the privacy flag is
        // unsaved, both flags are stored and PrivacyUtils.initAfterPrivacyAgreed runs. Later calls
        // skip that because the flag is now saved.
        if (binding.vIconArticles != null && binding.vIconArticles.isSelected()) {
            if (!AppPreferences.isPrivacyStatus()) {
                AppPreferences.savePrivacyStatus(true);
                AppPreferences.saveAgreementStatus(true);
                PrivacyUtils.initAfterPrivacyAgreed(this);
            }
            return true;
        } else {
            // When the box is unchecked, the caller is blocked. Agreeing in the rule dialog only
            // selects the checkbox, so the user must tap the login action again.
            showRuleDialog();
            return false;
        }
    }

    /**
     * 请求第三方接口返回code值。
     */
    private void startThirdLogin(int type) {
        // The callback ignores a null login result.
        ShareManager.shareWithoutUrl(type, LoginListDialogActivity.this, new ActivityLoginCallback(this, loginInfo -> {
            if (loginInfo != null) handleThirdLoginResult(loginInfo);
        }));
    }

    /**
     * 处理三方接口返回。
     */
    private void handleThirdLoginResult(LoginInfo loginInfo) {
        // Type 5 carries a code in the avatar field, which must be exchanged with the server.
        // Types 1, 2 and 8 are stored directly: type 1 uses the uid, and types 2 and 8 use the
        // account field.
        if (loginInfo.getLoginType() == 5) {
            requestWxLoginByCode(loginInfo.getAvatar());
        } else {
            String account = null;
            int type = -1;
            if (loginInfo.getLoginType() == 1) {
                type = 1;
                account = loginInfo.getUid();
            } else if (loginInfo.getLoginType() == 2) {
                type = 2;
                account = loginInfo.getAccount();
            } else if (loginInfo.getLoginType() == 8) {
                type = 8;
                account = loginInfo.getAccount();
            }
            String token = loginInfo.getToken();
            long expiresIn = loginInfo.getExpireTime();
            //第三方授权成功,但是没有获得token,视为失败
            if (type != -1 && !TextUtils.isEmpty(token)) {
                userManager.setLoginType(type);
                userManager.setThirdPartyAccount(type, account, token, expiresIn + "");
                enterLoadingPage();
            }
        }
    }

    /**
     * @param code 微信返回的code
     */
    private void requestWxLoginByCode(String code) {
        // Posts the code with type 5 to the endpoint as a multipart request. GetWXLoginParser
        // turns the response into the map that handleLoginResult reads.
        String urlPath = ApiEndpoints.loginWeixinScript;
        RequestParams request = new RequestParams();
        request.putString("code", code);
        request.putInt("type", 5);
        request.putString("account", "1111");
        String url = BaseHttpRequest.resolveUrl(urlPath, 0);
        GetWXLoginParser paser = new GetWXLoginParser(this);
        BaseHttpRequest thirdLoginRequest = new BaseHttpRequest(url, request, paser, LoginListDialogActivity.this);
        thirdLoginRequest.sendMultipartText(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                // The parsed result is cast to a map. handleLoginResult unboxes the status code
                // from it, so that key must be present.
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                handleLoginResult(map);
            }
        });
    }

    private void handleLoginResult(HashMap<Object, Object> map) {
        int statuscode = (Integer) map.get(ApiEndpoints.statusCodeKey);
        String message = (String) map.get(ApiEndpoints.messageKey);
        // There are three outcomes. Success saves the tokens and enters LoadingActivity. A banned
        // account that has a message goes to LoginListActivity with the code and message. Anything
        // else shows the message and closes this screen.
        if (statuscode == ApiEndpoints.successCode) {
            saveWxLoginInfo(map);
            enterLoadingPage();
        } else if (statuscode == ApiEndpoints.accountBannedCode && !TextUtils.isEmpty(message)) {
            gotoErrorLogin(statuscode, message);
        } else {
            Utils.showToastMessage(this, message);
            finish();
        }
    }

    private void enterLoadingPage() {
        // BaseActivity.exit() runs before LoadingActivity starts, and the room id is passed under
        // "roomid".
        BaseActivity.exit();
        Intent intent = new Intent(LoginListDialogActivity.this, LoadingActivity.class);
        intent.putExtra("roomid", roomId);
        startActivity(intent);
    }

    /**
     * 带上错误码和错误信息跳转到LoginListActivity界面
     */
    private void gotoErrorLogin(int statuscode, String message) {
        Intent intent = new Intent(LoginListDialogActivity.this, LoginListActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("errorCode", statuscode);
        intent.putExtra("errorMsg", message);
        startActivity(intent);
        finish();
    }

    private void submitPinLogin() {
        String phone = binding.etPhone.getText().toString().trim();
        String pass = binding.etPin.getText().toString().trim();
        // Checks run in order: empty phone, then empty PIN, each with its own toast. Only after
        // both pass is the keyboard hidden and the login sent. Lengths are not checked here,
        // unlike the 11/6 rule textWatcher uses for highlighting.
        if (TextUtils.isEmpty(phone)) {
            Utils.showAppToastMessage(getString(R.string.register_get_pin_num_note));
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            Utils.showAppToastMessage(getString(R.string.input_code));
            return;
        }
        Utils.hideKeyboard(this);
        loginRequestHelper.loginWithPassword(phone, pass, roomId);
    }

    /**
     * 绑定点击事件和文本变换改变监听器
     */
    private void bindListeners() {
        // A tap on the root, outside the content, closes the screen. rl_content has its own
        // listener that only hides the keyboard, so taps inside it do not close the screen.
        binding.getRoot().setOnClickListener(v -> onCloseClicked(v));
        binding.rlContent.setOnClickListener(clickHandler);
        binding.vIconClose.setOnClickListener(clickHandler);
        binding.tvAreaCode.setOnClickListener(clickHandler);
        binding.vAreaCodeList.setOnClickListener(clickHandler);
        binding.tvGetPin.setOnClickListener(clickHandler);
        binding.vIconQq.setOnClickListener(clickHandler);
        binding.vLoginPin.setOnClickListener(clickHandler);
        binding.vIconSina.setOnClickListener(clickHandler);
        binding.vIconWechat.setOnClickListener(clickHandler);
        binding.tvLoginAccount.setOnClickListener(clickHandler);
        binding.tvLoginOneKey.setOnClickListener(clickHandler);
        binding.vIconArticles.setOnClickListener(clickHandler);
        binding.tvUserAgreement.setOnClickListener(clickHandler);
        binding.tvUserPrivacy.setOnClickListener(clickHandler);
        binding.etPhone.addTextChangedListener(textWatcher);
        binding.etPin.addTextChangedListener(textWatcher);
    }

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    public void finish() {
        // super.finish() runs first, then the keyboard is hidden and the exit animation is set.
        super.finish();
        Utils.hideKeyboard(this);
        overridePendingTransition(R.anim.window_alpha_enter, R.anim.window_alpha_exit);
    }

    /**
     * Shared by both fields. The login button is selected only for an 11-character phone and a
     * 6-character PIN, so lengths of 11 and 5 leave it unselected. The get-PIN color follows
     * updateCountdown's rule but stays red while a countdown keeps the button disabled.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable edit) {
            int phoneSize = binding.etPhone.getText().toString().length();
            binding.vLoginPin.setSelected(phoneSize == 11 && binding.etPin.getText().toString().length() == 6);
            int color = binding.tvGetPin.isEnabled() ? (phoneSize != 11 ? R.color.login_list_text_color_et : R.color.login_list_text_color_red) : R.color.login_list_text_color_red;
            binding.tvGetPin.setTextColor(getResources().getColor(color));
        }
    };

    /**
     * 保存微信登录信息
     */
    private void saveWxLoginInfo(HashMap<Object, Object> map) {
        // Stores login type 5 with union_id as the account and refresh_token as the token, then
        // all four token values. Each value is cast to String, so a missing key is stored as null.
        LoginSettings loginSettings = LoginSettings.getInstance();
        loginSettings.setLoginType(5);
        loginSettings.setThirdPartyAccount(5, (String) map.get("union_id"), (String) map.get("refresh_token"), "");
        loginSettings.setWxTokens((String) map.get("open_id"), (String) map.get("access_token"), (String) map.get("refresh_token"), (String) map.get("union_id"));
    }

    private void showRuleDialog() {
        DialogHelper ruleDialog = new DialogHelper();
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_login_show_rule, null);
        TextView tvRuleContent = (TextView) inflate.findViewById(R.id.tv_rule_content);
        View tvRuleExit = inflate.findViewById(R.id.tv_rule_exit);
        View tvRuleAgree = inflate.findViewById(R.id.tv_rule_agree);
        // The two links are found by the first and second 《…》 pairs in the rule text. Each span
        // includes both brackets (end + 1), is clickable without an underline, and gets the accent
        // color.
        String protocolString = getString(R.string.login_rule_content);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(protocolString);
        //用户协议
        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage("https://pics.example/mobile/app/userAgreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        int userAgreementStart = protocolString.indexOf("《");
        int userAgreementEnd = protocolString.indexOf("》");
        builder.setSpan(userAgreementClickableSpan, userAgreementStart, userAgreementEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRuleContent.setText(builder);
        ForegroundColorSpan userAgreementForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#c26afc"));
        builder.setSpan(userAgreementForegroundColorSpan, userAgreementStart, userAgreementEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私政策
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage("https://pics.example/mobile/app/privacyPolicy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The second pair is searched for after the first closing bracket. If either bracket is
        // missing, indexOf gives -1 and setSpan receives an invalid range.
        int privacyPolicyStart = protocolString.indexOf("《", userAgreementEnd + 2);
        int privacyPolicyEnd = protocolString.indexOf("》", userAgreementEnd + 1);
        builder.setSpan(privacyPolicyClickableSpan, privacyPolicyStart, privacyPolicyEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan privacyPolicyForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#c26afc"));
        builder.setSpan(privacyPolicyForegroundColorSpan, privacyPolicyStart, privacyPolicyEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
        // highlight hides the flash on tap.
        tvRuleContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvRuleContent.setText(builder);
        tvRuleContent.setHighlightColor(Color.TRANSPARENT);
        tvRuleExit.setOnClickListener(v -> ruleDialog.dismiss());
        tvRuleAgree.setOnClickListener(v -> onAgreeClicked(ruleDialog, v));
        // The dialog cannot be cancelled, so it closes only through exit or agree. It is centered
        // and sized 275 by 152 dp.
        ruleDialog.setCancelable(false);
        ruleDialog.show(this, inflate, 1, Gravity.CENTER, DisplayUtils.dp2px(275), DisplayUtils.dp2px(152), 0, R.style.activityH5dialog);
    }

    private void onAgreeClicked(DialogHelper dialog, View v) {
        dialog.dismiss();
        binding.vIconArticles.setSelected(true);
    }

    /**
     * Starts this screen with a room id. Unlike the IfReady variants, it does not check for a
     * visitor login.
     */
    public static void startLoginList(Activity activity, int roomId){
        Intent intent = new Intent(activity, LoginListDialogActivity.class);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
    }

    public static boolean startLoginListIfReady(Activity activity){
        return startLoginListIfReadyWithEvent(activity, false);
    }

    /**
     * Opens the login screen only during a visitor login and returns whether it did. The flag
     * makes onResume post the hall event once. No room id is passed, so roomId reads as 0.
     */
    public static boolean startLoginListIfReadyWithEvent(Activity activity, boolean postEventBusMessage){
        if (LoginSettings.isVisitorLogin()){
            Intent intent = new Intent(activity,LoginListDialogActivity.class);
            intent.putExtra("sendEventBusMsg", postEventBusMessage);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
