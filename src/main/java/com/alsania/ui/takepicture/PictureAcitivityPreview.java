/*
 * Shows a captured photo and lets the user attach a voice recording before handing off to
 * PictrueUploadActivity. onCreate reads the photo path, the isPutvideo mode and the isfinish flag
 * from the launching intent, loads the recording limit from FoxMessageDao, then init binds the
 * views and shows the decoded bitmap. The first tap on the record image starts AudioRecorder. Its
 * timer ticks drive the elapsed counters and on-screen countdown, and its amplitude callbacks pass
 * through volumeHandler to the level image. A second tap, or reaching the limit, stops it and
 * forwards the audio path; the skip image forwards the photo alone, and back or the nav button
 * offer a retake unless isfinish was set.
 */
package com.alsania.ui.takepicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalio.ui.R;
import com.alsania.provider.FoxMessageDao;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.AppLog;
import com.alsania.utils.audio.AudioRecorder;

import java.util.Formatter;
import java.util.Locale;

public class PictureAcitivityPreview extends BaseActivity implements
        View.OnClickListener {

    /**
     * Path of the photo to preview, taken from the "picPath" intent extra and passed on unchanged
     * to whichever screen this one opens next.
     */
    private String picPath;
    private ImageView ivTakeAudio, ivAudioVolume, ivPicturePreview,
            ivPictureSkip;
    private Button btnNavLeft;
    private TextView tvNavTitle, tvAudioLastTime, tvRecordTime;
    /**
     * Kept in a field so onDestroy can recycle the decoded photo.
     */
    private Bitmap bitmap;
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private AudioRecorder recorder;
    /**
     * recordStartTime is set when recording starts and currentTime on every tap of the record
     * image; their difference enforces the two-second minimum before a stop is accepted.
     */
    private long recordStartTime, currentTime;
    /**
     * Stays null until the recorder reports a finished file; onDestroy uses that to tell whether a
     * recording is still open.
     */
    private String audioPath;
    private AnimationDrawable audioAnimation;
    /**
     * Mode passed in as "isPutvideo"; it picks the "classname" extra for a retake and is forwarded
     * to the upload screen.
     */
    private int isPutVideo;
    /**
     * When true, back and the nav button close the screen directly instead of asking about a
     * retake.
     */
    private boolean isFinish;
    /**
     * maxDuration is in seconds and is always replaced in onCreate. seconds starts at -1 so that
     * the first timer tick, through updateTime, shows 00:00.
     */
    private int minutes, maxDuration = 5 * 60, seconds = -1;
    /**
     * True until the first tap starts recording and never set back, so later taps always take the
     * stop branch and the back key stays blocked.
     */
    private boolean canStartRecord = true;
    private float volume;
    /**
     * Receives amplitude values posted from the recorder's listener and applies them to the level
     * image on the thread this Handler is bound to.
     */
    private Handler volumeHandler = new Handler() {
        public void handleMessage(Message msg) {
            volume = (Float) msg.obj;
            // The float is truncated, so 3.7 shows amp4. Levels 0 to 6 map to amp1 to amp7 and 9
            // maps to amp8; 7, 8 and any other value leave the current image in place.
            switch ((int) volume) {
                case 0:
                    ivAudioVolume.setImageResource(R.drawable.amp1);
                    break;
                case 1:
                    ivAudioVolume.setImageResource(R.drawable.amp2);
                    break;
                case 2:
                    ivAudioVolume.setImageResource(R.drawable.amp3);
                    break;
                case 3:
                    ivAudioVolume.setImageResource(R.drawable.amp4);
                    break;
                case 4:
                    ivAudioVolume.setImageResource(R.drawable.amp5);
                    break;
                case 5:
                    ivAudioVolume.setImageResource(R.drawable.amp6);
                    break;
                case 6:
                    ivAudioVolume.setImageResource(R.drawable.amp7);
                    break;
                case 9:
                    ivAudioVolume.setImageResource(R.drawable.amp8);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * 弹出结束对话框
     */
    private void showExitDialog() {
        // Asks whether to take a new photo. Only a true result from the callback leaves this
        // screen; a false result keeps the preview open.
        Utils.createCustomDialog(this, getString(R.string.prompt),
                getString(R.string.is_tackphoto_new),
                getString(R.string.not),
                getResources().getColor(R.color.custom_dialog_negative),
                getString(R.string.right),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {

                    @Override
                    public void onResult(boolean resultBolean) {
                        if (resultBolean) {
                            // Mode 2 and mode 3 each tag the new TakePictureActivity with a
                            // different "classname"; any other mode starts it with no extra.
                            if (isPutVideo == 2) {
                                Intent intent = new Intent(
                                        PictureAcitivityPreview.this,
                                        TakePictureActivity.class);
                                intent.putExtra("classname", "ActvyPersonActivity");
                                startActivity(intent);
                            } else if (isPutVideo == 3){
                                Intent intent = new Intent(
                                        PictureAcitivityPreview.this,
                                        TakePictureActivity.class);
                                intent.putExtra("classname", "ApplyActivity");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(
                                        PictureAcitivityPreview.this,
                                        TakePictureActivity.class);
                                startActivity(intent);
                            }
                            // This screen is finished so the retake replaces it rather than
                            // stacking on top of it.
                            finish();
                        }
                    }
                }, true);
    }

    private void startRecording() {
        // The recorder gets a limit of maxDuration * 1000, in milliseconds, alongside the tick and
        // amplitude listeners.
        recorder.startRecording(new AudioRecorder.RecordErrorListener() {

                    @Override
                    public void onRecordError(int errorCode, String errorMsg) {
                        // A recording error is only logged; the UI stays in the recording state.
                        AppLog.logWarn("PictureAcitivityPreview", "second = Error");
                    }

                    @Override
                    public void onTimerTick(int second) {
                        // The tick's own second value is ignored; the elapsed time comes from
                        // counting ticks in updateTime, and the text is then set on the UI thread.
                        PictureAcitivityPreview.this.updateTime(second);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                tvRecordTime.setText(formatNumber(minutes)
                                        + ":"
                                        + formatNumber(seconds)
                                        + "/"
                                        + formatTime(maxDuration));
                                // Remaining time is maxDuration minus the elapsed seconds. With
                                // maxDuration 130 and 2:05 elapsed, 130 - 125 = 5, so the warning
                                // shows 5 seconds left.
                                if (maxDuration - (seconds + minutes * 60) > 0
                                        && (maxDuration - (seconds + minutes * 60)) <= 10) {
                                    tvAudioLastTime.setVisibility(View.VISIBLE);
                                    tvAudioLastTime.setText(getString(R.string.record_time_remain)
                                            + (maxDuration - (seconds + minutes * 60))
                                            + getString(R.string.record_time_remain2));
                                } else if ((maxDuration - (seconds + minutes * 60)) == 0) {
                                    recorder.stopRecording(new AudioRecorder.RecordFinishListener() {
                                        @Override
                                        public void onRecordFinished(String url) {
                                            // Once the recorder returns the file path, the audio,
                                            // photo and mode are bundled for the upload screen and
                                            // the recording views are hidden.
                                            audioPath = url;
                                            Intent intent = new Intent(
                                                    PictureAcitivityPreview.this,
                                                    PictrueUploadActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("audiopath",
                                                    audioPath);
                                            bundle.putString("picPath", picPath);
                                            bundle.putInt("isPutvideo",
                                                    isPutVideo);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            tvAudioLastTime
                                                    .setVisibility(View.GONE);
                                            tvRecordTime
                                                    .setVisibility(View.GONE);
                                            ivAudioVolume
                                                    .setVisibility(View.GONE);
                                            audioAnimation.stop();
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, maxDuration * 1000,
                new AudioRecorder.AmplitudeListener() {

                    @Override
                    public void onAmplitude(float amplitude) {

                        // Amplitude callbacks are turned into messages so volumeHandler, not the
                        // recorder's thread, updates the image.
                        Message message = volumeHandler
                                .obtainMessage();
                        message.obj = amplitude;
                        volumeHandler.sendMessage(message);
                    }

                });
    }

    /**
     * Formats a duration in seconds for the total shown after the slash. For example, 130 gives
     * "02:10" and 3725 gives "1:02:05"; hours appear only when non-zero.
     */
    private String formatTime(int second) {
        int seconds = second % 60;
        int minutes = (second / 60) % 60;
        int hours = second / 3600;

        // The Formatter appends to timeBuilder, so the builder is cleared first; otherwise each
        // call would return all earlier results joined together.
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours,
                minutes, seconds).toString() : timeFormatter.format("%02d:%02d",
                minutes, seconds).toString();
    }

    /**
     * Pads single-digit values with a leading zero, so 7 becomes "07" and 42 stays "42".
     */
    private String formatNumber(int time) {
        String formatNumber = null;
        if ((time / 10) == 0) {
            formatNumber = "0" + time;
        } else
            formatNumber = time + "";
        return formatNumber;
    }

    /**
     * Decodes the whole file at full size and keeps the result in the bitmap field; with no path
     * set it returns null, leaving the preview empty.
     */
    public Bitmap loadBitmap() {
        if (null != picPath) {
            bitmap = BitmapFactory.decodeFile(picPath);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Advances the elapsed time by one second per tick, rolling over at 60. From -1, the first
     * call gives 0:00 and the 61st call gives 1:00.
     */
    public void updateTime(int second) {
        seconds++;
        if (seconds >= 60) {
            seconds = 0;
            minutes++;
        }
    }

    @Override
    public void init() {
        btnNavLeft = (Button) findViewById(R.id.btn_nav_left);
        tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvNavTitle.setText(R.string.picture_preview_title);
        ivPicturePreview = (ImageView) findViewById(R.id.iv_picture_preview);
        ivAudioVolume = (ImageView) findViewById(R.id.iv_audio_volume);
        ivTakeAudio = (ImageView) findViewById(R.id.iv_take_audio);
        ivPictureSkip = (ImageView) findViewById(R.id.iv_picture_skip);
        tvAudioLastTime = (TextView) findViewById(R.id.tv_audio_last_time);
        tvRecordTime = (TextView) findViewById(R.id.tv_startcorder_time);
        // Needs picPath to be set already, which onCreate does before calling init.
        ivPicturePreview.setImageBitmap(loadBitmap());
        btnNavLeft.setOnClickListener(this);
        ivTakeAudio.setOnClickListener(this);
        ivPictureSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left: {
                // Without isfinish the user is offered a retake; with it the screen simply closes.
                if (!isFinish) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            }
            case R.id.iv_take_audio: {
                // Recorded on every tap so the stop branch can measure how long the recording has
                // run.
                currentTime = System.currentTimeMillis();
                if (canStartRecord) {
                    recordStartTime = System.currentTimeMillis();
                    canStartRecord = false;
                    // 开始录制
                    startRecording();
                    // The record image is swapped for an animation drawable, which is restarted
                    // from its first frame so it shows recording is in progress.
                    ivTakeAudio.setImageResource(R.anim.audio_animation);
                    audioAnimation = (AnimationDrawable) ivTakeAudio
                            .getDrawable();
                    if (audioAnimation.isRunning()) {
                        audioAnimation.stop();
                    }
                    audioAnimation.start();
                    // Navigation and skip are disabled while recording so the user cannot leave
                    // with a recording still open.
                    btnNavLeft.setEnabled(false);
                    ivPictureSkip.setEnabled(false);
                    ivPictureSkip.setVisibility(View.GONE);
                    ivAudioVolume.setVisibility(View.VISIBLE);
                    tvRecordTime.setVisibility(View.VISIBLE);
                } else {
                    // 结束录制
                    if (currentTime - recordStartTime > 2 * 1000) {
                        recorder.stopRecording(new AudioRecorder.RecordFinishListener() {
                            @Override
                            public void onRecordFinished(String url) {
                                audioPath = url;
                                Intent intent = new Intent(
                                        PictureAcitivityPreview.this,
                                        PictrueUploadActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("audiopath", audioPath);
                                bundle.putString("picPath", picPath);
                                bundle.putInt("isPutvideo", isPutVideo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                tvAudioLastTime.setVisibility(View.GONE);
                                tvRecordTime.setVisibility(View.GONE);
                                ivAudioVolume.setVisibility(View.GONE);
                                audioAnimation.stop();
                                finish();
                            }
                        });
                    } else {
                        Toast.makeText(this, R.string.time_so_short,
                                Toast.LENGTH_SHORT).show();
                        ivAudioVolume.setVisibility(View.VISIBLE);
                        ivPictureSkip.setVisibility(View.GONE);
                        tvRecordTime.setVisibility(View.VISIBLE);
                        btnNavLeft.setEnabled(false);
                        ivPictureSkip.setEnabled(false);

                    }

                }
                break;
            }
            case R.id.iv_picture_skip: {
                // Skipping sends only the photo, the mode and the isfinish flag; no "audiopath"
                // extra is added.
                Intent intent = new Intent(this, PictrueUploadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("picPath", picPath);
                bundle.putInt("isPutvideo", isPutVideo);
                bundle.putBoolean("isfinish", isFinish);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The layout is set and init is called before super.onCreate, so the views exist by the
        // time the base class runs.
        setContentView(R.layout.picture_audio_preview);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Each extra is read only if present. Otherwise picPath stays null and isPutVideo keeps
        // its default of 0.
        if (bundle.containsKey("picPath")) {
            picPath = bundle.getString("picPath");
        }
        if (bundle.containsKey("isPutvideo")) {
            isPutVideo = bundle.getInt("isPutvideo");
        }
        isFinish = bundle.getBoolean("isfinish", false);
        FoxMessageDao foxMessageDao = FoxMessageDao.getInstance();
        // The stored "max_duration" text is parsed as whole seconds. If it is missing or empty,
        // the limit falls back to 130 seconds.
        if (!TextUtils.isEmpty(foxMessageDao.getChatReplayContent(
                132, "max_duration"))) {
            maxDuration = Integer
                    .parseInt(foxMessageDao.getChatReplayContent(
                            132,
                            "max_duration"));
        } else
            maxDuration = 130;
        if (!TextUtils.isEmpty(foxMessageDao.getChatReplayContent(
                132, "min_duration"))) {
            int minTime = Integer
                    .parseInt(foxMessageDao.getChatReplayContent(
                            132,
                            "min_duration"));
        }
        // The recorder and the shared time formatter are created before init, so they are ready
        // for the first tap.
        recorder = new AudioRecorder(this);
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        init();
        super.onCreate(icicle);
    }

    @Override
    protected void onDestroy() {
        // A recording that was started but never produced a path is stopped here, with an empty
        // listener, so the recorder is not left running after the screen closes.
        if (!canStartRecord && audioPath == null) {
            recorder.stopRecording(new AudioRecorder.RecordFinishListener() {
                @Override
                public void onRecordFinished(String url) {
                }
            });
        }
        // The photo bitmap is recycled and the preview image is cleared before the activity is
        // destroyed.
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
        ivPicturePreview.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a recording is running, the back key is consumed and ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && !canStartRecord) {
            return true;
        }
        // Only the first press of a held back key opens the dialog, so repeats do not stack
        // dialogs. With isfinish set, back falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (!isFinish) {
                showExitDialog();
                return true;
            } 
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
