/*
 * Collects report text and sends it as task 20004 with action 3, describing either a room or a
 * user. With no "fuid" extra, targetUid stays 0 and the note names the room from "roomid";
 * otherwise it names the user by "nickname" and uid. addTask is overridden to show a progress
 * dialog, which refresh hides when the reply comes. A status code of 0 shows the server message
 * and closes the screen; any other code only shows the message.
 */
package com.alsania.ui.show;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class ShowReportActivity extends BaseActivity {
	private int roomId;
	private int targetUid;
	private String nickname;
	private EditText contentEdit;
	private boolean submitting;

	public ShowReportActivity() {
		submitting = false;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				submitReport();
				break;
			}
		}
	};

	private void submitReport() {
		// Whitespace is trimmed first, so a report made only of spaces is refused with the
		// empty-content toast.
		String content = contentEdit.getText().toString().trim();
		if (content == null || content.equals("")) {
			Utils.showToastRes(this, R.string.content_cannot_benull);
			return;
		}

		String note = null;
		// For example, roomId 12 with targetUid 0 gives the room prefix with "ID12", then the
		// content. A nonzero targetUid puts the nickname and uid in front of the content instead.
		if (targetUid == 0) {
			// 举报秀场
			note = "举报秀场 ID" + roomId + "：" + content;
		} else {
			// 举报用户
			String temp = "举报用户" + nickname + "，uid" + targetUid + "：";
			note = temp + content;
		}
		// The request is sent only while submitting is false; refresh sets it back to false on
		// every reply.
		if (!submitting) {
			HashMap<Object,Object> params=new HashMap<Object,Object>();
			params.put("roomid", roomId);
			params.put("fuid", targetUid);
			params.put("action", 3);
			params.put("note", note);
			RequestTask2 task=new RequestTask2(20004, params);
			addTask(task, this);
		}
	}
	@Override
	public void addTask(RequestTask2 task, Context context) {
		super.addTask(task, context);
		Utils.showDefaultProgressDialog(this);
	}
	@Override
	public void init() {
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		Button rightButton = (Button) findViewById(R.id.btn_nav_right);
		title.setText("举报");
		rightButton.setText(R.string.chat_send_button);
		rightButton.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_nav_left).setOnClickListener(clickListener);
		findViewById(R.id.btn_nav_right).setOnClickListener(clickListener);
		contentEdit = (EditText) findViewById(R.id.et_report_photo_content);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_photo_act);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("roomid")) {
				roomId = extras.getInt("roomid");
			}
			if (extras.containsKey("fuid")) {
				targetUid = extras.getInt("fuid");
			}
			if (extras.containsKey("nickname")) {
				nickname = extras.getString("nickname");
			}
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

	@Override
	public void refresh(Object... params) {
		// The dialog is hidden and the flag cleared before the reply is examined, so both happen
		// even when map is null.
		submitting = false;
		Utils.hideProgressDialog(this);
		int action = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			switch (action) {
			case 20004:
				int  responseCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
				if (responseCode == 0) {
					String prompt = (String) map
							.get(ApiEndpoints.messageKey);
					Utils.showToastMessage(this, prompt);
					finish();
				} else {
					String prompt = (String) map
							.get(ApiEndpoints.messageKey);
					Utils.showToastMessage(this, prompt);
				}
				break;
			default:
				break;
			}
		}
		ServiceRequestManager.unregisterActivity(this);
	}
}
