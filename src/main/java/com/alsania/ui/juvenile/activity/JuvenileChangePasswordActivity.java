/*
 * Runs the four-digit supervision password screen in one of two modes, picked by the boolean
 * intent extra "clearTimeLimit". In the normal mode the user first confirms the current password,
 * then enters a new one twice, and the new one is sent to the server. In time-limit mode one
 * correct entry resets the user's period, posts a START_TIMER event and closes the screen. Input
 * flows from the text watcher, which fills the dots and fires at four characters, to
 * handlePasswordInput, then submitPassword, then the request callback. The callback changes the
 * phase fields changingPassword, pendingPassword and oldPassword.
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
import android.widget.EditText;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.ui.juvenile.helper.JuvenileStorage;
import com.alsania.ui.juvenile.helper.TimerActionHolder;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JuvenileChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView navLeftButton, navTitle, stateText, forgetPasswordText;
    private JuvenilePasswordDotView passwordDot1, passwordDot2, passwordDot3, passwordDot4;
    private EditText passwordInput;
    /**
     * Holds the first entry of the new password until the confirmation entry arrives. The empty
     * string means no first entry is held yet.
     */
    private String pendingPassword = "";
    /**
     * Set to the password that passed verification, and sent as "oldPassword" with every request.
     * Before the first successful check it is never assigned.
     */
    private String oldPassword;
    /**
     * False during the verification phase and true once the current password is accepted in normal
     * mode. It picks both the input branch and the endpoint.
     */
    private boolean changingPassword;
    /**
     * Read from the intent in onCreate before init runs, because init chooses the titles from it.
     */
    private boolean fromTimeLimit;

    /**
     * Ignores anything shorter than four characters, since the Enter key can call this with
     * partial input. In the new-password phase, "1234" then "1234" submits, while "1234" then
     * "5678" shows a mismatch toast and starts the pair over.
     */
    private void handlePasswordInput(String input) {
        if (input.length() < 4) {
            return;
        }
        if (changingPassword) {
            if (pendingPassword.equals("")) {
                pendingPassword = input;
                stateText.setText(getString(R.string.juvenile_confirm_new_password));
                // Clearing the field makes the watcher see length 0 and empty all dots, so the
                // confirmation starts from blank.
                passwordInput.setText("");
            } else if (pendingPassword.equals(input)) {
                submitPassword(input);
            } else {
                Utils.showAppToastRes(R.string.juvenile_password_not_match);
                pendingPassword = "";
                stateText.setText(getString(R.string.juvenile_input_new_password));
                passwordInput.setText("");
            }
        } else {
            // In the verification phase a single entry is enough to submit.
            submitPassword(input);
        }
    }

    private void submitPassword(final String password) {
        // Without a network, nothing is cleared, so the four digits stay on screen.
        if (!Utils.isNetworkConnected(this)) {
            Utils.showAppToastRes(R.string.network_cannot_use);
            return;
        }
        String url;
        // The same password field reaches the authentication endpoint while verifying and the
        // change endpoint once changingPassword is true.
        if (changingPassword) {
            url = BaseHttpRequest.resolveUrl("v2/users/usersupervisions/changePassword", 1);
        } else {
            url = BaseHttpRequest.resolveUrl("v2/users/usersupervisions/authentation", 1);
        }
        RequestParams params = new RequestParams();
        params.putString("password", password);
        params.putString("oldPassword", oldPassword);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object json) {
                try {
                    // A null result is treated as a network failure, and the entered digits are
                    // left as they are.
                    if (json == null) {
                        Utils.showAppToastRes(R.string.network_cannot_use);
                        return;
                    }
                    JSONObject response = (JSONObject) json;
                    int statusCode = response.optInt("statuscode");
                    String statusMessage = response.optString("message");
                    JSONObject data = response.optJSONObject("data");
                    // A non-zero status or a missing data object counts as a server error. The
                    // change phase drops back to the first new-password entry, while verification
                    // only clears the field.
                    if (statusCode != 0 || data == null) {
                        if (changingPassword) {
                            stateText.setText(R.string.juvenile_input_new_password);
                            passwordInput.setText("");
                            pendingPassword = "";
                        } else {
                            passwordInput.setText("");
                        }
                        Utils.showAppToastMessage(statusMessage);
                    } else {
                        // A missing "success" key reads as false.
                        boolean success = data.optBoolean("success");
                        if (changingPassword) {
                            if (success) {
                                Utils.showAppToastRes(R.string.juvenile_change_password_success);
                                finish();
                            } else {
                                stateText.setText(R.string.juvenile_input_new_password);
                                passwordInput.setText("");
                                pendingPassword = "";
                                Utils.showAppToastMessage(statusMessage);
                            }
                        } else if (success) {
                            if (fromTimeLimit) {
                                // In time-limit mode a correct password resets the stored period
                                // for the logged-in user before the timer is restarted.
                                JuvenileStorage.resetPeriod(AppPreferences.loadLoginInfo(
                                        JuvenileChangePasswordActivity.this).getUserId());
                                EventBus.getDefault().post(new TimerActionHolder(TimerActionHolder.TimerAction.START_TIMER));
                                finish();
                            } else {
                                // Verification passed in normal mode. The verified password is
                                // kept for the change request, and the phase switches, so the next
                                // four digits become the first new-password entry.
                                passwordInput.setText("");
                                oldPassword = password;
                                changingPassword = true;
                                stateText.setText(R.string.juvenile_input_new_password);
                            }
                        } else {
                            passwordInput.setText("");
                            Utils.showAppToastRes(R.string.juvenile_password_error);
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
        navLeftButton = (TextView) findViewById(R.id.btn_nav_left);
        navLeftButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        navLeftButton.setOnClickListener(this);
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        stateText = (TextView) findViewById(R.id.tv_juvenile_state);
        if (fromTimeLimit) {
            navTitle.setText(R.string.input_password);
            stateText.setText(R.string.input_password);
        } else {
            navTitle.setText(R.string.juvenile_change_password_title);
            stateText.setText(R.string.juvenile_input_current_password);
        }
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        SpannableString ss = new SpannableString(getString(
                R.string.juvenile_forget_password_title));
        // The whole forget-password label gets a link-style span and a colour. The click itself is
        // handled by onClick through the view's listener.
        ss.setSpan(new URLSpan(""), 0, getString(
                R.string.juvenile_forget_password_title).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff003f")),
                0, getString(R.string.juvenile_forget_password_title).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPasswordText.setText(ss);
        forgetPasswordText.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.et_content);
        passwordDot1 = (JuvenilePasswordDotView) findViewById(R.id.d1);
        passwordDot2 = (JuvenilePasswordDotView) findViewById(R.id.d2);
        passwordDot3 = (JuvenilePasswordDotView) findViewById(R.id.d3);
        passwordDot4 = (JuvenilePasswordDotView) findViewById(R.id.d4);
        // Masks the typed characters. The dots are the only visible progress.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new PasswordDotsWatcher());
        // Enter submits whatever is typed, and shorter input is dropped by handlePasswordInput.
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
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * When opened from the time limit, leaving restarts the timer, as the nav back button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromTimeLimit) {
            EventBus.getDefault().post(new TimerActionHolder(TimerActionHolder.TimerAction.START_TIMER));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_change_state_activity_layout);
        fromTimeLimit = getIntent().getBooleanExtra("clearTimeLimit", false);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_password:
                startActivity(new Intent(this, JuvenileForgetPasswordActivity.class));
                break;
            case R.id.btn_nav_left:
                // Restarts the timer before closing, as onBackPressed does.
                if (fromTimeLimit) {
                    EventBus.getDefault().post(new TimerActionHolder(TimerActionHolder.TimerAction.START_TIMER));
                }
                finish();
                break;
        }
    }

    /**
     * Mirrors the field's length onto the four dots, and reaching four characters submits the
     * input. For example, "12" fills dots one and two. Lengths above four match no case and leave
     * the dots unchanged.
     */
    private class PasswordDotsWatcher implements TextWatcher {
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
