/*
 * Switches supervision mode on or off, based on the saved login info's spvswitch value, where 1
 * means on. Turning it off needs one correct password sent to the cancel endpoint. Turning it on
 * needs a new four-digit password entered twice and sent to the supervise endpoint. On success the
 * saved login info is updated, the next screen is opened and this one finishes. Text-watcher input
 * reaches handlePasswordInput and then submitPassword, and the submitting flag keeps only one
 * request in flight.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.ui.juvenile.helper.TimerActionHolder;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JuvenileChangeStateActivity extends BaseActivity implements View.OnClickListener {
    private Button navLeftButton;
    private TextView navTitle, stateText, forgetPasswordText;
    private JuvenilePasswordDotView passwordDot1, passwordDot2, passwordDot3, passwordDot4;
    private EditText passwordInput;
    /**
     * Set in init from the saved login info, and it picks both the input flow and the endpoint.
     */
    private boolean isSupervised;
    /**
     * Holds the first entry while enabling supervision, and the empty string means none is held
     * yet.
     */
    private String pendingPassword = "";
    /**
     * Set just before a request is sent and cleared first thing in its callback. While it is set,
     * further submissions are dropped.
     */
    private boolean submitting;

    /**
     * Example: when enabling, "1234" then "1234" submits, while "1234" then "4321" shows a
     * mismatch toast and asks again from the first entry. When disabling, one four-character entry
     * submits.
     */
    private void handlePasswordInput(String input) {
        if (input.length() < 4) {
            return;
        }
        if (isSupervised) {
            submitPassword(input);
        } else if (pendingPassword.equals("")) {
            pendingPassword = input;
            stateText.setText(getString(R.string.juvenile_confirm_password));
            passwordInput.setText("");
        } else if (pendingPassword.equals(input)) {
            submitPassword(input);
        } else {
            Utils.showAppToastRes(R.string.juvenile_password_not_match);
            pendingPassword = "";
            stateText.setText(getString(R.string.input_password));
            passwordInput.setText("");
        }
    }

    private void submitPassword(final String password) {
        if (!Utils.isNetworkConnected(this)) {
            Utils.showAppToastRes(R.string.network_cannot_use);
            return;
        }
        // The network check comes before the flag is set, so an offline attempt never leaves
        // submitting stuck true.
        if (submitting) {
            return;
        }
        submitting = true;
        String url;
        if (isSupervised) {
            url = BaseHttpRequest.resolveUrl("v2/users/usersupervisions/cancelSupervision", 1);
        } else {
            url = BaseHttpRequest.resolveUrl("v2/users/usersupervisions/supervise", 1);
        }
        RequestParams params = new RequestParams();
        params.putString("password", password);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object json) {
                try {
                    // Cleared before anything else, so the null, error and exception paths all
                    // allow another attempt.
                    submitting = false;
                    if (json == null) {
                        Utils.showAppToastRes(R.string.network_cannot_use);
                        return;
                    }
                    JSONObject response = (JSONObject) json;
                    int statusCode = response.optInt("statuscode");
                    String statusMessage = response.optString("message");
                    JSONObject data = response.optJSONObject("data");
                    // A non-zero status or missing data resets the flow to the first entry and
                    // shows the server message.
                    if (statusCode != 0 || data == null) {
                        stateText.setText(getString(R.string.input_password));
                        passwordInput.setText("");
                        pendingPassword = "";
                        Utils.showAppToastMessage(statusMessage);
                    } else {
                        boolean success = data.optBoolean("success");
                        if (success) {
                            // On success the new spvswitch value is written into the saved login
                            // info. Disabling posts FINISH_ACTIVITY and goes to HomeActivity.
                            // Enabling goes to JuvenileHallActivity.
                            LoginResultInfo userInfo = AppPreferences.loadLoginInfo(JuvenileChangeStateActivity.this);
                            Intent intent = new Intent();
                            if (isSupervised) {
                                userInfo.setSpvswitch(0);
                                Utils.showAppToastRes(R.string.juvenile_mode_close_success);
                                EventBus.getDefault().post(new TimerActionHolder(TimerActionHolder.TimerAction.FINISH_ACTIVITY));
                                // 回首页
                                intent.setClass(JuvenileChangeStateActivity.this, HomeActivity.class);
                            } else {
                                userInfo.setSpvswitch(1);
                                Utils.showAppToastRes(R.string.juvenile_mode_open_success);
                                intent.setClass(JuvenileChangeStateActivity.this, JuvenileHallActivity.class);
                            }
                            // Keeps the field matching the new mode, although the activity
                            // finishes right after.
                            isSupervised = !isSupervised;
                            AppPreferences.saveLoginInfo(JuvenileChangeStateActivity.this, userInfo);
                            startActivity(intent);
                            finish();
                        } else {
                            // A rejected password shows a fixed error when disabling and the
                            // server message when enabling, and both reset to the first entry.
                            if (isSupervised) {
                                Utils.showAppToastRes(R.string.juvenile_password_error);
                            } else {
                                Utils.showAppToastMessage(statusMessage);
                            }
                            stateText.setText(getString(R.string.input_password));
                            passwordInput.setText("");
                            pendingPassword = "";
                        }
                    }
                } catch (Exception ex) {
                    Utils.showAppToastRes(R.string.network_cannot_use);
                }
            }
        });
    }

    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        navLeftButton.setOnClickListener(this);
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        stateText = (TextView) findViewById(R.id.tv_juvenile_state);
        passwordInput = (EditText) findViewById(R.id.et_content);
        passwordDot1 = (JuvenilePasswordDotView) findViewById(R.id.d1);
        passwordDot2 = (JuvenilePasswordDotView) findViewById(R.id.d2);
        passwordDot3 = (JuvenilePasswordDotView) findViewById(R.id.d3);
        passwordDot4 = (JuvenilePasswordDotView) findViewById(R.id.d4);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new StateDotsWatcher());
        // Enter submits the current text, and input shorter than four is ignored.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    handlePasswordInput(passwordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        // Computed before any input can arrive, since init runs from onCreate.
        isSupervised = AppPreferences.loadLoginInfo(this).getSpvswitch() == 1;
        // The forget-password link is shown and clickable only when supervision is on.
        if (isSupervised) {
            navTitle.setText(getString(R.string.input_password));
            forgetPasswordText.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(getString(
                    R.string.juvenile_forget_password_title));
            ss.setSpan(new URLSpan(""), 0, getString(
                    R.string.juvenile_forget_password_title).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff003f")),
                    0, getString(R.string.juvenile_forget_password_title).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            forgetPasswordText.setText(ss);
            forgetPasswordText.setOnClickListener(this);
        } else {
            navTitle.setText(getString(R.string.juvenile_mode_to_open));
            forgetPasswordText.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_change_state_activity_layout);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the password-change screen, going back posts no timer event.
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, JuvenileForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * Same length-to-dots mapping as the change-password screen. Reaching four characters submits,
     * and longer input leaves the dots unchanged.
     */
    private class StateDotsWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (s.toString().length()) {
                case 0:
                    passwordDot1.setEmpty();
                    passwordDot2.setEmpty();
                    passwordDot3.setEmpty();
                    passwordDot4.setEmpty();
                    break;
                case 1:
                    passwordDot1.setFilled();
                    passwordDot2.setEmpty();
                    passwordDot3.setEmpty();
                    passwordDot4.setEmpty();
                    break;
                case 2:
                    passwordDot1.setFilled();
                    passwordDot2.setFilled();
                    passwordDot3.setEmpty();
                    passwordDot4.setEmpty();
                    break;
                case 3:
                    passwordDot1.setFilled();
                    passwordDot2.setFilled();
                    passwordDot3.setFilled();
                    passwordDot4.setEmpty();
                    break;
                case 4:
                    passwordDot1.setFilled();
                    passwordDot2.setFilled();
                    passwordDot3.setFilled();
                    passwordDot4.setFilled();
                    handlePasswordInput(s.toString());
                    break;
            }
        }
    }
}
