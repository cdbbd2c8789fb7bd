/*
 * Lets the user publish a captured picture, optionally with a recorded audio clip, adding a
 * description of up to 50 characters and one tag. onCreate reads the paths and media type from the
 * intent extras, takes the tag list from FoxMessageDao or a string array resource, and then calls
 * init to size the layout, build the tag grid and show the picture and audio controls. Publishing
 * sends the data as a broadcast under uploadAction for media types 2 and 3, or starts
 * UploadService for any other type, and then finishes. Cancel and back both go through
 * confirmExit, which can return to PictureAcitivityPreview.
 */
package com.alsania.ui.takepicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.TagAdapter;
import com.alsania.domain.TagInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.service.UploadService;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.BitmapUtils;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.audio.AudioRecorder;
import com.alsania.view.MyGridVeiw;

import java.io.File;
import java.util.ArrayList;

public class PictrueUploadActivity extends BaseActivity implements View.OnClickListener {
    // 发布结果广播的action
    public static String uploadAction = "movableAction";
    private EditText describeEdit;
    private TextView titleText;
    private Button leftButton;
    private Button rightButton;
    private RelativeLayout describeParentLayout;
    // 图片的显示
    private ImageView pictureImage;
    private TextView maxNumberText;
    /**
     * Upper bound for the description: the counter shows how many characters are left, and the
     * TextWatcher in init trims longer input.
     */
    private int maxDescribeLength = 50;
    private String[] tagNames;
    private ArrayList<TagInfo> tagList;
    private TagAdapter tagAdapter;
    private MyGridVeiw tagGrid;
    private String selectedTag;
    private String audioPath = null;
    private String picPath;
    private Bitmap smallBitmap;
    private Bitmap rawBitmap;
    private AudioRecorder audioPlayer;
    private TextView audioTimeText;
    private ImageView audioBitImage;
    private RelativeLayout audioPlayLayout;
    /**
     * True while a fresh playAudio may start. It is cleared when playback starts and set again on
     * completion and in onPause.
     */
    private boolean readyToPlay = true;
    private int audioDuration;
    /**
     * Together with lastPlayTime this makes a 1000 ms guard: a tap starts playback from the
     * beginning only if more than a second has passed since the last start.
     */
    private long clickTime;
    private long lastPlayTime;
    /**
     * Read from the isPutvideo extra. Values 2 and 3 pick the broadcast path and the act_photo_tag
     * tag list; any other value picks the UploadService path and photo_tag.
     */
    private int mediaType;
    /**
     * Sent to UploadService as aid. When it is 0, the uploading and upload-failed toasts are
     * shown; for any other value they are not.
     */
    private int activityId;
    /**
     * Only forwarded as isfinish when going back to PictureAcitivityPreview.
     */
    private boolean finishAfterPublish;
    private LinearLayout backLayout;
    private int displayWidth;
    private RelativeLayout smallBitmapLayout;
    /**
     * Source of the tag list, read once in onCreate.
     */
    private FoxMessageDao configProvider;

