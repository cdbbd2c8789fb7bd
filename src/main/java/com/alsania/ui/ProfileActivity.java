/*
 * Shows one user's profile page and, when the viewer is that user, lets them edit each field and
 * change the avatar. onCreate asks the server for the page by user id, and refresh receives the
 * reply and calls init. init binds every row to the loaded UserPageInfo, then decides ownership,
 * and visibilityHandler shows or hides the edit icons to match. Row clicks open edit or picker
 * screens, and their results come back in onActivityResult. That method records the pending change
 * in editType plus editedInfo (or gender) and sends it with updateField; only a success reply in
 * refresh copies it onto the screen through applyEdit. The requesting flag allows one server
 * request at a time, and finish hands the latest data back to the caller.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.alsania.adapter.HobbyAdapter;
import com.app.file.FileCallback;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.FoxMessageDao;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.TextFilter;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.GenderDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息编辑界面
 */
public class ProfileActivity extends BaseActivity {

	TextView navTitle;
	private Button navLeftButton;
	ImageView avatarView;
	TextView nicknameView;
	Button changeAvatarButton;

	private RelativeLayout nicknameItem;
	private TextView nicknameValue;
	private ImageView nicknameIcon;

	private RelativeLayout cityItem;
	private TextView cityText;
	private ImageView cityIcon;

	private RelativeLayout signatureItemLayout;
	private TextView signatureText;
	private ImageView signatureIcon;

	private RelativeLayout showselfIdItem;
	private ImageView showselfIdView;
	private ImageView showselfIdIcon;

	private RelativeLayout marryItem;
	private TextView marryText;
	private ImageView marryIcon;

	private RelativeLayout heightItem;
	private TextView heightText;
	private ImageView heightIcon;

	private RelativeLayout weightItem;
	private TextView weightText;
	private ImageView weightIcon;

	private RelativeLayout measurementsItem;
	private TextView measurementsText;
	private ImageView measurementsIcon;

	private RelativeLayout bloodItem;
	private TextView bloodText;
	private ImageView bloodIcon;

	private LinearLayout hobbyItem;
	private TextView hobbyText;
	private ImageView hobbyIcon;

	private RelativeLayout jobItem;
	private TextView jobText;
	private ImageView jobIcon;

	private RelativeLayout companyItem;
	private TextView companyText;
	private ImageView companyIcon;

	private RelativeLayout salaryItem;
	private TextView salaryText;
	private ImageView salaryIcon;

	private RelativeLayout schoolItem;
	private TextView schoolText;
	private ImageView schoolIcon;

	/**
	 * Set in init when the stored login id equals the page's uid. Every edit click, submitAvatar
	 * and updateField check it, so a visitor can only view.
	 */
	private boolean isOwner = false;
	/**
	 * Server copy of the shown profile, replaced on each successful 1004 reply that carries a
	 * "user". It is null until the first such reply, so init and the click handlers depend on that
	 * reply having arrived.
	 */
	private UserPageInfo userPage;
	/**
	 * Read from the same 1004 reply as the profile. A nonzero value adds a VIP badge in
	 * buildMedals.
	 */
	private int vipStatus = 0;
	/**
	 * Derived from the birthday in init and saveUserInfo. A value below 12 blocks every upload in
	 * submitAvatar and updateField.
	 */
	private int age;
	/**
	 * Constellation computed from the birthday. It is only filled by saveUserInfo and is returned
	 * by finish.
	 */
	private String star;
	/**
	 * Target user taken from the launching intent's "id" extra. It is used only for the first page
	 * request.
	 */
	private int userId = 0;
	private String username;
	private String intro;// 签名
	private String avatarUrl;//头像地址
	/**
	 * Choice from the gender dialog buttons, 1 or 2. It is held until applyEdit case 17 shows it
	 * after the server accepts the change.
	 */
	private int gender;
	/**
	 * Bottom sheet offering gallery or camera for a new avatar. Its buttons share clickListener.
	 */
	private Dialog cardDialog;
	private LoginResultInfo loginInfo;
	/**
	 * Badge image for approved users, passed in as the "v_url" extra and added by buildMedals.
	 */
	private String verifiedIconUrl;
	private Bundle intentExtras;

	/**
	 * Single listener for every row, the nav button and both dialogs, dispatching on view id. It
	 * is created in onCreate before any view is bound.
	 */
	private ClickHandler clickListener;

	// 编辑框类型
	private int editType = 100;
	/**
	 * Holds the value of the edit in flight: it is set before updateField sends the change and
	 * read by applyEdit once refresh sees success. finish nulls it, so applyEdit ignores a reply
	 * that arrives later.
	 */
	private UserPageInfo editedInfo;
	/**
	 * 是否默认发了请求给服务器
	 * 发了设为true
	 * 收到返回设为false，
	 */
	private boolean requesting;
	private FoxMessageDao dataProvider;//数据库操作类
	ImageLoader imageLoader;

	/**
	 * Holder of the gender picker. refresh dismisses it after any 20031 reply.
	 */
	private DialogHelper popupDialog;
	/**
	 * Cropped avatar file waiting to be uploaded. After a successful 1013 reply, refresh decodes
	 * it again for display.
	 */
	private File photoFile;
	/**
	 * Created lazily by the first permission request and reused when permission results arrive.
	 */
	private PermissionManager permissionHelper;

