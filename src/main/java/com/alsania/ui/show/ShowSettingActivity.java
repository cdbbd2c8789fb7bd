/*
 * Shows and edits a room's notice and greeting text, read from the "notice", "greetings" and
 * "roomid" extras. The right nav button toggles an edit mode. Only in that mode do the two rows
 * open EditActivity for a result, and leaving the mode saves both texts with task 20004, action
 * 21. Each result from EditActivity replaces the matching field and redraws both values. finish
 * always returns the current notice and greetings with RESULT_OK, so the caller gets them even if
 * they were never saved.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.EditActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class ShowSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private String notice;
	private String greetings;
	private int roomId;
	private TextView noticeView;
	private TextView greetingsView;
	private Button editButton;
	private boolean editing;

	public ShowSettingActivity() {
		editing = false;
	}

	/**
	 * Sends both texts with the logged-in user as fuid: the notice goes as note and the greeting
	 * as note1.
	 */
	private void saveSettings() {
		HashMap<Object , Object> params=new HashMap<Object,Object> ();
		params.put("roomid", roomId);
		params.put("fuid", AppPreferences.loadLoginInfo(getApplicationContext()).getUserId());
		params.put("action", 21);
		params.put("note", notice);
		params.put("note1", greetings);
		RequestTask2 task=new RequestTask2(20004, params);
		addTask(task, this);
	}

	private void setArrowsVisibility(int status) {
		findViewById(R.id.iv_arrow1).setVisibility(status);
		findViewById(R.id.iv_arrow2).setVisibility(status);
	}

	private void showValues() {
		noticeView.setText(notice);
		greetingsView.setText(greetings);
	}

	/**
	 * Back navigation also goes through here, so the result carries the local values whether or
	 * not the save request succeeded.
	 */
	public void finish() {
		Intent result = new Intent();
		result.putExtra("notice", notice);
		result.putExtra("greetings", greetings);
		setResult(RESULT_OK, result);
		super.finish();
	}

	public void init() {
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		title.setText("设置");
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		editButton = (Button) findViewById(R.id.btn_nav_right);
		editButton.setText(getString(R.string.edit_profile));
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.VISIBLE);
		noticeView = (TextView) findViewById(R.id.tv_value1);
		greetingsView = (TextView) findViewById(R.id.tv_value2);
		showValues();
	}

	protected void onActivityResult(int request, int result, Intent data) {
		if (result == RESULT_OK) {
			// Request codes 200 and 100 match the ones onClick uses for the greeting and notice
			// rows; the new text comes back in the "edit" extra.
			if (request == 200) {
				greetings = data.getStringExtra("edit");
			}
			if (request == 100) {
				notice = data.getStringExtra("edit");
			}
			showValues();
		}
	};

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;
		case R.id.btn_nav_right:
			// The branch reads the old value of editing and the flag is flipped afterwards. The
			// first tap therefore turns edit mode on, and the second saves and turns it off.
			if (!editing) {
				setArrowsVisibility(View.VISIBLE);
				editButton.setText(R.string.finish);
			} else {
				setArrowsVisibility(View.GONE);
				editButton.setText(getString(R.string.edit_profile));
				saveSettings();
			}
			editing = !editing;
			break;
		case R.id.layout1:
			if (editing) {
				intent = new Intent(this, EditActivity.class);
				intent.putExtra("title", "公告");
				intent.putExtra("context", notice);
				// editnum is 30 here and 50 for the greeting, the upper bounds named in the
				// matching hints.
				intent.putExtra("editnum", 30);
				intent.putExtra("hint", "快给你的粉丝写一条房间公告吧（5-30个字）");
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.layout2:
			if (editing) {
				intent = new Intent(this, EditActivity.class);
				intent.putExtra("title", "欢迎语");
				intent.putExtra("context", greetings);
				intent.putExtra("editnum", 50);
				intent.putExtra("hint", "给每个新进房间的粉丝写上自己的个性欢迎语吧！！（5-50个字）");
				startActivityForResult(intent, 200);
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_set_layout);
		notice = getIntent().getStringExtra("notice");
		greetings = getIntent().getStringExtra("greetings");
		roomId = getIntent().getIntExtra("roomid", 0);
		init();
	}

	public void refresh(Object... params) {
		// Unregisters before the reply is checked. On success the result intent is set again, and
		// the server message is shown in every case.
		ServiceRequestManager.unregisterActivity(this);
		int action = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			int	responseCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
			String	 msg = (String) map.get(ApiEndpoints.messageKey);
			switch (action) {
			case 20004:
				if (responseCode == ApiEndpoints.successCode) {
					Intent result = new Intent();
					result.putExtra("notice", notice);
					result.putExtra("greetings", greetings);
					setResult(RESULT_OK, result);
				}
				Utils.showToastMessage(this, msg);
				break;
			default:
				break;
			}
		}
	}
}
