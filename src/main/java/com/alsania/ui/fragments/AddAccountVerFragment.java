/*
 * Adds a saved account by logging in with a phone number and an SMS code. initView picks a random
 * four-digit token. getVerifyCode asks the server for a code, and on success starts a 60-second
 * countdown driven by COUTDOWN messages on the handler. submitLogin logs out, then after 300 ms
 * queues request 1000. The handler sends every message that is not a tick to onLoginResult. A new
 * account goes to the nickname screen. An existing one is stored and passed to completeAddAccount,
 * which syncs resources, reads the white-user flag and then runs finishAddAccount. The two static
 * helpers also serve AddAccountPasswordFragment.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import chat.service.SJChatService;

import com.blankj.utilcode.util.ServiceUtils;
import com.rendalio.ui.R;
import com.alsania.room.resource.PreLoadManager;
import com.q.event.EventMessage;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserAccountInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DataCacheUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;
import com.taltatec.request.HttpHelper;

import app.chat.ChatManager;
import app.message2.ChatConnection;

import java.security.SecureRandom;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 添加账号-验证码登录: page 0 of AddAccountPhoneActivity. Like PhoneRegFragment it asks a code for
 * the phone and logs in with phone and code, but the login adds an account the way
 * AddAccountActivity does: the current session is logged out first, and after a successful login
 * the account joins the saved account list and ADD_ACCOUNT is posted.
 */
