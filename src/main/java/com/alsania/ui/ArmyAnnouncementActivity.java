/*
 * Lets the user type an announcement for an army group and send it to the server. init reads the
 * group id from the intent and the user id from stored login info, then routes the back text and
 * the submit button to onClick. Submitting checks that the text is not empty, and then
 * submitAnnouncement sends a multipart request guarded by the submitting flag. Its callback passes
 * the parsed map to onSetAnnouncementResult, which clears the flag, hides the progress dialog, and
 * then either closes the screen or shows the server's message.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SetArmyAnnouncementParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class ArmyAnnouncementActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void init() {

		// 初始化操作
		Intent intent = getIntent();
		// A missing extra gives 0; armyGroupId then keeps its field default, which is also 0, so
		// the request carries 0 as the group id.
		int tmpIntValue = intent.getIntExtra("armyGroupId", 0);
		if (tmpIntValue != 0) {
			armyGroupId = tmpIntValue;
		}

		loginInfo = UserInfoManager.loadLoginInfo(getApplicationContext());
		// The user id is read once here and sent with every submit from this screen.
		uid = loginInfo.getUserId();

		titleLeftView = (TextView) findViewById(R.id.textView_army_title_left);

		announcementInput = (EditText) findViewById(R.id.editText_army_announcement);
		submitButton = (Button) findViewById(R.id.button_army_announcement);
		submitButton.setOnClickListener(this);

		// 触发事件
		// 取消，返回到上一个页面
		titleLeftView.setOnClickListener(this);

	}

	private EditText announcementInput;

	private String announcement;
	private int armyGroupId;

	private Button submitButton;

	private boolean submitting;
	private TextView titleLeftView;

	private int uid;

	private LoginResultInfo loginInfo;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null)
				return;

			int what = msg.what;
			refresh(what, msg.obj, msg.arg1);
		}

	};

	@Override
	public void refresh(Object... params) {

	}

	private void onSetAnnouncementResult(HashMap<Object, Object> result) {

		// The flag and the dialog are reset before the null check, so another submit is possible
		// even when the result is null or the call failed.
		submitting = false;
		Utils.hideProgressDialog(ArmyAnnouncementActivity.this);

		if (result != null) {
			// The parser's map must hold an Integer under the status key, because it is unboxed
			// here without a check.
			int status = (Integer) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);

			if (status == ApiEndpoints.successCode) {

				Utils.showToastMessage(ArmyAnnouncementActivity.this, getResources()
						.getString(R.string.army_team_update_success_tip));
				// The input is cleared before finish(), so no text is left in the field when the
				// screen closes.
				announcementInput.setText("");
				finish();

			} else {
				Utils.showToastMessage(ArmyAnnouncementActivity.this, message);

			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.textView_army_title_left:

			finish();

			break;

		case R.id.button_army_announcement:

			String tmpAnnouncementText = announcementInput.getText().toString();

			// Empty text shows a hint and sends nothing; text made only of spaces is not empty and
			// is sent as it is.
			if (!TextUtils.isEmpty(tmpAnnouncementText)) {
				announcement = tmpAnnouncementText;

				// submit announcement
				submitAnnouncement();

			} else {

				Utils.showToastMessage(ArmyAnnouncementActivity.this, getResources()
						.getString(R.string.army_create_noannount));
			}

			break;

		default:

			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_army_announcement);

		submitting = false;

		init();

	}

	private void submitAnnouncement() {

		// A second tap while a request is pending is ignored; only onSetAnnouncementResult sets
		// the flag back to false.
		if (!submitting) {

			submitting = true;
			Utils.showDefaultProgressDialog(ArmyAnnouncementActivity.this);

			RequestParams params = new RequestParams();

			params.putString("armyAnnouncement", announcement);

			params.putInt("armyGroupId", armyGroupId);
			params.putInt("uid", uid);

			String urlTarget = ApiRequests.getInstance().buildApiUrl(
					"armyservice11/armygroupinfo/updateCustArmyGroupInfoAnnouncement.do");

			SetArmyAnnouncementParser parser = new SetArmyAnnouncementParser();

			BaseHttpRequest request = new BaseHttpRequest(urlTarget, params,
					parser, this);

			request.sendMultipartText(new RequestCallback() {

				@Override
				public void onRequestFinish(BaseHttpRequest request,
						Object result) {

					// The parser given to the request is expected to return a HashMap, so this
					// cast depends on that parser.
					HashMap<Object, Object> tmp = (HashMap<Object, Object>) result;

					onSetAnnouncementResult(tmp);

				}

			});

		}
	}

}
