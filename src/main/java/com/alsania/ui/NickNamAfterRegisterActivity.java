/*
 * Collects a nickname, a gender and an optional avatar after the account step, then registers the
 * account in two server round trips. Tapping the finish button validates the form locally and
 * calls checkNickname (service 10054). The shared refresh callback calls register (service 10030)
 * when that check returns status 0. A second status 0 saves the login, opens LoadingActivity and
 * closes this screen. The avatar flow goes from a bottom dialog through a permission request to
 * the gallery (code 11) or the camera (code 22), and onActivityResult stores the cropped file in
 * avatarPath and avatarBitmap, which register then sends.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.service.SJChatService;

import com.app.file.FileCallback;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.AppLocation;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class NickNamAfterRegisterActivity extends BaseActivity {
	/**
	 * Read from the "roomid" extra (default 0), sent with the registration and forwarded to
	 * LoadingActivity on success.
	 */
	private int roomId;
	/**
	 * The finish button accepts only 1 or 2. init sets this to 1 after onCreate has read the
	 * "gender" extra, so the screen always opens with the man option selected.
	 */
	protected int gender;
	/**
	 * Set while a request is in flight so repeated taps send nothing. refresh clears it before
	 * inspecting the response.
	 */
	private boolean requesting;
	/**
	 * Records which request refresh is answering: 2 for the nickname check and 3 for registration.
	 */
	private int requestType;
	private String registerType;
	private String account;
	private String password;
	
	/**
	 * Trimmed text taken when finish is tapped. Both the nickname check and the registration send
	 * this same value.
	 */
	private String nickname = "";
	private String refereeShowId = "";
	private String promoCode;
	private Calendar birthdayCalendar;
	/**
	 * Set once in init and sent unchanged with the registration.
	 */
	private java.util.Date birthday;
	
	private InputMethodManager inputMethodManager;
	
	private PermissionManager permissionRequester;
	/**
	 * Path of the cropped avatar file. It stays null if the user never picks an image and is sent
	 * as the "avatar" parameter.
	 */
	private String avatarPath;
	private Bitmap avatarBitmap;
	private Context appContext;

	private Button navLeftButton;
	private Button registerFinishButton;
	private EditText nicknameInput;
	private ImageView avatarView;
	private LinearLayout womanOption;
	private LinearLayout manOption;
	private ImageView manCheck;
	private ImageView womanCheck;
	
	/**
	 * Only switches the finish button's background. The button stays clickable, and its click
	 * handler repeats the empty check.
	 */
	private TextWatcher nicknameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable input) {
			if (!TextUtils.isEmpty(nicknameInput.getText())) {
				updateFinishButton(true);
			} else {
				updateFinishButton(false);
			}
		}
	};
	
	/**
	 * The caller has already validated nickname. A status 0 response makes refresh chain straight
	 * into register, which is why the guard is shared.
	 */
	private void checkNickname(){
		if(requesting)return;
		requesting = true;
		Utils.showProgressDialogWithTitle(this, this.getString(R.string.check_nickname), false, false);
		HashMap<Object, Object> parameter = new HashMap<Object, Object>();
		parameter.put("value", nickname);
		parameter.put("type", "nickname");
		RequestTask2 requestTask = new RequestTask2(10054, parameter);
		// Set before the task is queued so that refresh can tell this response apart from a
		// registration response.
		requestType = 2;
		addTask(requestTask, this);
	}
	
	/**
	 * Bottom sheet with gallery, camera and cancel buttons. Each button dismisses the dialog after
	 * starting its action.
	 */
	private void showAvatarDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(this);

		View v = inflater.inflate(R.layout.card_dialog, null);
		TextView btn_one = (TextView) v.findViewById(R.id.btn_one);
		TextView btn_two = (TextView) v.findViewById(R.id.btn_two);
		TextView btn_cancel = (TextView) v.findViewById(R.id.btn_cancel);
		
		dialog.setContentView(v);
		// Stretches the dialog to full width and content height so it sits as a sheet along the
		// bottom edge.
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		btn_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhotoWithPermission();
				dialog.dismiss();
			}
		});

		btn_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhotoWithPermission();
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Runs only after a successful nickname check. It sends every collected field plus
	 * AppLocation.currentLocation under service id 10030, and refresh reads the outcome.
	 */
	private void register() {
		if(requesting)return;
		requesting = true;
		Utils.showProgressDialogWithTitle(this, this.getString(R.string.registering), false, false);
		HashMap<Object, Object> parameterMap = new HashMap<Object, Object>();
		parameterMap.put("account", account);
		parameterMap.put("password", password);
		parameterMap.put("type", registerType);
		parameterMap.put("nickname", nickname);
		parameterMap.put("avatar", avatarPath);
		parameterMap.put("roomid", roomId);
		parameterMap.put("birthday", birthday);
		parameterMap.put("gender", gender);
		parameterMap.put("referee_showid", refereeShowId);
		parameterMap.put("promocode", promoCode);
		parameterMap.put("location", AppLocation.currentLocation);
		RequestTask2 requestTask = new RequestTask2(10030, parameterMap);
		requestType = 3;
		addTask(requestTask, this);
	}

	/**
	 * Lazily creates the PermissionManager that pickPhotoWithPermission also uses.
	 * onRequestPermissionsResult forwards results to it, so one of these methods must run before
	 * any permission result arrives.
	 */
	private void takePhotoWithPermission(){
		if (permissionRequester == null){
			permissionRequester = new PermissionManager(this);
		}
		// Both permissions must be granted before the camera opens. A denial does nothing and
		// shows no message.
		permissionRequester.requestPermissions(new String[] { Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new PermissionCallback(){
					@Override
					public void onAllGranted() {
						// Request code 22 here; onActivityResult only handles 11, 111 and 22, so a
						// capture result must come back under one of those.
						Utils.captureImage(NickNamAfterRegisterActivity.this, 22);
					}

					@Override
					public void onDenied(String permission){
					}
				});
	}

	private void pickPhotoWithPermission(){
		if (permissionRequester == null){
			permissionRequester = new PermissionManager(this);
		}
		permissionRequester.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new PermissionCallback(){
					@Override
					public void onAllGranted() {
						// Code 11 matches the gallery branch of onActivityResult.
						Utils.pickImageFromGallery(NickNamAfterRegisterActivity.this, 11);
					}

					@Override
					public void onDenied(String permission) {
					}
				});
	}

	/**
	 * Changes only the background drawable, not the enabled state.
	 */
	protected void updateFinishButton(boolean available) {
		if (available) {
			registerFinishButton.setBackgroundResource(R.drawable.register_finish_bg);
		} else {
			registerFinishButton.setBackgroundResource(R.drawable.register_finish_wait_bg);
		}
	}

	@Override
	public void init() {
		setContentView(R.layout.register_step3);
		// init runs from onCreate once the intent extras have been read, and it inflates its own
		// layout.
		navLeftButton = (Button) this.findViewById(R.id.btn_nav_left);
		TextView navigationTitle = (TextView) this.findViewById(R.id.tv_nav_title);
		navigationTitle.setText(this.getString(R.string.register_info));
		registerFinishButton = (Button) this.findViewById(R.id.btn_register_finish);
		registerFinishButton.setText(this.getString(R.string.finish));
		registerFinishButton.setVisibility(View.VISIBLE);
		nicknameInput = (EditText) this.findViewById(R.id.et_register_nickname);
		avatarView = (ImageView) this.findViewById(R.id.iv_register_avatar);
		womanOption = (LinearLayout) this.findViewById(R.id.ll_register_gender_woman);
		manOption = (LinearLayout) this.findViewById(R.id.ll_register_gender_man);
		manCheck = (ImageView) this.findViewById(R.id.im_select_man);
		womanCheck = (ImageView) this.findViewById(R.id.im_select_woman);

		//生日
		birthdayCalendar = Calendar.getInstance();
		// Calendar months count from 0, so this is 15 June 1990.
		birthdayCalendar.set(1990, 5, 15);
		birthday = birthdayCalendar.getTime();

		navLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
				finish();
			}
		});
		
		// Checks run in order: empty, then length, then gender. Each failure shows its own toast
		// and stops. For example, "  a " trims to "a" with length 1 and is rejected as invalid.
		registerFinishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickname = nicknameInput.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					Utils.showToastMessage(appContext, getString(R.string.input_nickname));
					return;
				}
				// Accepts lengths from 2 to 20 inclusive, counted after trimming.
				if(nickname.length() > 20 || nickname.length() < 2){
					Utils.showToastMessage(appContext, getString(R.string.error_nickname));
					return;
				}
				if(gender != 1 && gender != 2){
					Utils.showToastMessage(appContext, getString(R.string.select_gender));
					return;
				}
				inputMethodManager.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
				checkNickname();
			}
		});

		// 头像
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAvatarDialog();
			}
		});

		nicknameInput.addTextChangedListener(nicknameWatcher);
		// Makes male the default selection, matching the check icons set below.
		gender = 1;
		womanCheck.setSelected(false);
		manCheck.setSelected(true);
		// 女
		womanOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 2;
				womanCheck.setSelected(true);
				manCheck.setSelected(false);
			}
		});
		// 男
		manOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 1;
				womanCheck.setSelected(false);
				manCheck.setSelected(true);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选图
		if (resultCode == RESULT_OK
				&& requestCode == 11) {
			// data may be null for some pickers; it is checked before the URI is read.
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				Utils.showToastMessage(getApplicationContext(), getString(R.string.network_get_photo_fail));
				return;
			}
			// Turns the content URI into a file path, which the crop helper needs.
			String imagePath = AppNavigator.getPathFromUri(this, uri);
			Utils.loadImageForCrop(this, imagePath, new FileCallback() {
				@Override
				public void accept(File file) {
					avatarPath = file.getPath();
					avatarBitmap = BitmapFactory.decodeFile(avatarPath);
				}
			});
		}
		// 剪切
		if (resultCode == RESULT_OK
				&& requestCode == 111) {
			try {
				// Reads the crop result from a fixed temporary file under external storage. A
				// failure is only printed, and the avatar stays unchanged.
				File file = AppNavigator.getCropFile(this, Utils.getExternalStoragePath() + "/myPhoto/croptemp", -1);
				avatarPath = file.getPath();
				avatarBitmap = BitmapFactory.decodeFile(avatarPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 照相
		if (resultCode == RESULT_OK
				&& requestCode == 22) {
			try {
				Utils.loadImageForCrop(this, AppNavigator.capturePath, new FileCallback() {
					@Override
					public void accept(File file) {
						avatarPath = file.getPath();
						avatarBitmap = BitmapFactory.decodeFile(avatarPath);
					}
				});
			} catch (Exception e) {
			}
		}
		
		// All three conditions must hold, so a path whose file could not be decoded to a bitmap
		// leaves the preview as it was.
		if (!TextUtils.isEmpty(avatarPath) && avatarBitmap != null && avatarView != null) {
			avatarView.setImageBitmap(Utils.toRoundedBitmap(avatarBitmap, 0));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Toasts in the click handlers use appContext, so it is set before init wires those
		// handlers.
		appContext = this;
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.getWindowManager().getDefaultDisplay().getWidth();
		
		Intent intent = getIntent();
		roomId = intent.getIntExtra("roomid", 0);
		registerType = intent.getStringExtra("registerType");
		account = intent.getStringExtra("account");
		password = intent.getStringExtra("password");
		gender = intent.getIntExtra("gender", 1);
		promoCode = intent.getStringExtra("promocode");
 
		init(); 
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)){
		}
	}
	
	@Override
	public void refresh(Object... params) {
		ServiceRequestManager.unregisterActivity(this);
		Utils.hideProgressDialog(appContext);
		requesting = false;
		int serviceId = ((Integer) params[0]).intValue();
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map == null) {
			return;
		}
		Integer statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
		String msg = (String) map.get(ApiEndpoints.messageKey);
		// Responses from other services are ignored after the shared cleanup.
		if (serviceId != 10030
				&& serviceId != 10054) {
			return;
		}
		// Status 0 means success. The request type decides the next step: on a successful
		// registration this stores the credentials and opens LoadingActivity with the room id.
		if (statusCode.intValue() == 0 && requestType == 3) {
			LoginSettings settingsMgr = LoginSettings.getInstance();
			settingsMgr.setLoginType(0);
			settingsMgr.setCommonOrVisitorAccount(0, account, password);
			Utils.showToastMessage(this, this.getString(R.string.register_succ));
			AppLog.logInfo("roomid", this.getClass().getSimpleName() + "  roomid is " + roomId);
			
			// 跳转到LoadingActivity
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.putExtra("roomid", roomId);
			startActivity(intent);
			
			ShowSelfApp.setSessionExpired(false);
			// The chat service starts only for a non-visitor login. setLoginType(0) has just run
			// before this check.
			if (!LoginSettings.isVisitorLogin()) {
				Intent chatServiceIntent = new Intent(
						getApplicationContext(), SJChatService.class);
				startService(chatServiceIntent);
			}
			finish();
			AppNavigator.reset();
		} else if (statusCode.intValue() == 0 && requestType == 2) {
			register();
		} else if (statusCode.intValue() != 0 && requestType == 3) {
			Utils.showToastMessage(this, msg);
		} else if (statusCode.intValue() != 0 && requestType == 2) {
			Utils.showToastMessage(this, msg);
		}
	}
}
