/*
 * Final step of a password reset. It reads the account and verification token from the launching
 * intent, checks the two password fields, and sends task 10131 with account, password and token.
 * The submitting flag blocks a second submission until refresh handles the reply. On success, if
 * the reset account matches the saved account for the current login type, the new password is also
 * stored locally. The user is then sent to HomeActivity.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class FindPassEnterNewPasswordActivity extends BaseActivity {

    private Button backButton;

    private TextView titleText;

    private Button finishButton;

    private EditText newPasswordEdit;

    private EditText confirmPasswordEdit;

    /**
     * Token from the verification step, passed in as the "token" extra.
     */
    private String token;

    private String account;

    private LoginResultInfo loginInfo;

    private LoginSettings userManager;

    /**
     * Saved account entry for the current login type; filled in submitNewPassword and read in
     * refresh.
     */
    private HashMap<Object, Object> accountInfo;

    /**
     * Trimmed password kept so refresh can store it after success.
     */
    private String newPassword;

    private boolean submitting = false;

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        finishButton = (Button) findViewById(R.id.btn_findpass_finish);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_pw);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_pw);
        backButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        titleText.setText("设置新密码");
        loginInfo = AppPreferences.loadLoginInfo(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.phone_reg_fragment_layout_setting_password);
        // The extras are read before init; a missing extra leaves the field null.
        account = getIntent().getStringExtra("account");
        token = getIntent().getStringExtra("token");
        init();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    FindPassEnterNewPasswordActivity.this.finish();
                    break;
                case R.id.btn_findpass_finish:
                    submitNewPassword();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks run in order: new password empty, confirmation empty, mismatch, then
     * Utils.isValidPassword. Both fields are trimmed first, so "abc " and "abc" count as equal.
     */
    private void submitNewPassword() {
        userManager = LoginSettings.getInstance();
        // The saved account for the current login type is looked up here. After success, refresh()
        // stores the new password under that account when it is the account being reset.
        accountInfo = userManager.getAccountsByType(userManager.getLoginType());
        newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            Utils.showToastRes(this, R.string.input_pwd);
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            Utils.showToastRes(this, R.string.input_pwd);
            return;
        }
        if (!confirmPassword.equals(newPassword)) {
            Utils.showToastRes(this, R.string.pw_not_equal);
            return;
        }
        if (!Utils.isValidPassword(confirmPassword)) {
            Utils.showToastRes(this, R.string.error_pwd);
            return;
        }
        // The submitting guard comes after validation, so bad input still shows its toast while a
        // request is pending.
        if (submitting) {
            return;
        }
        submitting = true;
        Utils.showDefaultProgressDialog(this);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("account", account);
        map.put("password", newPassword);
        map.put("token", token);
        addTask(new RequestTask2(10131, map), this);
    }

    @Override
    public void refresh(Object... params) {
        Utils.hideProgressDialog(this);
        // Cleared on every reply so the user can submit again after a failure.
        submitting = false;
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        // A null result map shows nothing, but the activity is still unregistered below.
        if (map != null) {
            int statusCode = ((Integer) map.get(ApiEndpoints.statusCodeKey)).intValue();
            String message = (String) map.get(ApiEndpoints.messageKey);
            // On success, if the reset account is the saved one, the new password is saved locally
            // in two places: the LoginSettings account and the stored login info for this user id.
            if (ApiEndpoints.successCode == statusCode) {
                Utils.showToastMessage(this, message);
                // The account null check keeps equals from failing when the "account" extra was
                // absent.
                if (account != null && account.equals(accountInfo.get("account"))) {
                    userManager.setCommonOrVisitorAccount(0, (String) accountInfo.get("account"), newPassword);
                    AppPreferences.updateAccountPassword(this, loginInfo.getUserId(), newPassword);
                }
                Intent intent = new Intent();
                intent.setClass(this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                Utils.showToastMessage(this, message);
            }
        }

        // Unregistered after every reply, whether it succeeded or failed.
        ServiceRequestManager.unregisterActivity(this);
    }
}