public class AddAccountVerFragment extends BaseFragment
		implements View.OnClickListener {
	private Context context;
	private InputMethodManager inputMethodManager;
	private EditText phoneEdit;
	private EditText pinEdit;
	private TextView getPinButton;
	private TextView loginButton;
	/**
	 * Tick messages use what 1, which is apart from the login request id 1000 that shares this
	 * handler.
	 */
	private static final int COUTDOWN = 1;
	/**
	 * Seconds left on the get-code button. It is set to 60 when a code is sent and lowered by one
	 * on each tick.
	 */
	private int cuoutdown = 0;
	/**
	 * True while seconds remain. onClick ignores the get-code button while it is true.
	 */
	private boolean isCountdown = false;
	/**
	 * Shared by the code request and the login. While either one is pending the other is refused:
	 * getVerifyCode does nothing, and submitLogin returns.
	 */
	private boolean isSubmiting = false;
	// random num
	private int randomCode = 0;
	private String phone;
	private String pinCode;
	private TextView countryTag;
	private ImageView countryIcon;
	private CountryAreaInfo countryAreaInfo;
	/**
	 * Serves COUTDOWN ticks and the login result posted by RequestTask2 (what = request id, obj =
	 * result map).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			try {
				if (msg.what == COUTDOWN) {
					// The first tick is sent at once, so 60 shows as 59s right away. A new tick is
					// scheduled every second until the count reaches 0, about 59 seconds in, when
					// the label returns and isCountdown clears.
					cuoutdown--;
					onUpdateCountdownButton();
					if (cuoutdown > 0)
						sendEmptyMessageDelayed(COUTDOWN, 1000);
				} else
					onLoginResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void initView() {
		Tracker.getInstance().track(
				TrackEventBuilder.create().withCategory("Login")
						.withPage("MobileLoginPage")
						.withAction("Page").withEventType(EventType.View)
						.addParam("LoginType", "SwitchAccountAdd")
						.build());
		context = getActivity();
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Sent as "token" with the code and kept in the stored password "mb" + randomCode +
		// pinCode, as PhoneRegFragment does.
		randomCode = new SecureRandom().nextInt(9000) + 1000;
		phoneEdit = (EditText) findViewById(R.id.et_phone_reg_num);
		pinEdit = (EditText) findViewById(R.id.et_reg_pin);
		getPinButton = (TextView) findViewById(R.id.btn_reg_get_pin);
		loginButton = (TextView) findViewById(R.id.btn_phone_reg);
		countryTag = (TextView) findViewById(R.id.tv_reg_phone_tag);
		countryIcon = (ImageView) findViewById(R.id.iv_more_country);
		getPinButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		countryTag.setOnClickListener(this);
		countryIcon.setOnClickListener(this);
		// The button starts usable on each new view.
		isCountdown = false;
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout_copy, null);
	}

	@Override
	public void onDataLoaded() {
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
	}

	/**
	 * Run by every tick. It switches the label, the colour and isCountdown between the counting
	 * state and the idle state.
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

	/** With the chosen area other than 86 the account is "area-phone". */
	private String getAccount() {
		// Same rule as the password page: for area 852 and phone "12345678" the result is
		// "852-12345678", and for area 86 or no area it is the bare phone.
		if (countryAreaInfo != null && countryAreaInfo.getArea() != 86) {
			return countryAreaInfo.getArea() + "-" + phone;
		}
		return phone;
	}

	// 获取验证码
	private void getVerifyCode() {
		// The code is requested for getAccount(), so it carries the chosen area prefix.
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToastRes(context, R.string.register_get_pin_num_note);
			return;
		}
		// A second tap while a request is pending gets no feedback.
		if (!isSubmiting) {
			isSubmiting = true;
			Utils.showProgressDialogWithTitle(context,
					getString(R.string.getpining), false, false);
			RequestParams params = new RequestParams();
			params.putInt("type", 3); // 获取验证码
			params.putString("mobile", getAccount());
			String url = BaseHttpRequest.resolveUrl(ApiEndpoints.getCodeScript, 0);
			ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
			new BaseHttpRequest(url, params, parser, context)
					.sendMultipartText(new RequestCallback() {
						@Override
						public void onRequestFinish(BaseHttpRequest request, Object response) {
							// Cleared before the reply is read, so every reply allows a retry.
							isSubmiting = false;
							Utils.hideProgressDialog(context);
							JSONObject jsonObj = (JSONObject) response;
							if (jsonObj != null) {
								int code = jsonObj.optInt("statuscode");
								String message = jsonObj.optString("message");
								// The countdown starts only on status 0. The server message is
								// shown on success and on failure alike.
								if (code == 0) {
									cuoutdown = 60;
									handler.sendEmptyMessage(COUTDOWN);
									phoneEdit.clearFocus();
									pinEdit.requestFocus();
								}
								Utils.showToastMessage(context, message);
							} else {
								Utils.showToastRes(context, R.string.network_error);
							}
						}
					});
		}
	}

	// 添加账号: logs out the current account, then logs in with phone and code
	private void submitLogin() {
		phone = phoneEdit.getText().toString().trim();
		pinCode = pinEdit.getText().toString().trim();
		// Only the first missing field is reported: phone first, then code.
		if (TextUtils.isEmpty(phone)) {
			Utils.showToastMessage(context, getString(R.string.register_get_pin_num_note));
			return;
		}
		if (TextUtils.isEmpty(pinCode)) {
			Utils.showToastMessage(context, getString(R.string.input_code));
			return;
		}
		if (isSubmiting) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0); // 隐藏键盘
		Tracker.getInstance().track(
				TrackEventBuilder.create().withCategory("Login")
						.withPage("MobileLoginPage")
						.withAction("LoginButton").withEventType(EventType.Click)
						.addParam("LoginType", "SwitchAccountAdd")
						.build());
		isSubmiting = true;
		Utils.showProgressDialogWithTitle(context, getString(R.string.logining), false, false);
		// The current session ends before the new login. That is why a failed login must later
		// leave for the login list.
		Utils.logout();
		final HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("account", getAccount());
		// The token is randomCode, and the same value is later built into the stored password.
		params.put("token", this.randomCode);
		params.put("pass", pinCode);
		// The request goes out 300 ms after the logout.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestTask2 task = new RequestTask2(1000, params);
				getTaskActivity().addTask(task, context, handler);
			}
		}, 300L);
	}

	/**
	 * params are (request id, result map, arg1) of the 1000 login.
	 */
	private void onLoginResult(Object... params) {
		// Cleared first, so any reply allows a new submit.
		isSubmiting = false;
		int m = (Integer) params[0];
		HashMap<String, Object> dataMap = (HashMap<String, Object>) params[1];
		if (dataMap == null) {
			Utils.hideProgressDialog(context);
			return;
		}
		if (m != 1000) {
			return;
		}
		int code = (Integer) dataMap.get(ApiEndpoints.statusCodeKey);
		String message = (String) dataMap.get(ApiEndpoints.messageKey);
		if (code == 0) {
			int defaultRoomId = 0;
			// "downroom" is optional and defaults to room 0.
			if (dataMap.containsKey("downroom")) {
				defaultRoomId = (Integer) dataMap.get("downroom");
			}
			String account = getAccount();
			// Example: token 4821 and code "123456" give the stored password "mb4821123456".
			String password = "mb" + randomCode + pinCode;
			int isnewregval = (Integer) dataMap.get("isnewreg");
			// "isnewreg" must be present. A value of 1 marks a new account.
			if (isnewregval == 1) {
				// A new account picks its nickname first, as after PhoneRegFragment's login.
				Utils.hideProgressDialog(context);
				Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
				intent.putExtra("roomid", defaultRoomId);
				intent.putExtra("account", account);
				intent.putExtra("password", password);
				intent.putExtra("registerType", "mobile");
				startActivity(intent);
				// The host activity closes here. This branch adds no saved account and does not
				// run completeAddAccount; the nickname screen receives the account and password
				// instead.
				getTaskActivity().finish();
			} else {
				LoginSettings accountManager = LoginSettings.getInstance();
				accountManager.setLoginType(0);
				// The account is stored as login type 0 before completeAddAccount, and
				// finishAddAccount reads that type through LoginSettings.isVisitorLogin.
				accountManager.setCommonOrVisitorAccount(0, account, password);
				completeAddAccount(getTaskActivity(), account, password);
			}
		} else {
			Utils.hideProgressDialog(context);
			redirectToLoginList(code, message);
			if (code != ApiEndpoints.accountBannedCode) {
				Utils.showAppToastMessage(message);
			}
		}
	}

	/**
	 * The current session was logged out before the login, so a refused login leaves for the login
	 * list with the code and message, as AddAccountActivity does.
	 */
	static void redirectToLoginList(int code, String msg) {
		// The app context starts the login list, so the intent needs FLAG_ACTIVITY_NEW_TASK, as
		// Android requires outside an activity. BaseActivity.exit is called first.
		BaseActivity.exit();
		Intent intent = new Intent(ShowSelfApp.getAppContext(), LoginListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("errorCode", code);
		intent.putExtra("errorMsg", msg);
		// The login list gets the code and message but is told not to show the banned dialog.
		intent.putExtra("showBannedDialog", false);
		ShowSelfApp.getAppContext().startActivity(intent);
	}

	/**
	 * After a successful password-type login (type 0): syncs the resources when their version
	 * changed, reads the white-user flag, then stores the account in the saved list, finishes
	 * activity and posts ADD_ACCOUNT, the steps AddAccountActivity takes for its logins.
	 */
	static void completeAddAccount(final BaseActivity activity, final String account, final String password) {
		// The white-user query, then finishAddAccount. finishAddAccount runs whether or not the
		// query succeeds.
		final Runnable next = new Runnable() {
			@Override
			public void run() {
				HttpHelper.getRequestWithCallback("/v2/homepage/isGovernmentWhiteUser", new HashMap<>(), activity).subscribe(new ApiObserver() {
					@Override
					public void onResult(int code, String msg, BaseResponse baseResponse) {
						// The flag in the saved login info changes only on code 0.
						if (code == 0) {
							boolean result = baseResponse.getBoolean("success");
							LoginResultInfo loginResultInfo = AppPreferences.loadLoginInfo(activity);
							loginResultInfo.setWhiteUser(result);
							AppPreferences.saveLoginInfo(ShowSelfApp.getInstance(), loginResultInfo);
						}
						finishAddAccount(activity, account, password);
					}
				});
			}
		};
		final DefaultResourceProvider provider = ResourceManager.getProvider();
		// The local resource version is read before the server's version is asked for.
		final int localVersion = provider.refreshAndgetVersion();
		provider.getRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
			@Override
			public void callBackVersion(final int newVersion) {
				// A remote version of -1, or one equal to the local version, skips the download.
				if (newVersion == -1 || newVersion == localVersion) {
					next.run();
					return;
				}
				int oldVersion = localVersion;
				// Example: local 12 and remote 15 fetch data for 15 from 12. Local 20 and remote
				// 15 ask for 15 with an old version of 0.
				if (localVersion > newVersion) oldVersion = 0;
				provider.getRsData(newVersion, oldVersion, new DefaultResourceProvider.GetDataCallBack() {
					@Override
					public void callBackData() {
						next.run();
					}
				});
			}
		});
	}

	private static void finishAddAccount(BaseActivity activity, String account, String password) {
		// The progress dialog shown at submit time ends here, at the close of the success path.
		Utils.hideProgressDialog(activity);
		// 是否可以游客登录
		LoginSettings.getInstance().setVisitorEnable(ResourceManager.getConstantsInt("login.visitor.enable") == 1);
		Context appContext = activity.getApplicationContext();
		// Only a non-visitor login starts chat, configures it and saves the account. A visitor
		// login stops the chat service if it is running.
		if (!LoginSettings.isVisitorLogin()) {
			ChatConnection.getInstance().setContext(appContext);
			// Chat is set up with the service centre uid range and an id made from a prefix and
			// the current time in milliseconds.
			ChatManager.getInstance().configure(
					ResourceManager.getServiceCenterMinUid(),
					ResourceManager.getServiceCenterMaxUid(), Utils.getShowspacePrefix() + System.currentTimeMillis());
			ChatManager.getInstance().setUserInfo(ResourceManager.getVideoMaxDuration(), ResourceManager.getServiceCenterAvatar(),
					ResourceManager.getServiceCenterNickname(), ResourceManager.getEmojiJsonUrl());
			activity.startService(new Intent(appContext, SJChatService.class));
			// The download service starts only when preload is on and PreLoadManager is not over
			// its limit.
			if (ResourceManager.getPreLoadEnable() && !PreLoadManager.isOverLimit()) {
				activity.startService(new Intent(activity, DownloadService.class));
			}
			// The entry takes the user details from the login info the login saved, and the
			// account and password from the caller.
			LoginResultInfo loginResultInfo = AppPreferences.loadLoginInfo(activity);
			UserAccountInfo accountInfo = new UserAccountInfo();
			accountInfo.setUid(loginResultInfo.getUserId());
			accountInfo.setAvatar(loginResultInfo.getAvatar());
			accountInfo.setUserName(loginResultInfo.getUserName());
			accountInfo.setShowId(loginResultInfo.getShowid());
			accountInfo.setLevelUrl(ResourceManager.getWealthUrl(loginResultInfo.getCredit_level()));
			accountInfo.setLoginType(0);
			accountInfo.setAccount(account);
			accountInfo.setPassword(password);
			// A uid of 0 means no user was loaded, and such an entry is never added.
			if (accountInfo.getUid() != 0) {
				AppPreferences.addAccount(activity, accountInfo);
			}
		} else if (ServiceUtils.isServiceRunning(SJChatService.class)) {
			activity.stopService(new Intent(appContext, SJChatService.class));
		}

		// The data cache is reset for both visitor and non-visitor logins.
		DataCacheUtils.reset();

		// With supervision on and the user's switch at 1, the supervision hall opens and
		// ADD_ACCOUNT is not posted.
		if (SupervisionConfig.isSupervisionEnabled() && AppPreferences.loadLoginInfo(activity).getSpvswitch() == 1) {
			activity.startActivity(new Intent(activity, JuvenileHallActivity.class));
			activity.finish();
		} else {
			activity.finish();
			// ADD_ACCOUNT is posted after the activity is finished.
			EventBus.getDefault().post(new EventMessage(EventMessage.EventType.ADD_ACCOUNT));
		}
	}

	@Override
	public void onDestroy() {
		// Stops pending ticks so the handler does not update views after the fragment is
		// destroyed.
		handler.removeMessages(COUTDOWN);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_get_pin:
			// Taps during the countdown do nothing.
			if (!isCountdown) {
				getVerifyCode();
			}
			break;
		case R.id.btn_phone_reg:
			submitLogin();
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
		// Only the area picker's success result is accepted.
		if (requestCode == ApiEndpoints.chooseAreaRequestCode && resultCode == ApiEndpoints.chooseAreaResultCode) {
			// The picked area changes the prefix used by both the code request and the login.
			Object obj = data.getSerializableExtra("chooseAreaInfo");
			if (obj instanceof CountryAreaInfo) {
				countryAreaInfo = (CountryAreaInfo) obj;
				countryTag.setText("+" + countryAreaInfo.getArea() + "   " + countryAreaInfo.getAreaName());
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					phoneEdit.requestFocus();
				}
			}
		}
	}

}
