/*
 * Shows another user's achievement card and opens detail screens when its rows are tapped. The
 * card has wealth and star level rows with progress bars, an army badge, outfit, VIP, vehicle and
 * up to three medals. Each onResume sends three requests for the user id taken from the fragment
 * arguments. One is an HTTP call whose parsed map goes to handlePrivilegeResult; the other two are
 * queued tasks whose replies come through messageHandler into handleResult, keyed by command code.
 * A shared dataDisabled flag blocks loading, result binding and clicks; clearAchievements sets it
 * and an EventBus CARD_OTHER event clears it.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.event.EventMessage;
import com.rendalio.ui.R;
import com.alsania.domain.GetPrivilegeParser;
import com.alsania.domain.SystemInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.MedalMoreActivitys;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.MyClothActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.VipMoreActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.hall.setting.ProgressTextView;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Handler() binds to the Looper of the thread that constructs the fragment. Replies are
	 * forwarded as (what, obj, arg1), so what must carry the command code and obj the result map
	 * that handleResult reads.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (messageHandler == null)
				return;
			int what = msg.what;
			handleResult(what, msg.obj, msg.arg1);
		};
	};

	private BaseActivity hostActivity;
	private int userId;
	private Context appContext;
	private ImageLoader imageLoader;
	/**
	 * Hold the last parsed exp_info and anchor_info values, which the wealth and star clicks put
	 * into their detail URLs. clearAchievements does not reset them, so they keep earlier values
	 * until a later successful reply overwrites them.
	 */
	private long wealthScore, anchorScore, wealthScoreUp, anchorScoreUp, wealthShortScore, anchorShortScore, wealthGrade,
			anchorGrade;
	private String anchorImageUrl;
	/**
	 * Filled from the 200029 reply; an armyGroupId of 0 means no army, and both bindArmy and the
	 * army click test for that.
	 */
	private int armyGroupId;
	private int armyLevel;
	private int levelNumShow;
	private String armyName;

	private RelativeLayout profileLayout, wealthLayout, starLayout, armyLayout, clothLayout, vipLayout, carLayout,
			medalLayout;
	private ImageView wealthCurrentIcon, wealthNextIcon, startCurrentIcon, startNextIcon, clothIcon, vipIcon, carIcon,
			medalIcon1, medalIcon2, medalIcon3;
	private TextView wealthValueText, startValueText, noArmyText;
	private ProgressTextView wealthProgressText, startProgressText;
	private ArmyBadgeView armyBadge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Requires the "id" argument that newInstance stores; a fragment built without arguments
		// fails here because getArguments() returns null.
		userId = getArguments().getInt("id");
		hostActivity = (BaseActivity) getActivity();
		appContext = hostActivity.getApplicationContext();
		imageLoader = ImageLoader.getInstance(hostActivity.getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Image callback that resizes the target to a 15dp height and a width that keeps the bitmap's
	 * aspect ratio. The constructor casts the view's layout params, so the ImageView must sit in a
	 * LinearLayout. Load errors are ignored and leave the view unchanged.
	 */
	private class ScaledImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;
		private LinearLayout.LayoutParams layoutParams;

		public ScaledImageListener(ImageView image) {
			imageView = image;
			layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			if (null == container || null == container.getBitmap()) {
				return;
			}
			// Example: a 60x20 bitmap gives 15*60/20 = 45, so 45dp wide by 15dp high; integer
			// division drops any fraction before the dp conversion.
			layoutParams.height = DisplayUtils.dp2pxForContext(hostActivity, (float) 15.0);
			layoutParams.width = DisplayUtils.dp2pxForContext(hostActivity,
					15 * container.getBitmap().getWidth() / container.getBitmap().getHeight());
			imageView.setLayoutParams(layoutParams);
			imageView.setImageBitmap(container.getBitmap());
		}
	}

	// 每三位加一个逗号分隔
	private String formatWithCommas(long n) {
		// Groups digits by reversing the decimal string, cutting it into 3-character chunks joined
		// with commas, then reversing back. Example: 1234567 becomes "7654321", then "765,432,1",
		// then "1,234,567".
		String s = String.valueOf(n);
		if (TextUtils.isEmpty(s))
			return null;
		s = new StringBuffer(s).reverse().toString();
		String out = "";
		// Number of chunks, rounded up: length 7 gives 3. Every chunk but the last is full, and
		// the last takes the remaining 1 to 3 characters.
		int a = s.length() % 3 == 0 ? s.length() / 3 : s.length() / 3 + 1;
		if (s.length() >= 3) {
			for (int i = 0; i < a - 1; i++) {
				out = out + s.substring(i * 3, i * 3 + 3) + ",";
			}
			for (int i = a - 1; i < a; i++) {
				out = out + s.substring(i * 3, s.length());
			}
		} else {
			out = s;
		}
		return new StringBuffer(out).reverse().toString();
	}

	/**
	 * Set while the privilege HTTP request is in flight, so overlapping onResume calls do not
	 * start a second one. It is cleared in that request's callback and also in handleResult.
	 */
	private boolean requestPending = false;

	private void requestArmyInfo(int uid) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		data.put("uid", uid);
		// The command code 200029 is what handleResult switches on to route this reply to
		// bindArmy.
		RequestTask2 task = new RequestTask2(200029, data);
		hostActivity.addTask(task, appContext, messageHandler);
	}

	private void requestDecorInfo(int uid) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		data.put("uid", uid);
		RequestTask2 task = new RequestTask2(200031, data);
		hostActivity.addTask(task, appContext, messageHandler);
	}

	/**
	 * Stores the user id under "id", the key that onCreate reads back.
	 */
	public static AchievementFragment newInstance(int userId) {
		AchievementFragment mFragment = new AchievementFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", userId);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	/**
	 * Posts "fuid" as multipart text, and GetPrivilegeParser turns the reply into the map that
	 * handlePrivilegeResult casts. Calls made while requestPending is true are dropped, not
	 * queued.
	 */
	private void requestPrivilege(int userId) {
		if (!requestPending) {
			requestPending = true;

			RequestParams params = new RequestParams();
			params.putInt("fuid", userId);

			String url = BaseHttpRequest.resolveUrl(ApiEndpoints.getProfileAchieveScript, 0);
			GetPrivilegeParser parser = new GetPrivilegeParser();
			BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this.getTaskActivity());
			request.sendMultipartText(new RequestCallback() {

				@Override
				public void onRequestFinish(BaseHttpRequest request, Object result) {
					// The flag is cleared before handling, so it is already reset even if handling
					// the result throws.
					requestPending = false;

					handlePrivilegeResult(result);
				}
			});
		}
	}

	/**
	 * Shared gate checked by loadData, both result handlers and onClick.
	 */
	private boolean dataDisabled = false; // 数据不可用时不加载数据，也不响应点击

	// 加载数据
	private void loadData() {
		if (dataDisabled) { // 数据不可用时不开始加载数据
			return;
		}

		// The three requests are independent and their replies may arrive in any order; each one
		// binds only its own views.
		requestPrivilege(userId);
		requestArmyInfo(userId);
		requestDecorInfo(userId);
	}

	/**
	 * Reads the privilege reply: it stores the wealth and star scores from the JSON strings, then
	 * hands those strings and the vehicle and medal lists to bindMedals. A status other than
	 * successCode shows the server message as a toast.
	 */
	private void handlePrivilegeResult(Object result) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) result;
		// Replies that arrive after clearAchievements are dropped, so the old user's data never
		// overwrites the cleared card.
		if (dataDisabled) { // 在数据返回时检查数据是否可用
			return;
		}
		if (resultMap != null) {
			// The map must contain the status code; a missing value fails when the Integer is
			// unboxed.
			int statusCode = (Integer) resultMap.get(ApiEndpoints.statusCodeKey);
			String message = (String) resultMap.get(ApiEndpoints.messageKey);
			if (statusCode == ApiEndpoints.successCode) {
				String expertise_other_value = (String) resultMap.get("exp_info");
				String value = (String) resultMap.get("exp_info");
				String anchor_value = (String) resultMap.get("anchor_info");
				if (expertise_other_value != null && !expertise_other_value.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(expertise_other_value);
						jsonObject.optLong("score");
						jsonObject.optLong("score_up");
						jsonObject.optLong("short_score");
						jsonObject.optLong("grade");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// exp_info holds the wealth level; parse failures are logged, and fields not
				// already overwritten in this pass keep their earlier values.
				if (value != null && !value.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(value);
						wealthScore = jsonObject.optLong("score");
						wealthScoreUp = jsonObject.optLong("score_up");
						wealthShortScore = jsonObject.optLong("short_score");
						wealthGrade = jsonObject.optLong("grade");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// anchor_info holds the star level; its image URL is kept because the star click
				// derives a level label from it.
				if (anchor_value != null && !anchor_value.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(anchor_value);
						anchorScore = jsonObject.optLong("score");
						anchorScoreUp = jsonObject.optLong("score_up");
						anchorShortScore = jsonObject.optLong("short_score");
						anchorGrade = jsonObject.optLong("grade");
						anchorImageUrl = jsonObject.optString("image");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The argument order is vehicle list, medal list, wealth JSON string, star JSON
				// string, and bindMedals parses the two strings again for display.
				bindMedals((ArrayList<PropShallBean>) resultMap.get("vehiclePropsBean"),
						(ArrayList<PropShallBean>) resultMap.get("manageMedalBean"), value, anchor_value);
			} else {
				Utils.showAppToastMessage(message);
			}
		}
	}

	/**
	 * Fills the star row: it shows the current and next level icons, the shortfall text with comma
	 * grouping, and the progress within the current level.
	 */
	@SuppressLint("NewApi")
	private void bindStartLevel(JSONObject json) {
		long score = json.optLong("score");
		long score_up = json.optLong("score_up");
		long short_score = json.optLong("short_score");
		String score_up_str = formatWithCommas(short_score);
		imageLoader.displayImage(json.optString("image"), startCurrentIcon);
		imageLoader.displayImage(json.optString("next_image"), startNextIcon);
		startCurrentIcon.setVisibility(View.VISIBLE);
		startNextIcon.setVisibility(View.VISIBLE);
		startValueText.setVisibility(View.VISIBLE);
		// View.setAlpha(float) exists only from API 11, so older devices show the next-level icon
		// undimmed; the annotation silences lint for this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			startNextIcon.setAlpha((float) 0.6);
		}
		if (!TextUtils.isEmpty(score_up_str)) {
			startValueText.setText("还差" + score_up_str + "蜜金");
		}
		// distance is the span of the current level and current is the part already earned.
		// Example: score 1000, score_up 3000, short_score 500 gives distance 2000, current 1500
		// and progress 0.75. With a zero span and a non-negative shortfall, current is not
		// positive, so the division is skipped.
		long distance = score_up - score;
		long current = distance - short_score;
		if (current <= 0) {
			startProgressText.setPercent(0);
		} else {
			startProgressText.setPercent((float) current / (float) (distance));
		}
	}

	/**
	 * Same layout and progress math as bindStartLevel, but the icons go through
	 * ScaledImageListener, and high grades switch to the big image URL.
	 */
	@SuppressLint("NewApi")
	private void bindWealthLevel(JSONObject json) {
		long score = json.optLong("score");
		long score_up = json.optLong("score_up");
		long short_score = json.optLong("short_score");
		int grade = json.optInt("grade");
		String score_up_str = formatWithCommas(short_score);
		String image = json.optString("image");
		// The current icon switches at grade 28 and the next icon when grade + 1 reaches 28. For
		// grade 27, only the next icon uses the big URL.
		if (grade >= 28) {
			image = com.alsania.utils.Utils.toBigImageUrl(image);
		}
		imageLoader.displayImage(image, wealthCurrentIcon, new ScaledImageListener(wealthCurrentIcon));
		image = json.optString("next_image");
		if (grade + 1 >= 28) {
			image = com.alsania.utils.Utils.toBigImageUrl(image);
		}
		imageLoader.displayImage(image, wealthNextIcon, new ScaledImageListener(wealthNextIcon));
		wealthCurrentIcon.setVisibility(View.VISIBLE);
		wealthNextIcon.setVisibility(View.VISIBLE);
		wealthValueText.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wealthNextIcon.setAlpha((float) 0.6);
		}
		if (!TextUtils.isEmpty(score_up_str)) {
			wealthValueText.setText("还差" + score_up_str + "蜜钻");
		}
		long distance = score_up - score;
		long current = distance - short_score;
		if (current <= 0) {
			wealthProgressText.setPercent(0);
		} else {
			wealthProgressText.setPercent((float) current / (float) (distance));
		}
	}

	/**
	 * With a non-zero armyGroupId it shows the badge built from the stored army fields and an
	 * image URL chosen by badge_style; otherwise it shows the no-army text instead.
	 */
	private void bindArmy(int badge_style) {
		if (armyGroupId != 0) {
			armyBadge.setVisibility(View.VISIBLE);
			noArmyText.setVisibility(View.GONE);
			armyBadge.setBadgeDetails(armyLevel, levelNumShow, armyName,
					ResourceManager.getNewArmyUrl(badge_style));
		} else {
			armyBadge.setVisibility(View.GONE);
			noArmyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes a default drawable with each URL; clearAchievements resets the icons to these same
	 * drawables.
	 */
	private void bindDecor(String userguard, String vip, String cloth, boolean hasPrettyNo) {

		imageLoader.displayImage(cloth, clothIcon, R.drawable.icon_no_fashion);
		imageLoader.displayImage(vip, vipIcon, R.drawable.icon_usercard_show_vip_default);
	}

	/**
	 * The first parameter is the vehicle list and the second is the medal list. other_value is the
	 * wealth JSON and value is the star JSON.
	 */
	private void bindMedals(ArrayList<PropShallBean> carData, ArrayList<PropShallBean> motingUrl, String other_value,
							String value) {
		// A single try block covers both parses, so a malformed wealth string also skips binding
		// the star row.
		try {
			if (other_value != null && !other_value.equals("")) {

				JSONObject jsonObject = new JSONObject(other_value);
				bindWealthLevel(jsonObject);
			}
			if (value != null && !value.equals("")) {

				JSONObject jsonObject = new JSONObject(value);
				bindStartLevel(jsonObject);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The first medal slot is always visible; it shows the default drawable when there are no
		// medals.
		medalIcon1.setVisibility(View.VISIBLE);
		// Only the first vehicle is shown; a null or empty list leaves carIcon as it was.
		if (carData != null && carData.size() > 0) {
			ImageLoader2.loadVehicleImage(appContext, carData.get(0).getPic_url(),R.drawable.icon_usercard_show_roomcar_default , R.drawable.icon_usercard_show_roomcar_default, carIcon);
		}
		// Fills up to three medal slots in list order and hides the unused ones. For example, two
		// medals show icons 1 and 2 and hide icon 3; any medals past the third are ignored.
		if(motingUrl!=null){
			if (motingUrl.size()>0) {
				ImageLoader2.loadMedalImage(appContext, motingUrl.get(0).getMedal_url(), R.drawable.icon_usercard_show_uesrmedal_default, R.drawable.icon_usercard_show_uesrmedal_default, medalIcon1);
				if(motingUrl.size()>1){
					medalIcon2.setVisibility(View.VISIBLE);
					ImageLoader2.loadMedalImage(appContext, motingUrl.get(1).getMedal_url(), R.drawable.icon_usercard_show_uesrmedal_default, R.drawable.icon_usercard_show_uesrmedal_default, medalIcon2);
					if(motingUrl.size()>2){
						medalIcon3.setVisibility(View.VISIBLE);
						ImageLoader2.loadMedalImage(appContext, motingUrl.get(2).getMedal_url(), R.drawable.icon_usercard_show_uesrmedal_default, R.drawable.icon_usercard_show_uesrmedal_default, medalIcon3);
					}else{
						medalIcon3.setVisibility(View.GONE);
					}
				}else{
					medalIcon2.setVisibility(View.GONE);
					medalIcon3.setVisibility(View.GONE);
				}
			}else{
				medalIcon1.setImageResource(R.drawable.icon_usercard_show_uesrmedal_default);
				medalIcon2.setVisibility(View.GONE);
				medalIcon3.setVisibility(View.GONE);
			}
		}else{
			medalIcon1.setImageResource(R.drawable.icon_usercard_show_uesrmedal_default);
			medalIcon2.setVisibility(View.GONE);
			medalIcon3.setVisibility(View.GONE);
		}
	}

	@Override
	protected View createContentView() {
		// Inflated without a parent, so the layout's root params are not applied at inflate time.
		return View.inflate(getActivity(), R.layout.fragment_other_card_achievement, null);
	}

	/**
	 * Looks up every view the bind methods use and routes all eight row clicks to onClick.
	 */
	@Override
	protected void initView() {
		profileLayout = (RelativeLayout) findViewById(R.id.rl_other_profile);
		wealthLayout = (RelativeLayout) findViewById(R.id.rl_other_wealth);
		starLayout = (RelativeLayout) findViewById(R.id.rl_other_star);
		armyLayout = (RelativeLayout) findViewById(R.id.rl_other_army);
		clothLayout = (RelativeLayout) findViewById(R.id.rl_other_cloth);
		vipLayout = (RelativeLayout) findViewById(R.id.rl_other_vip);
		carLayout = (RelativeLayout) findViewById(R.id.rl_other_car);
		medalLayout = (RelativeLayout) findViewById(R.id.rl_other_medal);
		wealthCurrentIcon = (ImageView) findViewById(R.id.iv_current_wealth_level);
		wealthNextIcon = (ImageView) findViewById(R.id.iv_next_wealth_level);
		startCurrentIcon = (ImageView) findViewById(R.id.iv_current_start_level);
		startNextIcon = (ImageView) findViewById(R.id.iv_next_start_level);
		clothIcon = (ImageView) findViewById(R.id.iv_achieve_cloth_icon);
		vipIcon = (ImageView) findViewById(R.id.iv_achieve_vip_icon);
		carIcon = (ImageView) findViewById(R.id.iv_achieve_motoring_icon);
		medalIcon1 = (ImageView) findViewById(R.id.iv_achieve_medal_icon1);
		medalIcon2 = (ImageView) findViewById(R.id.iv_achieve_medal_icon2);
		medalIcon3 = (ImageView) findViewById(R.id.iv_achieve_medal_icon3);
		wealthValueText = (TextView) findViewById(R.id.tv_upgrade_wealth_value);
		startValueText = (TextView) findViewById(R.id.tv_upgrade_start_value);
		noArmyText = (TextView) findViewById(R.id.tv_no_army);
		wealthProgressText = (ProgressTextView) findViewById(R.id.tv_wealth_progress);
		startProgressText = (ProgressTextView) findViewById(R.id.tv_start_progress);
		armyBadge = (ArmyBadgeView) findViewById(R.id.iv_achieve_myarmy);

		profileLayout.setOnClickListener(this);// 资料
		wealthLayout.setOnClickListener(this);// 财富
		starLayout.setOnClickListener(this);// 明星
		armyLayout.setOnClickListener(this);// 家族
		clothLayout.setOnClickListener(this);// 装扮
		vipLayout.setOnClickListener(this);// VIP
		carLayout.setOnClickListener(this);// 座驾
		medalLayout.setOnClickListener(this);// 勋章
	}

	@Override
	public void onDataLoaded() {
	}

	/**
	 * Disables data and, when the views exist, returns the card to its empty defaults. Data stays
	 * disabled until a CARD_OTHER event arrives.
	 */
	public void clearAchievements() {
		// 清除之前数据，显示默认值
		dataDisabled = true;
		// The views are null before initView runs, so only the flag is set in that case.
		if (wealthCurrentIcon != null) {
			wealthCurrentIcon.setVisibility(View.GONE);
			wealthNextIcon.setVisibility(View.GONE);
			startCurrentIcon.setVisibility(View.GONE);
			startNextIcon.setVisibility(View.GONE);
			wealthValueText.setVisibility(View.GONE);
			startValueText.setVisibility(View.GONE);
			wealthProgressText.setPercent(0);
			startProgressText.setPercent(0);
			armyBadge.setVisibility(View.GONE);
			clothIcon.setImageResource(R.drawable.icon_no_fashion);
			vipIcon.setImageResource(R.drawable.icon_usercard_show_vip_default);
			carIcon.setImageResource(R.drawable.icon_usercard_show_roomcar_default);
			medalIcon1.setVisibility(View.GONE);
			medalIcon2.setVisibility(View.GONE);
			medalIcon3.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives the queued task replies. args[0] is the command code, args[1] is the result map,
	 * and args[2] is not read. It also hides the progress dialog and clears requestPending, even
	 * though these replies do not come from the privilege request.
	 */
	public void handleResult(Object... args) {
		Utils.hideProgressDialog(null);
		requestPending = false;
		int cmd = (Integer) args[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) args[1];
		if (dataDisabled) { // 在数据返回时检查数据是否可用
			return;
		}
		if (resultMap != null) {
			int statusCode = (Integer) resultMap.get(ApiEndpoints.statusCodeKey);
			String message = (String) resultMap.get(ApiEndpoints.messageKey);
			switch (cmd) {
				case 200029:
					// Success here is the literal status 0.
					if (statusCode == 0) { // 请求成功
						// Each field must be present, because a missing Integer fails on unboxing.
						armyGroupId = (Integer) resultMap.get("armyGroupId");
						armyLevel = (Integer) resultMap.get("armyLevel");
						levelNumShow = (Integer) resultMap.get("levelNumShow");
						armyName = (String) resultMap.get("armyName");
						int levelBgIndex = (Integer) resultMap.get("levelBgIndex");
						bindArmy(levelBgIndex);
					}
					break;
				case 200031:
					if (statusCode == 0) { // 请求成功
						String userguard = (String) resultMap.get("guardAvatar");
						String vip = (String) resultMap.get("vip");
						String cloth = (String) resultMap.get("clothes");
						boolean hasPrettyNo = false;
						// hasPrettyNo defaults to false when the key is absent.
						if (resultMap.get("hasPrettyNo") != null)
							hasPrettyNo = (Boolean) resultMap.get("hasPrettyNo");
						bindDecor(userguard, vip, cloth, hasPrettyNo);
						// Shares the outfit URL with other EventBus subscribers.
						EventBus.getDefault()
								.post(new EventMessage(EventMessage.EventType.SHOW_CLOTH, cloth));
					}
					break;
			}
		}
	}

	/**
	 * Runs on the main thread. It only re-enables data and does not reload, so the next onResume
	 * fetches fresh data.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleMessage(EventMessage emsg) {
		if (emsg == null) {
			return;
		}
		if (emsg.getType() == EventMessage.EventType.CARD_OTHER) {
			dataDisabled = false;
		}
	}

	/**
	 * Each row opens either a native screen or an H5 page for the shown user; all taps are ignored
	 * while data is disabled.
	 */
	@Override
	public void onClick(View v) {
		if (dataDisabled) {
			return; // 数据不可用时不响应任何操作
		}
		switch (v.getId()) {
			case R.id.rl_other_profile:
				// intent is declared in this case and reused by later cases through the shared
				// switch scope, so removing this case breaks the others.
				Intent intent = new Intent();
				intent.setClass(appContext, ProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", userId);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			case R.id.rl_other_cloth:
				intent = new Intent();
				String clothUrlNew = ResourceManager.getConstantsString("user.profile.clothes.h5");
				// A config value of "1" selects the H5 outfit page. If its URL is empty, the tap
				// does nothing.
				if (("1").equals(clothUrlNew)) {
					String url = ResourceManager.getClothUrl();
					if (!TextUtils.isEmpty(url)) {
						intent.setClass(appContext, HtmlDisplayActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("noTitleBar", true);
						// isMyself=0 marks the page as showing another user; terminal and the app
						// version follow in the query.
						intent.putExtra("url", url + String.format("?uid=%d&isMyself=%d&terminal=2&androidV=%s", userId, 0,
								SystemInfo.getShareSystem().getA_appver()));
						startActivity(intent);
					}
				} else {
					intent.setClass(appContext, MyClothActivity.class);
					intent.putExtra("id", userId);
					startActivity(intent);
				}
				break;

			case R.id.rl_other_vip:
				intent = new Intent();
				if (ResourceManager.getUseNewVip()) {
					String url = ResourceManager.getVIPUrl();
					if (!TextUtils.isEmpty(url)) {
						url += String.format("?uid=%d&terminal=2&androidV=%s", userId,
								SystemInfo.getShareSystem().getA_appver());
						intent.setClass(appContext, HtmlDisplayActivity.class);
						intent.putExtra("noTitleBar", true);
						intent.putExtra("url", url);
						intent.putExtra("type", 2);
						startActivity(intent);
					}

				} else {
					intent.setClass(appContext, VipMoreActivity.class);
					intent.putExtra("id", userId);
					startActivity(intent);
				}
				break;

			case R.id.rl_other_car:
				// The H5 vehicle page gets its uid through the separate "otherQuery" extra rather
				// than inside the URL.
				if (ResourceManager.getUserNewVehicle()) {// 座驾到套话H5
					String url = ResourceManager.getVehicleUrl() + "/others";
					intent = new Intent();
					intent.setClass(appContext, HtmlDisplayActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("noTitleBar", true);
					intent.putExtra("url", url);
					intent.putExtra("otherQuery", "&uid=" + userId);
					startActivity(intent);
				} else {
					intent = new Intent();
					intent.setClass(appContext, MotoringMoreActivity.class);
					bundle = new Bundle();
					bundle.putInt("id", userId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;

			case R.id.rl_other_medal:
				intent = new Intent();
				intent.setClass(appContext, MedalMoreActivitys.class);
				bundle = new Bundle();
				bundle.putInt("id", userId);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.rl_other_wealth:
				intent = new Intent(hostActivity, HtmlDisplayActivity.class);
				intent.putExtra("title", getString(R.string.wealth_detail_explain));
				// Sends wealthGrade minus one as the level, together with the stored lower bound,
				// upper bound and shortfall.
				intent.putExtra("url", UserInfoManager.getWebAddress(appContext) + "/level/rich" + "?level="
						+ (wealthGrade - 1) + "&score_down=" + wealthScore + "&score_up=" + wealthScoreUp
						+ "&short_score=" + wealthShortScore);
				startActivity(intent);
				break;
			case R.id.rl_other_star:
				// There is no star data until a reply supplies the image URL, so the tap is
				// ignored.
				if (TextUtils.isEmpty(anchorImageUrl)) {
					return;
				}
				intent = new Intent(hostActivity, HtmlDisplayActivity.class);
				intent.putExtra("title", getString(R.string.star_detail_explain));
				// The label is the text after the last underscore with its last four characters
				// removed: a name ending in "_3.png" gives "3". The final segment must be at least
				// four characters long.
				String[] namestr = anchorImageUrl.split("_");
				String startLve = namestr[namestr.length - 1].substring(0,
						namestr[namestr.length - 1].length() - 4);
				intent.putExtra("url", UserInfoManager.getWebAddress(appContext) + "/level/anchor" + "?level="
						+ anchorGrade + "&score_down=" + anchorScore + "&score_up=" + anchorScoreUp + "&short_score="
						+ anchorShortScore + "&startLve=" + startLve);
				startActivity(intent);

				break;

			case R.id.rl_other_army:
				// Users with no army open nothing.
				if (armyGroupId == 0) {
					return;
				}
				Intent intent2 = new Intent(hostActivity, TeamPersonActivity.class);
				intent2.putExtra("jid", armyGroupId);
				hostActivity.startActivity(intent2);
				break;
		}
	}
}
