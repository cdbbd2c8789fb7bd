/*
 * Sends PIN requests and performs phone-plus-PIN login on behalf of an Activity. One in-flight
 * flag is shared, so only one of the two requests runs at a time. A successful PIN request starts
 * a countdown from 60, driven by a Handler that reports to the CountdownListener once per second.
 * A random four-digit token chosen per instance is sent with the login and becomes part of the
 * stored credential. Login success stores the account in LoginSettings, starts LoadingActivity,
 * and starts the chat service when the login is not a visitor login. A banned account is
 * redirected to LoginListActivity.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import chat.service.SJChatService;

import com.rendalio.ui.R;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.alsania.net.ApiEndpoints;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 *
 * 验证码发送与登录功能类
 */
public class LoginRequestHelper {
    private Activity activity;
    private int countdown;
    /**
     * True while a PIN or login request is pending. Both methods refuse new work until the
     * response callback clears it.
     */
    private boolean requesting;
    private int token;
    private CountdownListener countdownListener;

    public LoginRequestHelper(Activity activity, CountdownListener countdownListener) {
        this.activity = activity;
        this.countdownListener = countdownListener;
        // Math.random() is in [0, 1), so the token is an integer from 1000 to 9999. It stays fixed
        // for the helper's lifetime.
        token = (int) (Math.random() * 9000 + 1000);
    }

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownHandler == null) {
                return;
            }
            // Each message decrements countdown first, then reports the new value.
            if (msg.what == 1) {
                countdown--;
                if (countdownListener != null) {
                    countdownListener.onTick(countdown);
                }
                // Re-posts only while the value is above 0, so the last value reported is 0.
                // updateCountdown turns that into the re-enabled state.
                if (countdown > 0) {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    /**
     * Returns true only when a request was actually sent. An empty phone shows a toast and returns
     * false. A pending request returns false with no feedback.
     */
    public boolean sendPinCode(String phone, int areaCode) {
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(activity, R.string.register_get_pin_num_note);
        } else if (!requesting) {
            requesting = true;
            Utils.showProgressDialogWithTitle(activity, Utils.getStringById(R.string.getpining), false, false);

            String urlPath = ApiEndpoints.getCodeScript;
            RequestParams request = new RequestParams();
            request.putInt("type", 3);
            request.putString("mobile", phone);
            request.putInt("country", areaCode);
            String url = BaseHttpRequest.resolveUrl(urlPath, 0);
            ResponseParser paser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            BaseHttpRequest thirdLoginRequest = new BaseHttpRequest(url, request, paser, activity);
            thirdLoginRequest.sendMultipartText(new RequestCallback() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    // The flag and progress dialog are reset before the liveness check, so they
                    // are cleared even if the activity is gone.
                    requesting = false;
                    Utils.hideProgressDialog(activity);
                    if (!Utils.isContextAlive(activity)) {
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject != null) {
                        int statuscode = jsonObject.optInt("statuscode");
                        String message = jsonObject.optString("message");
                        // Status 0 starts the countdown at 60. The server message is shown for
                        // every non-null response, success or not.
                        if (statuscode == 0) {
                            countdownHandler.sendEmptyMessage(1);
                            countdown = 60;
                        }
                        Utils.showAppToastMessage(message);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * @param roomId 进入登录规则页面时的房间id
     */
    public void loginWithPassword(final String phone, final String pass, final int roomId) {
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(activity, R.string.register_get_pin_num_note);
        } else if (!requesting) {
            requesting = true;
            Utils.showProgressDialogWithTitle(activity, null, false, false);

            final String urlPath = ApiEndpoints.loginMobileScript;
            RequestParams request = new RequestParams();
            request.putString("account", phone);
            request.putInt("token", token);
            request.putString("pass", pass);
            String url = BaseHttpRequest.resolveUrl(urlPath, 0);
            ResponseParser paser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            BaseHttpRequest pinLoginRequest = new BaseHttpRequest(url, request, paser, activity);
            pinLoginRequest.sendMultipartText(new RequestCallback() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    requesting = false;
                    Utils.hideProgressDialog(activity);
                    if (!Utils.isContextAlive(activity)) {
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject == null) {
                        return;
                    }
                    int statuscode = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    if (statuscode == 0) {
                        LoginSettings loginSettings = LoginSettings.getInstance();
                        loginSettings.setLoginType(0);
                        // The stored credential is "mb" followed by the token and then the PIN.
                        // For example, token 4821 with PIN 123456 gives "mb4821123456".
                        loginSettings.setCommonOrVisitorAccount(0, phone, "mb" + token + pass);

                        //记录登录成功时的房间号
                        AppLog.logInfo("roomid", getClass().getSimpleName() + "  roomid is " + roomId);
                        Intent intent = new Intent(activity, LoadingActivity.class);
                        intent.putExtra("roomid", roomId);
                        activity.startActivity(intent);
                        ShowSelfApp.setSessionExpired(false);
                        // The chat service starts only when LoginSettings no longer reports a
                        // visitor login.
                        if (!LoginSettings.isVisitorLogin()) {
                            activity.startService(new Intent(activity, SJChatService.class));
                        }
                        // The calling activity is finished before AppNavigator.navigateAfterLogin
                        // runs.
                        activity.finish();
                        AppNavigator.navigateAfterLogin();
                    } else if (statuscode == ApiEndpoints.accountBannedCode && !StringUtils.isEmpty(message)) {
                        Intent intent = new Intent(activity, LoginListActivity.class);
                        intent.putExtra("roomid", roomId);
                        intent.putExtra("errorCode", statuscode);
                        intent.putExtra("errorMsg", message);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        Utils.showAppToastMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Receives each remaining-seconds value from the countdown handler, ending with 0.
     */
    public interface CountdownListener {
        public void onTick(int countdown);
    }
}
