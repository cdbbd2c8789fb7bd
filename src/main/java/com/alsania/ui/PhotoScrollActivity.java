/*
 * Shows a swipeable pager of photos taken from the list held by FragmentResumeHelper, with an
 * action bar (praise, comment, share, chat, gift, delete, download) whose visible buttons depend
 * on photoType, and a player for a photo's audio note. onCreate reads the intent extras, init
 * binds the views, copies the shared list into photoList and builds the pager, setupViewsByType
 * picks the visible actions and binds the player views, and a delayed updatePlayerUi fits the
 * player to the current page. Praise, delete and download reports are all sent as request 10021
 * through addTask and come back in refresh, which tells them apart by currentTaskType. The
 * deleteInProgress flag and the static deleteconfirm latch keep one such request running at a
 * time. Playback state is shared by the click handler, the AudioPlayer callbacks, the handler's
 * 500 ms progress loop and the broadcast receiver.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.renmezo.ImageLoader;
import com.alsania.adapter.PhotoPagerAdapter;
import com.app.image.save.ImageSaveCallback;
import com.app.image.save.ImageSaver;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import app.chat.ChatManager;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.ShareData;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.FoxMessageDao;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.callback.ActivityShareCallback;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.audio.AudioPlayer;
import com.alsania.utils.zoom.graphics.FastBitmapDrawable;
import com.alsania.view.ImmersiveStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AudioPlayer.PlayerListener so that the shared AudioPlayer reports onPrepared,
 * onComplete and onError back here after the player click starts a prepare.
 */
public class PhotoScrollActivity extends BaseActivity implements AudioPlayer.PlayerListener {
    /**
     * Read from the "fuid" extra and 0 when absent. openGift and the card click fall back to the
     * current photo's uid when it is 0, while openChat uses it only when the photo's own uid is 0.
     */
    private int friendUid;
    private int gender;
    /**
     * Used by openChat only when the current photo has no avatar of its own, and passed as is by
     * openGift.
     */
    private String friendAvatar;
    private Button navLeftButton;
    private TextView titleView;
    private RelativeLayout chatLayout1;
    private RelativeLayout chatLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout giftLayout;
    private RelativeLayout giftWeightLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout praiseLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout moreLayout;
    private RelativeLayout downloadLayout;
    private ImageView praiseIcon;
    private TextView praiseCountView;
    private TextView commentCountView;
    /**
     * Read only by refresh for request 10052, where 1 turns relation into 2 and any other value
     * turns it into 0.
     */
    private int fromRelation;
    private ViewPager photoPager;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Static, so every instance of this screen shares the index; onResume sets it back to this
     * screen's own page. It must stay within photoList, because it is passed straight to get() in
     * several places.
     */
    public static int currentIndex;
    /**
     * Filled by init from FragmentResumeHelper, and every lookup indexes it with currentIndex. A
     * successful delete removes the entry and hands this same list back to FragmentResumeHelper
     * before the screen restarts. onDestroy clears it and sets it to null.
     */
    public List<PhotoInfo> photoList = new ArrayList<>();
    /**
     * Holds the kind of the last request 10021 sent. Praise, delete and download share that
     * request id, so refresh can only tell the replies apart by this string, and
     * downloadCallback.onSuccess sends it as the "type" parameter.
     */
    private String currentTaskType = "";
    /**
     * Sent as the "type" parameter of request 10021 and compared in refresh; deletePhoto uses
     * "delete_act_image" instead of deleteType when photoType is 4.
     */
    private String praiseType = "praisephoto";
    private String deleteType = "deleteimage";
    private String downloadType = "download";
    private String downloadActType = "download_act";
    /**
     * Despite the name, this is a busy flag shared by praise, delete and download requests.
     * praisePhoto and deletePhoto return early while it is set, and refresh or a failed save
     * clears it.
     */
    private boolean deleteInProgress = false;
    PhotoInfo currentPhoto;
    /**
     * Set from the "phototype" extra, 3 when that key is missing, and left at 0 when the extras
     * are empty. It chooses the visible actions in setupViewsByType and changes the rules in
     * deletePhoto, downloadPhoto, openChat and updatePraiseButton.
     */
    private int photoType = 0;
    /**
     * Returned to the caller with result code 212 by the back button and by the back key; refresh
     * can change it for request 10052.
     */
    private int relation = 0;
    /**
     * Read by downloadPhoto to take the shown bitmap. When it is null the download goes straight
     * to downloadCallback.onFailed.
     */
    public ImageView photoImage;
    private ImmersiveStatusBar statusBar;
    private View playerLayout;
    private View playButton;
    private TextView timeView;
    private ImageView playIcon;
    private SeekBar seekBar;
    private TextView descView;
    private ProgressBar loadingBar;
    private AudioPlayer audioPlayer;
    private FoxMessageDao userDataProvider;
    private LoginSettings userInfoManager;
    private LoginResultInfo loginInfo;
    private String friendNickname;
    /**
     * True once audio has been prepared for the page now on screen; the player click then resumes
     * the player instead of preparing the audio again. pausePlayback leaves it true for that
     * reason.
     */
    private boolean isPlaying;
    /**
     * Set by onPrepared and cleared by a new prepare, stopPlayback and onPlaybackReset. While the
     * playing page is still unprepared, updatePlayerUi shows the spinner and disables the button.
     */
    private boolean isAudioPrepared;
    private PlayStateReceiver playStateReceiver;
    /**
     * Page index whose audio was last prepared, or -1 when none. Progress updates and the selected
     * play icon apply only while it equals currentIndex, so swiping away from a playing page does
     * not move another page's seek bar.
     */
    private int playingIndex = -1;
    /**
     * Set in onPause and cleared in onResume. onPrepared skips starting the audio while it is
     * true, and onPlaybackReset acts only while it is true.
     */
    private boolean isPaused;
    /**
     * Static latch where 1 lets a delete start. The confirm dialog sets it to 0 before calling
     * deletePhoto, and each early return in deletePhoto as well as refresh sets it back to 1, so a
     * second confirmation while a delete is pending is ignored.
     */
    private static int deleteconfirm = 1;
    /**
     * Taken from the "min_photo" extra. For photoType 4 a delete is refused when the list size
     * equals it; with 3 photos and a minimum of 3 only a toast is shown and nothing is sent.
     */
    private int minPhotoCount;
    /**
     * Created on the first download tap and reused afterwards; onRequestPermissionsResult forwards
     * the system result to it.
     */
    private PermissionManager permissionHelper;