	/**
	 * 根据是否本人切换编辑图标的可见性
	 */
	private Handler visibilityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 (owner) makes every edit icon and the change-avatar button VISIBLE;
			// message 2 (visitor) sets them GONE so the rows keep no icon space. Any other message
			// value is ignored. init posts the message only after binding all these views, so each
			// reference is set when it runs.
			switch (msg.what) {
				case 1:
					nicknameIcon.setVisibility(View.VISIBLE);
					cityIcon.setVisibility(View.VISIBLE);
					signatureIcon.setVisibility(View.VISIBLE);
					marryIcon.setVisibility(View.VISIBLE);
					heightIcon.setVisibility(View.VISIBLE);
					weightIcon.setVisibility(View.VISIBLE);
					measurementsIcon.setVisibility(View.VISIBLE);
					bloodIcon.setVisibility(View.VISIBLE);
					hobbyIcon.setVisibility(View.VISIBLE);
					jobIcon.setVisibility(View.VISIBLE);
					companyIcon.setVisibility(View.VISIBLE);
					salaryIcon.setVisibility(View.VISIBLE);
					schoolIcon.setVisibility(View.VISIBLE);
					changeAvatarButton.setVisibility(View.VISIBLE);
					showselfIdIcon.setVisibility(View.VISIBLE);
					break;
				case 2:
					nicknameIcon.setVisibility(View.GONE);
					cityIcon.setVisibility(View.GONE);
					signatureIcon.setVisibility(View.GONE);
					marryIcon.setVisibility(View.GONE);
					heightIcon.setVisibility(View.GONE);
					weightIcon.setVisibility(View.GONE);
					measurementsIcon.setVisibility(View.GONE);
					bloodIcon.setVisibility(View.GONE);
					hobbyIcon.setVisibility(View.GONE);
					jobIcon.setVisibility(View.GONE);
					companyIcon.setVisibility(View.GONE);
					salaryIcon.setVisibility(View.GONE);
					schoolIcon.setVisibility(View.GONE);
					changeAvatarButton.setVisibility(View.GONE);
					showselfIdIcon.setVisibility(View.GONE);
					break;
				default:
			}
		}
	};

	/**
	 * Shows a loaded avatar after passing it through Utils.toRoundedBitmap with argument 0. An
	 * error response leaves the view as it was.
	 */
	private ImageLoader.ImageListener avatarImageListener = new ImageLoader.ImageListener() {
		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			Bitmap bitmap = response.getBitmap();
			avatarView.setImageBitmap(Utils.toRoundedBitmap(bitmap, 0));
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	/**
	 * Receives the cropped image from Utils.loadImageForCrop, stores it in photoFile, then starts
	 * the upload at once. The order matters because submitAvatar reads photoFile.
	 */
	private FileCallback pickForEdit = new FileCallback() {
		@Override
		public void accept(File file) {
			photoFile = file;
			submitAvatar();
		}
	};
	/**
	 * One-button dialog with the prompt title and the auth_photo_alert text. It is shown after a
	 * successful 1005 reply.
	 */
	private void showAuthPhotoAlert() {
		String title = getString(R.string.prompt);
		String message = getString(R.string.auth_photo_alert);
		Utils.createCustomDialog(this, title, message, null, 0, getString(R.string.know), getResources().getColor(R.color.custom_dialog_positive), null, true);
	}
	/**
	 * Uploads photoFile as request 1013 under the "imagePath" key. It does nothing while another
	 * request is pending, for a visitor, or when there is no file; a user under 12 gets a toast
	 * instead. The progress dialog shown here is hidden when refresh handles the reply.
	 */
	private void submitAvatar() {
		if (requesting || !isOwner) { return; }
		if(age < 12){
			Utils.showToastMessage(ProfileActivity.this, getString(R.string.error_input_age));
			return;
		}
		if (photoFile == null) {
			return;
		}
		// Set before queuing so a second tap cannot send a duplicate. refresh clears it for any
		// reply.
		requesting = true;
		HashMap<Object, Object> data = new HashMap<>();
		data.put("imagePath", photoFile.getPath());
		addTask(new RequestTask2(1013, data), this);
		Utils.showDefaultProgressDialog(ProfileActivity.this);
	}

	/**
	 * Builds a bottom dialog from card_dialog, with the slide animation style, that closes on an
	 * outside touch. btn_one opens the gallery, btn_two the camera and btn_cancel closes it, all
	 * routed through clickListener.
	 */
	private void showAvatarDialog() {
		cardDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
		TextView oneTv = (TextView) view.findViewById(R.id.btn_one);
		TextView twoTv = (TextView) view.findViewById(R.id.btn_two);
		TextView cancelTv = (TextView) view.findViewById(R.id.btn_cancel);
		cardDialog.setContentView(view);

		Window dialogWindow = cardDialog.getWindow();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height that fits
		// the content.
		dialogWindow.setLayout(-1, -2);

		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.animationStyle);
		cardDialog.setCanceledOnTouchOutside(true);
		cardDialog.show();

		oneTv.setOnClickListener(clickListener);
		twoTv.setOnClickListener(clickListener);
		cancelTv.setOnClickListener(clickListener);
	}
	/**
	 * Opens the gender chooser at the bottom, preset to the current gender. Its buttons reach
	 * ClickHandler, which sends the update, and refresh dismisses popupDialog when the reply
	 * comes.
	 */
	private void showGenderPicker() {
		popupDialog = new DialogHelper();
		GenderDialogBuilder builder = new GenderDialogBuilder(this, userPage.getGender(), clickListener);
		popupDialog.showDialog(this, builder.createView(), 1.0f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, 0);
	}

	/**
	 * Asks for the profile of userId as request 1004, with "fuid" and "type" 2. It is skipped
	 * while another request is pending, and the reply drives init through refresh.
	 */
	private void requestUserPage(int userId) {
		if (requesting) { return; }
		requesting = true;
		HashMap<Object, Object> data = new HashMap<>();
		data.put("fuid", userId);
		data.put("type", 2);
		addTask(new RequestTask2(1004, data), this);
	}

	/**
	 * Builds the badge URL list in display order. First comes at most one of: the 103 or 104
	 * red-person badge, else the verified icon when approve is 1. Then a VIP badge if vipStatus is
	 * nonzero, then any small medals. For example, isRedPerson 104, approve 1, vipStatus 2 and two
	 * small medals give four URLs: the 104 badge, the VIP badge and the two medals; the verified
	 * icon is skipped because of the else-if.
	 */
	private List<String> buildMedals(UserPageInfo userPageInfo) {
		List<String> medals = new ArrayList<>();
		if (userPageInfo.getIsRedPerson() == 103) {
			String medalsUrlStr = HobbyAdapter.getBadgeUrl(130, 0, 0, "103");
			medals.add(medalsUrlStr);
		} else if (userPageInfo.getIsRedPerson() == 104) {
			String medalsUrlStr = HobbyAdapter.getBadgeUrl(130, 0, 0, "104");
			medals.add(medalsUrlStr);
		} else if (userPageInfo.getApprove() == 1) {
			medals.add(verifiedIconUrl);
		}
		if (vipStatus != 0) {
			String medalsUrlStr = HobbyAdapter.getVipBadgeUrl(vipStatus, 0);
			medals.add(medalsUrlStr);
		}
		if (userPageInfo.getSmall_medals() != null && userPageInfo.getSmall_medals().size() > 0) {
			medals.addAll(userPageInfo.getSmall_medals());
		}
		return medals;
	}

	/**
	 * Needs both camera and storage permission. Only when all are granted does it start the camera
	 * with request code 15, which onActivityResult routes to cropping; a denial does nothing.
	 */
	private void requestCameraPermission() {
		if (permissionHelper == null) {
			permissionHelper = new PermissionManager(this);
		}
		permissionHelper.requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionCallback() {
			@Override
			public void onAllGranted() {
				Utils.captureImage(ProfileActivity.this, 15);
			}

			@Override
			public void onDenied(String permission) {

			}
		});
	}

	/**
	 * Storage permission alone is enough to pick from the gallery with request code 14. A denial
	 * does nothing.
	 */
	private void requestStoragePermission() {
		if (permissionHelper == null) {
			permissionHelper = new PermissionManager(this);
		}
		permissionHelper.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionCallback() {
			@Override
			public void onAllGranted() {
				Utils.pickImageFromGallery(ProfileActivity.this, 14);
			}

			@Override
			public void onDenied(String permission) {

			}
		});
	}

	/**
	 * Refreshes username, intro, age and star from userPage so finish returns current values. It
	 * then saves loginInfo with the new username; on the avatar path, loginInfo already carries
	 * the new avatar URL by this point.
	 */
	private void saveUserInfo() {
		username = userPage.getUsername();
		intro = userPage.getIntro();
		age = Utils.getAge(userPage.getBirthday());
		star = Utils.getConstellation(userPage.getBirthday());
		loginInfo.setUserName(username);
		AppPreferences.saveLoginInfo(this, loginInfo);
	}

	//获取标签内容dialog
	private void showHobbyDialog(ArrayList<String> objects) {
		// A missing or empty option list ends with a failure toast and no dialog.
		if (objects == null || objects.isEmpty()) {
			Utils.showToastMessage(ProfileActivity.this, getString(R.string.get_hobby_fail));
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View dialogView = View.inflate(this, R.layout.hobby_dialog, null);
		TextView navTitle = (TextView) dialogView.findViewById(R.id.tv_nav_title);
		navTitle.setText(getString(R.string.interest_hobby));
		ListView lv = (ListView) dialogView.findViewById(R.id.lv_hobby);
		View btnNavLeft = dialogView.findViewById(R.id.btn_nav_left);
		btnNavLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// Builds one TaskInfo per option and marks it isClick when the stored interest string
		// contains that title. The check is a substring test on the whole string.
		final List<TaskInfo> taskList = new ArrayList<>();
		for (int i = 0; i < objects.size(); i++) {
			TaskInfo t = new TaskInfo();
			t.title = objects.get(i);
			//当前选中的兴趣
			if (userPage.getInterest().contains(objects.get(i))) {
				t.isClick = true;
			}
			taskList.add(t);
		}
		HobbyAdapter hobbyAdapter = new HobbyAdapter(taskList, this);
		lv.setAdapter(hobbyAdapter);
		//根据设备屏幕尺寸，动态配置dialog宽度
		WindowManager windowManager = dialog.getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The minimum width is 80% of the display width; for example, 1080 px gives 864.
		int width = (int) (display.getWidth() * 0.8f);
		dialogView.setMinimumWidth(width);
		dialog.setContentView(dialogView);
		dialog.show();
		//弹出框界面消失。将标签字符串作为参数提交到服务器
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// Cancelling the dialog, by the back key or by the left nav button that calls cancel,
			// submits the selection. Checked titles are joined with a trailing space each, so
			// "Music" and "Travel" give "Music Travel ". editType 3 lets applyEdit update the
			// hobby row on success.
			StringBuilder hobby = new StringBuilder();
			@Override
			public void onCancel(DialogInterface dialog) {
				// 转换为传递参数的样式
				for (int i = 0; i < taskList.size(); i++) {
					if (taskList.get(i).isClick) {
						hobby.append(taskList.get(i).title);
						hobby.append(" ");
					}
				}
				editType = 3;
				editedInfo.setInterest(hobby.toString());
				//请求的接口
				updateField("interest", hobby.toString());
			}
		});
	}

	/**
	 * 更新年龄和性别按钮背景并显示
	 */
	private void updateAgeSexButton() {
		Button ageAndSex = (Button) findViewById(R.id.btn_profile_user_age_sex);
		ageAndSex.setVisibility(View.VISIBLE);
		// Gender 2 selects the female drawable; any other value, including unset, shows the male
		// one.
		if (userPage.getGender() == 2) {
			//女
			ageAndSex.setBackgroundResource(R.drawable.female_age);
		} else {
			ageAndSex.setBackgroundResource(R.drawable.male_age);
		}
	}

	/**
	 * 使编辑生效
	 */
	private void applyEdit() {
		// editType 100 means no edit is pending, and editedInfo is null once finish has run;
		// either way nothing changes.
		if (editType == 100 || editedInfo == null) {
			return;
		}
		// Each case copies the one field of editedInfo named by editType to its row and into
		// userPage. The codes match the request codes used in onActivityResult, plus 3 for
		// hobbies, 16 for the birthday and 17 for gender.
		switch (editType) {
			case 1:
				//nickname
				nicknameValue.setText(editedInfo.getUsername());
				nicknameView.setText(editedInfo.getUsername());
				userPage.setUsername(editedInfo.getUsername());
				AppPreferences.updateAccountInfo(this, userPage.getUid(), userPage.getAvatar(), editedInfo.getUsername(), userPage.getExp_url());
				break;
			case 3:
				hobbyText.setText(editedInfo.getInterest());
				userPage.setInterest(editedInfo.getInterest());
				break;
			case 2:
				//intro
				signatureText.setText(TextFilter.getInstance().filter(editedInfo.getIntro()));
				userPage.setIntro(editedInfo.getIntro());
				break;
			case 4:
				jobText.setText(editedInfo.getOccupation());
				userPage.setOccupation(editedInfo.getOccupation());
				break;
			case 5:
				companyText.setText(editedInfo.getCompany());
				userPage.setCompany(editedInfo.getCompany());
				break;
			case 6:
				schoolText.setText(editedInfo.getSchool());
				userPage.setSchool(editedInfo.getSchool());
				break;
			case 7:
				marryText.setText(editedInfo.getAffectivestatus());
				userPage.setAffectivestatus(editedInfo.getAffectivestatus());
				break;
			case 8:
				// Height and weight are stored as plain numbers and shown with their unit
				// appended; for example, 170 becomes "170cm".
				heightText.setText(editedInfo.getHeight() + "cm");
				userPage.setHeight(editedInfo.getHeight());
				break;
			case 9:
				weightText.setText(editedInfo.getWeight() + "kg");
				userPage.setWeight(editedInfo.getWeight());
				break;
			case 10:
				bloodText.setText(editedInfo.getBloodtype());
				userPage.setBloodtype(editedInfo.getBloodtype());
				break;
			case 11:
				salaryText.setText(editedInfo.getSalary());
				userPage.setSalary(editedInfo.getSalary());
				break;
			case 12:
				measurementsText.setText(editedInfo.getMeasurements());
				userPage.setMeasurements(editedInfo.getMeasurements());
				break;
			case 13: {
				// When the location code has no region name, the page's full location string is
				// shown instead.
				String regionStr = Utils.getRegionName(editedInfo.getLocation());
				if (regionStr == null) {
					cityText.setText(userPage.getLocation_full_str());
				} else {
					cityText.setText(regionStr);
				}
				userPage.setLocation(editedInfo.getLocation());
				updateAgeSexButton();
				break;
			}
			case 16://生日
				userPage.setBirthday(editedInfo.getBirthday());
				updateAgeSexButton();
				break;
			case 17:
				//1男生；2女生
				if (gender == 2) {
					showselfIdView.setBackgroundResource(R.drawable.female_age);
				} else {
					showselfIdView.setBackgroundResource(R.drawable.male_age);
				}
				userPage.setGender(gender);
				updateAgeSexButton();
				break;
			default:
				break;
		}
	}

	/**
	 * Only on the owner's own page does finish return RESULT_OK, with the latest nickname, age,
	 * star, intro and avatar. These go out both as separate extras and inside the whole userPage.
	 * A visitor's page finishes with no result set.
	 */
	@Override
	public void finish() {
		// 返回时通知更新
		if (isOwner && loginInfo.getUserId() == userPage.getUid()) {
			Intent i = new Intent();
			i.putExtra("nickname", username);
			i.putExtra("age", age);
			i.putExtra("star", star);
			i.putExtra("intro", intro);
			i.putExtra("avatarurl", avatarUrl);

			userPage.setUsername(username);
			userPage.setAge(age);
			userPage.setIntro(intro);
			userPage.setAvatar(avatarUrl);
			i.putExtra("pageInfo", userPage);
			setResult(RESULT_OK, i);
		}
		// Clearing editedInfo makes applyEdit ignore any reply that arrives after this point.
		editedInfo = null;
		super.finish();
	}

	/**
	 * Binds every row to userPage, so it runs only after a 1004 reply has supplied the page. It
	 * runs again on later successful 1004 replies, and each run starts a fresh editedInfo. Every
	 * edit icon is hidden first, and the owner check at the end decides through visibilityHandler
	 * whether they appear.
	 */
	@Override
	public void init() {
		editedInfo = new UserPageInfo();
		dataProvider = FoxMessageDao.getInstance();
		avatarUrl = userPage.getAvatar();
		age = Utils.getAge(userPage.getBirthday());
		navTitle = (TextView) findViewById(R.id.tv_nav_title);
		//标题
		navTitle.setText(getString(R.string.profile));
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		navLeftButton.setOnClickListener(clickListener);
		//头像
		avatarView = (ImageView) findViewById(R.id.iv_profile_user_avator);
		imageLoader.displayImage(avatarUrl, avatarView, avatarImageListener);
		//昵称
		nicknameView = (TextView) findViewById(R.id.tv_profile_user_nickname);
		nicknameView.setSelected(true);
		username = userPage.getUsername();
		nicknameView.setText(username);
		//性别年龄
		updateAgeSexButton();
		//勋章
		List<String> medals = buildMedals(userPage);
		LinearLayout medalsLayout = (LinearLayout) findViewById(R.id.ll_profile_user_medals);
		// Cleared first so a repeated init does not stack old badges.
		medalsLayout.removeAllViews();
		// Each medal URL gets a square ImageView whose side is the converted size. With no medals
		// the row is INVISIBLE, so it keeps its space.
		if (medals != null && medals.size() > 0) {
			int size = DisplayUtils.dp2pxForContext(getBaseContext(), 20);
			for (int i = 0; i < medals.size(); i++) {
				ImageView img_view = new ImageView(getBaseContext());
				medalsLayout.addView(img_view, size, size);
				imageLoader.displayImage(medals.get(i), img_view);
			}
			medalsLayout.setVisibility(View.VISIBLE);
		} else {
			medalsLayout.setVisibility(View.INVISIBLE);
		}
		changeAvatarButton = (Button) findViewById(R.id.btn_profile_change_auth_avatar);
		changeAvatarButton.setVisibility(View.GONE);

		//	昵称
		nicknameItem = (RelativeLayout) findViewById(R.id.rl_profile_item_nickname);
		nicknameValue = (TextView) findViewById(R.id.tv_profile_item_nickname);
		nicknameValue.setText(userPage.getUsername());
		nicknameIcon = (ImageView) findViewById(R.id.iv_profile_item_nickname);
		nicknameIcon.setVisibility(View.GONE);
		nicknameItem.setOnClickListener(clickListener);
		//城市
		cityItem = (RelativeLayout) findViewById(R.id.rl_profile_item_city);
		cityText = (TextView) findViewById(R.id.tv_profile_item_city);
		String regionStr = Utils.getRegionName(userPage.getLocation());
		if (regionStr == null) {
			cityText.setText(userPage.getLocation_full_str());
		} else {
			cityText.setText(regionStr);
		}
		cityIcon = (ImageView) findViewById(R.id.iv_profile_item_city);
		cityIcon.setVisibility(View.GONE);
		cityItem.setOnClickListener(clickListener);
		//签名
		signatureItemLayout = (RelativeLayout) findViewById(R.id.ll_profile_item_shuoshuo);
		signatureText = (TextView) findViewById(R.id.tv_profile_item_shuoshuo);
		intro = userPage.getIntro();
		//自己签名的显示
		signatureText.setText(TextFilter.getInstance().filter(intro));
		signatureIcon = (ImageView) findViewById(R.id.iv_profile_item_shuoshuo);
		signatureIcon.setVisibility(View.GONE);
		signatureItemLayout.setOnClickListener(clickListener);
		//性别
		showselfIdItem = (RelativeLayout) findViewById(R.id.rl_profile_item_showself_id);
		showselfIdItem.setOnClickListener(clickListener);
		showselfIdView = (ImageView) findViewById(R.id.tv_profile_item_showself_id);
		//		显式性别图片
		if (userPage.getGender() == 2) {
			//女
			showselfIdView.setBackgroundResource(R.drawable.female_age);
		} else {
			showselfIdView.setBackgroundResource(R.drawable.male_age);
		}
		showselfIdIcon = (ImageView) findViewById(R.id.iv_profile_item_showself_id);
		// INVISIBLE here, where the other icons use GONE. The handler message later sets it
		// VISIBLE or GONE.
		showselfIdIcon.setVisibility(View.INVISIBLE);
		//    婚姻状况
		marryItem = (RelativeLayout) findViewById(R.id.rl_profile_item_marry);
		marryText = (TextView) findViewById(R.id.tv_profile_item_marry);
		marryText.setText(userPage.getAffectivestatus());
		marryIcon = (ImageView) findViewById(R.id.iv_profile_item_marry);
		marryIcon.setVisibility(View.GONE);
		marryItem.setOnClickListener(clickListener);
		//    身高
		heightItem = (RelativeLayout) findViewById(R.id.rl_profile_item_hight);
		heightText = (TextView) findViewById(R.id.tv_profile_hight);
		// A height or weight of 0 shows as empty text rather than "0cm".
		if (userPage.getHeight() == 0) {
			heightText.setText("");
		} else {
			heightText.setText(userPage.getHeight() + "cm");
		}
		heightIcon = (ImageView) findViewById(R.id.iv_profile_item_hight);
		heightIcon.setVisibility(View.GONE);
		heightItem.setOnClickListener(clickListener);
		//    体重
		weightItem = (RelativeLayout) findViewById(R.id.rl_profile_item_weight);
		weightText = (TextView) findViewById(R.id.tv_profile_item_weight);
		if (userPage.getWeight() == 0) {
			weightText.setText("");
		} else {
			weightText.setText(userPage.getWeight() + "kg");
		}
		weightIcon = (ImageView) findViewById(R.id.iv_profile_item_weight);
		weightIcon.setVisibility(View.GONE);
		weightItem.setOnClickListener(clickListener);
		//    三围
		measurementsItem = (RelativeLayout) findViewById(R.id.rl_profile_item_sanwei);
		measurementsText = (TextView) findViewById(R.id.tv_profile_item_sanwei);
		measurementsText.setText(userPage.getMeasurements());
		measurementsIcon = (ImageView) findViewById(R.id.iv_profile_item_sanwei);
		measurementsIcon.setVisibility(View.GONE);
		measurementsItem.setOnClickListener(clickListener);
		//    血型
		bloodItem = (RelativeLayout) findViewById(R.id.rl_profile_item_blood);
		bloodText = (TextView) findViewById(R.id.tv_profile_item_blood);
		bloodText.setText(userPage.getBloodtype());
		bloodIcon = (ImageView) findViewById(R.id.iv_profile_item_blood);
		bloodIcon.setVisibility(View.GONE);
		bloodItem.setOnClickListener(clickListener);
		//    兴趣爱好
		hobbyItem = (LinearLayout) findViewById(R.id.rl_profile_item_hobby);
		hobbyText = (TextView) findViewById(R.id.tv_profile_item_hobby);
		hobbyText.setText(userPage.getInterest());
		hobbyIcon = (ImageView) findViewById(R.id.iv_profile_item_hobby);
		hobbyIcon.setVisibility(View.GONE);
		hobbyItem.setOnClickListener(clickListener);
		//    职业
		jobItem = (RelativeLayout) findViewById(R.id.rl_profile_item_job);
		jobText = (TextView) findViewById(R.id.tv_profile_item_job);
		jobText.setText(userPage.getOccupation());
		jobIcon = (ImageView) findViewById(R.id.iv_profile_item_job);
		jobIcon.setVisibility(View.GONE);
		jobItem.setOnClickListener(clickListener);
		//    公司
		companyItem = (RelativeLayout) findViewById(R.id.rl_profile_item_company);
		companyText = (TextView) findViewById(R.id.tv_profile_item_company);
		companyText.setText(userPage.getCompany());
		companyIcon = (ImageView) findViewById(R.id.iv_profile_item_company);
		companyIcon.setVisibility(View.GONE);
		companyItem.setOnClickListener(clickListener);
		//    收入
		salaryItem = (RelativeLayout) findViewById(R.id.rl_profile_item_money);
		salaryText = (TextView) findViewById(R.id.tv_profile_item_money);
		salaryText.setText(userPage.getSalary());
		salaryIcon = (ImageView) findViewById(R.id.iv_profile_item_money);
		salaryIcon.setVisibility(View.GONE);
		salaryItem.setOnClickListener(clickListener);
		//    学校
		schoolItem = (RelativeLayout) findViewById(R.id.rl_profile_item_school);
		schoolText = (TextView) findViewById(R.id.tv_profile_item_school);
		schoolText.setText(userPage.getSchool());
		schoolIcon = (ImageView) findViewById(R.id.iv_profile_item_school);
		schoolIcon.setVisibility(View.GONE);
		schoolItem.setOnClickListener(clickListener);

		// Ownership compares the stored login id with the page's uid. Only the owner's
		// change-avatar button gets a listener.
		if (loginInfo.getUserId() == userPage.getUid()) {
			isOwner = true;
			changeAvatarButton.setOnClickListener(clickListener);
			visibilityHandler.sendEmptyMessage(1);
		} else {
			isOwner = false;
			visibilityHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Turns a finished child screen's result into one pending edit. Codes 14 and 15 carry an image
	 * rather than extras, and 111, the crop result, may arrive with no extras. Every other code
	 * returns early when the data or its extras are missing. Each matching branch sets editType,
	 * the edited value and the server field name, and the final check sends only those edits
	 * through updateField.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//		根据requestCode获取不同的返回值
		super.onActivityResult(requestCode, resultCode, data);
		Bundle returnData = null;
		if (requestCode == 15 || requestCode == 14) {
			//头像，不读取extras
		} else {
			if (data == null) {
				return;
			}
			returnData = data.getExtras();
			if (returnData == null && requestCode != 111) {
				return;
			}
		}
		String requestStr = null;
		String apiValueStr = null;
		if (resultCode == RESULT_OK && requestCode == 1) {
			//取得返回的数据,昵称
			editType = 1;
			String nickName = returnData.getString("edit");
			editedInfo.setUsername(nickName);
			apiValueStr = String.valueOf(nickName);
			requestStr = "username";
		}
		if (resultCode == RESULT_OK && requestCode == 2) {
			//个性签名
			editType = 2;
			String sign = returnData.getString("edit");
			editedInfo.setIntro(sign);
			apiValueStr = String.valueOf(sign);
			requestStr = "intro";
		}
		if (resultCode == RESULT_OK && requestCode == 20) {
			//地址
			editType = 20;
			String address = returnData.getString("edit");
			editedInfo.setWelcome(address);
			apiValueStr = String.valueOf(address);
			requestStr = "address";
		}
		if (resultCode == RESULT_OK && requestCode == 4) {
			//职业
			editType = 4;
			String occupation = returnData.getString("edit");
			editedInfo.setOccupation(occupation);
			apiValueStr = String.valueOf(occupation);
			requestStr = "occupation";
		}

		if (resultCode == RESULT_OK && requestCode == 5) {
			//公司
			editType = 5;
			String company = returnData.getString("edit");
			editedInfo.setCompany(company);
			apiValueStr = String.valueOf(returnData.getString("edit"));
			requestStr = "company";
		}
		if (resultCode == RESULT_OK && requestCode == 6) {
			//学校
			editType = 6;
			editedInfo.setSchool(returnData.getString("edit"));
			apiValueStr = String.valueOf(returnData.getString("edit"));
			requestStr = "graduateschool";
		}
		if (resultCode == RESULT_OK && requestCode == 7) {
			//条件，婚姻状况
			editType = 7;
			editedInfo.setAffectivestatus(returnData.getString("context"));
			apiValueStr = String.valueOf(returnData.getString("context"));
			requestStr = "affectivestatus";
		}
		if (resultCode == RESULT_OK && requestCode == 8) {
			//条件，身高
			editType = 8;
			// Picker values end in a two-character unit, which is cut off before parsing: "170cm"
			// becomes 170 and "60kg" becomes 60.
			int height = Integer.parseInt(returnData.getString("context").substring(0,
					returnData.getString("context").length() - 2));
			editedInfo.setHeight(height);
			apiValueStr = String.valueOf(height);
			requestStr = "height";
		}
		if (resultCode == RESULT_OK && requestCode == 9) {
			//条件，体重
			editType = 9;
			int weight = Integer.parseInt(returnData.getString("context").substring(0,
					returnData.getString("context").length() - 2));
			editedInfo.setWeight(weight);
			apiValueStr = String.valueOf(weight);
			requestStr = "weight";
		}
		if (resultCode == RESULT_OK && requestCode == 10) {
			//条件，血型
			editType = 10;
			editedInfo.setBloodtype(returnData.getString("context"));
			apiValueStr = String.valueOf(returnData.getString("context"));
			requestStr = "bloodtype";
		}
		if (resultCode == RESULT_OK && requestCode == 11) {
			//条件，月收入
			editType = 11;
			editedInfo.setSalary(returnData.getString("context"));
			apiValueStr = String.valueOf(returnData.getString("context"));
			requestStr = "salary";
		}
		if (resultCode == RESULT_OK && requestCode == 12) {
			//条件，三围
			editType = 12;
			editedInfo.setMeasurements(returnData.getString("context"));
			apiValueStr = String.valueOf(returnData.getString("context"));
			requestStr = "measurements";
		}
		if (resultCode == RESULT_OK && requestCode == 13) {
			//地区：省、市、区
			editType = 13;
			// Region ids from the picker are joined with dashes; for example, pid 3, cid 25 and
			// zid 7 give "3-25-7". This is the form applyEdit later passes to Utils.getRegionName.
			String temp = returnData.getInt("pid") + "-" + returnData.getInt("cid") + "-" + returnData.getInt("zid");
			editedInfo.setLocation(temp);
			apiValueStr = String.valueOf(temp);
			requestStr = "location";
		}
		if (resultCode == RESULT_OK && requestCode == 14) {
			//从相册打开图片
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				Utils.showToastMessage(getApplicationContext(), getString(R.string.network_get_photo_fail));
				return;
			}
			String filePath = AppNavigator.getPathFromUri(this, uri);
			Utils.loadImageForCrop(this, filePath, pickForEdit);
		}
		if (resultCode == RESULT_OK && requestCode == 15) {
			//摄像头拍照
			Utils.loadImageForCrop(this, AppNavigator.cameraImagePath, pickForEdit);
		}
		//截取后的照片
		if (resultCode == RESULT_OK && requestCode == 111) {
			// Reads the crop output from myPhoto/croptemp on external storage and uploads it. An
			// exception while loading is only printed.
			try {
				String tempPath = Utils.getExternalStoragePath() + "/myPhoto/croptemp";
				photoFile = AppNavigator.loadImageFile(this,tempPath, -1);
				submitAvatar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Image results are uploaded by submitAvatar, so they are excluded here. When no branch
		// matched, requestStr stays null and nothing is sent.
		if (requestCode != 14 && requestCode != 15
			&& requestCode != 111 && requestStr != null && apiValueStr != null) {
			updateField(requestStr, apiValueStr);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras with the "id" to show. clickListener, loginInfo
		// and imageLoader are set up before the page request because init, run later from refresh,
		// uses all of them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_tab);
		clickListener = new ClickHandler();
		loginInfo = AppPreferences.loadLoginInfo(this);
		imageLoader = ImageLoader.getInstance(this.getApplicationContext());
		intentExtras = getIntent().getExtras();
		//要查看的用户id
		userId = intentExtras.getInt("id");
		verifiedIconUrl = intentExtras.getString("v_url");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		requestUserPage(userId);
	}

	@Override
	protected void onDestroy() {
		// Unregisters this activity from ServiceRequestManager before the base class tears it
		// down.
		ServiceRequestManager.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls this class's finish so the result intent is set; the key event is still
		// passed on to the base handler.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results go to permissionHelper, which the request methods above create on first use.
		if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}
	}

	/**
	 * Sends one profile field change as request 20031, with params[0] the field name and params[1]
	 * its string value. For example, ("gender", "2") gives the map {field=gender, gender=2}. It is
	 * ignored while busy or for a visitor, and refused with a toast below age 12. Callers set
	 * editType, and the value in editedInfo or gender, beforehand so refresh can apply the change.
	 */
	public void updateField(Object... params) {
		if (requesting || !isOwner) { return; }
		if (age < 12) {
			Utils.showToastMessage(ProfileActivity.this, getString(R.string.error_input_age));
			return;
		}
		requesting = true;
		String requestStr = (String) params[0];
		String apiValueStr = (String) params[1];
		HashMap<Object, Object> data = new HashMap<>();
		data.put("field", requestStr);
		data.put(requestStr, apiValueStr);
		addTask(new RequestTask2(20031, data), getApplicationContext());
	}

	/*
	 * 界面item点击事件集合请注意：v.getId()注意和界面布局相对应
	 */
	private class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every profile row returns early for a visitor. Free-text rows open EditActivity with
			// the current value as "context" and an "editnum" of 20 or 50. Choice rows open
			// ProfileSelectActivity with only a title. The request code passed to
			// startActivityForResult selects the onActivityResult branch.
			Intent i;
			Bundle b;
			switch (v.getId()) {
				case R.id.btn_nav_left:
					finish();
					break;
				case R.id.rl_profile_item_city: {
					//地区
					if (!isOwner) { return; }
					i = new Intent();
					i.setClass(ProfileActivity.this, ProfileSelectActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.shengzhixiashi));
					i.putExtras(b);
					startActivityForResult(i, 13);
				}
				break;
				case R.id.rl_profile_item_nickname:
					if (!isOwner) { return; }
					//昵称,启动编辑界面，然后接受返回值
					i = new Intent();
					i.setClass(ProfileActivity.this, EditActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.nickname));
					b.putString("context", userPage.getUsername());
					b.putInt("editnum", 20);
					i.putExtras(b);
					startActivityForResult(i, 1);
					break;
				case R.id.rl_profile_item_showself_id:
					if (!isOwner) { return; }
					// Gender can be changed only once: an IsGender of 1 stops here with a toast.
					if (userPage.getIsGender() == 1) {
						Utils.showToastMessage(ProfileActivity.this, "性别只能修改一次");
						break;
					}
					showGenderPicker();
					break;
				case R.id.rl_profile_item_marry:
					if (!isOwner) { return; }
					//婚恋
					i = new Intent();
					i.setClass(ProfileActivity.this, ProfileSelectActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.marry_status));
					i.putExtras(b);
					startActivityForResult(i, 7);
					break;
				case R.id.rl_profile_item_hight:
					if (!isOwner) { return; }
					//身高
					i = new Intent();
					i.setClass(ProfileActivity.this, ProfileSelectActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.stature));
					i.putExtras(b);
					startActivityForResult(i, 8);
					break;
				case R.id.rl_profile_item_weight:
					if (!isOwner) { return; }
					//体重
					i = new Intent();
					i.setClass(ProfileActivity.this, ProfileSelectActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.weight));
					i.putExtras(b);
					startActivityForResult(i, 9);
					break;
				case R.id.rl_profile_item_sanwei:
					if (!isOwner) { return; }
					//三围
					i = new Intent();
					i.setClass(ProfileActivity.this, ProfileSelectActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.xiongwei));
					i.putExtras(b);
					startActivityForResult(i, 12);
					break;
				case R.id.rl_profile_item_blood:
					if (!isOwner) { return; }
					//血型
					i = new Intent();
					i.setClass(ProfileActivity.this, ProfileSelectActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.blood));
					i.putExtras(b);
					startActivityForResult(i, 10);
					break;
				case R.id.rl_profile_item_school:
					//毕业院校，启动编辑界面，然后接受返回值
					if (!isOwner) { return; }
					i = new Intent();
					i.setClass(ProfileActivity.this, EditActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.school));
					b.putString("context", userPage.getSchool());
					b.putInt("editnum", 20);
					i.putExtras(b);
					startActivityForResult(i, 6);
					break;
				case R.id.rl_profile_item_job:
					if (!isOwner) { return; }
					//职业
					i = new Intent();
					i.setClass(ProfileActivity.this, EditActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.profession));
					b.putString("context", userPage.getOccupation());
					b.putInt("editnum", 20);
					i.putExtras(b);
					startActivityForResult(i, 4);
					break;
				case R.id.rl_profile_item_company:
					if (!isOwner) { return; }
					//工作单位
					i = new Intent();
					i.setClass(ProfileActivity.this, EditActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.company));
					b.putString("context", userPage.getCompany());
					b.putInt("editnum", 20);
					i.putExtras(b);
					startActivityForResult(i, 5);
					break;
				case R.id.rl_profile_item_money:
					if (!isOwner) { return; }
					//每月收入
					i = new Intent();
					i.setClass(ProfileActivity.this, ProfileSelectActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.monthly_pay));
					i.putExtras(b);
					startActivityForResult(i, 11);
					break;
				case R.id.rl_profile_item_hobby: {
					//兴趣爱好
					if (!isOwner || requesting) { return; }
					requesting = true;
					Utils.showDefaultProgressDialog(ProfileActivity.this);
					HashMap<Object, Object> data = new HashMap<>();
					addTask(new RequestTask2(10091, data), ProfileActivity.this);
					break;
				}
				case R.id.ll_profile_item_shuoshuo:
					//个性签名界面,启动编辑界面，然后接受返回值
					if (!isOwner) { return; }
					i = new Intent();
					i.setClass(ProfileActivity.this, EditActivity.class);
					b = new Bundle();
					b.putString("title", getString(R.string.mine_signature));
					b.putString("context", userPage.getIntro());
					b.putInt("editnum", 50);
					i.putExtras(b);
					startActivityForResult(i, 2);
					break;
				case R.id.btn_cancel:
					cardDialog.dismiss();
					break;
				case R.id.btn_profile_feman: {
					// The gender buttons store the choice and send it. applyEdit case 17 updates
					// the icons once the server agrees.
					editType = 17;
					gender = 2;
					updateField("gender", "2");
					break;
				}
				case R.id.btn_profile_man:
					editType = 17;
					gender = 1;
					updateField("gender", "1");
					break;
				case R.id.btn_one:
					// Gallery (btn_one) and camera (btn_two) ask for permissions first, and the
					// sheet closes right away.
					requestStoragePermission();
					cardDialog.dismiss();
					break;
				case R.id.btn_two:
					requestCameraPermission();
					cardDialog.dismiss();
					break;
				case R.id.btn_profile_change_auth_avatar:
					showAvatarDialog();
					break;
			}
		}
	}

	/**
	 * Receives every reply as (request code, result map). requesting and the progress dialog are
	 * cleared before anything else, so a null map still frees the screen for the next request. The
	 * map's status and message keys decide success in each case.
	 */
	@Override
	public void refresh(Object... param) {
		requesting = false;
		Utils.hideProgressDialog(this);
		int result = (Integer) param[0];
		HashMap<?, ?> map = (HashMap<?, ?>) param[1];
		if (map == null) {
			return;
		}
//进行简单的做了错误提示
		int auth_status = (Integer) map.get(ApiEndpoints.statusCodeKey);
		String msg = (String) map.get(ApiEndpoints.messageKey);
		switch (result) {
			case 1005:
				if (auth_status == ApiEndpoints.successCode) {
					showAuthPhotoAlert();
				} else {
					Utils.showToastMessage(ProfileActivity.this, getString(R.string.upload_fail) + msg);
				}
				// Temporary image files are cleared after this reply, whether or not it succeeded.
				AppNavigator.clearTempFiles();
				break;
			case 1013:
				// 上传头像
				if (auth_status == ApiEndpoints.successCode) {
					// Shows the uploaded local file at once. The server's "avatar" URL, when
					// non-empty, replaces the avatar kept for finish and in loginInfo.
					Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
					avatarView.setImageBitmap(Utils.toRoundedBitmap(bitmap, 0));
					String url = (String) map.get("avatar");
					if (!TextUtils.isEmpty(url)) {
						avatarUrl = url;
						userPage.setAvatar(avatarUrl);
						loginInfo.setAvatar(avatarUrl);
					}
					saveUserInfo();
					Utils.showToastMessage(ProfileActivity.this, msg);
				} else {
					Utils.showToastMessage(ProfileActivity.this, getString(R.string.change_fail) + msg);
					// On failure the nickname row and header are reset to the last saved username.
					nicknameValue.setText(username);
					nicknameView.setText(username);
				}
				AppNavigator.clearTempFiles();
				break;
			case 20031:
				// 用户其它属性修改
				if (auth_status == ApiEndpoints.successCode) {
					// applyEdit runs before saveUserInfo so the saved name, intro and age come
					// from the updated userPage.
					applyEdit();
					saveUserInfo();
					Utils.showToastMessage(ProfileActivity.this, msg);
				} else {
					Utils.showToastMessage(ProfileActivity.this, getString(R.string.change_fail) + msg);
					nicknameValue.setText(username);
					nicknameView.setText(username);
				}
				if (popupDialog != null) {
					popupDialog.dismiss();
				}
				break;
			// There is no break here, so after the hobby handling a 10091 reply goes on into the
			// 1004 branch. With a success status, that branch calls init again.
			case 10091:
				if (auth_status == ApiEndpoints.successCode) {
					ArrayList<String> list = (ArrayList<String>) map.get("hobby");
					showHobbyDialog(list);
				} else {
					Utils.showToastMessage(ProfileActivity.this, msg);
				}
				// 继续按用户资料的返回处理
			case 1004:
				if (auth_status == ApiEndpoints.successCode) {
					// userPage and vipStatus change only when the reply has a "user". init still
					// runs on any success to rebind the views.
					if (((UserPageInfo) map.get("user")) != null) {
						userPage = (UserPageInfo) map.get("user");
						vipStatus = (Integer) map.get("vip_status");
					}
					init();
				} else {
					Utils.showToastMessage(ProfileActivity.this, msg);
				}
				break;
		}
	}
}
