/*
 * Sends a text report about a photo as request 10021. onCreate reads the photo id and an optional
 * report type from the intent. The right button calls submitReport, which rejects empty text and
 * posts the request while a progress dialog shows. refresh hides the dialog, then closes on status
 * 0 or shows the server message.
 */
package com.alsania.ui.photo;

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

/**
 *	举报照片
 */
public class ReportPhotoActivity extends BaseActivity {

	private TextView titleView;
	private Button backButton;
	private Button rightButton;
	private EditText contentEdit;
	private int photoId;
	/**
	 * When the intent supplies "type", it replaces reportType at submit time; otherwise
	 * "reportimage" is sent.
	 */
	private String requestType = null;
	
	/**
	 * Blocks a second request until refresh clears it.
	 */
	private boolean submitting = false;
	
	private String reportType = "reportimage";
	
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
			default:
				break;
			}
		}

	};

	/**
	 * 举报提交
	 */
	private void submitReport() {
		// Trimmed, so text made only of spaces is rejected as empty.
		String content = contentEdit.getText().toString().trim();
		if(content == null || content.equals("")){
		    Utils.showToastRes(this, R.string.content_cannot_benull);
		    return;
		}
		if (!submitting) {
            submitting = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("pid", photoId);
            params.put("note", content);
            if (requestType != null)
			{
				reportType = requestType;
			}
            params.put("type", reportType);
            addTask(new RequestTask2(10021, params), this);
        }
	}

	@Override
	public void addTask(RequestTask2 task, Context context) {
		super.addTask(task, context);
		// Every task posted from here shows the progress dialog, and refresh hides it.
		Utils.showDefaultProgressDialog(this);
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		rightButton = (Button) findViewById(R.id.btn_nav_right);

		titleView.setText(R.string.report_reason);
		rightButton.setText(R.string.chat_send_button);
		rightButton.setVisibility(Button.VISIBLE);
		backButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		contentEdit = (EditText) findViewById(R.id.et_report_photo_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_photo_act);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("pid")) {
				photoId = extras.getInt("pid");
			}
			if (extras.containsKey("type")) {
				requestType = extras.getString("type");
			}
			if (extras.containsKey("currentType")) {
				extras.getInt("currentType");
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
		// Cleared first so the user can submit again after an error.
		submitting = false;
		Utils.hideProgressDialog(this);
		int type = ((Integer) params[0]).intValue();
		HashMap<?, ?> result = (HashMap<?, ?>) params[1];
		if (result != null) {
			switch (type) {
			case 10021:
				int statusCode = ((Integer) result.get(ApiEndpoints.statusCodeKey)).intValue();
				if (statusCode == 0) {
					Utils.showToastRes(this, R.string.report_send_success);
					finish();
				} else {
					// Read only on failure, for the toast.
					String message = (String) result.get(ApiEndpoints.messageKey);
					Utils.showToastMessage(this, message);
				}
				break;
			default:
				break;
			}
		}
		ServiceRequestManager.unregisterActivity(this);
	}
}
