/*
 * Lets the user create an army group by choosing an icon image, entering a name and an
 * announcement, and accepting a creation cost fetched from the server. Tapping the create button
 * first sends a GET for the config. Its coin cost is either confirmed in a dialog or, when zero,
 * skipped, and only then is the form validated and posted as multipart text. The icon reaches
 * iconData through onActivityResult, after the gallery pick that pickIcon starts once storage
 * permission is granted. A single requesting flag is shared by the config and create requests, and
 * each result handler clears it. On success the new group's id is passed to TeamPersonActivity and
 * this screen closes, while two specific error codes offer a recharge instead.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.app.file.FileCallback;
import com.alsania.domain.CreateArmyMoneyParser;
import com.alsania.domain.CreateArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.FileEncoder;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.ImmersiveStatusBar;

import java.io.File;
import java.util.HashMap;

/**
 * 军团创建
 */
public class ArmyCreateActivity extends BaseActivity implements
		OnClickListener {

	private ImageView iconImageView;
	private EditText nameEditText, noticeEditText;
	private Button createButton;
	/**
	 * Icon as a media-type prefix followed by the FileEncoder output. It stays null until a file
	 * ending in jpg or png is chosen, and is reset to null when a chosen file has any other
	 * ending, which blocks submission.
	 */
	private String iconData;
	private LoginResultInfo loginInfo;
	/**
	 * Snapshots of the form taken by validateAndCreate once all checks pass; submitCreate sends
	 * these, not the live field contents.
	 */
	private String armyName, announcement, armyIcon;
	/**
	 * True while a config or create request is in flight, and cleared by both result handlers, so
	 * a tap during a request does not start another request.
	 */
	private boolean requesting;
	private TextView centerTitleView, leftTitleView;
	private PermissionManager permissionHelper;
	private ImmersiveStatusBar statusBar;
	// 将消息转交给 refresh 处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (ArmyCreateActivity.this.handler == null) {
				return;
			}
			ArmyCreateActivity.this.refresh(msg.what, msg.obj, msg.arg1);
		}
	};

	@Override
	public void init() {
		// The stored login info supplies the creator id sent as createUid, so it must be loaded
		// before any submission.
		loginInfo = UserInfoManager.loadLoginInfo(getApplicationContext());
		nameEditText = (EditText) findViewById(R.id.editText_army_create_name);
		noticeEditText = (EditText) findViewById(R.id.editText_army_notic);
		createButton = (Button) findViewById(R.id.button_army_create);
		centerTitleView = (TextView) findViewById(R.id.textView_army_title_center);
		leftTitleView = (TextView) findViewById(R.id.textView_army_title_left);
		iconImageView = (ImageView) findViewById(R.id.imageView_army_create_icon);
		statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
		centerTitleView.setText(getResources().getString(
				R.string.army_create_title));
		createButton.setText(getResources()
				.getString(R.string.army_create_button));
		iconImageView.setOnClickListener(this);
		leftTitleView.setOnClickListener(this);
		createButton.setOnClickListener(this);
		getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the one pickIcon passes to pickImageFromGallery. A missing Intent
		// or Uri shows a failure toast and keeps the previous icon.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				Utils.showToastRes(this,
						R.string.network_get_photo_fail);
				return;
			}

			// The picked path goes through loadImageForCrop, and the file handed back decides the
			// icon. The suffix test has no dot, so a name like photo.jpeg matches neither branch
			// and is rejected.
			Utils.loadImageForCrop(this,AppNavigator.getPathFromUri(this,uri), new FileCallback() {
				@Override
				public void accept(File file) {
					try {
						if (file.getName().endsWith("jpg")) {
							iconData = "data:image/jpg;" + FileEncoder.encode(file.getPath());
							Bitmap bitmap = BitmapFactory.decodeFile(file
									.getPath());
							iconImageView.setImageBitmap(bitmap);
						} else if (file.getName().endsWith("png")) {
							iconData = "data:image/png;" + FileEncoder.encode(file.getPath());
							Bitmap bitmap = BitmapFactory.decodeFile(file
									.getPath());
							iconImageView.setImageBitmap(bitmap);
						} else {
							Utils.showToastMessage(ArmyCreateActivity.this,
									getResources().getString(
											R.string.army_create_icon_fotmat_error));
							iconData = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		} else if (resultCode == RESULT_OK && requestCode == 111) {
			// For request code 111 the icon is read from a fixed path under the external storage
			// path rather than from a callback. Any exception here is only printed, and no toast
			// is shown.
			try {
				File file = AppNavigator.getImageFile(ArmyCreateActivity.this,
						Utils.getExternalStoragePath() + "/myPhoto/croptemp", -1);
				if (file.getName().endsWith("jpg")) {
					iconData = "data:image/jpg;" + FileEncoder.encode(Utils.getExternalStoragePath()+ "/myPhoto/croptemp");
					Bitmap bitmap = BitmapFactory.decodeFile(Utils
							.getExternalStoragePath() + "/myPhoto/croptemp");
					iconImageView.setImageBitmap(bitmap);
				} else if (file.getName().endsWith("png")) {
					iconData = "data:image/png;" + FileEncoder.encode(Utils.getExternalStoragePath()+ "/myPhoto/croptemp");
					Bitmap bitmap = BitmapFactory.decodeFile(Utils
							.getExternalStoragePath() + "/myPhoto/croptemp");
					iconImageView.setImageBitmap(bitmap);
				} else {
					Utils.showToastMessage(ArmyCreateActivity.this, getResources()
							.getString(R.string.army_create_icon_fotmat_error));
					iconData = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Other request codes, and results that are not RESULT_OK, go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView_army_create_icon:
			pickIcon();
			break;
		case R.id.textView_army_title_left:
			finish();
			break;
		case R.id.button_army_create:
			// Creation does not submit directly: it first fetches the cost, and validation runs
			// only after the cost step.
			requestCreateConfig();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_army_create);
		StatusBarUtils.setTransparentMarginTop(this, null);
		requesting = false;
		init();
		StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
	}

	/**
	 * A zero cost goes straight to validation. Otherwise the cost, for example 50, is formatted
	 * into army_create_prompt and must be confirmed with the positive button; a negative answer
	 * ends the flow with nothing sent.
	 */
	private void promptCreateCost(int money) {
		if (money == 0) {
			validateAndCreate();
		}
		else{
			String prompt = String.format(getString(R.string.army_create_prompt), money);
			Utils.createCustomDialog(this, null, prompt,
					getString(R.string.negative),
					getResources().getColor(R.color.custom_dialog_negative),
					getString(R.string.army_create),
					getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

						@Override
						public void onResult(boolean result) {
							if (result)
								validateAndCreate();
						}
					}, true);
		}
	}

	/**
	 * Checks run in order: a non-empty name, then exactly two characters all in the accepted CJK
	 * blocks, then a chosen icon. For example "雄鹰" passes, "雄鹰团" fails on length and "ab" fails on
	 * script; only the length or script failure clears the name field.
	 */
	private void validateAndCreate() {
		String name = nameEditText.getText().toString();
		String notice = noticeEditText.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			if (isAllCjk(name) && name.length() == 2) {
				if (iconData != null) {
					armyName = name;
					announcement = notice;
					armyIcon = iconData;
					submitCreate();
				} else {
					Utils.showToastMessage(ArmyCreateActivity.this, getResources()
							.getString(R.string.army_create_noav));
				}
			} else {
				Utils.showToastMessage(ArmyCreateActivity.this, getResources()
						.getString(R.string.army_create_notext));
				nameEditText.setText("");
			}
		} else {
			Utils.showToastMessage(ArmyCreateActivity.this, getResources()
					.getString(R.string.army_create_noname));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so the PermissionManager made in pickIcon can run its callback.
		// Before any pick the helper is null and nothing is forwarded.
		if (permissionHelper != null && permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
		}
	}

	/**
	 * Posts the snapshot fields as multipart text to the save endpoint; the parser's result map
	 * arrives in onCreateResult.
	 */
	private void submitCreate() {
		Utils.showDefaultProgressDialog(ArmyCreateActivity.this);
		if (!requesting) {

			requesting = true;
			RequestParams params = new RequestParams();
			params.putString("announcement", announcement);
			params.putString("armyIconUrl", armyIcon);
			params.putString("armyName", armyName);
			// The numeric user id becomes a string by concatenation with an empty string.
			params.putString("createUid", loginInfo.getUserId() + "");
			String baseUrl = ApiRequests.getInstance().buildApiUrl("armyservice11/armygroupinfo/saveCustArmyGroupInfo.do");
			CreateArmyParser parser = new CreateArmyParser();
			BaseHttpRequest request = new BaseHttpRequest(baseUrl, params, parser, ArmyCreateActivity.this);
			request.sendMultipartText(new RequestCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onRequestFinish(BaseHttpRequest request, Object response) {
					HashMap<Object, Object> result = (HashMap<Object, Object>) response;
					onCreateResult(result);
				}
			});
		}
	}

	/**
	 * Hides the progress dialog and frees requesting before looking at the map, so a null result
	 * ends with no message. The map must hold an Integer under the status key, since unboxing a
	 * missing value throws.
	 */
	private void onCreateResult(HashMap<Object, Object> result) {
		Utils.hideProgressDialog(this);
		requesting = false;
		if (result != null) {
			int statusCode = (Integer)result.get(ApiEndpoints.statusCodeKey);
			String errorText = (String)result.get(ApiEndpoints.messageKey);
			if (statusCode == ApiEndpoints.successCode) {
				// The group id is passed under the extra name jid, which ArmySetInfoActivity reads
				// with the same key. Without a bean, the success toast and finish still happen.
				ArmyCreateBean arc = (ArmyCreateBean) result.get("armycreate");
				if (arc != null) {
					int jiD = arc.getArmyGroupId();
					Intent intent = new Intent(ArmyCreateActivity.this,TeamPersonActivity.class);
					intent.putExtra("jid", jiD);
					startActivity(intent);
				}
				Utils.showToastMessage(ArmyCreateActivity.this, getResources().getString(R.string.army_create_succeed));
				finish();
			} else if (statusCode == -300 || statusCode == -310) {
				// Status -300 or -310 opens the shortage dialog instead of a toast with the server
				// message.
				showMoneyShortage(errorText);
			} else {
				Utils.showToastMessage(this, errorText);
			}
		}
	}

	/**
	 * A positive answer opens recharge unless Utils.isDoubleClick returns true; a negative answer
	 * only closes the dialog.
	 */
	private void showMoneyShortage(String errorText) {
		Utils.createCustomDialog(this, null, getString(R.string.army_money_shortage_prompt),
				getString(R.string.negative),
				getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.get_money_free),
				getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						if (result) {
							if (Utils.isDoubleClick())
								return;
							RechargeHelper.openRecharge(ArmyCreateActivity.this);
						}
					}
				}, true);
	}

	/**
	 * The helper is created once and reused. On grant the gallery opens with request code 1, and a
	 * denial does nothing, leaving the icon unset.
	 */
	private void pickIcon() {
		if (permissionHelper == null) {
			permissionHelper = new PermissionManager(this);
		}
		permissionHelper.requestPermissions(new String[]{
				"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
			@Override
			public void onAllGranted() {
				Utils.pickImageFromGallery(ArmyCreateActivity.this, 1);
			}

			@Override
			public void onDenied(String permission) {
			}
		});
	}
	/**
	 * Returns true for an empty string, since the loop never runs; validateAndCreate checks
	 * emptiness first.
	 */
	public boolean isAllCjk(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < text.length(); i++) {
			if (!isCjkChar(chars[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tests one UTF-16 unit by Unicode block. A fullwidth Latin letter such as Ａ counts, while
	 * ideographs outside the BMP arrive as surrogate halves and fail.
	 */
	public boolean isCjkChar(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * GETs the config endpoint with no parameters; onConfigResult reads the coin cost from the
	 * response.
	 */
	private void requestCreateConfig() {
		Utils.showDefaultProgressDialog(ArmyCreateActivity.this);
		if (!requesting) {
			requesting = true;
			RequestParams params = new RequestParams();
			String baseUrl = ApiRequests.getInstance().buildApiUrl("armyservice11/armygroupinfo/config");
			CreateArmyMoneyParser parser = new CreateArmyMoneyParser();
			BaseHttpRequest request = new BaseHttpRequest(baseUrl, params, parser, ArmyCreateActivity.this);
			request.sendGet(new RequestCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onRequestFinish(BaseHttpRequest request, Object response) {
					HashMap<Object, Object> result = (HashMap<Object, Object>) response;
					onConfigResult(result);
				}
			});
		}
	}

	private void onConfigResult(HashMap<Object, Object> result){
		Utils.hideProgressDialog(this);
		requesting = false;
		if(result != null){
			int statusCode = (Integer)result.get(ApiEndpoints.statusCodeKey);
			String errorText = (String)result.get(ApiEndpoints.messageKey);
			if(statusCode == ApiEndpoints.successCode){
				// createArmyCoin must be an Integer in the map, and its value picks the direct or
				// the confirm path in promptCreateCost.
				int createCost = (Integer)result.get("createArmyCoin");
				promptCreateCost(createCost);
			} else {
				Utils.showToastMessage(this, errorText);
			}
		}

	}
	@Override
	public void refresh(Object... params) {

	}
}
