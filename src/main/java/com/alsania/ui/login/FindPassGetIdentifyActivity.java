/*
 * First step of a password reset. The screen shows the account's bound mobile number, or the
 * account itself, in a read-only field. It requests a verification code (task 10034) and submits
 * the entered code (task 20019). A successful code check returns a token and launches
 * FindPassEnterNewPasswordActivity with the account and token. The shared requesting flag allows
 * only one of the two requests at a time. countdownHandler runs a one-second countdown on the code
 * button, and while the counting flag is set, new code requests are blocked.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;

import java.util.HashMap;

/**
 * 设置新密码页面,获取验证码
 */
public class FindPassGetIdentifyActivity extends BaseActivity {

    private Button backButton;

    private TextView titleText;

    private EditText accountEdit;

    private EditText pinEdit;

    private Button submitButton;

    private Button getPinButton;

    private ImmersiveStatusBar statusBar;

    private String account;

    /**
     * Seconds left before another code can be requested; set to 60 after a successful code
     * request.
     */
    private int countdown;

    private LoginSettings userManager;

    // 获取验证码 发送验证码中

    private boolean requesting = false;

    /**
     * Set and cleared only by updatePinButton, following whether countdown is above 0.
     */
    private boolean counting;

    /**
     * Number shown in the account field; the requests send account, not this value.
     */
    private String mobile;

    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (countdownHandler == null)
                return;
            try {
                // Each message decrements countdown, redraws the button and reschedules itself one
                // second later while countdown stays above 0. It runs 60, 59 and so on down to 0,
                // where the normal label returns.
                if (msg.what == 0) {
                    countdown--;
                    updatePinButton();
                    if (countdown > 0) {
                        sendEmptyMessageDelayed(0, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_findpass_getidentify_submit:
                    submitPin();
                    break;
                case R.id.btn_get_pin:
                    // Clicks during the countdown are ignored.
                    if (!counting) {
                        requestPin();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher pinWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // 输入框有内容时，注册按钮的透明度不一样
            if (!TextUtils.isEmpty(pinEdit.getText())) {
                // Alpha 255 is fully opaque and 145 is partly transparent. This only changes the
                // look: the button stays clickable and submitPin checks for an empty code itself.
                submitButton.getBackground().setAlpha(255);
            } else {
                submitButton.getBackground().setAlpha(145);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Sends type 2 with the saved account. The progress dialog stays until refresh hides it.
     */
    private void requestPin() {
        if (requesting) {
            return;
        }
        requesting = true;
        Utils.showProgressDialogWithTitle(this, getString(R.string.getpining), false, false);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("type", 2);
        map.put("account", account);
        addTask(new RequestTask2(10034, map), this);
    }

    /**
     * The empty-code toast is shown even while another request is pending, because that check
     * comes before the requesting guard.
     */
    private void submitPin() {
        String pin = pinEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pin)) {
            Utils.showToastRes(this, R.string.input_code);
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        Utils.showDefaultProgressDialog(this);

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("yz", pin);
        map.put("account", account);
        addTask(new RequestTask2(20019, map), this);
    }

    protected void updatePinButton() {
        // The waiting label is the count followed by a suffix string, such as 59 plus the wait
        // text, in a smaller 13 dip font.
        if (countdown > 0) {
            getPinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
            getPinButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            getPinButton.setText(countdown + getString(R.string.register_pin_button_wait));
            counting = true;
        } else {
            getPinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
            getPinButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            getPinButton.setText(getString(R.string.register_pin_button));
            counting = false;
        }

    }

    @Override
    public void init() {
        userManager = LoginSettings.getInstance();
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        accountEdit = (EditText) findViewById(R.id.et_findpass_account);
        pinEdit = (EditText) findViewById(R.id.et_findpass_pin);
        pinEdit.addTextChangedListener(pinWatcher);
        submitButton = (Button) findViewById(R.id.btn_findpass_getidentify_submit);
        // 初始化的时候，注册按钮的透明度
        submitButton.getBackground().setAlpha(145);
        getPinButton = (Button) findViewById(R.id.btn_get_pin);
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        getPinButton.setOnClickListener(clickListener);
        titleText.setText("设置新密码");
        // The account comes from the saved accounts of type 0, not from anything the user types.
        account = (String) userManager.getAccountsByType(0).get("account");
        LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(this);
        // A mobile status of 1 shows the stored mobile number; any other value shows the account.
        if (loginInfo.getMobilestatus() == 1) {
            mobile = AppPreferences.loadLoginInfo(this).getMobile();
        } else {
            mobile = account;
        }
        accountEdit.setText(mobile);
        accountEdit.clearFocus();
        // Made non-focusable so the displayed number cannot be edited.
        accountEdit.setFocusable(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.phone_reg_fragment_layout_copy_setting_password);
        // The translucent status bar is set before init, and the color after it, because statusBar
        // is only found in init.
        StatusBarUtils.setTranslucentStatus(this, null);
        init();
        StatusBarUtils.setStatusBarColor(this, statusBar, R.color.WhiteColor, true);

    }

    @Override
    public void refresh(Object... params) {
        Utils.hideProgressDialog(this);
        // Cleared for both task ids, so either button works again after any reply.
        requesting = false;
        int taskId = (Integer) params[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if (map != null) {
            int statusCode = ((Integer) map.get(ApiEndpoints.statusCodeKey)).intValue();
            String message = (String) map.get(ApiEndpoints.messageKey);
            if (ApiEndpoints.successCode == statusCode) {
                switch (taskId) {
                    case 10034:
                        // The first countdown message is sent here, and countdown is then set to
                        // 60 for that message to start from.
                        countdownHandler.sendEmptyMessage(0);
                        countdown = 60;
                        Utils.showToastMessage(this, message);
                        break;
                    case 20019:
                        // The token from the code check goes to the next screen together with the
                        // account.
                        String token = (String) map.get("token");
                        Intent intent = new Intent();
                        intent.setClass(this, FindPassEnterNewPasswordActivity.class);
                        intent.putExtra("account", account);
                        intent.putExtra("token", token);
                        startActivity(intent);
                        break;
                }
            } else {
                Utils.showToastMessage(this, message);
            }
        }
        // Unregistered after every reply, whatever the task or status.
        ServiceRequestManager.unregisterActivity(this);
    }

}
