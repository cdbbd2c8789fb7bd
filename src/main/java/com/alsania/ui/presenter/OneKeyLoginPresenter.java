/*
 * Runs a phone-number one-tap login through PhoneNumberAuthHelper and turns its JSON results into
 * a LoginInfo or a user-facing error message. login() checks the environment, configures the SDK's
 * login page and requests a token. The SDK answers through the TokenResultListener built in
 * initTokenListener, which sends tracking events and posts a Message to messageHandler. That
 * handler, on the main looper, passes successes to the LoginCallback from setLoginCallback, shows
 * failures as a toast, and then closes the auth page.
 */
package com.alsania.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.callback.LoginCallback;
import com.alsania.ui.callback.ShareCallback;
import com.alsania.ui.model.LoginInfo;
import com.alsania.ui.model.ShareContent;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import org.json.JSONObject;

public class OneKeyLoginPresenter implements LoginPresenter {
    private PhoneNumberAuthHelper authHelper;
    private LoginCallback loginCallback;
    private TokenResultListener tokenListener;
    private Context context;
    /**
     * Optional. When null or empty, tracking events go out without the LoginType parameter; it is
     * read nowhere else.
     */
    private String loginType;

    /**
     * Whatever thread tokenListener is called on, handleMessage runs on the main looper. Message
     * what 0 carries a LoginInfo, and what 1 carries an error string.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Without a callback nothing is tracked and the LoginInfo is dropped, but the
                    // auth page is still closed below.
                    if (loginCallback != null) {
                        // Both branches build the same Success event; only a non-empty loginType
                        // adds the LoginType parameter.
                        if (TextUtils.isEmpty(loginType)) {
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder eventBuilder = TrackEventBuilder.create();
                            eventBuilder.withCategory("Login");
                            eventBuilder.withPage("FastLoginPage");
                            eventBuilder.withAction("LoginButton");
                            eventBuilder.withEventType(EventType.Success);
                            tracker.track(eventBuilder.build());
                        } else {
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder eventBuilder = TrackEventBuilder.create();
                            eventBuilder.withCategory("Login");
                            eventBuilder.withPage("FastLoginPage");
                            eventBuilder.withAction("LoginButton");
                            eventBuilder.withEventType(EventType.Success);
                            eventBuilder.addParam("LoginType", loginType);
                            tracker.track(eventBuilder.build());
                        }
                        loginCallback.onSuccess((LoginInfo) msg.obj);
                    }
                    break;
                // The error text reaches the user as a toast and the progress dialog is hidden;
                // loginCallback.onError is not called on this path.
                case 1:
                    Utils.showAppToastMessage((String) msg.obj);
                    Utils.hideProgressDialog(context);
                    break;
            }
            // Runs after both cases, so the SDK's login page is closed on success and on failure
            // alike.
            authHelper.quitAuthActivity();
        }
    };

    /**
     * The context argument goes only to the SDK; the instance keeps ShowSelfApp.getAppContext()
     * for strings, colors, toasts and dialogs.
     */
    public OneKeyLoginPresenter(Context context) {
        this.context = ShowSelfApp.getAppContext();
        // Must come before getInstance, which receives tokenListener; in the other order the SDK
        // would be handed null.
        initTokenListener();
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
        authHelper.setAuthListener(tokenListener);
    }

    /**
     * Same setup as the one-argument constructor, plus loginType for tracking.
     */
    public OneKeyLoginPresenter(Context context, String loginType) {
        this.loginType = loginType;
        this.context = ShowSelfApp.getAppContext();
        initTokenListener();
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
        authHelper.setAuthListener(tokenListener);
    }

    /**
     * 判断环境是否支持
     */
    private boolean checkEnvEnable() {
        // A null result counts as supported; only an explicit false from isCan4GAuth stops login.
        // The dialog is hidden on that branch because login() then returns without any SDK call
        // whose result could hide it.
        InitResult initResult = authHelper.checkAuthEnvEnable();
        // 检测环境
        if (initResult != null && !initResult.isCan4GAuth()) {
            Utils.showAppToastRes(R.string.one_key_login_error13);
            Utils.hideProgressDialog(context);
            return false;
        }
        return true;
    }