    /**
     * Turns three broadcast actions into pause, stop and reset. It is registered in onCreate and
     * unregistered in onDestroy. The player click broadcasts the reset action itself before
     * preparing new audio, so every live instance receives it, but onPlaybackReset only acts while
     * an instance is paused, which leaves the visible one untouched.
     */
    private class PlayStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alsania.pause_play".equals(action)) {
                pausePlayback();
            } else if ("com.alsania.stop_play".equals(action)) {
                stopPlayback();
            } else if ("com.alsania.reset_play_state".equals(action)) {
                onPlaybackReset();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the extras are read, so a broadcast sent during setup
        // already reaches this instance.
        super.onCreate(savedInstanceState);
        setContentView(com.rendalio.ui.R.layout.photoscroll_act);
        StatusBarUtils.setTransparentMarginTop(this, null);
        playStateReceiver = new PlayStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alsania.pause_play");
        filter.addAction("com.alsania.stop_play");
        filter.addAction("com.alsania.reset_play_state");
        registerReceiver(playStateReceiver, filter);
        Bundle bundle = getIntent().getExtras();
        // With empty extras nothing below runs, so currentIndex keeps whatever static value it
        // already had and photoType stays 0, which setupViewsByType treats like 3.
        if (!bundle.isEmpty()) {
            if (bundle.containsKey("index")) {
                // Without an "index" extra the pager opens on the first photo.
                currentIndex = bundle.getInt("index");
            } else {
                currentIndex = 0;
            }
            if (bundle.containsKey("phototype")) {
                photoType = bundle.getInt("phototype");
            } else {
                photoType = 3;
            }
            if (bundle.containsKey("relation")) {
                relation = bundle.getInt("relation");
            }
            if (bundle.containsKey("fnickname")) {
                friendNickname = bundle.getString("fnickname");
            }
            if (bundle.containsKey("fuid")) {
                friendUid = bundle.getInt("fuid");
            }
            if (bundle.containsKey("favatar")) {
                friendAvatar = bundle.getString("favatar");
            }
            if (bundle.containsKey("gender")) {
                gender = bundle.getInt("gender");
            }
            if (bundle.containsKey("currentType")) {
                bundle.getInt("currentType");
            }
            if (bundle.containsKey("min_photo")) {
                minPhotoCount = bundle.getInt("min_photo");
            }

            // A "pid" extra means the photo comes as separate extras instead of a prepared list.
            // Numeric fields arrive as strings and go through Integer.parseInt, which throws
            // NumberFormatException on null or non-numeric text, and the URLs are base64-decoded
            // first. "duration" is parsed only when present.
            if (bundle.containsKey("pid")) {
                PhotoInfo photo = new PhotoInfo();
                photo.setActionid(Integer.parseInt(bundle.getString("actionid")));
                photo.setAvatar(Utils.decodeBase64(bundle.getString("favatar")));
                photo.setBigUrl(Utils.decodeBase64(bundle.getString("bigurl")));
                photo.setCommentNum(Integer.parseInt(bundle.getString("praisenum")));
                photo.setNickName(bundle.getString("fnickname"));
                photo.setAudio_url(Utils.decodeBase64(bundle.getString("audio_url")));
                if (bundle.containsKey("duration")) {
                    String duration = bundle.getString("duration");
                    photo.setDuration(Integer.parseInt(duration));
                }
                photo.setNote(bundle.getString("note"));
                photo.setPid(Integer.parseInt(bundle.getString("pid")));
                photo.setPraiseNum(Integer.parseInt(bundle.getString("praisenum")));
                photo.setUid(Integer.parseInt(bundle.getString("fuid")));
                photo.setUrl(Utils.decodeBase64(bundle.getString("url")));
                // This local list hides the field of the same name. It goes to
                // FragmentResumeHelper, and init copies it into the field from there.
                List<PhotoInfo> photoList = new ArrayList<>();
                photoList.add(photo);
                FragmentResumeHelper.setPhotoList(photoList);
            }
        }
        userDataProvider = FoxMessageDao.getInstance();
        loginInfo = AppPreferences.loadLoginInfo(this);
        userInfoManager = LoginSettings.getInstance();
        audioPlayer = AudioPlayer.getInstance();
        // init must run before setupViewsByType, because the latter uses the action layouts bound
        // in init and, through updatePraiseButton, the filled photoList.
        init();
        setupViewsByType();
        // Only an empty list is guarded here; a currentIndex at or past the list size would make
        // get throw.
        if (photoList.size() > 0) {
            currentPhoto = photoList.get(currentIndex);
            updatePraiseCommentCount();
        }
        ImageLoader.getInstance(getApplicationContext());
        // Runs after one second on the activity's handler, once setupViewsByType has bound the
        // player views. onDestroy removes all handler callbacks, so it does not run if the screen
        // is destroyed first. With an empty list it toasts and finishes the screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayerUi();
            }
        }, 1000);
        StatusBarUtils.applyStatusBarColor(this, statusBar, com.rendalio.ui.R.color.navigationbar_bg,true);
    }

    private void updatePageTitle() {
        // One-based position over the total, so index 2 of 5 photos shows "3/5".
        int index = currentIndex + 1;
        titleView.setText(index + "/" + photoList.size());
    }

    @Override
    public void init() {
        // Binds the navigation and action views and routes all their clicks to clickListener,
        // copies the shared photo list and builds the pager. finish() does not end this method, so
        // with no shared list the title and pager are still set up, over an empty list.
        navLeftButton = (Button) findViewById(com.rendalio.ui.R.id.btn_nav_left);
        titleView = (TextView) findViewById(com.rendalio.ui.R.id.tv_nav_title);
        navLeftButton.setOnClickListener(clickListener);
        praiseLayout = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_photoscroll_praise);
        praiseIcon = (ImageView) findViewById(com.rendalio.ui.R.id.iv_photoscroll_praise);
        commentLayout = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_photoscroll_comment);
        shareLayout = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_photoscroll_share);
        giftLayout = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_photoscroll_gift);
        giftWeightLayout = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_photoscroll_gift_weight);
        chatLayout = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_photoscroll_chat);
        deleteLayout = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_photoscroll_delete);
        moreLayout = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_photoscroll_mores);
        downloadLayout = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_down);
        praiseCountView = (TextView) findViewById(com.rendalio.ui.R.id.tv_photoscroll_praise_number);
        commentCountView = (TextView) findViewById(com.rendalio.ui.R.id.tv_photoscroll_comment_number);
        chatLayout1 = (RelativeLayout) findViewById(com.rendalio.ui.R.id.fl_photoscroll_chat1);
        statusBar = (ImmersiveStatusBar) findViewById(com.rendalio.ui.R.id.status_bar);
        praiseLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        giftLayout.setOnClickListener(clickListener);
        chatLayout.setOnClickListener(clickListener);
        chatLayout1.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        downloadLayout.setOnClickListener(clickListener);
        if (FragmentResumeHelper.getPhotoList() != null) {
            photoList.addAll(FragmentResumeHelper.getPhotoList());
        } else {
            finish();
        }

        updatePageTitle();

        // Arguments handed to PhotoPagerAdapter together with the same photoList instance.
        Bundle b = new Bundle();
        b.putInt("photoType", photoType);
        b.putInt("fuid", friendUid);
        b.putInt("gender", gender);
        photoPager = (ViewPager) findViewById(com.rendalio.ui.R.id.vp_photo_scroll);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoList, b);
        photoPager.setAdapter(pagerAdapter);
        // Opens on the requested page and keeps one page on each side alive. onResume reads the
        // pager's page back into the static currentIndex.
        photoPager.setCurrentItem(currentIndex);
        photoPager.setOffscreenPageLimit(1);
    }

    /**
     * One listener for the navigation button, the action layouts, the card layout and the player,
     * choosing the branch by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Same result as the back key in onKeyDown: code 212 with the current relation.
                case com.rendalio.ui.R.id.btn_nav_left: {
                    Intent intent = new Intent();
                    intent.putExtra("relation", relation);
                    setResult(212, intent);
                    finish();
                    break;
                }
                case com.rendalio.ui.R.id.layout_card: {
                    Intent intent = new Intent(getApplicationContext(), CardActivity.class);
                    // A friendUid of 0 means no friend was passed, so the owner of the current
                    // photo is opened instead.
                    if (friendUid == 0) {
                        intent.putExtra("id", currentPhoto.getUid());
                    } else {
                        intent.putExtra("id", friendUid);
                    }
                    startActivity(intent);
                    break;
                }
                case com.rendalio.ui.R.id.player: {
                    // A selected icon means the audio is playing, so this click only pauses;
                    // pausePlayback already clears the selection, which is why the toggle at the
                    // end is skipped.
                    if (playIcon.isSelected()) {
                        pausePlayback();
                        return;
                    }
                    if (isPlaying) {           //正在播放就继续播放

                        audioPlayer.start();
                        // Message 100 starts the handler's progress loop, which then posts itself
                        // again every 500 ms.
                        Message message = handler.obtainMessage();
                        message.what = 100;
                        message.arg1 = audioPlayer.getCurrentPosition();
                        handler.sendMessage(message);
                    } else {
                        // Resets other paused screens that share the player before this one takes
                        // it over.
                        sendBroadcast(new Intent("com.alsania.reset_play_state"));
                        playingIndex = currentIndex;
                        // The button stays disabled and the spinner shows until onPrepared
                        // re-enables them.
                        playButton.setEnabled(false);
                        playIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        // Stops any running progress loop; onPrepared starts a new one once the
                        // audio is ready.
                        handler.removeMessages(100);
                        isAudioPrepared = false;
                        isPlaying = false;
                        audioPlayer.prepare(currentPhoto.getAudio_url(), PhotoScrollActivity.this);
                        audioPlayer.setPlayerListener(PhotoScrollActivity.this);
                        // The URL and uid of the audio being prepared are saved to preferences,
                        // and onDestroy clears both again.
                        AppPreferences.savePlayUrl(currentPhoto.getAudio_url(), getApplicationContext());
                        AppPreferences.savePlayUid(currentPhoto.getUid(), getApplicationContext());
                        int pid = currentPhoto.getPid();

                    }
                    // Reached from the resume and prepare paths only, where the icon was
                    // unselected, so it ends up selected.
                    playIcon.setSelected(!playIcon.isSelected());
                    break;

                }
                case com.rendalio.ui.R.id.fl_photoscroll_praise://点赞
                    praisePhoto();
                    break;
                case com.rendalio.ui.R.id.fl_photoscroll_comment://评论
                    openComment();
                    break;
                case com.rendalio.ui.R.id.fl_photoscroll_share://分享:
                    share();
                    break;
                case com.rendalio.ui.R.id.fl_photoscroll_chat://聊天
                    openChat();
                    break;
                case com.rendalio.ui.R.id.fl_photoscroll_chat1://聊天
                    openChat();
                    break;
                case com.rendalio.ui.R.id.fl_photoscroll_gift: //打赏
                    openGift();
                    break;
                case com.rendalio.ui.R.id.fl_photoscroll_delete://删除
                    // Deletion goes through a confirmation dialog first; only its positive answer
                    // reaches deletePhoto.
                    showDeleteConfirm();
                    break;

                case com.rendalio.ui.R.id.fl_down://下载
                    // Asks for storage write permission first; downloadPhoto runs only from the
                    // granted callback.
                    downloadWithPermission();
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Message 100 is the progress loop. It moves the seek bar only while the playing page is on
     * screen, then posts itself again after 500 ms whatever the page. The loop runs until
     * removeMessages(100) is called by pausePlayback, onComplete, stopPlayback, onPlaybackReset, a
     * new prepare, or onDestroy.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                if (playingIndex == currentIndex) {
                    seekBar.setProgress(audioPlayer.getCurrentPosition());
                }
                Message m = obtainMessage();
                m.what = 100;
                m.arg1 = audioPlayer.getCurrentPosition();
                sendMessageDelayed(m, 500);
            }
        }

        ;
    };

    @Override
    public void onPrepared() {
        // If the user swiped to another page during preparation, isPlaying stays false so that
        // page's player is not treated as active.
        if (playingIndex == currentIndex) {
            isPlaying = true;
        }
        isAudioPrepared = true;
        // Undoes the disabled button and spinner set when the prepare started.
        playButton.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        if (!isPaused) {
            audioPlayer.start();
            // Audio and the progress loop start even when the user has swiped away; only the icon
            // depends on still being on the playing page.
            if (playingIndex == currentIndex) {
                playIcon.setSelected(true);
            }
            Message message = handler.obtainMessage();
            message.what = 100;
            message.arg1 = audioPlayer.getCurrentPosition();
            handler.sendMessage(message);
        }
    }

    @Override
    public void onComplete() {
        isPlaying = false;
        seekBar.setProgress(0);
        handler.removeMessages(100);
        playIcon.setSelected(false);
        playingIndex = -1;
    }

    @Override
    public void onError(Exception e) {
        // Only logs the message; no playback flag or view is changed here.
        AppLog.logDebug("onPlayError", e.getMessage());

    }

    /**
     * Fits the player controls to the photo at currentIndex: hidden when it has neither audio nor
     * note, otherwise button and seek bar only with audio, note text only with a note. A duration
     * of 12 shows 12" and sets the seek bar maximum to 12000.
     */
    public void updatePlayerUi() {
        // With no photos there is nothing to show, so a toast is shown and the screen closes.
        if (photoList == null || photoList.isEmpty()) {
            Utils.showToastMessage(getApplicationContext(), "图片信息已失效，请重新进入");
            finish();
            return;
        }
        PhotoInfo info = photoList.get(currentIndex);
        if (TextUtils.isEmpty(info.getAudio_url()) && TextUtils.isEmpty(info.getNote())) {
            playerLayout.setVisibility(View.GONE);
        } else {
            playButton.setEnabled(true);  //播放按钮可点击
            playerLayout.setVisibility(View.VISIBLE);  //播放控件显示
            if (TextUtils.isEmpty(info.getAudio_url())) {   //不存在音频链接
                playButton.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(info.getNote())) {  //存在音频说明
                ((View) descView.getParent()).setVisibility(View.VISIBLE);
                descView.setText(info.getNote());
            } else {
                ((View) descView.getParent()).setVisibility(View.GONE);
            }
            timeView.setText(info.getDuration() + "\"");
            seekBar.setProgress(0);
            seekBar.setMax(info.getDuration() * 1000);
            playIcon.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            // Another page, or none, is playing, so this page starts idle; on the playing page the
            // icon shows the player's real state, or the spinner while onPrepared has not yet run.
            if (playingIndex != currentIndex) {
                isPlaying = false;
                playIcon.setSelected(false);
            } else {
                isPlaying = true;
                if (isAudioPrepared) {
                    if (audioPlayer.isPlaying()) {
                        playIcon.setSelected(true);
                    } else {
                        playIcon.setSelected(false);
                    }
                } else {
                    playIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    playButton.setEnabled(false);
                }
            }
        }

    }

    /**
     * Also refreshes currentPhoto from currentIndex. A count of 0 or less hides its badge instead
     * of showing "0".
     */
    public void updatePraiseCommentCount() {
        currentPhoto = photoList.get(currentIndex);
        int pnum = currentPhoto.getPraiseNum();
        int cnum = currentPhoto.getCommentNum();
        if (pnum > 0) {
            praiseCountView.setVisibility(View.VISIBLE);
            praiseCountView.setText(String.valueOf(pnum));
        } else {
            praiseCountView.setVisibility(View.GONE);
        }
        if (cnum > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(cnum));
        } else {
            commentCountView.setVisibility(View.GONE);
        }
    }

    ;

    /**
     * 切换界面上导航条等控件显示或隐藏
     */
    public void toggleNavigation() {
        // Only the navigation bar's visibility is checked, and the bottom bar is set to match it.
        View navigationView = findViewById(com.rendalio.ui.R.id.photoscorll_navigation);
        if (navigationView.getVisibility() == View.VISIBLE) {
            navigationView.setVisibility(View.GONE);
            findViewById(com.rendalio.ui.R.id.layout_bottom).setVisibility(View.GONE);
        } else {
            navigationView.setVisibility(View.VISIBLE);
            findViewById(com.rendalio.ui.R.id.layout_bottom).setVisibility(View.VISIBLE);
        }
    }

    // 聊天页面
    private void openChat() {
        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
        trackEventBuilder.withCategory("Me");
        trackEventBuilder.withPage("UserAvatar");
        trackEventBuilder.withAction("PrivateChat");
        trackEventBuilder.withEventType(EventType.Click);
        tracker.track(trackEventBuilder.build());
        PhotoInfo photoInfo = photoList.get(currentIndex);
        // For type 3, which is also the default when no type is passed, the nickname and gender
        // come from the photo instead of the extras.
        if (photoType == 3) {
            gender = photoInfo.getGender();
            friendNickname = photoInfo.getNickName();
        }
        // Photo values win over the extras: a uid of 0 falls back to friendUid and an empty avatar
        // to friendAvatar.
        ChatManager.openChat(this,
                photoInfo.getUid() == 0 ? friendUid : photoInfo.getUid(),
                TextUtils.isEmpty(photoInfo.getAvatar()) ? friendAvatar : photoInfo.getAvatar(),
                friendNickname, gender);
    }

    // 评论页面
    private void openComment() {
        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
        trackEventBuilder.withCategory("Me");
        trackEventBuilder.withPage("UserAvatar");
        trackEventBuilder.withAction("");
        trackEventBuilder.withEventType(EventType.Click);
        tracker.track(trackEventBuilder.build());
        // Request code 101 is matched in onActivityResult, where result 202 carries the new
        // comment count.
        currentPhoto = photoList.get(currentIndex);
        Intent intent = new Intent(this, PhotoCommentsActivity.class);
        intent.putExtra("pid", currentPhoto.getPid());
        intent.putExtra("fuid", currentPhoto.getUid());
        // The nickname passed in the extras wins over the photo's own nickname.
        if (friendNickname != null)
            intent.putExtra("fnickname", friendNickname);
        else {
            intent.putExtra("fnickname", currentPhoto.getNickName());
        }
        intent.putExtra("imageurl", currentPhoto.getBigUrl());
        startActivityForResult(intent, 101);
    }

    //分享页面
    private void share() {
        showShareDialog();
    }

    // 删除操作
    private void deletePhoto() {
        // Each early return sets the latch back to 1 so the delete can be confirmed again.
        if (deleteInProgress) {
            deleteconfirm = 1;
            return;
        }
        // Only type 4 enforces the minimum; other types can delete down to an empty list.
        if (photoType == 4 && photoList.size() == minPhotoCount) {
            Utils.showToastMessage(this, getString(com.rendalio.ui.R.string.album_at_lease1) + minPhotoCount + getString(com.rendalio.ui.R.string.max_upload_photo));
            deleteconfirm = 1;
            return;
        }
        // The busy flag is set before the size checks; the two finish paths below close the screen
        // without sending anything.
        deleteInProgress = true;
        int size = photoList.size();
        if (size == 0) {
            finish();
            deleteconfirm = 1;
            return;
        }
        if (currentIndex > (size - 1)) {
            finish();
            deleteconfirm = 1;
            return;
        }
        PhotoInfo pi = photoList.get(currentIndex);
        HashMap<Object, Object> para = new HashMap<Object, Object>();
        para.put("pid", pi.getPid());
        // Type 4 sends "delete_act_image" and every other type sends deleteType; refresh accepts
        // both as a delete reply.
        if (photoType == 4) {
            currentTaskType = "delete_act_image";
            para.put("type", currentTaskType);
        } else {
            currentTaskType = deleteType;
            para.put("type", currentTaskType);
        }
        // The progress dialog shown next is hidden again in refresh.
        addTask(new RequestTask2(10021, para), this);
        Utils.showDefaultProgressDialog(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is passed to ShareManager first, so share flows can finish whatever the
        // request code.
        ShareManager.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 202 && requestCode == 101) {
            int commentNum = 0;
            // A missing result intent counts as 0 comments: the badge is hidden and the count on
            // currentPhoto, the photo openComment was opened for, is set to 0.
            if (intent != null) {
                commentNum = intent.getIntExtra("commentNum", 0);
            }
            if (commentNum > 0) {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(String.valueOf(commentNum));
                currentPhoto.setCommentNum(commentNum);
            } else {
                commentCountView.setVisibility(View.GONE);
                currentPhoto.setCommentNum(0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only forwards the intent to ShareManager; the photo list and index are not reloaded
        // here.
        ShareManager.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only sets the result; super still handles the key, so the default back behaviour closes
        // the screen with it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("relation", relation);
            setResult(212, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, so broadcasts no longer reach this
        // destroyed instance.
        unregisterReceiver(playStateReceiver);
        if (photoList != null) {
            photoList.clear();
        }
        photoList = null;
        // AudioPlayer is a shared instance, so this also stops audio that this screen started; the
        // saved play URL and uid are cleared next.
        stopPlayback();
        AppPreferences.savePlayUrl("", this);
        AppPreferences.savePlayUid(0, this);
        if (handler != null) {
            // Drops the progress loop and the delayed updatePlayerUi if still pending.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * params[0] is the request action and params[1] is the response map. The busy flag and
     * progress dialog are cleared and the delete latch reset before the null check, so a failed
     * request still unlocks the buttons.
     */
    @Override
    public void refresh(Object... params) {
        deleteInProgress = false;
        deleteconfirm = 1;
        Utils.hideProgressDialog(this);
        ServiceRequestManager.unregisterActivity(this);
        // The first parameter is cast to Integer and the second to a map, so any other shapes
        // throw ClassCastException.
        int action = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data == null) {
            return;
        }
        switch (action) {
            // Praise, delete and download replies all arrive as 10021, and currentTaskType decides
            // which branch runs.
            case 10021:
                int praiseCode = ((Integer) data.get(ApiEndpoints.statusCodeKey)).intValue();
                // A status of 0 takes the branches below; any other status only shows the server's
                // message.
                if (praiseCode == 0) {
                    if (currentTaskType.equals(praiseType)) {
                        // A nonzero value from ShowSelfApp is appended to the toast text.
                        int idx = ShowSelfApp.getAffinityValue("18");
                        String prompt = "已赞！";
                        if (idx != 0) {
                            prompt += idx;
                        }
                        Utils.showToastMessage(this, prompt);
                        currentPhoto = photoList.get(currentIndex);
                        // A nonzero actionid makes updatePraiseButton disable the button, and the
                        // count rises by one, for example from 4 to 5.
                        currentPhoto.setActionid(1);
                        currentPhoto.setPraiseNum(currentPhoto.getPraiseNum() + 1);
                        updatePraiseCommentCount();
                        refreshPage();
                    } else if (currentTaskType.equals(deleteType) || currentTaskType.equals("delete_act_image")) {
                        // Deleting the last of 3 photos at index 2 sets newCurrentIndex to 1, so
                        // the restart opens the new last photo. Deleting index 0 keeps index 0,
                        // which now shows the former second photo. Deleting the only photo leaves
                        // an empty list, so nothing restarts and the screen just closes.
                        int newCurrentIndex = -1;
                        if (currentIndex == photoList.size() - 1) {
                            newCurrentIndex = photoList.size() - 2;
                        }
                        photoList.remove(currentIndex);
                        if (photoList.size() > 0) {//重启本页面，显示新的相片
                            FragmentResumeHelper.setPhotoList(photoList);
                            Intent intent = getIntent();
                            if (newCurrentIndex != -1) {
                                intent.putExtra("index", newCurrentIndex);
                            } else {
                                intent.putExtra("index", currentIndex);
                            }
                            // Restarts this screen with its own intent and the new index, and the
                            // current instance finishes below.
                            startActivity(intent);
                        }
                        // Tells other screens to reload: the second broadcast carries type 800 and
                        // the index that was deleted.
                        sendBroadcast(new Intent("com.alsania.updata"));
                        sendBroadcast(new Intent("com.alsania.updata.activity").putExtra("type", 800).putExtra("index", currentIndex));
                        deleteconfirm = 1;
                        Utils.showToastMessage(this, (String) data.get(ApiEndpoints.messageKey));
                        finish();
                    } else if (currentTaskType.equals(downloadType)) {//下载图片
                    }
                } else {
                    Utils.showToastMessage(this, (String) data.get(ApiEndpoints.messageKey));
                }
                deleteconfirm = 1;
                break;
            case 10052:
                // Codes 0 and -770 both change relation and broadcast an update; the server's
                // message is shown in every case.
                int code = (Integer) data.get(ApiEndpoints.statusCodeKey);
                if (code == 0 || code == -770) {
                    if (fromRelation == 1) {
                        relation = 2;
                    } else {
                        relation = 0;
                    }
                    Utils.showToastMessage(this, (String) data.get(ApiEndpoints.messageKey));
                    sendBroadcast(new Intent("com.alsania.updata"));
                } else {
                    Utils.showToastMessage(this, (String) data.get(ApiEndpoints.messageKey));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPrepared checks isPaused so that prepared audio does not start playing in the
        // background.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        userInfoManager = LoginSettings.getInstance();
        // The static index may have been changed by another instance, so it is set back to this
        // pager's page.
        currentIndex = photoPager.getCurrentItem();
        isPaused = false;
    }

    /**
     * onStart shows the progress dialog and onSuccess reports the download as request 10021, whose
     * reply in refresh clears the busy flag and dialog. onFailed clears the flag itself because no
     * request follows.
     */
    private ImageSaveCallback downloadCallback = new ImageSaveCallback() {
        @Override
        public void onStart() {
            Utils.showDefaultProgressDialog(PhotoScrollActivity.this);
        }

        @Override
        public void onSuccess() {
            Utils.hideProgressDialog(PhotoScrollActivity.this);
            Toast.makeText(getApplicationContext(),
                    getString(com.rendalio.ui.R.string.download_succ), Toast.LENGTH_SHORT).show();
            HashMap<Object, Object> para = new HashMap<Object, Object>();
            // currentPhoto and currentTaskType were set by downloadPhoto just before the save
            // started.
            para.put("pid", currentPhoto.getPid());// 图片id
            para.put("type", currentTaskType);// 类型

            addTask(new RequestTask2(10021, para),
                    PhotoScrollActivity.this);
        }

        @Override
        public void onFailed() {
            Utils.hideProgressDialog(PhotoScrollActivity.this);
            Toast.makeText(getApplicationContext(),
                    getString(com.rendalio.ui.R.string.download_fail), Toast.LENGTH_SHORT)
                    .show();
            deleteInProgress = false;
        }
    };

    /**
     * Types 4 and 5 report downloads as download_act, and all others as download. The busy flag is
     * set only once the save starts, after the VIP checks.
     */
    private void downloadPhoto() {
        if (photoType == 4 || photoType == 5) {
            currentTaskType = downloadActType;
        } else {
            currentTaskType = downloadType;
        }
        currentPhoto = photoList.get(currentIndex);
        // Types 4 and 1 skip this check; every other type needs VIP status 2. Status 1 shows the
        // upgrade dialog, and any other value returns without a message.
        if (photoType != 4
                && photoType != 1
                && userDataProvider.getVipStatus(loginInfo.getUserId()) != 2) {
            if (userDataProvider.getVipStatus(loginInfo.getUserId()) == 1) {
                Utils.showVipDialog(PhotoScrollActivity.this, userDataProvider.getPrivilegePrompt(108, 0, loginInfo.getGender(), userInfoManager.getVip() + ""), getString(com.rendalio.ui.R.string.happy_upgrad), getString(com.rendalio.ui.R.string.turn_down));
            }
            return;
        }

        // 是否有下载图片的权限
        if (userDataProvider.checkVipRuleLimit("6",
                loginInfo.getUserId(), friendUid)) {
            if (photoImage != null) {
                Bitmap bitmap = null;
                Drawable draw = photoImage.getDrawable();
                // The bitmap is taken only from a FastBitmapDrawable; with any other drawable null
                // is passed along with the big URL.
                if (draw instanceof FastBitmapDrawable) {
                    bitmap = ((FastBitmapDrawable) draw).getBitmap();
                }
                deleteInProgress = true;
                ImageSaver.getInstance().saveImage(getApplicationContext(), currentPhoto.getBigUrl(), bitmap, downloadCallback);
            } else {
                // With no image view the failure path runs directly, which also clears the busy
                // flag.
                downloadCallback.onFailed();
            }
        } else {
            Utils.showVipDialog(PhotoScrollActivity.this, userDataProvider.getPrivilegePrompt(113, gender, loginInfo.getGender(), userInfoManager.getVip() + ""), getString(com.rendalio.ui.R.string.happy_upgrad), getString(com.rendalio.ui.R.string.turn_down));
        }

    }

    // 赞
    private void praisePhoto() {
        // Returns silently while any praise, delete or download request is running; refresh clears
        // the flag when the reply comes back.
        if (deleteInProgress) {
            return;
        }
        deleteInProgress = true;
        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
        trackEventBuilder.withCategory("Me");
        trackEventBuilder.withPage("UserAvatar");
        trackEventBuilder.withAction("");
        trackEventBuilder.withEventType(EventType.Click);
        tracker.track(trackEventBuilder.build());

        currentTaskType = praiseType;
        currentPhoto = photoList.get(currentIndex);
        HashMap<Object, Object> para = new HashMap<Object, Object>();
        para.put("pid", currentPhoto.getPid()); // 图片id
        para.put("type", currentTaskType); // 类型
        addTask(new RequestTask2(10021, para), this);
        Utils.showDefaultProgressDialog(this);
    }

    // 删除确认
    public void showDeleteConfirm() {
        String title = getString(com.rendalio.ui.R.string.prompt);
        String content = getString(com.rendalio.ui.R.string.delete_pic_prompt);
        String negativetext = getString(com.rendalio.ui.R.string.negative);
        String positivetext = getString(com.rendalio.ui.R.string.positive);
        int negative = getResources().getColor(com.rendalio.ui.R.color.custom_dialog_negative);
        int positive = getResources().getColor(com.rendalio.ui.R.color.custom_dialog_positive);
        // Only a positive answer with the latch at 1 starts a delete, and the latch drops to 0
        // first, so tapping confirm on a second dialog while one delete is pending does nothing.
        Utils.createCustomDialog(this, title, content, negativetext, negative, positivetext, positive, new BooleanCallback() {
            @Override
            public void onResult(boolean value) {
                if (value) {
                    if (deleteconfirm == 1) {
                        deleteconfirm = 0;
                        deletePhoto();
                    }
                }
            }
        }, true);
    }

    private void openGift() {
        // Opens chat with skip type 2, using friendUid unless it is 0, in which case the current
        // photo's owner is used.
        ChatManager.openChatWithSkipType(PhotoScrollActivity.this,
                friendUid == 0 ? currentPhoto.getUid() : friendUid, friendAvatar, friendNickname, gender, 2);
    }

    public void refreshPage() {
        // Called after a successful praise to redraw the title and the praise button.
        updatePageTitle();
        updatePraiseButton();
    }

    private void updatePraiseButton() {
        // With no photos there is no current photo to read, so the button is left as it is.
        if (photoList.size() == 0) {
            return;
        }
        currentPhoto = photoList.get(currentIndex);
        // An already-praised photo always disables the button. For type 1 an unpraised photo is
        // left alone, because setupViewsByType already made the button unclickable with the
        // disabled image.
        if (currentPhoto != null && currentPhoto.getActionid() != 0) {
            praiseLayout.setEnabled(false);
            praiseIcon.setBackgroundResource(com.rendalio.ui.R.drawable.praise_photo_disable_button_image);
        } else if (photoType != 1) {
            praiseLayout.setEnabled(true);
            praiseIcon.setBackgroundResource(com.rendalio.ui.R.drawable.praise_photo_button_image);
        }
    }

    private void setupViewsByType() {
        // The default label sits before cases 5 and 4, but Java matches cases by value, so 4 and 5
        // still reach their own branches, while 3, 0 and any other value use the default.
        AppLog.logDebug("打印currentPhotoType", photoType + "");
        switch (photoType) {
            case 1:
                praiseLayout.setVisibility(View.VISIBLE);
                praiseLayout.setClickable(false);
                praiseIcon.setBackgroundResource(com.rendalio.ui.R.drawable.praise_photo_disable_button_image);
                commentLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                chatLayout1.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                praiseLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.VISIBLE);
                giftWeightLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                chatLayout1.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                updatePraiseButton();

                break;
            default:
                praiseLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                giftWeightLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                chatLayout1.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                // Only the default and type 5 show the card layout and register it, so the card
                // branch of clickListener is reachable only for them.
                findViewById(com.rendalio.ui.R.id.layout_card).setVisibility(View.VISIBLE);
                findViewById(com.rendalio.ui.R.id.layout_card).setOnClickListener(clickListener);
                updatePraiseButton();

                break;
            case 5:
                praiseLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.VISIBLE);
                giftWeightLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                chatLayout1.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                findViewById(com.rendalio.ui.R.id.layout_card).setVisibility(View.VISIBLE);
                findViewById(com.rendalio.ui.R.id.layout_card).setOnClickListener(clickListener);
                break;
            // Type 4 leaves the download layout at whatever visibility the layout file gives it.
            case 4:
                praiseLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                giftWeightLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                chatLayout1.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                break;
        }
        // The player views are bound only here, after the switch, so updatePlayerUi and the player
        // click depend on this method having run.
        playerLayout = findViewById(com.rendalio.ui.R.id.layout_player);
        playButton = findViewById(com.rendalio.ui.R.id.player);
        timeView = (TextView) findViewById(com.rendalio.ui.R.id.tv_time);
        playIcon = (ImageView) findViewById(com.rendalio.ui.R.id.iv_player);
        seekBar = (SeekBar) findViewById(com.rendalio.ui.R.id.seekbar);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops the user from dragging the bar; progress changes
                // only through the handler loop and the resets.
                return true;
            }

        });
        descView = (TextView) findViewById(com.rendalio.ui.R.id.tv_desc);
        loadingBar = (ProgressBar) findViewById(com.rendalio.ui.R.id.pb);
        playButton.setOnClickListener(clickListener);
        playerLayout.setOnClickListener(clickListener);
    }

    private void showShareDialog() {
        // Bottom-anchored, full-width dialog; each button goes to one ShareDialogClickListener
        // holding this dialog.
        Dialog dialog = new Dialog(this, com.rendalio.ui.R.style.dialog);
        ShareDialogClickListener listener = new ShareDialogClickListener(dialog);
        View view = View.inflate(this, com.rendalio.ui.R.layout.share_layout, null);
        view.findViewById(com.rendalio.ui.R.id.share_wxf).setOnClickListener(listener);
        view.findViewById(com.rendalio.ui.R.id.share_wx).setOnClickListener(listener);
        view.findViewById(com.rendalio.ui.R.id.share_weibo).setOnClickListener(listener);
        view.findViewById(com.rendalio.ui.R.id.share_qzone).setOnClickListener(listener);
        view.findViewById(com.rendalio.ui.R.id.bt_cancle).setOnClickListener(listener);
        view.findViewById(com.rendalio.ui.R.id.share_qq).setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(com.rendalio.ui.R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private class ShareDialogClickListener implements View.OnClickListener {
        private Dialog dialog;

        public ShareDialogClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The dialog is closed before any share starts, whichever button was tapped.
            dialog.cancel();
            switch (v.getId()) {
                case com.rendalio.ui.R.id.share_qq://qq
                    // Each button passes its own fixed type code to shareTo.
                    shareTo(1);
                    break;
                case com.rendalio.ui.R.id.share_qzone://qqzone
                    shareTo(11);
                    break;
                case com.rendalio.ui.R.id.share_wxf://wxf
                    shareTo(22);
                    break;
                case com.rendalio.ui.R.id.share_wx://wx
                    shareTo(2);
                    break;
                case com.rendalio.ui.R.id.share_weibo://weibo
                    shareTo(3);
                    break;
                case com.rendalio.ui.R.id.bt_cancle://cancle

                    dialog.dismiss();
                    break;
            }
        }
    }

    private void shareTo(int shareType) {
        // buildShareData can return null when no share template is usable, and that null is passed
        // on to ShareManager as is.
        ShareManager.startShare(shareType, 100003, PhotoScrollActivity.this, buildShareData(), new ActivityShareCallback(PhotoScrollActivity.this));
    }

    private ShareData buildShareData() {
        Random r = new Random();
        final ShareData shareData = new ShareData();
        // The templates are a JSON array string from preferences; a missing or empty string,
        // malformed JSON or a non-object entry all return null.
        String picShare = AppPreferences.getPicShare();
        if (!TextUtils.isEmpty(picShare)) {
            try {
                JSONArray shares = new JSONArray(picShare);
                // One template is picked at random. For example, with 3 templates i is 0, 1 or 2.
                // An empty array leaves nothing to pick, so no share data is built.
                if (shares.length() == 0) {
                    return null;
                }
                int i = r.nextInt(shares.length());
                JSONObject share = shares.optJSONObject(i);
                if (share == null) {
                    return null;
                }
                // Every {nickname} placeholder in the content and title is replaced, with the
                // nickname from the extras preferred over the photo's.
                String nickname = friendNickname != null ? friendNickname : currentPhoto.getNickName();
                shareData.content = share.optString("content").replace("{nickname}", nickname);
                shareData.title = share.optString("title").replace("{nickname}", nickname);
                String url = share.optString("url");
                // The template URL gets the user's show id appended, so a URL u becomes u?source=
                // followed by the id.
                url += "?source=" + loginInfo.getShowid();
                shareData.url = url;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        // The shared image is the big URL of the photo now on screen.
        shareData.image = photoList.get(currentIndex).getBigUrl();
        return shareData;
    }

    private void pausePlayback() {
        // isPlaying is left true, so the next player click resumes from the paused position
        // instead of preparing the audio again.
        audioPlayer.pause();
        handler.removeMessages(100);
        playIcon.setSelected(false);
    }

    private void stopPlayback() {
        handler.removeMessages(100);
        isPlaying = false;
        audioPlayer.stop();
        isAudioPrepared = false;
        // The null checks let this run from onDestroy or the receiver even if the player views
        // were never bound.
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (playIcon != null) {
            playIcon.setSelected(false);
        }
        playingIndex = -1;
    }

    @Override
    public void addTask(RequestTask2 task, Context context) {
        super.addTask(task, context);
    }

    private void downloadWithPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }

        final String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Only a granted permission leads to downloadPhoto; a denial does nothing.
        permissionHelper.requestPermissions(new String[]{permission}, new PermissionCallback() {

            @Override
            public void onAllGranted() {
                downloadPhoto();
            }

            @Override
            public void onDenied(String deniedPermission) {
            }
        });
    }

    private void onPlaybackReset() {
        // Only a paused instance resets its state, so the screen that sent the broadcast keeps its
        // own prepare running.
        if (isPaused) {
            handler.removeMessages(100);
            isPlaying = false;
            isAudioPrepared = false;
            seekBar.setProgress(0);
            playIcon.setSelected(false);
            playingIndex = -1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the system result to the helper, which runs the callback registered in
        // downloadWithPermission.
        boolean result = permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!result) {
        }
    }
}
