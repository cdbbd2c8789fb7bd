/*
 * Lays out a picture-and-voice screen and wires click and touch handlers to its views, but only
 * the left navigation button does anything: it closes the screen. All other clicks reach the
 * default branch, the touch listener lets every event pass, and refresh ignores responses.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;

public class AudioPicture extends BaseActivity implements View.OnClickListener {
	private Button navLeftButton, navRightButton,closeButton;
	private ImageView bitmapView;
	private TextView recordTimeText;
	private EditText cribEdit;
	private RelativeLayout playLayout;

	/**
	 * The constructor builds a Handler that only defers to the base handleMessage and keeps no
	 * reference to it.
	 */
	public AudioPicture() {
		new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
			}};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.auido_picture);
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		navRightButton = (Button) findViewById(R.id.btn_nav_right);
		bitmapView = (ImageView) findViewById(R.id.iv_audio_picture_bitmap);
		recordTimeText = (TextView) findViewById(R.id.tv_audio_picture_record_time);
		ImageView voiceView = (ImageView) findViewById(R.id.audio_picture_voice);
		cribEdit = (EditText) findViewById(R.id.et_audio_picture_crib);
		TextView maxNumText = (TextView) findViewById(R.id.tv_audio_picture_maxnum);
		playLayout = (RelativeLayout) findViewById(R.id.rl_audio_picture_play);
		LinearLayout startButtonLayout = (LinearLayout) findViewById(R.id.ll_audio_picture_start_button);
		TextView downAudioText = (TextView) findViewById(R.id.tv_down_audio);
		TextView pictureTimeText = (TextView) findViewById(R.id.tv_audio_picture_time);
		closeButton = (Button) findViewById(R.id.bt_audio_picture_close);
		
		
		navLeftButton.setOnClickListener(this);
		navRightButton.setOnClickListener(this);
		bitmapView.setOnClickListener(this);
		recordTimeText.setOnClickListener(this);
		cribEdit.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// TouchListener returns false, so touches on the play layout still reach their normal
		// handling.
		playLayout.setOnTouchListener(new TouchListener());
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		// Only btn_nav_left has a case; clicks on the picture, time text, crib field and close
		// button fall to default.
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;
		default:
			break;
		}

	}

	public class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The switch has no cases, so every action ends at return false and the event is not
			// consumed.
			switch (event.getAction() ) {
		
			}
			return false;
		}
	}
}
