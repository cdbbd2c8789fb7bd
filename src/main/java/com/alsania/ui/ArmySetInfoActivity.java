/*
 * Edits an existing army group's name and icon, reusing the creation layout with the announcement
 * section hidden. The group id comes from the jid Intent extra, which ArmyCreateActivity sets
 * after a successful create. The icon is chosen through the same permission, gallery and
 * onActivityResult path as on the create screen, filling iconData. The confirm button then
 * validates the name and icon and posts them, with the group id and user id, as multipart text. A
 * requesting flag keeps one update in flight, and a success response shows a toast and closes the
 * screen.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.app.file.FileCallback;
import com.alsania.domain.CreateArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.FileEncoder;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * 军团设置资料
 */
public class ArmySetInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Defaults to 0 when the jid extra is absent, and that 0 is then sent as armyGroupId.
	 */
	private int armyGroupId;
	private ImageView head_iconView;
	private EditText nameEditText;
	private Button confirmButton;
	/**
	 * Null until a jpg or png file is chosen; any other ending resets it to null and blocks the
	 * update.
	 */
	private String iconData;
	private LinearLayout announcementLayout;
	private LoginResultInfo loginInfo;
	/**
	 * Set just before submitUpdate and sent in place of the live field values.
	 */
	private String armyName, armyIconUrl;
	private boolean requesting;
	private TextView centerTitleView, leftTitleView;
	private PermissionManager permissionHelper;

	@Override
	public void init() {
		armyGroupId = getIntent().getIntExtra("jid", 0);
		loginInfo = UserInfoManager.loadLoginInfo(getApplicationContext());
		nameEditText = (EditText) findViewById(R.id.editText_army_create_name);
		confirmButton = (Button) findViewById(R.id.button_army_create);
		centerTitleView = (TextView) findViewById(R.id.textView_army_title_center);
		leftTitleView = (TextView) findViewById(R.id.textView_army_title_left);
		head_iconView = (ImageView) findViewById(R.id.imageView_army_create_icon);
		announcementLayout = (LinearLayout) findViewById(R.id.layout_army_announcement);
		// The announcement section is hidden, and no announcement is ever sent from this screen.
		announcementLayout.setVisibility(View.GONE);
		centerTitleView.setText(getResources().getString(
				R.string.army_setinfo_title));
		confirmButton.setText(getResources().getString(
				R.string.army_setinfo_button));
		head_iconView.setOnClickListener(this);
		leftTitleView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 pairs with the gallery request from pickIcon. No Uri gives a toast and leaves the
		// icon unchanged.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				Utils.showToastRes(this,
						R.string.network_get_photo_fail);
				return;
			}
			//本地相册选择图片
			Utils.loadImageForCrop(this,AppNavigator.getPathFromUri(this,uri), new FileCallback() {
				@Override
				public void accept(File file) {
					try {
						// The suffix test has no dot, so image.jpeg fails both branches and clears
						// iconData.
						if (file.getName().endsWith("jpg")) {
							iconData = "data:image/jpg;" + FileEncoder.encode(file.getPath());
							Bitmap bitmap = BitmapFactory.decodeFile(file
									.getPath());
							head_iconView.setImageBitmap(bitmap);
						} else if (file.getName().endsWith("png")) {
							iconData = "data:image/png;" + FileEncoder.encode(file.getPath());
							Bitmap bitmap = BitmapFactory.decodeFile(file
									.getPath());
							head_iconView.setImageBitmap(bitmap);
						} else {
							Utils.showToastMessage(ArmySetInfoActivity.this, getResources().getString(
									R.string.army_create_icon_fotmat_error));
							iconData = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		} else if (resultCode == RESULT_OK && requestCode == 111) {
			// Code 111 reads the icon from a fixed path under the external storage path, and
			// exceptions are only printed.
			try {
				File file = AppNavigator.getImageFile(ArmySetInfoActivity.this,
						Utils.getExternalStoragePath() + "/myPhoto/croptemp", -1);
				if (file.getName().endsWith("jpg")) {
					iconData = "data:image/jpg;" + FileEncoder.encode(Utils.getExternalStoragePath() + "/myPhoto/croptemp");
					Bitmap bitmap = BitmapFactory.decodeFile(Utils
							.getExternalStoragePath() + "/myPhoto/croptemp");
					head_iconView.setImageBitmap(bitmap);
				} else if (file.getName().endsWith("png")) {
					iconData = "data:image/png;" + FileEncoder.encode(Utils.getExternalStoragePath() + "/myPhoto/croptemp");
					Bitmap bitmap = BitmapFactory.decodeFile(Utils
							.getExternalStoragePath() + "/myPhoto/croptemp");
					head_iconView.setImageBitmap(bitmap);
				} else {
					Utils.showToastMessage(ArmySetInfoActivity.this, getResources()
							.getString(R.string.army_create_icon_fotmat_error));
					iconData = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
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
			// Unlike creation, no cost is fetched and the name has no length rule. Any non-empty
			// all-CJK name such as "雄鹰团" is accepted, while "ab" is rejected and cleared.
			String name = nameEditText.getText().toString();
			if (!TextUtils.isEmpty(name)) {
				if (isAllCjk(name)) {
					if (iconData != null) {
						armyName = name;
						armyIconUrl = iconData;
						submitUpdate();
					} else {
						Utils.showToastMessage(ArmySetInfoActivity.this, getResources()
								.getString(R.string.army_create_noav));
					}
				} else {
					Utils.showToastMessage(ArmySetInfoActivity.this, getResources()
							.getString(R.string.army_create_notext));
					nameEditText.setText("");
				}
			} else {
				Utils.showToastMessage(ArmySetInfoActivity.this, getResources()
						.getString(R.string.army_create_noname));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_army_create);
		requesting = false;
		init();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The helper is set only in pickIcon, so forwarding relies on pickIcon having run first.
		if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
		}
	}

	//提交组队资料修改
	private void submitUpdate() {
		// The dialog is shown only when no update is in flight, so a repeated tap neither posts
		// twice nor opens a second dialog.
		if(!requesting){
			Utils.showDefaultProgressDialog(ArmySetInfoActivity.this);
			requesting = true;
			RequestParams params = new RequestParams();
			params.putString("armyIconUrl", armyIconUrl);
			params.putInt("armyGroupId",armyGroupId);
			params.putString("armyGroupName", armyName);
			params.putString("uid", loginInfo.getUserId()+"");
			String baseUrl = ApiRequests.getInstance().buildApiUrl("armyservice11/armygroupinfo/updatearmygroupname.do");
			CreateArmyParser parser = new CreateArmyParser();
			BaseHttpRequest request = new BaseHttpRequest(baseUrl, params, parser, ArmySetInfoActivity.this);
			request.sendMultipartText(new RequestCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onRequestFinish(BaseHttpRequest request, Object response) {
					HashMap<Object, Object> result = (HashMap<Object, Object>) response;
					onUpdateResult(result);
				}
			});
		}
	}

	/**
	 * Clears requesting before checking the map, so a null result just hides the dialog. The
	 * status must be an Integer under the status key.
	 */
	private void onUpdateResult(HashMap<Object, Object> result){
		requesting = false;
		Utils.hideProgressDialog(this);
		if(result != null){
			int statusCode = (Integer)result.get(ApiEndpoints.statusCodeKey);
			String errorText = (String)result.get(ApiEndpoints.messageKey);
			if (statusCode == ApiEndpoints.successCode) {
				Utils.showToastMessage(this,
						getResources().getString(R.string.change_success));
				finish();
			} else {
				Utils.showToastMessage(this, errorText);
			}
		}
	}

	private void pickIcon() {
		// A new helper is made on every tap, replacing the one that onRequestPermissionsResult
		// forwards to.
		permissionHelper = new PermissionManager(this);
		permissionHelper.requestPermissions(new String[]{
				"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
			@Override
			public void onAllGranted() {
				Utils.pickImageFromGallery(ArmySetInfoActivity.this,1);
			}

			@Override
			public void onDenied(String permission) {
			}
		});
	}

	/**
	 * Empty text returns true, as the loop never runs; onClick checks emptiness first.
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
	 * Accepts a UTF-16 unit in the three CJK ideograph blocks or in the halfwidth and fullwidth
	 * forms block. A fullwidth Ａ passes, while supplementary ideographs fail as surrogate halves.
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

	@Override
	public void refresh(Object... params) {

	}
}
