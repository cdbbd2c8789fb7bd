/*
 * Shows one user's profile value figures. onCreate reads the user id from the intent extras, and
 * init inflates a single item layout into the container and queues request 10014 when nothing is
 * cached yet. refresh receives the response, keeps the returned ProfileValueInfo in both
 * profileValue and cachedProfileValue, and posts message 1 to handler. handler formats the cut-off
 * time and fills the text views. profileValue must be set before any message reaches handler,
 * because handler reads its dateline for every message.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.ProfileValueInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

public class ProfileValueActivity extends BaseActivity {

	private Button					backButton;
	private TextView				overageText, costText, scoreText,
									totalRankText, timeText, totalText,
									changeScoreText;
    private LinearLayout            container;
    private RelativeLayout 			firstItemView;
	/**
	 * Taken from the "id" extra and sent to the server as "fuid"; it is 0 when that extra is
	 * absent.
	 */
	private int						userId;
	/**
	 * Null on every new instance, so each fresh activity requests the data once; refresh fills it
	 * in.
	 */
	private ProfileValueInfo		cachedProfileValue;
	private Bundle 					intentExtras;
	private ProfileValueInfo		profileValue;


	/**
	 * Only the back button's id finishes the activity; clicks from any other view fall through and
	 * are ignored.
	 */
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_profile_value_leftButton:
					ProfileValueActivity.this.finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Built without an explicit Looper, so it runs on the thread that constructs the activity,
	 * which is the main thread; the text views are therefore only touched there.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The time string is built before the switch, so profileValue and its dateline are
			// read whatever the message's what value is.
			Calendar cal = Calendar.getInstance();
			cal.setTime(profileValue.getDateline());
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hour = cal.get(Calendar.HOUR);
			int minute = cal.get(Calendar.MINUTE);
			String mint = minute + "";
			String time = "";
			// Calendar.HOUR is always 0 to 11, so this branch adds 12 only for afternoon times.
			// For example, 9 PM becomes 21.
			if (cal.get(Calendar.AM_PM) == Calendar.PM) {
				hour = hour + 12;
			}
			// Pads single-digit minutes, so minute 5 prints as "05" and the time reads 21:05
			// rather than 21:5.
			if (minute < 10) {
				mint = "0" + minute;
			}
			// Calendar.MONTH is zero-based, which is why one is added. Labels from string
			// resources sit between the numbers, so the resource text decides the wording.
			time = getString(R.string.cut_off) + year
					+ getString(R.string.year) + (month + 1)
					+ getString(R.string.month) + day
					+ getString(R.string.day) + "  " + hour + ":" + mint + "";
			// Only what == 1 updates the views; any other value builds the time string and then
			// does nothing.
			switch (msg.what) {
			case 1:
				overageText.setText(profileValue.getMoney() + "");
				costText.setText(profileValue.getSpendmoney() + "");
				scoreText.setText(profileValue.getTotalscore()
						+ getString(R.string.score));
				totalRankText.setText(profileValue.getTotalrankdesc() + "");
				timeText.setText(time);
				totalText.setText(profileValue.getLasttotalscore()
						+ getString(R.string.score));
				changeScoreText.setText(profileValue.getChangescore()
						+ getString(R.string.score));
				break;
			}
		}

	};

	/**
	 * 请求用户价值信息
	 */
	private void requestProfileValue(int uid, int category) {
		// The map keys "fuid" and "category" are the request parameters the server reads.
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("fuid", uid);
		param.put("category", category);
		// The action id 10014 is matched again in refresh to route this response.
		RequestTask2 task = new RequestTask2(10014, param);
		addTask(task, this);
	}

	@Override
	public void init() {
		AppPreferences.loadLoginInfo(this);

		backButton = (Button) findViewById(R.id.btn_profile_value_leftButton);
		backButton.setOnClickListener(new BackClickListener());

		container = findViewById(R.id.ll_profile_value);
		firstItemView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.profile_value_first, null);
		overageText = firstItemView.findViewById(R.id.tv_value_first_overage_value);
		costText = firstItemView.findViewById(R.id.tv_value_first_cost_value);
		scoreText = firstItemView.findViewById(R.id.tv_value_first_value);
		totalRankText = firstItemView.findViewById(R.id.tv_value_first_total_rank);
		timeText = firstItemView.findViewById(R.id.tv_value_first_time);
		totalText = firstItemView.findViewById(R.id.tv_value_first_total);
		changeScoreText = firstItemView.findViewById(R.id.tv_value_first_add);

		// Clearing first keeps the item from appearing twice if init runs again.
		container.removeAllViews();
		container.addView(firstItemView);

		// A request goes out only when no earlier response has been stored.
		if (cachedProfileValue == null) {
			requestProfileValue(userId, 5);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_value_tab);

		intentExtras = this.getIntent().getExtras();
		intentExtras.getInt("gender");
		userId = intentExtras.getInt("id");
		if (intentExtras.containsKey("userId")) {
			intentExtras.getInt("userId");
		}

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 以下是与服务器直接交互的方法
	@Override
	public void refresh(Object... params) {
		// params[0] carries the action id and params[1] the result map. A null map skips all UI
		// work but still reaches the unregister call.
		int actionId = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];

		if (result != null) {
			int statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);
			switch (actionId) {
				case 10014:
					if (statusCode == ApiEndpoints.successCode) {
						// The record sits under the "profilevalue" key. It is saved as the cache
						// before the handler is told to draw it.
						profileValue = (ProfileValueInfo) result.get("profilevalue");
						cachedProfileValue = profileValue;
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						Utils.showToastMessage(this, message);
					}
					break;
				default:
					break;
			}
		}
		// Runs after every response, whether it succeeded, failed or came back null.
		ServiceRequestManager.unregisterActivity(this);
	}
}
