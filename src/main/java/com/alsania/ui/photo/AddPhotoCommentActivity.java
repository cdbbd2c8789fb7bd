/*
 * Collects a comment or reply on a photo and submits it as request 10051. onCreate reads the
 * photo, friend, type and reply-target values from the launching intent. init wires the navigation
 * buttons, the character counter and the text watcher, then opens the soft keyboard. The right
 * button runs submitComment. refresh handles the answer: on success it shows a toast, sets result
 * code 888 and closes; otherwise it shows the server message and the user can send again.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *	添加照片评论
 */
public class AddPhotoCommentActivity extends BaseActivity {

	private TextView titleView;
	private Button backButton;
	private Button rightButton;
	private ImmersiveStatusBar statusBar;

	private EditText contentEdit; //评论或回复输入框
	private TextView countView; //输入字数
	private ImageView clearView; //清除文字按钮
	
	private int photoId; //照片Id
	private int friendUid; //好友Id
	private int targetUid; //被回复者的Id
	private String targetNickname; //被回复者的昵称
	/**
	 * Bounds both the live counter and the trimmed text accepted on submit.
	 */
	private int maxLength = 50; //限制的分享内容长度
	
	/**
	 * Sent as the comment type; stays 0 unless the intent supplies "type".
	 */
	private int type = 0;
	/**
	 * Read from the application instance when the activity object is created; it serves as the
	 * screen title and as the prefix of the success toast.
	 */
	private String title = ShowSelfApp.getInstance().getString(R.string.notification_discuss);
	/**
	 * Set on submit and cleared in refresh, so only one request is outstanding even if a second
	 * tap gets past the double-click check.
	 */
	private boolean submitting = false;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				// Returns before any validation when Utils.isDoubleClick reports a repeated tap.
				if(Utils.isDoubleClick()) return;
				submitComment();
				break;
			default:
				break;
			}
		}
	};

	private void submitComment() {
		// Trimmed, so text made only of spaces counts as empty and surrounding spaces do not count
		// against the limit.
		String content = contentEdit.getText().toString().trim();
		if(content.length() <= 0){
		    Utils.showToastRes(this, R.string.content_cannot_benull);
		    return;
		}
		if (content.length() > maxLength) {
			Utils.showToastRes(this, R.string.content_toomuch);
			return;
		}
		if (!submitting) {
            submitting = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("pid", photoId);
            params.put("type", type);
            params.put("fuid", friendUid);
            params.put("buid", targetUid);
            params.put("bnickname", targetNickname);
            // The author id and nickname come from the stored login info, while targetUid and
            // targetNickname name the person being answered.
            params.put("auid", AppPreferences.loadLoginInfo(this).getUserId());
            params.put("anickname", AppPreferences.loadLoginInfo(this).getUserName());
            params.put("note", content);
            addTask(new RequestTask2(10051, params), this);
        }
	}

	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		public void afterTextChanged(Editable s) {
			// Shows the characters left; for example, 12 typed with maxLength 50 shows 38.
			countView.setText(String.valueOf(maxLength - s.length()));
			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();
			// temp holds the text from onTextChanged, which runs before this method; when it is
			// over the limit, the span from the character before the cursor to the selection end
			// is deleted, then the text and cursor are set back on the field.
			if (temp.length() > maxLength) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionEnd;
				contentEdit.setText(s);
				contentEdit.setSelection(tempSelection);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
	};
	
	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);

		titleView.setText(title);
		rightButton.setText(R.string.publish_talent);
		rightButton.setVisibility(Button.VISIBLE);
		backButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		contentEdit = (EditText) findViewById(R.id.et_share_photo_content);
		countView = (TextView) findViewById(R.id.tv_share_photo_textnum);
		clearView = (ImageView) findViewById(R.id.iv_share_photo_clear);
		contentEdit.addTextChangedListener(textWatcher);
		countView.setText(String.valueOf(maxLength));
		clearView.setVisibility(View.GONE);
		contentEdit.setFocusable(true);
		// The keyboard toggle runs 200 ms later on a separate scheduler thread, after this setup
		// has finished.
		ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
		service.schedule(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200L, TimeUnit.MILLISECONDS);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_photo_act);
		StatusBarUtils.setTranslucentStatus(this, null);
		Bundle extras = getIntent().getExtras();
		// Each value is taken only when its key is present, so missing ones stay at 0, or null for
		// the nickname.
		if (extras.containsKey("pid")) {
			photoId = extras.getInt("pid");
		}
		if (extras.containsKey("fuid")) {
			friendUid = extras.getInt("fuid");
		}
		if (extras.containsKey("type")) {
			type = extras.getInt("type");
		}
		if (extras.containsKey("buid")) {
			targetUid = extras.getInt("buid");
		}
		if (extras.containsKey("bnickname")) {
			targetNickname = extras.getString("bnickname");
		}

		// init runs after the extras are read, and the status bar color is set last because
		// statusBar is looked up in init.
		init();
		StatusBarUtils.setStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		submitting = false;
		int type = ((Integer) params[0]).intValue();
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result != null && type == 10051) {
			int statusCode = ((Integer) result.get(ApiEndpoints.statusCodeKey)).intValue();
            String message = (String) result.get(ApiEndpoints.messageKey);
            if (statusCode == 0) {
                Utils.showToastMessage(this,  String.format("%s"+(friendUid == AppPreferences.loadLoginInfo(this).getUserId() ? getString(R.string.success): getString(R.string.success)) , title));
                // Result code 888 is set before finishing, so a caller that started this screen
                // for a result receives it.
                setResult(888);
                finish();
            } else {
                Utils.showToastMessage(this, message);
            }
		}
		// Unregistered after every response, whether it succeeded or not.
		ServiceRequestManager.unregisterActivity(this);
	}
}
