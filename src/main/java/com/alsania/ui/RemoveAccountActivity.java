/*
 * Lets the user whose login is stored delete their account in three server steps: request an SMS
 * code, look up the account's remaining wealth, then confirm deletion with the phone and code.
 * onClick sends every tap to its step, and the agreement flag hasRead must be set before the code
 * request or the wealth lookup can run. The shared requesting flag keeps all three requests from
 * overlapping. A successful wealth lookup opens a dialog, and its continue button sends the final
 * deletion, which clears stored messages, broadcasts a session-expired action and closes the
 * screen. Text edits and agreement taps restyle the confirm button, and a 60-second countdown
 * locks the code button after each successful send.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.FoxMessageDao;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.ImmersiveStatusBar;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注销账号
 */

public class RemoveAccountActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBar;
    //返回按钮
    private Button navLeftButton;

    //标题
    private TextView navTitle;

    //是否阅读已读
    private LinearLayout readStateLayout;

    /**
     * Shows the read or unread drawable that onClick swaps each time readStateLayout is tapped.
     */
    private View readStateView;

    /**
     * Filled in and locked in init when the stored login has mobile status 1; this field and
     * verifyCodeEdit share textWatcher.
     */
    private EditText phoneEdit;

    private EditText verifyCodeEdit;

    /**
     * Disabled and shows the remaining seconds while verifyCodeTimer runs; its onFinish enables it
     * again.
     */
    private TextView getVerifyCodeButton;

    //确认注销按钮
    private TextView removeAccountButton;

    /**
     * Opens ChooseAreaActivity to pick an area; hidden when the phone is taken from login info.
     */
    private RelativeLayout regPhoneLayout;

    private TextView regPhoneTag;

    /**
     * Assigned only in showAssetsDialog, with a new helper on each successful wealth lookup; the
     * abandon tap dismisses it.
     */
    private DialogHelper assetsDialog;

    /**
     * Loaded once in init; its user id goes into the URL of the wealth and delete requests and
     * into the uid param of the code request.
     */
    private LoginResultInfo loginInfo;

    /**
     * False until the agreement row is tapped, so code requests and the wealth lookup are refused
     * with a toast until then.
     */
    private boolean hasRead;

    /**
     * Set just before any of the three requests is sent and cleared first thing in its callback;
     * while it is true, further taps on those actions do nothing.
     */
    private boolean requesting;

    /**
     * Null until an area comes back from ChooseAreaActivity; while it is null or its area equals
     * 86, the phone is sent without an area prefix.
     */
    private CountryAreaInfo countryArea;

    private ImmersiveStatusBar statusBar;

    /**
     * Created on the first successful code send and set back to null in onFinish, so the next send
     * after a finished countdown builds a new timer.
     */
    private VerifyCodeTimer verifyCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_account);

        StatusBarUtils.initStatusBar(this, null);
        // Must run before setStatusBarColor, because the statusBar field it passes is only looked
        // up inside init.
        init();
        StatusBarUtils.setStatusBarColor(this, statusBar, R.color.WhiteColor, true);
    }

    @Override
    public void init() {

        titleBar = (RelativeLayout) findViewById(R.id.btn_title_relative);
        titleBar.setBackgroundColor(Color.WHITE);

        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        navLeftButton.setOnClickListener(this);

        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);

        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        navTitle.setText(R.string.remove_account);

        readStateLayout = (LinearLayout) findViewById(R.id.ll_read_state);
        readStateLayout.setOnClickListener(this);

        readStateView = findViewById(R.id.view_read_state);

        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        // One watcher serves both fields, so a change in either restyles the confirm button.
        phoneEdit.addTextChangedListener(textWatcher);
        phoneEdit.setOnClickListener(this);

        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.setOnClickListener(this);

        getVerifyCodeButton = (TextView) findViewById(R.id.tv_get_verify_code);
        getVerifyCodeButton.setOnClickListener(this);

        regPhoneTag = (TextView) findViewById(R.id.tv_reg_phone_tag);
        regPhoneLayout = (RelativeLayout) findViewById(R.id.rl_reg_phone_tag);
        regPhoneLayout.setOnClickListener(this);

        loginInfo = UserInfoManager.loadLoginInfo(RemoveAccountActivity.this);
        // With mobile status 1 the stored mobile is used as it is, and the user can neither edit
        // it nor pick another area.
        if (loginInfo.getMobilestatus() == 1) {
            phoneEdit.setText(loginInfo.getMobile());
            phoneEdit.setEnabled(false);

            regPhoneLayout.setVisibility(View.GONE);
        }

        // Looked up last, so the setText above can fire the watcher while this field is still
        // null; updateRemoveButtonState guards against that.
        removeAccountButton = (TextView) findViewById(R.id.tv_remove_account);
        removeAccountButton.setOnClickListener(this);

    }

    /**
     * Left empty: this screen handles its server replies in per-request callbacks.
     */
    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the area-chosen result code is handled; the picked area comes in the serializable
        // extra chooseAreaInfo, and for area 1 named A the tag reads "+1   A" with three spaces.
        if (requestCode == ApiEndpoints.chooseAreaRequestCode && resultCode == ApiEndpoints.chooseAreaResultCode) {
            Serializable object = data.getSerializableExtra("chooseAreaInfo");
            if (object instanceof CountryAreaInfo) {
                countryArea = (CountryAreaInfo) object;

                regPhoneTag.setText("+" + countryArea.getArea() + "   " + countryArea.getAreaName());

                // Focus moves to the phone field only if it is still empty, so the user can type
                // the number next.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    phoneEdit.requestFocus();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                this.finish();
                break;
            case R.id.ll_read_state:
                // Each tap flips the agreement state, swaps the indicator drawable and restyles
                // the confirm button.
                hasRead = !hasRead;
                if (hasRead) {
                    readStateView.setBackgroundResource(R.drawable.remove_account_has_read);
                } else {
                    readStateView.setBackgroundResource(R.drawable.remove_account_not_read);
                }
                updateRemoveButtonState();
                break;
            case R.id.tv_get_verify_code:
                sendVerifyCode();
                break;
            case R.id.rl_reg_phone_tag:
                Intent intent = new Intent(this, ChooseAreaActivity.class);
                startActivityForResult(intent, ApiEndpoints.chooseAreaRequestCode);
                break;
            case R.id.tv_remove_account:
                checkAccountAssets();
                break;
            // This id and tv_continue belong to the dialog layout; showAssetsDialog makes this
            // activity their listener.
            case R.id.tv_abandon:
                assetsDialog.dismissIfShowing();
                break;
            // Continue sends the deletion straight away with the phone and code that are in the
            // fields at that moment.
            case R.id.tv_continue:
                confirmRemoveAccount();
                break;
            default:
                break;
        }
    }

    /**
     * 检查账号
     */
    private void checkAccountAssets() {
        // Checks run in order: agreement, non-empty phone, non-empty code, six-digit code. The
        // first one that fails shows its toast and stops.
        if (!hasRead) {
            Utils.showAppToastRes(R.string.remove_account_read_prompt);
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showAppToastRes(R.string.remove_account_phone_type_in);
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            Utils.showAppToastRes(R.string.remove_account_verify_code_type_in);
            return;
        }

        if (!Utils.isSixDigitCode(verifyCode)) {
            Utils.showAppToastRes(R.string.remove_account_verify_code_format_error);
            return;
        }

        // A GET with no params on the user-specific path; a JSON reply with status 0 and a data
        // object opens the dialog, another status shows the server message, and a null reply is
        // ignored.
        if (!requesting) {
            String url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.deleteUserWealthPath, loginInfo.getUserId()), 1);
            RequestParams params = new RequestParams();
            ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
            requesting = true;
            request.sendGet(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    requesting = false;
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject != null) {
                        int statusCode = jsonObject.optInt(ApiEndpoints.statusCodeKey);
                        String message = jsonObject.optString(ApiEndpoints.messageKey);
                        if (statusCode == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // optInt gives 0 when wealth is missing, so the dialog would then
                                // show 0.
                                int gold = data.optInt("wealth");

                                showAssetsDialog(gold);
                            }
                        } else {
                            Utils.showAppToastMessage(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Only agreement and a non-empty phone are needed here; the code field is not checked
        // because no code has been sent yet.
        if (!hasRead) {
            Utils.showAppToastRes(R.string.remove_account_read_prompt);
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showAppToastRes(R.string.remove_account_phone_type_in);
            return;
        }

        if (!requesting) {
            String url = BaseHttpRequest.resolveUrl(ApiEndpoints.deleteSmsVerifySendPath, 1);
            RequestParams params = new RequestParams();

            //发送国家区号
            if (countryArea != null && countryArea.getArea() != 86) {
                params.putString("phone", countryArea.getArea() + "-" + phone);
            } else {
                params.putString("phone", phone);
            }
            // The reply to this request is parsed into a HashMap, unlike the JSON object the other
            // two requests use.
            params.putInt("source", 1);
            params.putInt("type", 3);
            params.putInt("uid", loginInfo.getUserId());
            ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
            requesting = true;
            request.sendMultipartText(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    requesting = false;
                    HashMap data = (HashMap) object;
                    if (data != null) {
                        // The status is unboxed directly, so the map must hold an Integer under
                        // the status key.
                        int statusCode = (Integer) data.get(ApiEndpoints.statusCodeKey);
                        String message = (String) data.get(ApiEndpoints.messageKey);
                        if (statusCode == 0) {
                            // On success the button is greyed, disabled and set to 60s before the
                            // countdown starts.
                            getVerifyCodeButton.setBackgroundResource(R.drawable.remove_account_verify_code_negative_bg);
                            getVerifyCodeButton.setText("60s");
                            getVerifyCodeButton.setEnabled(false);
                            getVerifyCodeButton.setTextColor(Color.parseColor("#888888"));

                            // An existing timer is reused, and start() runs its countdown again
                            // from the full 60 seconds.
                            if (verifyCodeTimer == null) {
                                verifyCodeTimer = new VerifyCodeTimer(60 * 1000L, 1000L);
                            }

                            verifyCodeTimer.start();

                            Utils.showAppToastMessage("验证码已发送");
                        } else {
                            Utils.showAppToastMessage(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * 确认注销
     */
    private void confirmRemoveAccount() {
        // No field checks happen here; the values were checked in checkAccountAssets before the
        // dialog could open.
        if (!requesting) {

            String phone = phoneEdit.getText().toString().trim();
            String verifyCode = verifyCodeEdit.getText().toString().trim();

            String url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.deleteUserPath, loginInfo.getUserId()), 1);
            RequestParams params = new RequestParams();

            if (countryArea != null && countryArea.getArea() != 86) {
                params.putString("phone", countryArea.getArea() + "-" + phone);
            } else {
                params.putString("phone", phone);
            }

            params.putString("code", verifyCode);
            ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
            requesting = true;
            request.sendMultipartText(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    requesting = false;
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject != null) {
                        int statusCode = jsonObject.optInt(ApiEndpoints.statusCodeKey);
                        String message = jsonObject.optString(ApiEndpoints.messageKey);
                        if (statusCode == 0) {
                            // On success the stored messages are deleted and a session-expired
                            // broadcast, limited to this app's package, goes out with skip_to_page
                            // 1 before this screen finishes.
                            FoxMessageDao.getInstance().deleteAllFoxMessages();

                            Intent intent = new Intent();
                            intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                            intent.setPackage(Utils.getPackageName());
                            intent.putExtra("skip_to_page", 1);
                            sendBroadcast(intent);

                            //finish
                            RemoveAccountActivity.this.finish();
                            Utils.showAppToastMessage("账号已注销，您已退出!");
                        } else {
                            Utils.showAppToastMessage(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the text as the localized label followed by the wealth, and colours only the number.
     * With a 5-character label and gold 120, the span covers indexes 5 to 8.
     */
    private void showAssetsDialog(int gold) {
        assetsDialog = new DialogHelper();
        View dialogView = View.inflate(this, R.layout.remove_account_dialog_layout, null);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(Utils.getStringById(R.string.remove_account_current_assets));
        int from = spannableStringBuilder.length();
        spannableStringBuilder.append(Integer.toString(gold));

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#df60ff")), from,
                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView currentAssets = (TextView) dialogView.findViewById(R.id.tv_assets);
        currentAssets.setText(spannableStringBuilder);

        // The activity is the listener, so these taps reach onClick under tv_abandon and
        // tv_continue.
        dialogView.findViewById(R.id.tv_abandon).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_continue).setOnClickListener(this);

        assetsDialog.showDialogWithStyle(this, dialogView, 1.0F, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style, R.style.dialog);
    }

    /**
     * Changes only the style: the active look needs agreement, a non-empty phone and a six-digit
     * code. Taps still go to checkAccountAssets, which repeats these checks and shows a toast for
     * the first one that fails.
     */
    private void updateRemoveButtonState() {
        // Null when the watcher fires during init before the button has been looked up.
        if (removeAccountButton != null) {
            String phone = phoneEdit.getText().toString().trim();
            String verifyCode = verifyCodeEdit.getText().toString().trim();

            if (hasRead && !TextUtils.isEmpty(phone) && Utils.isSixDigitCode(verifyCode)) {
                removeAccountButton.setBackgroundResource(R.drawable.remove_account_positive_bg);
                removeAccountButton.setTextColor(Color.WHITE);
            } else {
                removeAccountButton.setBackgroundResource(R.drawable.remove_account_negative_bg);
                removeAccountButton.setTextColor(Color.parseColor("#b0b0b0"));
            }
        }
    }

    /**
     * Only afterTextChanged does anything; the interface requires the other two callbacks.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRemoveButtonState();
        }
    };

    /**
     * Counts down for the given time, writes the remaining whole intervals on the code button each
     * tick, and resets the button when it ends.
     */
    private class VerifyCodeTimer extends CountDownTimer {

        private long interval;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Kept so that onTick can turn the remaining milliseconds into whole intervals.
            interval = countDownInterval;
        }

        @Override
        public void onFinish() {
            // Clearing the field makes the next successful send create a new timer.
            verifyCodeTimer = null;
            getVerifyCodeButton.setBackgroundResource(R.drawable.remove_account_verify_code_positive_bg);
            getVerifyCodeButton.setTextColor(Color.WHITE);
            getVerifyCodeButton.setText(R.string.remove_account_get_verify_code);
            getVerifyCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 59400 ms left with a 1000 ms interval shows
            // "59s".
            long tick = millisUntilFinished / interval;

            if (tick >= 0)
                getVerifyCodeButton.setText(tick + "s");
        }
    }
}
