/*
 * Binds a phone number to the logged-in account, or removes the binding when started with
 * bindPhoneStatus 1, in two steps: request a verification code (request 10034), then submit it
 * (request 10035). Both responses come back through refresh. It clears the isConnecting guard,
 * starts the 60-second resend countdown after a code request and, after a successful submit,
 * updates and saves the stored login info before closing. The countdown runs on pinCountHandler
 * with one message per second, and refreshPinButton turns the seconds left into the button's look
 * and the pinCountingDown flag. A chosen country area from ChooseAreaActivity prefixes the number
 * as area-number unless the area is 86.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;

import java.io.Serializable;
import java.util.HashMap;

public class BindPhoneActivity extends BaseActivity implements OnClickListener{
	private Button topLeft = null;
	private TextView title = null;
	
	private EditText account = null;
	private EditText pin = null;
	private String pinCode = null;
	private TextView submit = null;
	private Button getPinBtn = null;
	/**
	 * Message code that pinCountHandler reacts to; the same value starts the countdown and
	 * re-posts each tick.
	 */
	protected int countdownWhat;
	/**
	 * Seconds left before a new code may be requested; set to 60 after a successful code request
	 * and lowered by one on each tick.
	 */
	protected int countdownSeconds;
	
	/**
	 * Set by refreshPinButton while the count is positive; onClick ignores the get-code button
	 * while it is true.
	 */
	private boolean pinCountingDown;
	/**
	 * Set when a request goes out and cleared at the start of refresh, so further taps send
	 * nothing while a request is pending.
	 */
	private boolean isConnecting;
	
	private CountryAreaInfo areaInfo;
	
	private ImmersiveStatusBar immersive;
	private TextView areaFlag;
	private RelativeLayout areaFlagLayout;
	private View indicate;
	
	/**
	 * 1 means the account already has a bound phone and this screen removes it; any other value,
	 * including the default 0, means binding a new number.
	 */
	private int bindStatus;
	private TextView bindedPhoneNumText;
	private LoginResultInfo loginInfo;
	/**
	 * Filled by requestPin and submitBind together with pinType (4 when removing a binding, 1 when
	 * binding); refresh reads it again after a successful bind.
	 */
	private String phoneNumber;
	private int pinType;

	private Handler pinCountHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(pinCountHandler == null){
				return;
			}
			try {
				// Each tick decrements first, so a countdown started at 60 shows 59 on its first
				// tick; re-posting stops once the count reaches 0, and refreshPinButton has by
				// then restored the normal button.
				if (msg.what == countdownWhat) {
					countdownSeconds--;
					refreshPinButton();
					if (countdownSeconds > 0) {
						sendEmptyMessageDelayed(countdownWhat, 1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};

	@Override
	public void init() {
		// Loaded before the branch below because the unbind layout shows the stored mobile number.
		loginInfo = UserInfoManager.loadLoginInfo(this);
		
		title = (TextView) findViewById(R.id.tv_nav_title);
		topLeft = (Button) findViewById(R.id.btn_nav_left);
		account = (EditText) findViewById(R.id.et_findpass_account);
		pin = (EditText) findViewById(R.id.et_findpass_pin);
		pin.setInputType(InputType.TYPE_CLASS_PHONE);
		getPinBtn = (Button) findViewById(R.id.btn_get_pin);
		submit = (TextView) findViewById(R.id.tv_findpass_getidentify_submit);
		
		areaFlag=(TextView)findViewById(R.id.tv_reg_phone_tag);
		areaFlagLayout=(RelativeLayout)findViewById(R.id.rl_reg_phone_tag);
		indicate=findViewById(R.id.view_area_line);
		immersive=(ImmersiveStatusBar)findViewById(R.id.status_bar);
		
		areaFlagLayout.setOnClickListener(this);
		
		// bindStatus is read from the intent in onCreate before init runs, so the branch sees the
		// launch mode.
		if (bindStatus == 1) {
			areaFlagLayout.setVisibility(View.GONE);
			indicate.setVisibility(View.GONE);
			
			title.setText(R.string.remove_bind_phone);
			// The hidden account field still gets the number, so the watcher's non-empty check on
			// it passes and only the code field decides the submit button's opacity.
			account.setText(loginInfo.getMobile());
			account.setVisibility(View.GONE);		
			findViewById(R.id.tv_binded_phone).setVisibility(View.VISIBLE);
			bindedPhoneNumText = (TextView) findViewById(R.id.tv_binded_phone_num);
			bindedPhoneNumText.setText(loginInfo.getMobile());
			bindedPhoneNumText.setVisibility(View.VISIBLE);
			
			submit.setText(R.string.remove_bind);
		} else {
			title.setText(R.string.bind_phone);
			account.setHint(R.string.register_get_pin_num_note);
			account.setInputType(InputType.TYPE_CLASS_PHONE);
			// The watcher is attached to the account field only here, because in unbind mode that
			// field's text never changes.
			account.addTextChangedListener(inputWatcher);
			
			submit.setText(R.string.ensure);
			findViewById(R.id.rl_warm_prompt).setVisibility(View.VISIBLE);
			areaFlagLayout.setVisibility(View.VISIBLE);
			indicate.setVisibility(View.VISIBLE);
		}
		
		// Alpha 145 dims the submit button until both fields hold text; inputWatcher raises it to
		// 255 and drops it back to 145.
		submit.getBackground().setAlpha(145);
		
		pin.addTextChangedListener(inputWatcher);
		topLeft.setOnClickListener(this);
		getPinBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		pinCountingDown = false;
		isConnecting = false;	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as the picker closing by its back button, leaves the current
		// area unchanged.
		if(requestCode==ApiEndpoints.chooseAreaRequestCode&&resultCode==ApiEndpoints.chooseAreaResultCode){
			Serializable obj=data.getSerializableExtra("chooseAreaInfo");
			if(obj instanceof CountryAreaInfo){
				areaInfo=(CountryAreaInfo) obj;
				// Shows, for example, area 44 as "+44" followed by three spaces and the area name.
				areaFlag.setText("+"+areaInfo.getArea() + "   " + areaInfo.getAreaName());
				if(TextUtils.isEmpty(account.getText().toString())){
					account.requestFocus();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_pin:
			// Taps during the countdown do nothing, so a code cannot be re-requested before it
			// ends.
			if (!pinCountingDown) {
				requestPin();
			}
			break;
		case R.id.btn_nav_left:
			finish();
			break;
		case R.id.rl_reg_phone_tag:
			Intent intent=new Intent(this,ChooseAreaActivity.class);
			startActivityForResult(intent, ApiEndpoints.chooseAreaRequestCode);
			break;
		case R.id.tv_findpass_getidentify_submit:
			submitBind();
			break;
		}
	}

	/**
	 * Number and type are recomputed here rather than reused from requestPin, so a number edited
	 * after requesting a code is the one submitted.
	 */
	private void submitBind() {
		if (bindStatus == 1) {
			phoneNumber = loginInfo.getMobile();
			pinType = 4;
		} else {
			phoneNumber = account.getText().toString().trim();
			pinType = 1;
		}
		pinCode = pin.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			Utils.showToastRes(this, R.string.register_get_pin_num_note);
			return;
		}
		if (TextUtils.isEmpty(pinCode)) {
			// With type 4 an empty code returns without showing any message.
			if(pinType==1){
				Utils.showToastRes(this, R.string.input_code);
			}
			return;
		}
		if (!isConnecting) {
			isConnecting = true;
			Utils.showDefaultProgressDialog(this);
			HashMap<Object, Object> parms = new HashMap<Object, Object>();
			parms.put("yz", pinCode);
			parms.put("type", pinType);
			// With area 1 and number 5550100 the server receives "1-5550100"; with no area chosen,
			// or area 86, it receives the bare number.
			if(areaInfo!=null&&areaInfo.getArea()!=86){
				parms.put("mobile",areaInfo.getArea()+"-"+phoneNumber);
			}else{
				parms.put("mobile",phoneNumber);
			}
			RequestTask2 task = new RequestTask2(10035, parms);
			addTask(task, this);
		}
	}

	private void requestPin() {
		if (bindStatus == 1) {
			phoneNumber = loginInfo.getMobile();
			pinType = 4;
		} else {
			phoneNumber = account.getText().toString().trim();
			pinType = 1;
		}
		if (TextUtils.isEmpty(phoneNumber)) {
			Utils.showToastRes(this, R.string.register_get_pin_num_note);
			return;
		}
		if (!isConnecting) {
			isConnecting = true;
			Utils.showProgressDialogWithTitle(this, getString(R.string.getpining), false,
					false);
			HashMap<Object, Object> parms = new HashMap<Object, Object>();
			parms.put("type", pinType);
			// When the stored login info reports a bound mobile (status 1), the number is sent as
			// it is, without an area prefix.
			if (loginInfo.getMobilestatus() == 1) {
				parms.put("mobile",phoneNumber);
			}else{
				if(areaInfo!=null&&areaInfo.getArea()!=86){
					parms.put("mobile",areaInfo.getArea()+"-"+phoneNumber);
				}else{
					parms.put("mobile",phoneNumber);
				}
			}
			RequestTask2 task = new RequestTask2(10034, parms);
			addTask(task, this);
		}
	}

	/**
	 * Called from the handler ticks: a positive count shows, for example, "59" plus the wait text
	 * at 13dip; at 0 the normal label returns at 15dip and pinCountingDown is cleared.
	 */
	protected void refreshPinButton() {
		if (countdownSeconds > 0) {
			getPinBtn.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
			getPinBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			getPinBtn.setText(countdownSeconds + getString(R.string.register_pin_button_wait));
			pinCountingDown = true;
		} else {
			getPinBtn.setBackgroundResource(R.drawable.register_pin_button_bg);
			getPinBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			getPinBtn.setText(getString(R.string.register_pin_button));
			pinCountingDown = false;
		}
	}
	
	@Override
	public void refresh(Object... params) {
		isConnecting = false;
		Utils.hideProgressDialog(BindPhoneActivity.this);
		// params[0] is the request key and params[1] the response map; a null map skips all
		// handling and only unregisters.
		int key = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (null != map) {
			int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
			String message = (String) map.get(ApiEndpoints.messageKey);
			if (ApiEndpoints.successCode == statusCode) {
				if (10035 ==key) {
					if (bindStatus == 1) {
						// Mobile status 0 after a successful unbind, 1 after a successful bind.
						loginInfo.setMobilestatus(0);
					} else {
						loginInfo.setMobilestatus(1);
						// Stores the number in the same area-prefixed form that was sent, for
						// example "1-5550100".
						if (areaInfo != null&& areaInfo.getArea()!=86) {
							phoneNumber = areaInfo.getArea()+"-"+phoneNumber;
						}
						loginInfo.setMobile(phoneNumber);
					}
					UserInfoManager.saveLoginInfo(this, loginInfo);
					finish();
					Utils.showToastMessage(this, message);
				} else if (10034 ==key) {
					// The message is only queued, so countdownSeconds is already 60 when the first
					// tick runs on the main thread.
					pinCountHandler.sendEmptyMessage(countdownWhat);
					countdownSeconds = 60;
					Utils.showToastMessage(this, message);
				}
			}else{
				Utils.showToastMessage(this, message);
			}
		}
		ServiceRequestManager.unregisterActivity(this);
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpass_get_act);
		StatusBarUtils.setTransparentMarginTop(this, null);
		Bundle bundle = getIntent().getExtras();
		// Without this extra bindStatus stays 0 and the screen binds a new number.
		if (bundle != null && bundle.containsKey("bindPhoneStatus")) {
			bindStatus = (Integer) bundle.get("bindPhoneStatus");
		}
		// init must follow setContentView because it looks up the views of that layout.
		init();
		StatusBarUtils.applyStatusBarColor(this, immersive, R.color.navigationbar_bg,
				true);
	}

	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Runs for edits in either field; both must be non-empty for full opacity.
			if (!TextUtils.isEmpty(account.getText())
					&& !TextUtils.isEmpty(pin.getText())) {
				submit.getBackground().setAlpha(255);
			} else {
				submit.getBackground().setAlpha(145);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};
	
}