    /**
     * 初始化获取token的回调接口
     */
    private void initTokenListener() {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                // what is set to 1 before parsing, so every path through this method, including a
                // parse exception, posts an error message.
                Message message = new Message();
                message.what = 1;
                try {
                    JSONObject job = new JSONObject(s);
                    // optInt gives 0 when code is missing or not numeric, which lands in the
                    // default branch: a Failed event plus error12.
                    int code = job.optInt("code");
                    switch (code) {
                        case -720002:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error11);
                            break;
                        case -720001:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error10);
                            break;
                        // These three codes are tracked as Cancel rather than Failed and share the
                        // error1 message.
                        case -72931:
                        case 200020:
                        case 700000:
                            if (TextUtils.isEmpty(loginType)) {
                                Tracker tracker = Tracker.getInstance();
                                TrackEventBuilder eventBuilder = TrackEventBuilder.create();
                                eventBuilder.withCategory("Login");
                                eventBuilder.withPage("FastLoginPage");
                                eventBuilder.withAction("LoginButton");
                                eventBuilder.withEventType(EventType.Cancel);
                                tracker.track(eventBuilder.build());
                            } else {
                                Tracker tracker = Tracker.getInstance();
                                TrackEventBuilder eventBuilder = TrackEventBuilder.create();
                                eventBuilder.withCategory("Login");
                                eventBuilder.withPage("FastLoginPage");
                                eventBuilder.withAction("LoginButton");
                                eventBuilder.withEventType(EventType.Cancel);
                                eventBuilder.addParam("LoginType", loginType);
                                tracker.track(eventBuilder.build());
                            }
                            message.obj = context.getString(R.string.one_key_login_error1);
                            break;
                        case -8004:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error9);
                            break;
                        case -8003:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error8);
                            break;
                        case 103911:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error2);
                            break;
                        case 105021:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error3);
                            break;
                        case 200002:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error4);
                            break;
                        // For example, {"code":600008} and {"code":200010} both send a Failed
                        // event and show error5.
                        case 200010:
                        case 600008:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error5);
                            break;
                        case 200027:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error6);
                            break;
                        case 200048:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error7);
                            break;
                        default:
                            reportLoginFailed();
                            message.obj = context.getString(R.string.one_key_login_error12);
                            break;
                    }
                } catch (Exception e) {
                    // If s is not a JSON object the text is also error12, but no tracking event is
                    // sent on this path.
                    message.obj = context.getString(R.string.one_key_login_error12);
                }
                // Posting instead of acting here lets the toast and dialog calls run on the main
                // thread.
                messageHandler.sendMessage(message);
            }

            @Override
            public void onTokenSuccess(String s) {
                try {
                    JSONObject job = new JSONObject(s);
                    String token = job.optString("token");
                    int code = job.optInt("code");
                    // code is compared through its decimal string. 600001 returns before anything
                    // is saved or posted, so quitAuthActivity is not reached from this result.
                    if ("600001".equals(code + "")) {
                        return;
                    }
                    // Every other code stores true here, including codes that build no LoginInfo.
                    // login() later passes this flag to setPrivacyState.
                    AppPreferences.saveOneKeyRuleCheck(true);
                    if ("600000".equals(code + "")) {
                        // Only 600000 produces a result. It has loginType 8, an empty account and
                        // the token, which is empty if the JSON has none; uid, avatar and
                        // expireTime keep their defaults.
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setLoginType(8);
                        loginInfo.setAccount("");
                        loginInfo.setToken(token);
                        Message message = new Message();
                        message.what = 0;
                        message.obj = loginInfo;
                        messageHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // An exception is only printed. No message is posted, so neither the callback
                    // nor quitAuthActivity runs.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void setShareCallback(ShareCallback callback) {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void login() {
        // On failure, checkEnvEnable has already shown the toast and hidden the dialog.
        if (!checkEnvEnable())
            return;
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                .setLogBtnTextColor(context.getResources().getColor(R.color.TitleColor))
                .setNavText(context.getString(R.string.str_login))
                .setStatusBarColor(context.getResources().getColor(R.color.one_key_login_nav_bg))
                .setLightColor(true)
                .setNavTextColor(context.getResources().getColor(R.color.one_key_login_title_text))
                .setNavTextSize(17)
                .setNavColor(context.getResources().getColor(R.color.WhiteColor))
                .setNavReturnImgPath("one_key_login_bgck_img")
                .setLogoHidden(false)
                .setLogoImgPath("elbedex")
                .setLogoWidth(100)
                .setLogoHeight(100)
                .setSloganHidden(false)
                .setSloganTextColor(context.getResources().getColor(R.color.search_hint))
                .setSloganTextSize(14)
                .setSloganText(context.getString(R.string.str_slogan))
                .setNumberColor(context.getResources().getColor(R.color.search_cancel_color))
                .setNumberSize(23)
                .setLogBtnText(context.getString(R.string.one_key_login_btn_text))
                .setLogBtnBackgroundPath("shape_one_key_login")
                .setLogBtnTextColor(context.getResources().getColor(R.color.WhiteColor))
                .setLogBtnTextSize(15)
                .setLogBtnHeight(45)
                .setLogBtnMarginLeftAndRight(15)
                .setWebNavColor(context.getResources().getColor(R.color.WhiteColor))
                .setWebNavTextColor(context.getResources().getColor(R.color.TitleColor))
                .setAppPrivacyColor(context.getResources().getColor(R.color.one_key_login_bottom_text1),
                        context.getResources().getColor(R.color.one_key_login_bottom_text2))
                .setSwitchAccHidden(true)
                .setCheckboxHidden(false)
                .setCheckedImgPath("round_check_box_selected")
                .setUncheckedImgPath("round_check_box_unselected")
                .setPrivacyBefore(context.getString(R.string.str_one_key_login_privacy_before));
        // Seeds the page's privacy state from the flag onTokenSuccess saves, so it is true after
        // any earlier token result other than 600001.
        builder.setPrivacyState(AppPreferences.isOneKeyRuleChecked());
        authHelper.setAuthUIConfig(builder.create());
        // The token is not returned here. It arrives at tokenListener, which forwards the outcome
        // to messageHandler.
        authHelper.getLoginToken(context, 5000);
    }

    @Override
    public void share(ShareContent content, int shareType) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setType(int type) {

    }
    /**
     * Failed event used by the error branches of onTokenFailed. Like the Success and Cancel
     * events, it adds LoginType only when loginType is non-empty.
     */
    private void reportLoginFailed() {
        if (TextUtils.isEmpty(loginType)) {
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder eventBuilder = TrackEventBuilder.create();
            eventBuilder.withCategory("Login");
            eventBuilder.withPage("FastLoginPage");
            eventBuilder.withAction("LoginButton");
            eventBuilder.withEventType(EventType.Failed);
            tracker.track(eventBuilder.build());
        } else {
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder eventBuilder = TrackEventBuilder.create();
            eventBuilder.withCategory("Login");
            eventBuilder.withPage("FastLoginPage");
            eventBuilder.withAction("LoginButton");
            eventBuilder.withEventType(EventType.Failed);
            eventBuilder.addParam("LoginType", loginType);
            tracker.track(eventBuilder.build());
        }
    }
}
