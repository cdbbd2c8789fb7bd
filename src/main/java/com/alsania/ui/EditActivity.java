/*
 * A one-field text editor that returns the edited text to its caller. onCreate reads the "title",
 * "context" (the starting text), "hint" and "editnum" (the maximum length) extras. It then runs
 * findViews, bindContent and bindListeners in that order, because each later step uses views found
 * earlier. Save applies length rules that depend on the title, then returns the trimmed text under
 * "edit" with RESULT_OK. Back closes the screen without a result. A timer toggles the soft
 * keyboard 100 ms after setup, and onDestroy cancels it.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.utils.TextFilter;
import com.alsania.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class EditActivity extends BaseActivity {

	private TextView titleView;
	private Button leftButton;
	private Button rightButton;
	private EditText editText;
	private String title = "";
	private TextView countView;
	private int maxLength;
	/**
	 * The timer runs ShowKeyboardTask once. It is cancelled and cleared in onDestroy so the task
	 * cannot fire after the screen is gone.
	 */
	private Timer timer;

	private void bindContent(String context, String hint) {
		titleView.setText(title);
		timer = new Timer();
		timer.schedule(new ShowKeyboardTask(), 100);
		// With no starting text, the hint is shown if one was given, otherwise the field is
		// cleared. With starting text, the field gets the output of TextFilter.format.
		if (TextUtils.isEmpty(context)) {
			if (TextUtils.isEmpty(hint))
				editText.setText("");
			else
				editText.setHint(hint);
		} else
			editText.setText(TextFilter.getInstance().format(context));
		// The counter shows the characters left, computed from the raw context length. For
		// example, maxLength 20 and context "hello" display 15.
		if (context!=null && !context.equals("")) {
			countView.setText(String.valueOf(maxLength - context.length()));
		}else {
			countView.setText(String.valueOf(maxLength));
		}
	}

	private void bindListeners() {
		leftButton.setOnClickListener(new NavClickListener());
		rightButton.setOnClickListener(new NavClickListener());
		// Only the nickname editor gets EnterKeyListener. It consumes Enter key events.
		if (title.equals(getString(R.string.nickname))) {
			editText.setOnEditorActionListener(new EnterKeyListener());
		}
		// The LengthFilter limits later edits to maxLength characters. Text already placed by
		// bindContent is not cut back by it.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		editText.addTextChangedListener(new TextCounterWatcher());
	}

	private void findViews() {
		countView  = (TextView) findViewById(R.id.tv_edit_num);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		editText = (EditText) findViewById(R.id.et_edit_contxt);
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setBackgroundDrawable(null);
		rightButton.setVisibility(View.VISIBLE);
		rightButton
				.setText(getResources().getString(R.string.str_save));
		rightButton.setTextColor(Color.parseColor("#af41cf"));
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_tab);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The intent must carry extras. A missing "editnum" gives maxLength 0.
		title = bundle.getString("title");
		String context = bundle.getString("context");
		String hint = bundle.getString("hint");
		maxLength = bundle.getInt("editnum");

		findViews();
		bindContent(context, hint);
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private class NavClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:

				// Each title has its own rule on the untrimmed length: announcement 5 to 30,
				// welcome message 5 to 50, opening greeting at most 15, and nickname 2 to 20. Any
				// other title saves without checks.
				if (getString(R.string.str_announcement).equals(title)) {
					if (editText.getText().length() < 5
							|| editText.getText().length() > 30) {
						Utils.showAppToastMessage(getString(R.string.str_announcement_description));
						return;
					}
				} else if (getString(R.string.str_welcome_message).equals(title)) {
					if (editText.getText().length() < 5
							|| editText.getText().length() > 50) {
						Utils.showAppToastMessage(getString(R.string.str_welcome_message_description));
						return;
					}
				} else if(getString(R.string.str_opening_greeting).equals(title)){
					if (editText.getText().length() > 15) {
					Utils.showAppToastMessage(getString(R.string.str_opening_greeting_description));
					return;
					}
				}else if (getString(R.string.nickname).equals(title)) {
					if (editText.getText().length() < 2
							|| editText.getText().length() > 20) {
						Utils.showAppToastMessage(getString(R.string.str_nick_name_description1));
						return;
					}
					// Spaces count toward the earlier length check, so "   " passes it. This check
					// rejects input that is only whitespace.
					if (editText.getText().toString().trim().length()==0) {
						Utils.showAppToastMessage(getString(R.string.str_nick_name_description2));
						return ;
					}
				}
				// The intent is never launched. It only carries the result bundle back through
				// setResult.
				Intent intent = new Intent();
				intent.setClass(EditActivity.this, ProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("edit", editText.getText().toString().trim());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

	private class ShowKeyboardTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's thread. toggleSoftInput flips the keyboard's visibility rather
			// than forcing it to show.
			InputMethodManager inputMgr = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
			if (null == inputMgr) {
				return;
			}
			inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private class TextCounterWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Negative values are skipped, so the counter keeps its last value of zero or more.
			if(maxLength - s.length()>=0) {
				countView.setText(String.valueOf(maxLength - s.length()));
			}
		}
	}

	private class EnterKeyListener implements TextView.OnEditorActionListener {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Editor actions can arrive without a key event. Those return false so default
			// handling still runs, and only an Enter key event is consumed.
			if (event == null) {
				return false;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				return true;
			}
			return false;
		}
	}
}
