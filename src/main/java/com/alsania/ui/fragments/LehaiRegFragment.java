/*
 * Registration screen that collects an account name, a password and a gender, validates them
 * locally, then asks the server whether the account is free before moving on to the nickname step.
 * Tapping a gender button also decodes a matching default avatar drawable and writes it as a JPEG
 * into the cache directory. The account check is queued as a request task on the host activity
 * with this fragment's handler. The reply arrives in handleResult, which on status 0 opens the
 * next activity with the account, password, gender, register type and the room id from the
 * arguments. A requesting flag stops a second check from starting while one is outstanding.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

public class LehaiRegFragment extends BaseFragment implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private Button femaleButton;
    private Button maleButton;
    private Button registerButton;
    private Button agreeButton;
    private TextView agreementText;

    private String account;
    private String password;
    private String registerType;
    private InputMethodManager inputMethodManager;
    /**
     * Set in checkAccount and cleared only in handleResult, so register taps are ignored until the
     * reply arrives.
     */
    private boolean requesting;
    private ScrollView scrollRoot;
    private RelativeLayout rootContainer;
    /**
     * 1 for male and 2 for female, as set by the gender buttons; initView starts it at 1.
     */
    private int gender;
    private Context context;
    private Bitmap avatarBitmap;
    private int roomId;

    /**
     * Unpacks each message into what, obj and arg1; handleResult reads obj as the result map, and
     * any exception thrown while handling it is caught and printed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reg_lehai_agreement:
                openAgreement();
                break;
            case R.id.btn_lehai_reg:
                submitRegister();
                break;
            // Toggles the agreement mark; submitRegister refuses to continue while it is off.
            case R.id.btn_reg_agree:
                if (agreeButton.isSelected()) {
                    agreeButton.setSelected(false);
                } else {
                    agreeButton.setSelected(true);
                }
                break;
            // Each gender button overwrites the same cached avatar file with its default drawable;
            // initView selects male without writing the file, so the file exists only after a
            // gender button is tapped.
            case R.id.btn_register_gender_woman:
                gender = 2;
                maleButton.setSelected(false);
                femaleButton.setSelected(true);
                try {
                    avatarBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.girl_avatar));
                    saveAvatar(avatarBitmap, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_register_gender_man:
                gender = 1;
                maleButton.setSelected(true);
                femaleButton.setSelected(false);
                try {
                    avatarBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.boy_avatar));
                    saveAvatar(avatarBitmap, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void initView() {
        this.context = getActivity();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        accountInput = (EditText) findViewById(R.id.et_lehai_reg_account);
        passwordInput = (EditText) findViewById(R.id.et_reg_password);
        maleButton = (Button) findViewById(R.id.btn_register_gender_man);
        femaleButton = (Button) findViewById(R.id.btn_register_gender_woman);
        registerButton = (Button) findViewById(R.id.btn_lehai_reg);
        agreeButton = (Button) findViewById(R.id.btn_reg_agree);
        agreementText = (TextView) findViewById(R.id.tv_reg_lehai_agreement);
        scrollRoot = (ScrollView) findViewById(R.id.sv_reg_list_root);
        rootContainer = (RelativeLayout) findViewById(R.id.rl_reg_container);
        // Tapping outside the fields clears focus from both, moves focus to the scroll view and
        // hides the keyboard.
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountInput.hasFocus())
                    accountInput.clearFocus();
                if (passwordInput.hasFocus())
                    passwordInput.clearFocus();
                scrollRoot.requestFocus();
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        // One watcher serves both fields, so the button colour follows whichever field changed
        // last.
        accountInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        // Starting state: agreement checked, male selected and focus in the account field.
        agreeButton.setSelected(true);
        maleButton.setSelected(true);
        gender = 1;
        femaleButton.setSelected(false);
        accountInput.setFocusable(true);
        accountInput.setFocusableInTouchMode(true);
        accountInput.requestFocus();
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.lehai_reg_fragment_layout, null);
    }

    /**
     * Hides the keyboard once data has loaded.
     */
    @Override
    public void onDataLoaded() {
        inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
    }

    /**
     * Changes only the background; the button stays clickable and validation happens in
     * submitRegister.
     */
    protected void updateNextButton(boolean visible) {
        if (visible) {
            registerButton.setBackgroundResource(R.drawable.custom_next_button);
        } else {
            registerButton.setBackgroundResource(R.drawable.custom_next_gray_button);
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops. For example, "
     * bob " is trimmed to "bob", and an empty password then gives the input_pwd toast. An invalid
     * name or password also clears that field.
     */
    private void submitRegister() {
        account = accountInput.getText().toString().trim();
        String userNameInputed = account;
        password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(userNameInputed)) {
            Utils.showToastMessage(context, getString(R.string.input_login_name));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Utils.showToastMessage(context, getString(R.string.input_pwd));
            return;
        }

        if (!Utils.isValidUsername(account)) {
            Utils.showToastMessage(context, getString(R.string.error_login_name));
            accountInput.setText("");
            return;
        }

        if (!Utils.isValidPassword(password)) {
            Utils.showToastMessage(context, getString(R.string.error_pwd));
            passwordInput.setText("");
            return;
        }
        if (!(gender == 1 || gender == 2)) {
            Utils.showToastMessage(context, getString(R.string.select_gender));
            return;
        }
        if (!agreeButton.isSelected()) {
            Utils.showToastMessage(context, getString(R.string.register_disagree_note));
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        // Passed on to the next screen so it knows the account was entered as a user name.
        registerType = "username";
        // 判断此账号是否被人使用
        checkAccount();
    }

    /**
     * Opens the agreement page in the HTML display activity with a title and display type 2.
     */
    private void openAgreement() {
        Intent intent = new Intent();
        intent.setClass(context, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", "https://www.site.example/mobile/m_agreement.html");
        startActivity(intent);
    }

    /**
     * Sends request 10054 with the account as value and type "account"; the reply comes back
     * through the handler to handleResult.
     */
    private void checkAccount() {
        if (!requesting) {
            requesting = true;
            Utils.showProgressDialogWithTitle(context, getString(R.string.check_account), false, false);
            HashMap<Object, Object> bundle = new HashMap<Object, Object>();
            bundle.put("value", account);
            bundle.put("type", "account");
            RequestTask2 requestTask = new RequestTask2(10054, bundle);
            getTaskActivity().addTask(requestTask, getTaskActivity(), handler);
        }
    }

    /**
     * params[1] is msg.obj. The flag and progress dialog are reset before the map is read, so they
     * clear whatever the result. A null map ends here silently, and a map without a status code
     * throws when unboxed, which the handler catches.
     */
    protected void handleResult(Object... params) {
        requesting = false;
        Utils.hideProgressDialog(context);
        @SuppressWarnings("unchecked")
        final HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            Integer statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            // Status 0 opens the nickname step with everything entered so far; any other status
            // shows the server's message.
            if (statusCode == 0) {
                Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
                intent.putExtra("roomid", roomId);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                intent.putExtra("registerType", registerType);
                intent.putExtra("gender", gender);
                startActivity(intent);
            } else {
                Utils.showToastMessage(context, message);
            }
        }
    }

    /**
     * Stores the room id in the arguments; onCreate reads it back, so creating the fragment any
     * other way leaves getArguments null.
     */
    public static LehaiRegFragment newInstance(int roomId) {
        LehaiRegFragment f = new LehaiRegFragment();
        Bundle bl = new Bundle();
        bl.putInt("roomid", roomId);
        f.setArguments(bl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getArguments().getInt("roomid");
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under the given name in the cache directory and
     * returns what compress reports.
     */
    private boolean saveAvatar(Bitmap avatarBitmap, String imgName) {
        FileOutputStream out = null;
        try {
            File file = new File(context.getCacheDir(), imgName);
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button looks active only while both fields are non-empty; whitespace counts
            // here, though submitRegister trims it.
            if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                updateNextButton(false);
            } else {
                updateNextButton(true);
            }
        }
    };

}