    /**
     * Plays the file at audioPath through audioPlayer. The listener ignores ticks and errors, and
     * any exception is only printed.
     */
    private void playAudio() {
        try {
            audioPlayer.playFile(new AudioRecorder.RecordErrorListener() {

                @Override
                public void onTimerTick(int timeInMillis) {
                }

                @Override
                public void onRecordError(int errorCode, String errorMsg) {
                }
            }, audioPath);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks whether to record anew. Confirming opens PictureAcitivityPreview with the same picture
     * and the isfinish flag, adding isPutvideo only for media types 2 and 3, and then closes this
     * screen; declining keeps it open.
     */
    private void confirmExit() {
        Utils.createCustomDialog(this, getString(R.string.prompt), getString(R.string.is_record_new),
                getString(R.string.not), getResources().getColor(R.color.custom_dialog_negative),
                getString(R.string.right), getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean b) {
                        if (b) {
                            if (mediaType == 2 || mediaType == 3) {
                                Intent intent = new Intent(PictrueUploadActivity.this, PictureAcitivityPreview.class);
                                intent.putExtra("picPath", picPath);
                                intent.putExtra("isPutvideo", mediaType);
                                intent.putExtra("isfinish", finishAfterPublish);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(PictrueUploadActivity.this, PictureAcitivityPreview.class);
                                intent.putExtra("picPath", picPath);
                                intent.putExtra("isfinish", finishAfterPublish);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }
                }, true);
    }

    /**
     * Starts UploadService with the com.alsania.upload.AUDIO action and the values packed under
     * fixed keys, including phontPath for the picture; renaming a key changes what the service
     * receives. Picture-only uploads also come here, with a null audiopath and duration 0.
     */
    private void uploadAudio(String tag, String note, String audiopath, String picPath, int audiocCapacity) {
        Intent uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.setAction("com.alsania.upload.AUDIO");
        Bundle bundle = new Bundle();
        bundle.putInt("aid", activityId);
        bundle.putInt("duration", audiocCapacity);
        bundle.putString("tags", tag);
        bundle.putString("note", note);
        bundle.putString("audiopath", audiopath);
        bundle.putString("phontPath", picPath);
        uploadIntent.putExtras(bundle);
        startService(uploadIntent);
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Called from onCreate after tagNames and audioPlayer are set, because it reads both.
     */
    @Override
    public void init() {
        pictureImage = (ImageView) findViewById(R.id.iv_bitmap);
        describeEdit = (EditText) findViewById(R.id.et_video_discrible);
        maxNumberText = (TextView) findViewById(R.id.tv_max_number);
        audioPlayLayout = (RelativeLayout) findViewById(R.id.tv_auido_play);
        audioTimeText = (TextView) findViewById(R.id.tv_audio_text);
        audioBitImage = (ImageView) findViewById(R.id.picture_audio_bit);
        findViewById(R.id.tv_mannage_reminder).setVisibility(View.GONE);
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        titleText.setText(R.string.picture_preview_title);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.publish);
        describeEdit.setHint(R.string.write_you_wang_say);
        findViewById(R.id.rl_tags).setVisibility(View.VISIBLE);
        tagGrid = (MyGridVeiw) findViewById(R.id.gv_tag);
        backLayout = (LinearLayout) findViewById(R.id.ll_putvideo_back);
        smallBitmapLayout = (RelativeLayout) findViewById(R.id.rl_small_bitmap);
        describeParentLayout = (RelativeLayout) findViewById(R.id.rl_describe_parent);
        // Screen width in pixels drives every size below. On a 1080 px screen where 120 dp is 360
        // px, the back area is (1080 + 360) / 2 = 720 px tall.
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        backLayout.getLayoutParams().height = (displayWidth + DisplayUtils.dp2pxForContext(this, 120.0F)) / 2;
        // With no tag names the method stops here, so the sizing, picture, audio control and click
        // listeners below are not set up.
        if (tagNames == null || tagNames.length == 0)
            return;
        tagList = new ArrayList<TagInfo>();
        for (int i = 0; i < tagNames.length; i++) {
            TagInfo tagInfo = new TagInfo();
            tagInfo.name = tagNames[i];
            tagInfo.isSelected = false;
            // The first tag starts selected, so a tag is chosen even if the user never taps the
            // grid.
            if (i == 0) {
                tagInfo.isSelected = true;
            }
            tagInfo.id = i;
            tagList.add(tagInfo);
        }

        tagAdapter = new TagAdapter(this, tagList);
        tagGrid.setAdapter(tagAdapter);
        // Keeps a single tag selected by clearing every flag before setting the tapped one;
        // onClick relies on this when it reads the selected name.
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (TagInfo tag : tagList) {
                    tag.isSelected = false;
                }
                tagList.get(position).isSelected = true;
                tagAdapter.notifyDataSetChanged();

            }
        });
        // The picture and description boxes get the same size: with a 1080 px screen and 40 dp at
        // 120 px, each is (1080 - 120) / 2 = 480 px wide and (1080 + 120) / 2 = 600 px tall.
        smallBitmapLayout.getLayoutParams().height = (displayWidth + DisplayUtils.dp2pxForContext(this, 40.0F)) / 2;
        smallBitmapLayout.getLayoutParams().width = (displayWidth - DisplayUtils.dp2pxForContext(this, 40.0F)) / 2;
        describeParentLayout.getLayoutParams().height = (displayWidth + DisplayUtils.dp2pxForContext(this, 40.0F)) / 2;
        describeParentLayout.getLayoutParams().width = (displayWidth - DisplayUtils.dp2pxForContext(this, 40.0F)) / 2;

