/*
 * Records a voice clip, lets the user play it back, discard and re-record it, pick one of five
 * tags and type a short description, then uploads it as request type 10095. The recorder object
 * owns recording and playback and reports back through listeners. Timer ticks advance minutes and
 * seconds, amplitude values go through a Handler to the decibel image, and the stop listener hands
 * over the file path. The flags readyToRecord, recording, hasRecording and firstPlayFlag decide
 * what the start/stop, play and replay buttons do and which of them are enabled. Leaving with a
 * recording asks for confirmation and, on yes, deletes the file.
 */
package com.alsania.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.audio.AudioRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class AudioActivity extends BaseActivity implements View.OnClickListener {
	private Button navLeftButton, publishButton, startStopButton, playButton, replayButton;// 开始结束录制键,取消键
	private AudioRecorder recorder;
	/**
	 * minutes and seconds count timer ticks of the current recording or playback; savedMinutes and
	 * savedSeconds keep the length of the last stopped recording for display and upload.
	 */
	private int minutes, seconds, savedMinutes, savedSeconds;
	/**
	 * Description length limit, used by both the remaining-characters counter and the trimming
	 * watcher.
	 */
	private int maxLength = 50;
	private StringBuilder timeBuilder;
	private Formatter timeFormatter;
	private String recordPath;
	private TextView tagsText, timeText, maxNumberText;
	/**
	 * Filled in init from tags_array2; the five tag views map to indexes 0 to 4.
	 */
	public static String[] tagNames;
	private EditText descriptionEdit;
	/**
	 * readyToRecord is true only before the first start. hasRecording turns true at that start and
	 * false only after a successful upload. firstPlayFlag makes the next play press start playback
	 * anew instead of resuming.
	 */
	private boolean readyToRecord = true;
	private boolean recording = false;
	private boolean hasRecording = false;
	private boolean firstPlayFlag = true;
	private ImageView decibelView;
	private float amplitude;
	private HorizontalScrollView tagsScroll;
	private ProgressDialog uploadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.audiotest);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// init must run before the listener below because init creates the recorder.
		init();

		recorder.setCompletionListener(new AudioRecorder.PlayCompleteListener() {

			@Override
			public void onPlayComplete() {
				// On playback end the recorder is stopped with no listener, the label returns to
				// play, and firstPlayFlag is set so the next press restarts playback.
				recorder.stopRecording(null);
				playButton.setText(R.string.player);
				timeText.setText("00:00" + "/" + twoDigits(savedMinutes) + ":" + twoDigits(savedSeconds));
				firstPlayFlag = true;
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		tagNames = getResources().getStringArray(R.array.tags_array2);
		startStopButton = (Button) findViewById(R.id.audio_start_stop);
		playButton = (Button) findViewById(R.id.audio_play);
		replayButton = (Button) findViewById(R.id.audio_replay);
		tagsText = (TextView) findViewById(R.id.tv_video_tags);
		timeText = (TextView) findViewById(R.id.audio_time);
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		publishButton = (Button) findViewById(R.id.btn_nav_right);
		publishButton.setText(R.string.publish);
		publishButton.setVisibility(View.VISIBLE);
		descriptionEdit = (EditText) findViewById(R.id.et_discrible);
		maxNumberText = (TextView) findViewById(R.id.tv_max_number);
		decibelView = (ImageView) findViewById(R.id.iv_decibel);
		tagsScroll = (HorizontalScrollView) findViewById(R.id.sl_tags);

		// Play and replay stay disabled until a recording has been stopped.
		playButton.setBackgroundResource(R.drawable.getgold_unenabled);
		replayButton.setBackgroundResource(R.drawable.getgold_unenabled);
		playButton.setEnabled(false);
		replayButton.setEnabled(false);
		timeBuilder = new StringBuilder();
		timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
		maxNumberText.setText(String.valueOf(maxLength));
		// The description field can't take focus until it is tapped; the et_discrible branch of
		// onClick grants focus and opens the keyboard.
		descriptionEdit.setFocusable(false);
		descriptionEdit.setFocusableInTouchMode(false);
		timeText.setText("00:00" + "/06:00");

		tagsText.requestFocus();
		findViewById(R.id.original).setOnClickListener(this);
		findViewById(R.id.music).setOnClickListener(this);
		findViewById(R.id.show).setOnClickListener(this);
		findViewById(R.id.funny).setOnClickListener(this);
		findViewById(R.id.stoy).setOnClickListener(this);

		startStopButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		tagsText.setOnClickListener(this);
		navLeftButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		descriptionEdit.setOnClickListener(this);
		// The recorder keeps its file in the cache dir when external storage is not mounted, so
		// it always exists; the missing card is only reported.
		recorder = new AudioRecorder(this);
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(AudioActivity.this, R.string.ccapl_game_sd_card_insert, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the recorder when the screen goes away; the listener ignores the path, so this
		// class deletes no file here.
		recorder.stopRecording(new AudioRecorder.RecordFinishListener() {

			@Override
			public void onRecordFinished(String filePatch) {
			}
		});
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press in a repeat run asks to confirm; that press is consumed here
		// so the screen stays open until the user decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_start_stop:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The first press starts recording. readyToRecord never returns to true, so later
				// presses only stop, and after a stop this button stays disabled until replay
				// re-enables it.
				if (readyToRecord) {
					startStopButton.setText(R.string.finish);
					startRecording();
					recording = true;
					readyToRecord = false;
					hasRecording = true;
					playButton.setBackgroundResource(R.drawable.getgold_unenabled);
					playButton.setEnabled(false);
					replayButton.setBackgroundResource(R.drawable.getgold_unenabled);
					replayButton.setEnabled(false);
				} else {
					if (recording) {
						recorder.stopRecording(new AudioRecorder.RecordFinishListener() {

							@Override
							public void onRecordFinished(String filePatch) {
								recordPath = filePatch;
							}
						});
						// The tick count at stop becomes the clip length, shown as the playback
						// total and sent as duration on upload.
						savedSeconds = seconds;
						savedMinutes = minutes;
						timeText.setText("00:00" + "/" + twoDigits(savedMinutes) + ":" + twoDigits(savedSeconds));
						recording = !recording;
						startStopButton.setBackgroundResource(R.drawable.getgold_unenabled);
						startStopButton.setEnabled(false);
						playButton.setBackgroundResource(R.drawable.getgold_enabled);
						playButton.setEnabled(true);
						replayButton.setBackgroundResource(R.drawable.getgold_enabled);
						replayButton.setEnabled(true);
					}
				}
			} else {
				Toast.makeText(AudioActivity.this, R.string.ccapl_game_sd_card_insert, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.et_discrible:
			descriptionEdit.setFocusable(true);
			descriptionEdit.setFocusableInTouchMode(true);
			descriptionEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) descriptionEdit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(descriptionEdit, 0);
			descriptionEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence charTemp;
				private int startPosition = 0;
				private int endPosition = 0;

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					charTemp = s;
				}

				@Override
				public void afterTextChanged(Editable s) {
					// A worked case with maxLength 50: pasting three characters at position 10 of
					// a 50-character text puts the cursor at 13, so excess is 3, from is 10 and
					// characters 10 to 12 are deleted. With the cursor at 1, Math.max clamps from
					// to 0. The setText call runs this watcher again, which updates the counter to
					// 0.
					int number = maxLength - s.length();
					maxNumberText.setText(number + "");
					startPosition = descriptionEdit.getSelectionStart();
					endPosition = descriptionEdit.getSelectionEnd();
					// When the text grows past maxLength, the excess characters just before the
					// cursor are removed, trimming the last typed or pasted ones.
					if (charTemp.length() > maxLength) {
						int excess = s.length() - maxLength;
						int from = Math.max(0, startPosition - excess);
						s.delete(from, from + excess);
						int selection = from;
						descriptionEdit.setText(s);
						descriptionEdit.setSelection(selection);
					}
				}
			});
			break;
		case R.id.original:
			// Each tag view writes its tagNames entry into the tag field and hides the tag row;
			// tapping the tag field shows the row again.
			tagsText.setText(tagNames[0]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.music:
			tagsText.setText(tagNames[1]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.show:
			tagsText.setText(tagNames[2]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.funny:
			tagsText.setText(tagNames[3]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.stoy:
			tagsText.setText(tagNames[4]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.tv_video_tags:
			tagsScroll.setVisibility(View.VISIBLE);
			break;
		case R.id.audio_play:
			// After a finished playback, or before the first play, playback starts anew; otherwise
			// the button toggles pause and resume and swaps its label.
			if (recorder.isCompleted() || firstPlayFlag) {
				startPlayback();
				firstPlayFlag = false;
			} else {

				if (recorder.isPlaying()) {

					recorder.pausePlayback();
					playButton.setText(R.string.player);

				} else {

					recorder.resumePlayback();
					playButton.setText(R.string.talant_pause);

				}
			}
			break;
		case R.id.audio_replay:
			// Presses within 3000 ms of the last replay are ignored. lastReplayTime starts at
			// construction, so replay is also ignored for the first three seconds on screen.
			if (System.currentTimeMillis() - lastReplayTime < 3000) {
				return;
			}
			startStopButton.setBackgroundResource(R.drawable.getgold_enabled);
			startStopButton.setEnabled(true);
			playButton.setBackgroundResource(R.drawable.getgold_unenabled);
			playButton.setEnabled(false);
			playButton.setText(R.string.player);
			lastReplayTime = System.currentTimeMillis();
			playButton.setEnabled(false);
			// The old clip is stopped and its file deleted through the stop listener, then the
			// counters reset and a new recording starts at once. The start button, re-enabled
			// above, now acts as the stop button.
			recorder.stopRecording(new AudioRecorder.RecordFinishListener() {

				@Override
				public void onRecordFinished(String filePatch) {
					File file = new File(filePatch);
					if (file.exists()) {
						file.delete();
					}
				}
			});
			seconds = 0;
			minutes = 0;
			startRecording();
			startStopButton.setText(R.string.finish);
			recording = true;
			readyToRecord = false;
			break;
		case R.id.btn_nav_left:
			confirmExit();
			break;
		case R.id.btn_nav_right:
			if (Utils.isNetworkConnected(this)) {
				if (recordPath != null) {
					recordFile = new File(recordPath);
					// Publishing needs a network, a stopped recording (recordPath set and
					// recording false) and the file still on disk. Duration is sent in seconds, so
					// 1 min 5 s gives 65.
					if (!recording && recordFile.exists()) {
						uploadRecord(0, tagsText.getText().toString(), descriptionEdit.getText().toString(),
								recordPath, savedMinutes * 60 + savedSeconds);
						// The publish button stays disabled and the non-cancelable spinner stays
						// shown until refresh handles the 10095 response.
						publishButton.setEnabled(false);
						uploadDialog = new ProgressDialog(this);
						uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						uploadDialog.setMessage(getString(R.string.uploading));
						uploadDialog.setCancelable(false);
						uploadDialog.setCanceledOnTouchOutside(false);
						uploadDialog.show();
					} else
						Toast.makeText(this, R.string.filenotefound, Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(this, R.string.please_record, Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, R.string.no_connectivity_internet, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	private long lastReplayTime = System.currentTimeMillis();

	/**
	 * Without a recording the screen closes at once. Otherwise a positive answer stops the
	 * recorder, deletes the file at recordPath and closes the screen, while a negative answer
	 * keeps the screen open.
	 */
	private void confirmExit() {
		if (hasRecording) {
			Utils.createCustomDialog(this, getString(R.string.prompt), getString(R.string.share_audio_finish),
					getString(R.string.negative), getResources().getColor(R.color.custom_dialog_negative),
					getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive),
					new BooleanCallback() {

						@Override
						public void onResult(boolean result) {
							if (result) {
								recorder.stopRecording(new AudioRecorder.RecordFinishListener() {

									@Override
									public void onRecordFinished(String filePatch) {
										// A null path from the recorder keeps the earlier
										// recordPath.
										if (filePatch != null) {
											recordPath = filePatch;
										}
									}
								});
								if (recordPath != null) {
									File file = new File(recordPath);
									if (file.exists()) {
										file.delete();
									}
								}
								finish();
							}
						}
					}, true);
		} else {
			finish();
		}
	}

	/**
	 * 开始回放
	 */
	private void startPlayback() {
		try {
			// The counters restart so ticks during playback count from zero; the label itself
			// shows the player's position and duration through formatTime.
			seconds = 0;
			minutes = 0;
			recorder.play(new AudioRecorder.RecordErrorListener() {

				@Override
				public void onTimerTick(int millis) {
					advanceTimer(millis);
					runOnUiThread(new Runnable() {
						public void run() {
							timeText.setText(formatTime(recorder.getPlayerPosition()) + "/"
									+ formatTime(recorder.getPlayerDuration()));
						}
					});
				}

				@Override
				public void onRecordError(int what, String id) {

				}
			});
		} catch (FileNotFoundException e1) {
			// Every playback failure shows the same notFile message.
			Toast.makeText(AudioActivity.this, R.string.notFile, Toast.LENGTH_SHORT).show();
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			Toast.makeText(AudioActivity.this, R.string.notFile, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Toast.makeText(AudioActivity.this, R.string.notFile, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(AudioActivity.this, R.string.notFile, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		playButton.setText(R.string.talant_pause);
	}

	/**
	 * Turns milliseconds into mm:ss, or h:mm:ss from one hour up: 65000 gives "01:05" and 3725000
	 * gives "1:02:05". format appends to the shared timeBuilder, and the returned string is read
	 * from it.
	 */
	private String formatTime(int time) {
		int seconds = time / 1000 % 60;
		int minutes = time / 1000 / 60 % 60;
		int hours = time / 1000 / 3600;

		// 每次刷新时清空上一个时间的残余
		timeBuilder.setLength(0);
		if (hours > 0) {
			return timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * 开始录制时的播放程序 做录制时客户端的操作 计时、限时
	 */
	private void startRecording() {
		// Each recorder tick advances the counters and, on the UI thread, shows elapsed time
		// against the fixed 06:00 label. Amplitude values go to amplitudeHandler rather than
		// touching views from the callback.
		recorder.startRecording(new AudioRecorder.RecordErrorListener() {

			@Override
			public void onTimerTick(int millis) {
				advanceTimer(millis);
				runOnUiThread(new Runnable() {
					public void run() {
						timeText.setText(twoDigits(minutes) + ":" + twoDigits(seconds) + "/06:00");
					}
				});
			}

			@Override
			public void onRecordError(int what, String id) {

			}
		}, 60000, new AudioRecorder.AmplitudeListener() {

			@Override
			public void onAmplitude(float amplitude) {
				Message msg = amplitudeHandler.obtainMessage();
				msg.obj = amplitude;
				amplitudeHandler.sendMessage(msg);

			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * decibelView. The amplitude is truncated to int, and each pair of values picks the next
	 * image: 4.7 gives 4 and amp3. Values that truncate outside 0 to 9 leave the image unchanged.
	 */
	private Handler amplitudeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			amplitude = (Float) msg.obj;
			switch ((int) amplitude) {
			case 0:
			case 1:
				decibelView.setImageResource(R.drawable.amp1);
				break;
			case 2:
			case 3:
				decibelView.setImageResource(R.drawable.amp2);
				break;
			case 4:
			case 5:
				decibelView.setImageResource(R.drawable.amp3);
				break;
			case 6:
			case 7:
				decibelView.setImageResource(R.drawable.amp4);
				break;
			case 8:
			case 9:
				decibelView.setImageResource(R.drawable.amp5);
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Counts ticks and ignores millis, carrying into minutes when seconds passes 60.
	 */
	public void advanceTimer(int millis) {
		seconds++;
		if (seconds > 60) {
			seconds = 0;
			minutes++;
		}
	}

	/**
	 * Pads values below 10 with a leading zero: 5 gives "05", and 12 stays "12".
	 */
	private String twoDigits(int n) {
		return (n / 10 == 0) ? ("0" + n) : (n + "");
	}

	/**
	 * Set from recordPath in the publish branch to check that the file exists before upload.
	 */
	private File recordFile;

	/**
	 * The only caller passes 0 as aid. The map carries the tag, description, local path and length
	 * in seconds for the 10095 request.
	 */
	private void uploadRecord(int textId, String tags, String notice, String path, int duration) {
		HashMap<Object, Object> parameters = new HashMap<Object, Object>();
		parameters.put("aid", textId);
		parameters.put("tags", tags);
		parameters.put("note", notice);
		parameters.put("path", path);
		parameters.put("duration", duration);
		RequestTask2 rt = new RequestTask2(10095, parameters);
		addTask(rt, this);
	}

	/**
	 * 语音发布回调
	 */
	@Override
	public void refresh(Object... params) {
		int msgType = (Integer) params[0];
		HashMap<String, Object> respones = (HashMap<String, Object>) params[1];
		if (respones != null) {
			int statusCode = (Integer) respones.get(ApiEndpoints.statusCodeKey);
			String descriptions = (String) respones.get(ApiEndpoints.messageKey);
			switch (msgType) {
			case 10095:
				// Re-enabled and dismissed before the status check so a failed upload can be
				// retried; success clears hasRecording and closes the screen.
				publishButton.setEnabled(true);
				uploadDialog.dismiss();
				if (statusCode == 0) {
					hasRecording = false;
					Utils.showToastRes(this, R.string.put_success);
					finish();
				} else {
					Utils.showToastMessage(this, descriptions);
				}
				break;
			}

		}
	}

}
