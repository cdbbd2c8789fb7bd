/*
 * Takes a card number and password for one recharge type, checks their digit lengths, and submits
 * them as request 10076. When the reply carries ret 0, a background thread waits the number of
 * seconds the server gives, then sends request 10077 with the order id. onCreate copies the intent
 * extras into fields before init, and init shows the input pair that matches the type. The right
 * nav button runs the checks in navClickListener. paying blocks a second submit until the 10076
 * reply comes back.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class RechargeActivity extends BaseActivity {
	private Button					leftButton, rightButton;
	private EditText				cardNumInput, pwInput;
	private TextView				titleView, tipView,promptView;
	private LinearLayout			typeLayout;
	
	/**
	 * category defaults to 1, and category 2 also shows the prompt text. amount comes from the
	 * "value" extra, and 0 means no amount was chosen.
	 */
	private int category = 1, amount, productId;
	private int vipProductId;
	private String 					title, prompt, cardHint, pwHint;
	private String					cardNum, password;
	private int 					type;
	
	/**
	 * Set in submitRecharge and cleared when the 10076 response arrives, whatever its status.
	 */
	private boolean paying = false;
	
	/**
	 * Seconds to wait before the order query; it stays 10 when the server sends no actiontime. It
	 * is shared with the timer thread.
	 */
	private int 					countdown = 10;

	
	/**
	 * Stores the trimmed texts in cardNum and password, which submitRecharge sends later, so this
	 * must run before each submit. Each pair of types needs exact digit counts. For example, type
	 * 106 accepts a 15-digit card with a 19-digit password, while a 16-digit card fails. Any other
	 * type returns false.
	 */
	private boolean validateInput(){
		cardNum = cardNumInput.getText().toString().trim(); 
		password = pwInput.getText().toString().trim();
		if(cardNum == null || password == null) return false;
		switch (type) {
		case 103:
		case 123:
			// matches tests the whole string, so an 18-digit card fails the 17-digit rule and so
			// does text with spaces inside.
			if(cardNum.matches("\\d{17}") && password.matches("\\d{18}")){
				return true;
			}
			return false;
		case 106:
		case 124:
			if(cardNum.matches("\\d{15}") && password.matches("\\d{19}")){
				return true;
			}
			return false;
		case 112:
		case 125:
			if(cardNum.matches("\\d{19}") && password.matches("\\d{18}")){
				return true;
			}
			return false;

		default:
			return false;
		}
	}
	
	/**
	 * A non-numeric actiontime makes parseInt throw before the thread starts.
	 */
	private void startCountdown(String actiontime, final String orderid){
		if(actiontime != null){
			countdown = Integer.parseInt(actiontime);
		}
		Thread countdownTimer = new Thread(){
			@Override
			public void run() {
				// The loop runs while countdown is zero or more, so a value of 10 sleeps 11 times,
				// about 11 seconds, and ends at -1.
				while(countdown >= 0){
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop keeps counting down.
						e.printStackTrace();
					}
					countdown--;
				}
				HashMap<Object, Object> parameters = new HashMap<Object, Object>();
				parameters.put("orderid", orderid);
				RequestTask2 task = new RequestTask2(10077, parameters);
				addTask(task, RechargeActivity.this);
			}
		};
		countdownTimer.start();
	}
	
	View.OnClickListener 			navClickListener 	= new View.OnClickListener() {
										public void onClick(View v) {
											switch (v.getId()) {
											case R.id.btn_nav_left:
												finish();
												break;
											case R.id.btn_nav_right:
												// Checks run in this order: an amount must be
												// chosen, the inputs must validate, and no payment
												// may be in progress. Only then is a request sent.
												if(amount == 0){
													Utils.showToastMessage(RechargeActivity.this, RechargeActivity.this.getString(R.string.select_recharge_item));
													return;
												}
												if(!validateInput()){
													Utils.showToastMessage(RechargeActivity.this, RechargeActivity.this.getString(R.string.account_pwd_error));
													return;
												}
												if(paying) {
													Utils.showToastMessage(RechargeActivity.this, RechargeActivity.this.getString(R.string.paying_wait));
												} else {
													submitRecharge();
												}
												break;
											default:
												break;
											}
										}
									};

	/**
	 * fuid comes from the saved login info. The progress dialog stays up until refresh hides it on
	 * the next response.
	 */
	private void submitRecharge(){
		HashMap<Object, Object> parameters = new HashMap<Object, Object>();
		parameters.put("fuid", AppPreferences.loadLoginInfo(this).getUserId());
		parameters.put("type", type);
		parameters.put("category", category);
		parameters.put("product_id", productId);
		parameters.put("vip_productid", vipProductId);
		parameters.put("cardnum", cardNum);
		parameters.put("password", password);
		RequestTask2 task = new RequestTask2(10076, parameters);
		addTask(task, this);
		paying = true;
		Utils.showDefaultProgressDialog(this);
	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		tipView = (TextView) findViewById(R.id.tv_recharge_tip);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.recharge));
		rightButton.setBackgroundDrawable(null);
		titleView.setText(title);
		// Shows the amount chosen on the previous screen, for example 50 when the "value" extra
		// was 50.
		tipView.setText("您选择的金额为 " + amount  + " 元");
		leftButton.setOnClickListener(navClickListener);
		rightButton.setOnClickListener(navClickListener);
		
		typeLayout = (LinearLayout) findViewById(R.id.ll_charge_type1);
		typeLayout.setVisibility(View.VISIBLE);
		
		// The type picks which pair of fields becomes visible and is read later: 103 and 123 share
		// one pair, as do 106 with 124 and 112 with 125. Other types reveal no fields.
		switch (type) {
		case 103:
			cardNumInput = findViewById(R.id.et_recharge_cardnum_yidong);
			pwInput = findViewById(R.id.et_recharge_pw_yidong);
			cardNumInput.setVisibility(View.VISIBLE);
			pwInput.setVisibility(View.VISIBLE);
			cardNumInput.setHint(cardHint);
			pwInput.setHint(pwHint);
			break;
		case 106:
		case 124:
			cardNumInput = findViewById(R.id.et_recharge_cardnum_liantong);
			pwInput = findViewById(R.id.et_recharge_pw_liantong);
			cardNumInput.setVisibility(View.VISIBLE);
			pwInput.setVisibility(View.VISIBLE);
			cardNumInput.setHint(cardHint);
			pwInput.setHint(pwHint);
			break;
		case 112:
		case 125:
			cardNumInput = findViewById(R.id.et_recharge_cardnum_dianxin);
			pwInput = findViewById(R.id.et_recharge_pw_dianxin);
			cardNumInput.setVisibility(View.VISIBLE);
			pwInput.setVisibility(View.VISIBLE);
			cardNumInput.setHint(cardHint);
			pwInput.setHint(pwHint);
			break;
		case 123:
		cardNumInput = findViewById(R.id.et_recharge_cardnum_yidong);
		pwInput = findViewById(R.id.et_recharge_pw_yidong);
		cardNumInput.setVisibility(View.VISIBLE);
		pwInput.setVisibility(View.VISIBLE);
		cardNumInput.setHint(cardHint);
		pwInput.setHint(pwHint);
		break;
		}

		// Only category 2 shows the prompt passed in the "prompt" extra.
		if(category == 2){
			promptView = (TextView) findViewById(R.id.tv_recharge_prompt);
			promptView.setText(prompt);
			promptView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		title = this.getIntent().getStringExtra("title");
		// type defaults to 103 when the extra is missing.
		type = this.getIntent().getIntExtra("type", 103);
		cardHint = this.getIntent().getStringExtra("nohint");
		pwHint = this.getIntent().getStringExtra("pwhint");
		category = this.getIntent().getIntExtra("category", 1);
        vipProductId = this.getIntent().getIntExtra("vip_productid", 0);
		prompt = this.getIntent().getStringExtra("prompt");
		this.getIntent().getIntExtra("realvalue", 0);
		amount = this.getIntent().getIntExtra("value", 0);
		productId = this.getIntent().getIntExtra("product_id", 0);
		init();
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	//以下是与服务器直接交互的方法
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// The dialog from submitRecharge is hidden first, for every response.
		Utils.hideProgressDialog(this);
		int actionId = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if(result != null){
			int statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);
			switch (actionId) {
			case 10075:
				if(statusCode == ApiEndpoints.successCode){
					
				} else {
					Utils.showToastMessage(this, message);
				}
				break;
			case 10076:
				// Cleared before the status check, so the user can try again after a failure.
				paying = false;
				if(statusCode == ApiEndpoints.successCode){
					Integer ret = (Integer) result.get("ret");
					String retMsg = (String) result.get("retmsg");
					String actiontime = (String) result.get("actiontime");
					String orderid = (String) result.get("orderid");
					// Only ret 0 starts the wait, using actiontime and orderid. A null or non-zero
					// ret shows the general message instead.
					if(ret != null && ret == 0){
						Utils.showProgressDialogSimple(this, false);
						startCountdown(actiontime, orderid);
					} else {
						Utils.showToastMessage(this, message);
					}
				}else{
					Utils.showToastMessage(this, message);
				}
				break;
			// The reply to the delayed order query: success only shows the message, while failure
			// shows it and closes the screen.
			case 10077:
				if(statusCode == ApiEndpoints.successCode){
					String retMsg = (String) result.get("retmsg");
					Utils.showToastMessage(this, message);
				}else{
					Utils.showToastMessage(this, message);
					finish();
				}
				break;
			default:
				break;
			}
		}
		// Runs after every response, even when the result map is null.
		ServiceRequestManager.unregisterActivity(this);
	}
}
