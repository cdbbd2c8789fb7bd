/*
 * Runs the phone-number sign-in screen: the user enters a number, asks for a verification code,
 * then submits the number and code, and the server either logs them straight in or sends them to
 * pick a nickname as a new account. getVerifyCode posts a multipart request. On success it starts
 * a one-second countdown on the shared handler, and get-code taps are ignored until the countdown
 * ends. submitRegister validates both fields and hands off to loginByMobile, which queues request
 * 1000 through the host activity. Results come back as handler messages and self_onRequestResult
 * dispatches them. The isSubmiting flag is shared by both requests so only one is pending at a
 * time, and a four-digit random number drawn in initView is both sent as the login token and
 * folded into the stored password.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;

import java.security.SecureRandom;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Acts as the click listener for the get-code button, the submit button and both area-picker
 * views; every view field stays null until initView has bound it.
 */
public class PhoneRegFragment extends BaseFragment
		implements View.OnClickListener {
	private Context context;
	private InputMethodManager inputMethodManager;
	private EditText phoneEdit;
	private EditText pinEdit;
	private TextView getPinButton;
	private TextView registerButton;
	/**
	 * Handler message code for one countdown tick; any other message code is treated as a request
	 * id whose result must be dispatched.
	 */
	private static final int COUTDOWN = 1;
	/**
	 * Seconds left before a code can be requested again; set to 60 after a successful code request
	 * and lowered by one per tick down to 0.
	 */
	private int cuoutdown = 0;
	/**
	 * Set by getVerifyCode so onClick knows whether to move focus to the code field: true after a
	 * call that sent a request, false after one stopped by an empty number.
	 */
	private boolean isPinSuccess = false;
	// random num
	private int randomCode = 0;
	private String phone;
	private String pinCode;
	private String password;
	/**
	 * True while the countdown label is showing; onClick ignores get-code taps while it is set.
	 */
	private boolean isCountdown = false;
	/**
	 * Set before a code or login request is sent and cleared when its result arrives, so taps in
	 * between send nothing.
	 */
	private boolean isSubmiting = false;
	/**
	 * Set to "mobile" by submitRegister and passed on to the nickname screen.
	 */
	private String registerType;
	/**
	 * Optional tag from the constructor; when non-empty, every tracking event from this screen
	 * carries it as a LoginType parameter.
	 */
	private String loginType;
	private TextView countryTag;
	private ImageView countryIcon;
	/**
	 * Null until an area is picked; when set and not 86, the number sent to the server is
	 * prefixed, e.g. area 852 with 12345678 becomes "852-12345678".
	 */
	private CountryAreaInfo countryAreaInfo;
	/**
	 * Built with no looper argument, so it runs on the thread that created the fragment and
	 * handles ticks and request results one at a time, never overlapping.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			// Exceptions from result handling, such as a bad cast of a response value, are printed
			// and dropped so one bad reply does not break later messages.
			try {
				// A tick lowers the count, redraws the button and schedules the next tick a second
				// later while the count is above 0; starting from 60 the label shows 59 down to 1,
				// then the button resets.
				if (msg.what == PhoneRegFragment.this.COUTDOWN) {
					cuoutdown--;
					onUpdateCountdownButton();
					if (cuoutdown > 0)
						sendEmptyMessageDelayed(COUTDOWN, 1000);
				} else
					self_onRequestResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public PhoneRegFragment() {
	}

	/**
	 * loginType only tags tracking events; the no-arg constructor leaves it null, which sends
	 * events without the tag.
	 */
	public PhoneRegFragment(String loginType) {
		super();
		this.loginType = loginType;
	}

	/**
	 * Empty hook that textWatcher calls with true only when both the phone and code fields are
	 * non-empty; subclasses can override it to enable or disable controls.
	 */
	protected void onInputStateChanged(boolean isValidEdit) {
	}

	/**
	 * Logs the page view, tagged when loginType is non-empty, then binds views and listeners and
	 * draws a fresh random code.
	 */
	@Override
	public void initView() {
		if (TextUtils.isEmpty(loginType)) {
			Tracker.getInstance().track(
					TrackEventBuilder.create().withCategory("Login")
							.withPage("MobileLoginPage")
							.withAction("Page").withEventType(EventType.View)
							.build());
		} else {
			Tracker.getInstance().track(
					TrackEventBuilder.create().withCategory("Login")
							.withPage("MobileLoginPage")
							.withAction("Page").withEventType(EventType.View)
							.addParam("LoginType", loginType)
							.build());
		}
		context = getActivity();
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// nextInt(9000) yields 0..8999, so the code is always four digits, 1000..9999; e.g. 3821
		// later becomes the "mb3821" start of the stored password.
		randomCode = new SecureRandom().nextInt(9000) + 1000;
		phoneEdit = (EditText) findViewById(R.id.et_phone_reg_num);
		pinEdit = (EditText) findViewById(R.id.et_reg_pin);
		getPinButton = (TextView) findViewById(R.id.btn_reg_get_pin);
		registerButton = (TextView) findViewById(R.id.btn_phone_reg);
		countryTag = (TextView) findViewById(R.id.tv_reg_phone_tag);
		countryIcon = (ImageView) findViewById(R.id.iv_more_country);
		getPinButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		countryTag.setOnClickListener(this);
		countryIcon.setOnClickListener(this);
		// A freshly bound screen starts with get-code taps allowed.
		isCountdown = false;
		phoneEdit.addTextChangedListener(textWatcher);
		pinEdit.addTextChangedListener(textWatcher);
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout_copy, null);
	}

	@Override
	public void onDataLoaded() {
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(),
				0);
	}

	/**
	 * The same watcher sits on both fields, so editing either one re-checks the pair.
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
					|| TextUtils.isEmpty(pinEdit.getText())) {
				onInputStateChanged(false);
			} else {
				onInputStateChanged(true);
			}
		}
	};

	/**
	 * Greys the button and shows the seconds left while the count is positive; at 0 it restores
	 * the normal colour and label and clears isCountdown so taps work again.
	 */
	protected void onUpdateCountdownButton() {
		if (cuoutdown > 0) {
			getPinButton.setTextColor(Color.parseColor("#bfbfbf"));
			getPinButton.setText("重新获取（" + cuoutdown + "s）");
			isCountdown = true;
		} else {
			getPinButton.setTextColor(Color.parseColor("#202020"));
			getPinButton.setText(getString(R.string.register_pin_button));
			isCountdown = false;
		}
	}

	/**
	 * Expects params as [request id, response map, arg1], as packed by the handler. It clears the
	 * progress dialog and the submit guard first, so every result unlocks the screen; a null map
	 * stops there. On status 0 the request id picks the branch; otherwise a banned-account status
	 * with a message opens the ban dialog and any other status shows the message as a toast.
	 */
	public void self_onRequestResult(Object... params) {
		Utils.hideProgressDialog(context);
		isSubmiting = false;
		HashMap<String, Object> dataMap = (HashMap<String, Object>) params[1];
		int m = (Integer) params[0];
		if (dataMap != null) {
			Integer code = (Integer) dataMap.get(ApiEndpoints.statusCodeKey);
			String message = (String) dataMap.get(ApiEndpoints.messageKey);
			if (code == 0) {
				// Sends the current phone, password and registerType fields on to the nickname
				// screen.
				if (m == 20019) {
					Intent intent = new Intent(context,
							NickNamAfterRegisterActivity.class);
					intent.putExtra("account", phone);
					intent.putExtra("password", password);
					intent.putExtra("registerType", registerType);
					startActivity(intent);
				} else if (m == 10054) {
					handler.sendEmptyMessage(COUTDOWN);
					cuoutdown = 60;
					Utils.showToastMessage(context, message);
				} else if (m == 1000) {
					isSubmiting = false;
					Utils.hideProgressDialog(context);
					int defaultRoomId = 0;
					if (dataMap.containsKey("downroom")) {
						defaultRoomId = (Integer) dataMap.get("downroom");
					}
					int isnewregval = (Integer) dataMap.get("isnewreg");
					// Overwrites the phone field with the prefixed number for storage and
					// hand-off; the next submit rereads the edit field, so the prefix is never
					// applied twice.
					if (countryAreaInfo != null && countryAreaInfo.getArea() != 86) {
						phone = countryAreaInfo.getArea() + "-" + phone;
					}
					// Existing account: stores the number with password "mb" + randomCode +
					// pinCode (e.g. 3821 and 567890 give "mb3821567890"), opens the loading screen
					// at the default room, starts the chat service, closes the host activity and
					// reports login success.
					if (isnewregval == 0) {
						LoginSettings accountManager = LoginSettings.getInstance();
						accountManager.setLoginType(0);
						accountManager.setCommonOrVisitorAccount(0, phone,
								"mb" + randomCode + pinCode);
						Intent intent = new Intent(getTaskActivity(), LoadingActivity.class);
						intent.putExtra("roomid", defaultRoomId);
						startActivity(intent);
						ShowSelfApp.setSessionExpired(false);
						this.context.startService(new Intent(context, SJChatService.class));
						getTaskActivity().finish();
						AppNavigator.onLoginSuccess();
					} else if (isnewregval == 1) {
						Intent intent = new Intent(context,
								NickNamAfterRegisterActivity.class);
						intent.putExtra("roomid", defaultRoomId);
						intent.putExtra("account", phone);
						intent.putExtra("password", "mb" + randomCode + pinCode);
						intent.putExtra("registerType", registerType);
						startActivity(intent);
					}
				}
			} else {
				if (code == ApiEndpoints.accountBannedCode && !(StringUtils.isEmpty(message))) {
					DialogHelper.showAccountBannedDialog(getActivity(), message);
				} else {
					Utils.showAppToastMessage(message);
				}
			}
		}
	}

	// 获取验证码
	private void getVerifyCode() {
		// An empty number shows a hint and clears isPinSuccess so onClick leaves focus on the
		// phone field; no request is sent.
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToastRes(context, R.string.register_get_pin_num_note);
			isPinSuccess = false;
			return;
		}
		// While another request is pending the tap does nothing and isPinSuccess keeps its earlier
		// value.
		if (!isSubmiting) {
			if (TextUtils.isEmpty(loginType)) {
				Tracker.getInstance().track(
						TrackEventBuilder.create().withCategory("Login")
								.withPage("MobileLoginPage")
								.withAction("VerifyCodeButton").withEventType(EventType.Click)
								.build());
			} else {
				Tracker.getInstance().track(
						TrackEventBuilder.create().withCategory("Login")
								.withPage("MobileLoginPage")
								.withAction("VerifyCodeButton").withEventType(EventType.Click)
								.addParam("LoginType", loginType)
								.build());
			}
			// Both flags are set before sending; the callback clears isSubmiting whatever the
			// outcome.
			isSubmiting = true;
			isPinSuccess = true;
			Utils.showProgressDialogWithTitle(context,
					getString(R.string.getpining), false, false);
			RequestParams params = new RequestParams();
			params.putInt("type", 3); // 获取验证码
			// Uses the same prefix rule as the login request, so the code is issued for exactly
			// the account string that will log in.
			if (countryAreaInfo != null && countryAreaInfo.getArea() != 86) {
				params.putString("mobile", countryAreaInfo.getArea() + "-" + phone);
			} else {
				params.putString("mobile", phone);
			}
			String url = BaseHttpRequest.resolveUrl(
					ApiEndpoints.getCodeScript, 0);
			ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
			// The reply is parsed as a JSON object: null is reported as a network error, status 0
			// starts the 60-second countdown, and any other status shows the server message.
			new BaseHttpRequest(url, params, parser, context)
					.sendMultipartText(new RequestCallback() {
						@Override
						public void onRequestFinish(BaseHttpRequest request, Object response) {
							isSubmiting = false;
							Utils.hideProgressDialog(context);
							JSONObject jsonObj = (JSONObject) response;
							if (jsonObj != null) {
								int code = jsonObj.optInt("statuscode");
								String message = jsonObj.optString("message");
								if (code == 0) {
									handler.sendEmptyMessage(COUTDOWN);
									cuoutdown = 60;
									Utils.showToastMessage(context, message);
								} else {
									Utils.showToastMessage(context, message);
								}
							} else {
								Utils.showToastRes(context, R.string.network_error);
							}
						}
					});
		}
	}

	// 使用手机号注册
	private void loginByMobile() {
		// Rereads the phone but relies on pinCode having been set by submitRegister, so it has to
		// be reached through submitRegister.
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToastRes(context, R.string.register_get_pin_num_note);
			return;
		}
		// Skipped entirely while a code request or an earlier login is pending.
		if (!isSubmiting) {
			if (TextUtils.isEmpty(loginType)) {
				Tracker.getInstance().track(
						TrackEventBuilder.create().withCategory("Login")
								.withPage("MobileLoginPage")
								.withAction("LoginButton").withEventType(EventType.Click)
								.build());
			} else {
				Tracker.getInstance().track(
						TrackEventBuilder.create().withCategory("Login")
								.withPage("MobileLoginPage")
								.withAction("LoginButton").withEventType(EventType.Click)
								.addParam("LoginType", loginType)
								.build());
			}
			isSubmiting = true;
			Utils.showProgressDialogWithTitle(context,
					getString(R.string.logining), false, false);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			if (countryAreaInfo != null && countryAreaInfo.getArea() != 86) {
				params.put("account", countryAreaInfo.getArea() + "-" + phone);
			} else {
				params.put("account", phone);
			}
			// The token is the raw randomCode; self_onRequestResult pairs it with "mb" +
			// randomCode + pinCode when saving the account.
			params.put("token", this.randomCode);
			params.put("pass", pinCode);
			// Request id 1000 comes back through handler and is handled in self_onRequestResult.
			RequestTask2 task = new RequestTask2(
					1000, params);
			getTaskActivity().addTask(task, context, handler);
		}
	}

	// 注册
	private void submitRegister() {
		// Validates the phone, then the code, each failure showing its own toast and stopping;
		// only with both present does it hide the keyboard and start the login.
		phone = phoneEdit.getText().toString().trim();
		pinCode = pinEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToastMessage(context,
					getString(R.string.register_get_pin_num_note));
			return;
		}
		if (TextUtils.isEmpty(pinCode)) {
			Utils.showToastMessage(context, getString(R.string.input_code));
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(),
				0); // 隐藏键盘
		registerType = "mobile";
		loginByMobile();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Drops a pending tick so the countdown cannot redraw the button after the fragment is
		// destroyed.
		handler.removeMessages(COUTDOWN);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_get_pin:
			// Taps during the countdown are ignored; when a request was sent, focus moves to the
			// code field.
			if (!isCountdown) {
				getVerifyCode();
				if (isPinSuccess) {
					phoneEdit.clearFocus();
					pinEdit.requestFocus();
				}
			}
			break;
		case R.id.btn_phone_reg:
			submitRegister();
			break;
		// The area label and the arrow icon both open the area picker.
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
		// another type leaves the current area unchanged.
		if (requestCode == ApiEndpoints.chooseAreaRequestCode && resultCode == ApiEndpoints.chooseAreaResultCode) {
			Object obj = data.getSerializableExtra("chooseAreaInfo");
			if (obj instanceof CountryAreaInfo) {
				countryAreaInfo = (CountryAreaInfo) obj;
				// The label reads "+" plus the area, three spaces and the area name, e.g. "+852
				// " followed by the name; focus jumps to the number field if it is still empty.
				countryTag.setText("+" + countryAreaInfo.getArea() + "   " + countryAreaInfo.getAreaName());
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					phoneEdit.requestFocus();
				}
			}
		}
	}

}