        // The audio control appears only when an audio path was passed and the file exists;
        // otherwise audioDuration stays 0.
        if (audioPath != null && new File(audioPath).exists()) {
            AppLog.logDebug("PictrueUploadActivity", "auidoPath = " + audioPath + "picPath = " + picPath);
            audioDuration = audioPlayer.getAudioDuration(this, Uri.parse("file://" + audioPath));
            audioPlayLayout.setVisibility(View.VISIBLE);
            // The number from getAudioDuration is shown followed by a double-quote mark, and the
            // completion listener sets the same text again.
            audioTimeText.setText(audioDuration + "\"");
            audioPlayLayout.setOnClickListener(this);
            audioBitImage.setVisibility(View.VISIBLE);
        }

        // The full-size decode is kept in rawBitmap and only the compressed copy is displayed; if
        // decoding gives null, no picture is shown.
        if (picPath != null) {
            rawBitmap = BitmapFactory.decodeFile(picPath);
            if (rawBitmap != null) {
                smallBitmap = BitmapUtils.compressBitmap(rawBitmap);
            }
        }

        if (smallBitmap != null)
            pictureImage.setImageBitmap(smallBitmap);
        describeEdit.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        describeEdit.addTextChangedListener(new TextWatcher() {
            int selectionStart;
            int selectionEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the room left, for example 47 after three characters, or -1 for a moment
                // when a 51st character is typed.
                int number = maxDescribeLength - s.length();
                maxNumberText.setText(number + "");
                selectionStart = describeEdit.getSelectionStart();
                selectionEnd = describeEdit.getSelectionEnd();
                // Over the limit, the character just before the cursor (together with any
                // selection) is deleted and the text set again, and then the cursor goes back to
                // the old selection end.
                if (temp.length() > maxDescribeLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    describeEdit.setText(s);
                    describeEdit.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.putvideo);
        Intent intent = getIntent();
        // Every field here comes from getIntent().getExtras(), so the launching intent must carry
        // extras.
        Bundle bundle = intent.getExtras();
        if (bundle.containsKey("audiopath")) {
            audioPath = bundle.getString("audiopath");
        }
        if (bundle.containsKey("picPath")) {
            picPath = bundle.getString("picPath");
        }
        if (bundle.containsKey("isPutvideo")) {
            mediaType = bundle.getInt("isPutvideo");
        }
        // isfinish defaults to false when absent.
        finishAfterPublish = bundle.getBoolean("isfinish", false);
        // uploadAction is static, so the value written here stays for later instances. Types 2 and
        // 3 overwrite it every time, and only those two types use it.
        if (mediaType==3){
            uploadAction="applyAction";
        }else if (mediaType==2){
            uploadAction="movableAction";
        }
        activityId = intent.getIntExtra("aid", 0);
        audioPlayer = new AudioRecorder(this);
        configProvider = FoxMessageDao.getInstance();
        String tags;
        // A comma-separated list from FoxMessageDao takes priority: "a,b,c" gives three tags. An
        // empty or null value falls back to the tags_array resource.
        if (mediaType == 3 || mediaType == 2) {
            tags = configProvider.getPrivilegePrompt(131, 0, 0, "act_photo_tag");
        } else {
            tags = configProvider.getPrivilegePrompt(131, 0, 0, "photo_tag");
        }
        if (!TextUtils.isEmpty(tags)) {
            tagNames = tags.split(",");
        } else
            tagNames = getResources().getStringArray(R.array.tags_array);
        // On completion, playback stops, the duration text and play icon come back, and
        // readyToPlay is set so the next tap starts from the beginning.
        audioPlayer.setCompletionListener(new AudioRecorder.PlayCompleteListener() {
            @Override
            public void onPlayComplete() {
                audioPlayer.stopPlayback();
                audioTimeText.setText(audioDuration + "\"");
                readyToPlay = true;
                audioBitImage.setVisibility(View.VISIBLE);
                audioBitImage.setBackgroundResource(R.drawable.play);
            }
        });
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_nav_left) {// 取消
            confirmExit();

        } else if (id == R.id.btn_nav_right) {
            // Picture with audio: the audio path and audioDuration go along too, and in the
            // broadcast they are named auidoPath and allTime.
            if (picPath != null && audioPath != null) {
                // Takes the selected tag's name; since the grid keeps one selected, this is the
                // tapped tag or the first one by default.
                for (TagInfo tagInfo : tagList) {
                    if (tagInfo.isSelected) {
                        selectedTag = tagInfo.name;
                    }
                }

                // Types 2 and 3 pass the data back by broadcast to whatever receives uploadAction
                // and upload nothing here; other types upload directly.
                if (mediaType == 2 || mediaType == 3) {
                    Intent applyputIntent = new Intent();
                    applyputIntent.setAction(uploadAction);
                    applyputIntent.putExtra("mTag", selectedTag);
                    applyputIntent.putExtra("et_picture_discrible", describeEdit.getText().toString());
                    applyputIntent.putExtra("auidoPath", audioPath);
                    applyputIntent.putExtra("picPath", picPath);
                    applyputIntent.putExtra("allTime", audioDuration);
                    sendBroadcast(applyputIntent);
                } else {
                    uploadAudio(selectedTag, describeEdit.getText().toString(), audioPath, picPath, audioDuration);
                    // Disabling publish stops a second upload request before finish takes effect.
                    rightButton.setEnabled(false);
                    if (activityId == 0)
                        Utils.showToastRes(getApplicationContext(), R.string.photo_uploading);
                }
                finish();

            } else if (picPath != null) {

                // Picture without audio: the same flow, but the broadcast has no audio fields and
                // the upload gets a null audio path and duration 0.
                for (TagInfo tagInfo : tagList) {
                    if (tagInfo.isSelected) {
                        selectedTag = tagInfo.name;
                    }
                }
                if (mediaType == 2 || mediaType == 3) {
                    Intent applynotputIntent = new Intent();
                    applynotputIntent.setAction(uploadAction);
                    applynotputIntent.putExtra("mTag", selectedTag);
                    applynotputIntent.putExtra("et_picture_discrible", describeEdit.getText().toString());
                    applynotputIntent.putExtra("picPath", picPath);
                    sendBroadcast(applynotputIntent);
                } else {
                    uploadAudio(selectedTag, describeEdit.getText().toString(), null, picPath, 0);
                    rightButton.setEnabled(false);
                    if (activityId == 0)
                        Utils.showToastRes(getApplicationContext(), R.string.photo_uploading);
                }
                finish();
            } else {
                // Without a picture nothing is published. The failure toast appears only when
                // activityId is 0, and the screen closes either way.
                if (activityId == 0)
                    Utils.showToastRes(getApplicationContext(), R.string.photo_upload_failed);
                finish();
            }

        } else if (id == R.id.tv_auido_play) {
            // If playback may start fresh and the last start was over 1000 ms ago, the clip plays
            // from the beginning; otherwise a playing clip is paused and a stopped one resumed. A
            // tap during playback therefore pauses instead of restarting.
            clickTime = System.currentTimeMillis();
            if (readyToPlay && (clickTime - lastPlayTime) > 1000) {
                lastPlayTime = System.currentTimeMillis();
                playAudio();
                audioBitImage.setBackgroundResource(R.drawable.pause);
                readyToPlay = false;
            } else if (audioPlayer.isPlaying()) {
                audioPlayer.pausePlayback();
                audioBitImage.setBackgroundResource(R.drawable.play);
            } else {
                audioPlayer.resumePlayback();
                audioBitImage.setBackgroundResource(R.drawable.pause);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the compressed bitmap is recycled. audioPlayer is stopped and set to null, and
        // onPause checks for that null.
        if (smallBitmap != null) {
            smallBitmap.recycle();
            smallBitmap = null;
        }
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
            audioPlayer = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键时确认是否退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The back key is consumed here, so only the dialog decides whether the screen closes.
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops playback completely and resets the control, so coming back
        // needs a fresh start, not a resume.
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
            readyToPlay = true;
            audioBitImage.setBackgroundResource(R.drawable.play);
        }
        super.onPause();
    }

}
