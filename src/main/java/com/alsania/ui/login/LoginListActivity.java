/*
 * Runs the login chooser screen: it checks that the agreement is accepted, then sends the user to
 * one-key, phone, visitor or third-party login. A third-party result goes to saveLoginAndEnter.
 * Type 5 is exchanged with the server through requestWeChatLogin and handleLoginResult; the other
 * accepted types are stored in LoginSettings directly. Each success opens LoadingActivity with the
 * static roomId and finishes this screen. Banned-account details arrive as intent extras, read by
 * init on creation and by onNewIntent on reuse, and show either a dialog or a toast. onCreate must
 * measure the screen and read roomId before calling init, which uses both.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.net.ApiEndpoints;
import com.alsania.domain.GetWXLoginParser;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.callback.ActivityLoginCallback;
import com.alsania.ui.model.LoginInfo;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the one click listener for every control that init wires, and onClick dispatches on the
 * view id.
 */
public class LoginListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled from the display's real metrics in onCreate, so system bar areas are included.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Both are set to screenHeight in init, so an item is a square as tall as the screen.
	 */
	private int itemWidth = 0;
	private int itemHeight = 0;
	/**
	 * Centres the square item horizontally with a left margin of (screenWidth - itemWidth) / 2;
	 * for a 1080x2340 screen that is (1080 - 2340) / 2 = -630, so the item overflows both sides
	 * equally.
	 */
	private FrameLayout.LayoutParams layoutParams;
	/**
	 * Created empty in init; onDestroy recycles each non-null entry.
	 */
	private ArrayList<Bitmap> bitmapList;
	/**
	 * Static, so it is shared by all instances. It comes from the "roomid" extra (default 0), is
	 * forwarded to LoadingActivity, and init resets it to 0 when it shows the banned dialog.
	 */
	public static int roomId;

	private RelativeLayout oneKeyLoginLayout;
	private CheckBox agreementCheckBox;
	private LoginSettings userManager;
	/**
	 * These come from intent extras in init and onNewIntent; errorCode defaults to 0, which never
	 * matches the banned code.
	 */
	private int errorCode;
	private String errorMsg;
	/**
	 * When non-empty, it is added to tracking events, passed to PhoneRegActivity, and makes
	 * startThirdPartyLogin use shareWithUrl.
	 */
	private String accountLoginType;

	private String authCode; // 微信授权成功之后返回的code
	/**
	 * Defaults to true when the extra is absent, so the dialog is preferred over the toast.
	 */
	private boolean showBannedDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginlistact);
		StatusBarUtils.setTranslucent(this,null);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = this.getWindowManager().getDefaultDisplay();
		// getRealMetrics exists only from API 17; older devices fall back to getMetrics, which
		// leaves out system decorations.
		if (Build.VERSION.SDK_INT < 17) {
			display.getMetrics(metrics);
		} else {
			display.getRealMetrics(metrics);
		}
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Read before init because init may clear it for a banned account.
		roomId = getIntent().getIntExtra("roomid", 0);
		userManager = LoginSettings.getInstance();
		init();
	}

	@Override
	protected void onDestroy() {
		// Null entries are skipped so that a partly filled list does not throw during teardown.
		if (bitmapList != null) {
			for (int i = 0; i < bitmapList.size(); i++) {
				if (bitmapList.get(i) != null)
					bitmapList.get(i).recycle();
			}
		}
		super.onDestroy();
	}

	/**
	 * 保证用户已同意用户协议和隐私政策
	 */
	private boolean ensureAgreement() {
		// Returns true only if the box exists and is ticked. On first consent it saves both flags
		// and runs the post-consent initialisation once, because isPrivacyStatus is true from then
		// on. Otherwise it shows the rule dialog and returns false; agreeing there only ticks the
		// box, so the user must tap the login control again.
		if (agreementCheckBox != null && agreementCheckBox.isChecked()) {
			if (!AppPreferences.isPrivacyStatus()) {
				AppPreferences.savePrivacyStatus(true);
				AppPreferences.saveAgreementStatus(true);
				PrivacyUtils.initAfterPrivacyAgreed(this);
			}
			return true;
		} else {
			showRuleDialog();
			return false;
		}
	}
	
	/**
	 * 请求微信登录
	 */
	private void requestWeChatLogin(String code){
		RequestParams params = new RequestParams();
		params.putString("code", code);
		// Type 5 matches the login type that saveLoginInfo stores after a successful exchange.
		params.putInt("type", 5);
		params.putString("account", "1111");
		String url = BaseHttpRequest.resolveUrl(ApiEndpoints.loginWeixinScript, 0);
		GetWXLoginParser parser = new GetWXLoginParser(this);
		// The callback runs handleLoginResult on the parsed response, and that method decides
		// between entering the app, showing the banned dialog or showing a toast.
		new BaseHttpRequest(url, params, parser, this).sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object responseInfo) {
				// Assumes GetWXLoginParser hands back a HashMap; any other type would throw
				// ClassCastException here.
				HashMap<Object,Object> map = (HashMap<Object, Object>) responseInfo;
				handleLoginResult(map);
			}
		});
	}

	/**
	 * 请求登录结果的处理
	 */
	private void handleLoginResult(HashMap<Object,Object> map){
		// Unboxing throws if the response map has no status code; success requires exactly
		// ApiEndpoints.successCode.
		int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
		// The message may be null. The banned dialog needs a non-empty message, so a banned code
		// without text falls through to the toast.
		String msg = (String) map.get(ApiEndpoints.messageKey);
		if(statusCode == ApiEndpoints.successCode){
			// Login data is saved before LoadingActivity starts so that the next screen finds it
			// stored.
			saveLoginInfo(map);
			openLoadingActivity();
			finish();
		}else if(statusCode == ApiEndpoints.accountBannedCode && !TextUtils.isEmpty(msg)){
			com.app.helper.DialogHelper.showAccountBannedDialog(this,msg);
		}else{
			Utils.showToastMessage(this, msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to ShareManager as well as to the base class.
		ShareManager.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void onClick(View view) {
		Tracker tracker;
		TrackEventBuilder builder;
		switch (view.getId()) {
			// One-key login logs its click before the agreement check, so it is tracked even when
			// the check fails. The other third-party buttons log only after ensureAgreement
			// passes.
			case R.id.rl_one_key_login:
				if (TextUtils.isEmpty(accountLoginType)) {
					tracker = Tracker.getInstance();
					builder = TrackEventBuilder.create();
					builder.withCategory("Login");
					builder.withPage("FastLoginPage");
					builder.withAction("LoginButton");
					builder.withEventType(EventType.Click);
					tracker.track(builder.build());
				} else {
					tracker = Tracker.getInstance();
					builder = TrackEventBuilder.create();
					builder.withCategory("Login");
					builder.withPage("FastLoginPage");
					builder.withAction("LoginButton");
					builder.withEventType(EventType.Click);
					// LoginType is attached only when accountLoginType is non-empty; otherwise the
					// event is the same without it.
					builder.addParam("LoginType", accountLoginType);
					tracker.track(builder.build());
				}
				if (ensureAgreement()) {
					loginOneKey();
				}
				break;
			case R.id.tv_yujia_agreement:
				openHtmlPage("https://static.app.example/mobile/userAgreement.html");
				break;
			case R.id.tv_login_privacy:
				openHtmlPage("https://static.app.example/mobile/privacyPolicy.html");
				break;
			case R.id.rl_login_list_phone_login:
				if (ensureAgreement()) {
					Intent intent = new Intent(getApplicationContext(), PhoneRegActivity.class);
					intent.putExtra("accountLoginType", accountLoginType);
					startActivity(intent);
				}
				break;
			case R.id.rl_login_list_sina_login:
				if (ensureAgreement()) {
					if (TextUtils.isEmpty(accountLoginType)) {
						tracker = Tracker.getInstance();
						builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Click);
						builder.addParam("type", "Weibo");
						tracker.track(builder.build());
					} else {
						tracker = Tracker.getInstance();
						builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Click);
						builder.addParam("LoginType", accountLoginType);
						builder.addParam("type", "Weibo");
						tracker.track(builder.build());
					}
					// Platform codes passed to ShareManager are 3, 1 and 2 for these buttons and 6
					// for one-key. The LoginInfo that comes back carries its own type, which
					// saveLoginAndEnter checks.
					startThirdPartyLogin(3);
				}
				break;
			case R.id.rl_qq_login:
				if (ensureAgreement()) {
					if (TextUtils.isEmpty(accountLoginType)) {
						tracker = Tracker.getInstance();
						builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Click);
						builder.addParam("type", "QQ");
						tracker.track(builder.build());
					} else {
						tracker = Tracker.getInstance();
						builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Click);
						builder.addParam("LoginType", accountLoginType);
						builder.addParam("type", "QQ");
						tracker.track(builder.build());
					}
					startThirdPartyLogin(1);
				}
				break;
			case R.id.agreement_check_box:
				// Ticking saves the agreement flag, but unticking never clears it.
				if(agreementCheckBox.isChecked()) AppPreferences.saveAgreementStatus(true);
				break;
			case R.id.tv_login_visitor: {
				// The visitor path skips ensureAgreement and stores login type 4 before handing
				// off to LoadingActivity.
				userManager.setLoginType(4);
				Intent intent = new Intent(this, LoadingActivity.class);
				intent.putExtra("roomid", LoginListActivity.roomId);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.rl_wechat_login:
				if (ensureAgreement()) {
					if (TextUtils.isEmpty(accountLoginType)) {
						tracker = Tracker.getInstance();
						builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Click);
						builder.addParam("type", "WeChat");
						tracker.track(builder.build());
					} else {
						tracker = Tracker.getInstance();
						builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Click);
						builder.addParam("LoginType", accountLoginType);
						builder.addParam("type", "WeChat");
						tracker.track(builder.build());
					}
					startThirdPartyLogin(2);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Does not finish this screen; each caller calls finish itself after this.
	 */
	private void openLoadingActivity(){
		Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
		intent.putExtra("roomid", LoginListActivity.roomId);
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareManager.onNewIntent(intent);
		// Unlike init, this path neither clears roomId nor closes AudioShowActivity for a banned
		// account. Missing extras reset errorCode to 0 and accountLoginType to null.
		roomId = intent.getIntExtra("roomid", 0);
		errorCode = intent.getIntExtra("errorCode", 0);
		errorMsg = intent.getStringExtra("errorMsg");
		showBannedDialog = intent.getBooleanExtra("showBannedDialog", true);
		accountLoginType = intent.getStringExtra("accountLoginType");
		if (errorCode == ApiEndpoints.accountBannedCode && !TextUtils.isEmpty(errorMsg)) {
			if (showBannedDialog) {
				com.app.helper.DialogHelper.showAccountBannedDialog(this,errorMsg);
			} else {
				Utils.showAppToastMessage("切换失败，该账号已被封禁");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so a SIM inserted or removed while the screen was hidden is
		// reflected.
		if (Utils.hasSimCard()) {
			oneKeyLoginLayout.setVisibility(View.VISIBLE);
		} else {
			oneKeyLoginLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press calls the inherited exit() and still passes the key to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					exit();
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Every path that closes this screen, including a successful login, clears the
		// session-expired flag first.
		ShowSelfApp.setSessionExpired(false);
		super.finish();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void init() {
		itemWidth = itemHeight = screenHeight;
		bitmapList = new ArrayList<Bitmap>();
		layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
		layoutParams.setMargins((screenWidth - itemWidth) / 2, 0, 0, 0);
		oneKeyLoginLayout = (RelativeLayout) findViewById(R.id.rl_one_key_login);
		RelativeLayout sinaLoginLayout = (RelativeLayout) findViewById(R.id.rl_login_list_sina_login);
		RelativeLayout qqLoginLayout = (RelativeLayout) findViewById(R.id.rl_qq_login);
		RelativeLayout wechatLoginLayout = (RelativeLayout) findViewById(R.id.rl_wechat_login);
		agreementCheckBox =  findViewById(R.id.agreement_check_box);
		
		agreementCheckBox.setOnClickListener(this);
		findViewById(R.id.tv_yujia_agreement).setOnClickListener(this);
		findViewById(R.id.tv_login_privacy).setOnClickListener(this);
		findViewById(R.id.rl_login_list_phone_login).setOnClickListener(this);

		TextView tvloginvisitor = (TextView) findViewById(R.id.tv_login_visitor);
		tvloginvisitor.setOnClickListener(this);
		// Only the Paint flags change, so the text itself keeps no underline span.
		tvloginvisitor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tvloginvisitor.getPaint().setAntiAlias(true);// 抗锯齿

		boolean isVisitor = LoginSettings.getInstance().isVisitorEnabled();
		// The visitor entry is shown only when LoginSettings enables it.
		tvloginvisitor.setVisibility(isVisitor ? View.VISIBLE : View.GONE);

		oneKeyLoginLayout.setOnClickListener(this);
		sinaLoginLayout.setOnClickListener(this);
		qqLoginLayout.setOnClickListener(this);
		wechatLoginLayout.setOnClickListener(this);

		errorCode = getIntent().getIntExtra("errorCode", 0);
		errorMsg = getIntent().getStringExtra("errorMsg");
		showBannedDialog = getIntent().getBooleanExtra("showBannedDialog", true);
		accountLoginType = getIntent().getStringExtra("accountLoginType");
		if (errorCode == ApiEndpoints.accountBannedCode && !TextUtils.isEmpty(errorMsg)) {
			if (showBannedDialog) {
				// A banned account that came with a room closes AudioShowActivity if it is on the
				// back stack, and sets roomId to 0 so later LoadingActivity launches get no room.
				if (roomId > 0) {
					boolean existAct = ActivityUtils.isActivityExistsInStack(AudioShowActivity.class);
					if (existAct) {
						ActivityUtils.finishActivity(AudioShowActivity.class);
					}
					roomId = 0;
				}
				com.app.helper.DialogHelper.showAccountBannedDialog(this,errorMsg);
			} else {
				Utils.showAppToastMessage("切换失败，该账号已被封禁");
			}
		}
	}
	
	/**
	 * 第三方登录
	 */
    private void startThirdPartyLogin(final int platformType){
		// Both branches wrap the same success handler, which ignores a null LoginInfo; they differ
		// only in whether accountLoginType is passed to ShareManager.
		if (TextUtils.isEmpty(accountLoginType)) {
			ShareManager.shareWithoutUrl(platformType, this, new ActivityLoginCallback(this, new ActivityLoginCallback.LoginSuccessListener() {
				@Override
				public void onLoginSuccess(LoginInfo loginInfo) {
					if (loginInfo != null) {
						saveLoginAndEnter(loginInfo);
					}
				}
			}));
		} else {
			ShareManager.shareWithUrl(platformType, this,
					new ActivityLoginCallback(this, new ActivityLoginCallback.LoginSuccessListener() {
						@Override
						public void onLoginSuccess(LoginInfo loginInfo) {
							if (loginInfo != null) {
								saveLoginAndEnter(loginInfo);
							}
						}
					}), accountLoginType);
		}

	}

	private void saveLoginAndEnter(LoginInfo loginInfo){
		// For type 5, getAvatar supplies the code sent to requestWeChatLogin, and the login then
		// ends in handleLoginResult rather than here.
		if (loginInfo.getLoginType() == 5) {
			authCode = loginInfo.getAvatar();
			requestWeChatLogin(authCode);
		} else {
			// Only types 1, 2 and 8 are mapped; any other type keeps -1.
			int type = -1;
			String account = null;
			if (loginInfo.getLoginType() == 1) {
				type = 1;
				// For type 1 the account value is the Weibo uid, not getAccount.
				account = loginInfo.getUid();
			} else if (loginInfo.getLoginType() == 2) {
				type = 2;
				account = loginInfo.getAccount();
			} else if(loginInfo.getLoginType() == 8){
				type = 8;
				account = loginInfo.getAccount();
			}
			String accessToken = loginInfo.getToken();
			long expireTime = loginInfo.getExpireTime();
			// If the type is unmapped or the token is empty, nothing is stored and the screen
			// stays open. expireTime is stored as text, so 3600 becomes "3600".
			if (type != -1 && !TextUtils.isEmpty(accessToken)) {
				userManager.setLoginType(type);
				userManager.setThirdPartyAccount(type,account,accessToken,"" + expireTime);
				openLoadingActivity();
				finish();
			}
		}
	}

    private void loginOneKey() {
		// Reuses the third-party flow with platform code 6; its result goes on only if LoginInfo
		// reports type 1, 2, 5 or 8.
		startThirdPartyLogin(6);
	}
    
	/**
	 * 保存登录信息
	 */
	private void saveLoginInfo(HashMap<Object,Object> map){
		// This local variable hides the field, but both refer to the same LoginSettings singleton.
		LoginSettings userManager = LoginSettings.getInstance();
		userManager.setLoginType(5);
		// union_id is stored as the account and refresh_token as the token, with an empty expiry.
		// Each value is cast to String, so a non-String value in the map would throw.
		userManager.setThirdPartyAccount(5,
				(String) map.get("union_id"), (String) map.get("refresh_token"), "");
		userManager.setWxTokens((String)map.get("open_id"), (String)map.get("access_token"),
				(String)map.get("refresh_token"), (String)map.get("union_id"));
	}

	/**
	 * 显示用户协议弹窗
	 */
	private void showRuleDialog() {
		final DialogHelper agreementDialog = new DialogHelper();
		// The layout is inflated with no parent because DialogHelper hosts the view and sizes the
		// window itself.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_show_rule, null);
		TextView tvContent = view.findViewById(R.id.tv_rule_content);
		View tvCancel = view.findViewById(R.id.tv_rule_exit);
		View tvAgree = view.findViewById(R.id.tv_rule_agree);
		String content = getString(R.string.login_rule_content);
		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		spannableString.append(content);
		
		ClickableSpan agreementSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openHtmlPage("https://static.app.example/mobile/userAgreement.html");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		// The content must contain two 《…》 pairs, or an index becomes -1 and setSpan throws. For
		// "x《A》y《B》", the first span covers 1 to 4 and the second search starts at 5, giving 5 to
		// 8.
		final int agreementIndex = content.indexOf("《");
		final int agreementIndex2 = content.indexOf("》")+1;
		spannableString.setSpan(agreementSpan, agreementIndex, agreementIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvContent.setText(spannableString);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#c26afc")), agreementIndex, agreementIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ClickableSpan privacySpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openHtmlPage("https://static.app.example/mobile/privacyPolicy.html");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		final int privacyIndex = content.indexOf("《",agreementIndex2+1);
		final int privacyIndex2 = content.indexOf("》",agreementIndex2)+1;
		spannableString.setSpan(privacySpan, privacyIndex, privacyIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#c26afc")), privacyIndex, privacyIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// LinkMovementMethod is what routes taps to the ClickableSpans; a highlight color of 0
		// removes the tap highlight.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		tvContent.setText(spannableString);
		tvContent.setHighlightColor(0);

		tvCancel.setOnClickListener(v->{
			agreementDialog.dismissIfShowing();
		});

		tvAgree.setOnClickListener(v->{
			agreeAndDismiss(agreementDialog,v);
		});
		
		// Only the two buttons close the dialog, which is 275x152 dp.
		agreementDialog.setCanceledOnTouchOutside(false);
		agreementDialog.showDialogWithStyle(
				this, 
				view, 
				1.0f, 
				Gravity.CENTER, 
				DisplayUtils.dp2px(275.0f), 
				DisplayUtils.dp2px(152.0f), 
				0, 
				R.style.dialog);
	}
	
	/**
	 * Only ticks the box. setChecked does not call the click listener, so the preferences are
	 * saved by the next ensureAgreement call.
	 */
	private void agreeAndDismiss(DialogHelper agreementDialog,View view){
		agreementDialog.dismissIfShowing();
		agreementCheckBox.setChecked(true);
	}
	
	private void openHtmlPage(String url){
		Intent intent = new Intent(this, HtmlDisplayActivity.class);
		// HtmlDisplayActivity receives a fixed title, currentType 2 and the page URL.
		intent.putExtra("title", "条款");
		intent.putExtra("currentType", 2);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request 1000 tries one-key login whether or not permission was granted; a denial only
		// adds a toast. An interrupted request with an empty grant array does nothing.
		switch (requestCode) {
			case 1000:
				if (grantResults.length == 0) {
					break;
				}
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Utils.showToastMessage(this, getString(R.string.open_get_phone_right));
				}
				loginOneKey();
				break;
			default:
				break;
		}
	}
}
