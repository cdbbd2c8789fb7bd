/*
 * Adds a saved account by logging in with a phone number and password. Tapping login runs
 * submitLogin, which validates the fields, sets isSubmiting, shows progress and logs out the
 * current session. After 300 ms it queues request 10000 with this fragment's handler, which hands
 * the reply to onLoginResult. On code 0 the account and password are stored as login type 0 and
 * completeAddAccount finishes the work. Any other code leaves for the login list through
 * redirectToLoginList. The area picker sets countryAreaInfo, which getAccount uses to prefix the
 * phone number in both the request and the stored account.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;

import java.util.HashMap;

/**
 * 添加账号-密码登录: page 1 of AddAccountPhoneActivity. Checks the fields as
 * PhoneRegPassWordFragment does, then logs the current account out and logs in with phone and
 * password (10000); a successful login is added to the saved accounts through
 * AddAccountVerFragment.completeAddAccount.
 */
public class AddAccountPasswordFragment extends BaseFragment
		implements View.OnClickListener {
	private Context context;
	private InputMethodManager inputMethodManager;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private TextView loginButton;
	private String phone;
	private String password;
	/**
	 * Set only once validation passes and cleared at the start of onLoginResult. It stops a second
	 * tap from starting another logout and login while one is pending.
	 */
	private boolean isSubmiting = false;
	private TextView loginTypeTag;
	private ImageView countryIcon;
	/**
	 * Null until an area is picked, and getAccount treats null like area 86.
	 */
	private CountryAreaInfo countryAreaInfo;
	/**
	 * Only the login result arrives here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			// msg.what is the request id and msg.obj is the result map. arg1 is passed on, but
			// onLoginResult does not read it.
			onLoginResult(msg.what, msg.obj, msg.arg1);
		}
	};

	@Override
	public void initView() {
		Tracker.getInstance().track(
				TrackEventBuilder.create().withCategory("Login")
						.withPage("PasswordLoginPage")
						.withAction("Page").withEventType(EventType.View)
						.addParam("LoginType", "SwitchAccountAdd")
						.build());
		context = getActivity();
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		phoneEdit = (EditText) findViewById(R.id.et_phone_reg_num);
		passwordEdit = (EditText) findViewById(R.id.et_reg_password);
		loginButton = (TextView) findViewById(R.id.btn_phone_reg);
		countryIcon = (ImageView) findViewById(R.id.iv_more_country);
		loginTypeTag = (TextView) findViewById(R.id.tv_reg_phone_tag);
		countryIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		loginTypeTag.setOnClickListener(this);
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout_password, null);
	}

	@Override
	public void onDataLoaded() {
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
	}

	/** With the chosen area other than 86 the account is "area-phone". */
	private String getAccount() {
		// Example: area 852 and phone "12345678" give "852-12345678", while area 86 or no choice
		// gives "12345678".
		if (countryAreaInfo != null && countryAreaInfo.getArea() != 86) {
			return countryAreaInfo.getArea() + "-" + phone;
		}
		return phone;
	}

	/**
	 * params are (request id, result map, arg1) of the 10000 login.
	 */
	private void onLoginResult(Object... params) {
		// Cleared before any check, so every reply, even a null map, allows a new submit.
		isSubmiting = false;
		int m = (Integer) params[0];
		HashMap<String, Object> dataMap = (HashMap<String, Object>) params[1];
		if (dataMap == null) {
			Utils.hideProgressDialog(context);
			return;
		}
		// A reply for any other request id is ignored and the progress dialog is left as it is.
		if (m != 10000) {
			return;
		}
		int code = (Integer) dataMap.get(ApiEndpoints.statusCodeKey);
		String message = (String) dataMap.get(ApiEndpoints.messageKey);
		// Only code 0 is success. The progress dialog stays up because completeAddAccount hides it
		// at the end of its own steps.
		if (code == 0) {
			LoginSettings accountManager = LoginSettings.getInstance();
			accountManager.setLoginType(0);
			// getAccount is read again here, so the stored account carries the same area prefix
			// rules as the request.
			accountManager.setCommonOrVisitorAccount(0, getAccount(), password);
			AddAccountVerFragment.completeAddAccount(getTaskActivity(), getAccount(), password);
		} else {
			Utils.hideProgressDialog(context);
			// The current session was already logged out, so a refused login leaves this screen
			// entirely, taking the code and message along.
			AddAccountVerFragment.redirectToLoginList(code, message);
			// For a banned account no toast is shown, but the code and message still reach the
			// login list.
			if (code != ApiEndpoints.accountBannedCode) {
				Utils.showAppToastMessage(message);
			}
		}
	}

	// 添加账号
	private void submitLogin() {
		// The network check runs before the fields are read, so nothing is stored or validated
		// while offline.
		if (!Utils.isNetworkConnected(getTaskActivity())) {
			Utils.showToastMessage(context,
					getResources().getString(R.string.no_connectivity_internet));
			return;
		}
		phone = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		// Only the first problem is reported: phone, then empty password, then password format.
		if (TextUtils.isEmpty(phone)) {
			Utils.showToastRes(context, R.string.input_login_username);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Utils.showToastRes(context, R.string.input_pwd);
			return;
		}
		if (!Utils.isValidPassword(password)) {
			Utils.showToastRes(getActivity(), R.string.error_pwd);
			return;
		}
		// This check comes after validation, so bad input still gets its toast while a login is
		// pending.
		if (isSubmiting) {
			return;
		}
		isSubmiting = true;
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
		Tracker.getInstance().track(
				TrackEventBuilder.create().withCategory("Login")
						.withPage("PasswordLoginPage")
						.withAction("LoginButton").withEventType(EventType.Click)
						.addParam("LoginType", "SwitchAccountAdd")
						.build());
		Utils.showDefaultProgressDialog(context);
		// The current session ends before the new account logs in, 300 ms ahead of the request.
		Utils.logout();
		// The map is built now and captured as final, so the delayed request sends the values read
		// at tap time.
		final HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("account", getAccount());
		map.put("password", password);
		// The delay runs on the same handler that will receive the login reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestTask2 loginTask = new RequestTask2(10000, map);
				getTaskActivity().addTask(loginTask, context, handler);
			}
		}, 300L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_phone_reg:
				submitLogin();
				break;
			case R.id.tv_reg_phone_tag:
			case R.id.iv_more_country:
				// The area tag and the area icon both open the picker.
				Intent intentArea = new Intent(context, ChooseAreaActivity.class);
				startActivityForResult(intentArea, ApiEndpoints.chooseAreaRequestCode);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code is ignored. A success result is expected to carry data.
		if (requestCode == ApiEndpoints.chooseAreaRequestCode && resultCode == ApiEndpoints.chooseAreaResultCode) {
			Object obj = data.getSerializableExtra("chooseAreaInfo");
			if (obj instanceof CountryAreaInfo) {
				countryAreaInfo = (CountryAreaInfo) obj;
				// The tag reads "+", the area number, three spaces, then the area name.
				loginTypeTag.setText("+" + countryAreaInfo.getArea() + "   " + countryAreaInfo.getAreaName());
				// Focus moves to the phone field only if it is still empty.
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					phoneEdit.requestFocus();
				}
			}
		}
	}

}
