/*
 * Runs the password sign-in screen: the user enters a phone number and password, may pick a
 * country area, and submitLogin queues login request 10000 through the host activity. The result
 * returns as a handler message to self_onLoginResult, which on success saves the account, opens
 * the loading screen and closes the host activity. The chosen area only changes the account
 * string, which gets an "area-" prefix for any area other than 86.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import chat.service.SJChatService;

import com.rendalio.ui.R;
import com.app.helper.DialogHelper;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as click listener for the login button, the left navigation id and both area-picker views;
 * view fields stay null until initView binds them.
 */
public class PhoneRegPassWordFragment extends BaseFragment
		implements View.OnClickListener {
	private Context context;
	private InputMethodManager inputMethodManager;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private TextView loginButton;
	private String phone;
	private String password;
	/**
	 * Cached in initView and written only after a successful login.
	 */
	private LoginSettings accountManager;
	private String loginType;
	private TextView loginTypeTag;
	private ImageView countryIcon;
	/**
	 * Null until an area is chosen; null and area 86 both send the bare number.
	 */
	private CountryAreaInfo countryAreaInfo;
	/**
	 * Every message is treated as a login result, with the request id in what and the response map
	 * in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (handler == null)
				return;
			self_onLoginResult(msg.what, msg.obj,
					msg.arg1);
		}
	};

	/**
	 * loginType only tags tracking events; the no-arg constructor leaves it null, which drops the
	 * tag.
	 */
	public PhoneRegPassWordFragment(String loginType) {
		super();
		this.loginType = loginType;
	}

	public PhoneRegPassWordFragment() {
	}

	/**
	 * Empty hook called with true only when both the phone and password fields are non-empty;
	 * subclasses can override it.
	 */
	protected void onInputStateChanged(boolean isValidEdit) {
	}

	/**
	 * Logs the page view, tagged when loginType is non-empty, then binds views and listeners; the
	 * area label and the arrow icon share the picker action.
	 */
	@Override
	public void initView() {
		if (TextUtils.isEmpty(loginType)) {
			Tracker.getInstance().track(
					TrackEventBuilder.create().withCategory("Login")
							.withPage("PasswordLoginPage")
							.withAction("Page").withEventType(EventType.View)
							.build());
		} else {
			Tracker.getInstance().track(
					TrackEventBuilder.create().withCategory("Login")
							.withPage("PasswordLoginPage")
							.withAction("Page").withEventType(EventType.View)
							.addParam("LoginType", loginType)
							.build());
		}
		context = getActivity();
		accountManager = LoginSettings.getInstance();
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		phoneEdit = (EditText) findViewById(R.id.et_phone_reg_num);
		passwordEdit = (EditText) findViewById(R.id.et_reg_password);
		loginButton = (TextView) findViewById(R.id.btn_phone_reg);
		countryIcon = (ImageView) findViewById(R.id.iv_more_country);
		countryIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		phoneEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);
		loginTypeTag = (TextView) findViewById(R.id.tv_reg_phone_tag);
		loginTypeTag.setOnClickListener(this);
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout_password, null);
	}

	@Override
	public void onDataLoaded() {
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(),
				0);
	}

	/**
	 * One watcher on both fields, so editing either one re-checks the pair.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (TextUtils.isEmpty(phoneEdit.getText())
					|| TextUtils.isEmpty(passwordEdit.getText())) {
				onInputStateChanged(false);
			} else {
				onInputStateChanged(true);
			}

		}
	};

	/**
	 * Unregisters the host activity from ServiceRequestManager and hides the progress dialog
	 * before reading the data, so both happen even for a null map or an id other than 10000.
	 */
	public void self_onLoginResult(Object... params) {
		ServiceRequestManager.unregisterActivity(getTaskActivity());
		Utils.hideProgressDialog(context);
		int m = (Integer) params[0];
		HashMap<String, Object> dataMap = (HashMap<String, Object>) params[1];
		if (dataMap != null) {
			if (m == 10000) {
				int code = (Integer) dataMap.get(ApiEndpoints.statusCodeKey);
				String message = (String) dataMap.get(ApiEndpoints.messageKey);
				// The saved account matches the one sent in submitLogin, e.g. area 852 with
				// 12345678 is saved as "852-12345678", together with the password as typed and
				// trimmed.
				if (code == 0) {
					accountManager.setLoginType(0);
					if (countryAreaInfo != null && countryAreaInfo.getArea() != 86) {
						accountManager.setCommonOrVisitorAccount(0,
								countryAreaInfo.getArea() + "-" + phone, password);
					} else {
						accountManager.setCommonOrVisitorAccount(0, phone,
								password);
					}
					// downroom is optional; without it the loading screen gets room 0.
					int defaultRoomId = 0;
					if (dataMap.containsKey("downroom")) {
						defaultRoomId = (Integer) dataMap.get("downroom");
					}
					Intent intent = new Intent(getTaskActivity(), LoadingActivity.class);
					intent.putExtra("roomid", defaultRoomId);
					startActivity(intent);
					ShowSelfApp.setSessionExpired(false);
					// The chat service starts only for non-visitor logins; the host activity is
					// finished either way.
					if (!(LoginSettings.isVisitorLogin())) {
						getTaskActivity().startService(new Intent(context, SJChatService.class));
					}
					getTaskActivity().finish();
				} else {
                    // A banned-account status with a non-empty message opens the ban dialog; any
                    // other failure shows the server message as a toast.
                    if (code == ApiEndpoints.accountBannedCode && !(StringUtils.isEmpty(message))) {
                        DialogHelper.showAccountBannedDialog(getActivity(), message);
                    } else {
                        Utils.showAppToastMessage(message);
                    }
				}
			}
		}
	}

	// 登录
	private void submitLogin() {
		// Connectivity is checked before the fields are read, so an offline tap only shows a
		// toast.
		if (!Utils.isNetworkConnected(getTaskActivity())) {
			Utils.showToastMessage(context,
					getResources().getString(R.string.no_connectivity_internet));
			return;
		}
		phone = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		// Checks run in order: number present, password present, password format; the first
		// failure shows its own toast and no request is sent.
		if (phone != null && !phone.equals("")) {
			if (password != null && !password.equals("")) {
				if (Utils.isValidPassword(password)) {
					if (TextUtils.isEmpty(loginType)) {
						Tracker.getInstance().track(
								TrackEventBuilder.create().withCategory("Login")
										.withPage("PasswordLoginPage")
										.withAction("LoginButton").withEventType(EventType.Click)
										.build());
					} else {
						Tracker.getInstance().track(
								TrackEventBuilder.create().withCategory("Login")
										.withPage("PasswordLoginPage")
										.withAction("LoginButton").withEventType(EventType.Click)
										.addParam("LoginType", loginType)
										.build());
					}
					Utils.showDefaultProgressDialog(context);
					HashMap<Object, Object> map = new HashMap<Object, Object>();
					if (countryAreaInfo != null && countryAreaInfo.getArea() != 86) {
						map.put("account", countryAreaInfo.getArea() + "-" + phone);
					} else {
						map.put("account", phone);
					}
					map.put("password", password);
					// Request id 10000 is the only id self_onLoginResult acts on.
					RequestTask2 loginTask = new RequestTask2(
							10000, map);
					getTaskActivity().addTask(loginTask, context, handler);
				} else {
					Utils.showToastRes(getActivity(), R.string.error_pwd);
				}
			} else {
				Utils.showToastRes(context, R.string.input_pwd);
			}
		} else {
			Utils.showToastRes(context, R.string.input_login_username);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_phone_reg:
				submitLogin();
				break;
			// Closes the host activity.
			case R.id.btn_nav_left:
				getTaskActivity().finish();
				break;
			case R.id.tv_reg_phone_tag:
			case R.id.iv_more_country:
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
		// Only the picker's own request and result codes are handled; a missing extra or one of
		// another type leaves the area unchanged, and focus moves to the number field when it is
		// empty.
		if (requestCode == ApiEndpoints.chooseAreaRequestCode && resultCode == ApiEndpoints.chooseAreaResultCode) {
			Object obj = data.getSerializableExtra("chooseAreaInfo");

			if (obj instanceof CountryAreaInfo) {
				countryAreaInfo = (CountryAreaInfo) obj;
				loginTypeTag.setText("+" + countryAreaInfo.getArea() + "   " + countryAreaInfo.getAreaName());
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					phoneEdit.requestFocus();
				}
			}
		}
	}

}
