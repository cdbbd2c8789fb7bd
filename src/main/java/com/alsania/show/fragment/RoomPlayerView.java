/*
 * A custom layout that plays a room's live stream through the shared LivePlayer and shows a
 * loading overlay until the first remote video frame renders. Playback is driven by liveStatus:
 * startPlayback starts the stream, fetches a media URL over HTTP when none is known, or stops
 * playback and shows an away or offline message. The URL response, play errors and retries all
 * loop back through startPlayback or getMediaUrl, with up to three retries posted through
 * mainHandler two seconds apart. The screenMode and is43Ratio fields decide the texture view's
 * size and are updated by setScreenMode, video size callbacks and refreshRoom. release marks the
 * view released and tears down the handler, the player and audio focus.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.stream.player.LivePlayer;
import com.rendalio.ui.R;
import com.q.event.EventMessage;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.o.log.ErrorLogger;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;

import org.json.JSONObject;

public class RoomPlayerView extends RelativeLayout {
    // 直播 UI
    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private TextureView textureView;
    private AnimationDrawable loadingAnimation;

    // 播放器
    private LivePlayer player;
    private LivePlayer.PlayerEventListener playerListener;
    private AudioManager audioManager;

    // 状态
    private String screenMode; // "full_screen", "half_screen", "landscape"
    /**
     * Set true when the video is at least as wide as it is tall; while it is true, setScreenMode
     * only stores the mode and does not resize.
     */
    private boolean is43Ratio = false;
    /**
     * Play errors trigger retries, and audio focus callbacks pause or resume, only while this is
     * 1.
     */
    private int liveStatus; // 1=在线, 2=暂离, 3=离线

    // 重试与回调
    private int retryCount = 0;
    private String userId;
    /**
     * Starts true so that the first requestAudioFocusAndPlay requests focus. It is set back to
     * true only on permanent focus loss, so repeated calls in between do not request focus again.
     */
    private boolean audioFocusAbandoned = true;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    /**
     * The constructor casts the inflating context to AudioShowActivity, so building this view from
     * any other context throws ClassCastException.
     */
    protected AudioShowActivity activity;
    private Context appContext;

    // 使用 Handler 在主线程发送重试与拉流任务
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes from the delayed retry in handlePlayError and is removed by
            // pausePlayer. Message 1 calls getPlayerState, which just returns 0.
            switch (msg.what) {
                case 0: // 获取媒体地址
                    getMediaUrl();
                    break;
                case 1: // 获取播放状态
                    getPlayerState(0);
                    break;
            }
        }
    };

    // 流地址
    public String mediaUrl;

    public RoomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context.getApplicationContext();
        this.activity = (AudioShowActivity) context;

        View.inflate(appContext, R.layout.qianyi_player, this);
        // initViews also sets up the player, so the player and its listener exist as soon as
        // construction finishes.
        initViews();
    }

    public void onVideoEvent(int what) {

    }

    public int getPlayerState(int msg) {
        return 0;
    }


    /**
     * 开始获取房间直播地址
     */
    private void getMediaUrl() {
        RequestParams params = new RequestParams();
        params.putInt("roomid", activity.getRoomId());
        // The room id goes both into the path and into the params. replay_id is added only when
        // the activity reports a replay, and way=2 appears both as a parameter and in the query
        // string.
        if (activity.getReplayId() != 0) {
            params.putInt("replay_id", activity.getReplayId());
        }
        params.putInt("way", 2);

        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // For room 123 the endpoint is v2/yrooms/123/initialRooms?way=2.
        String endpoint = String.format("v2/yrooms/%d/initialRooms", activity.getRoomId()) + "?way=2";
        String url = BaseHttpRequest.resolveUrl(endpoint, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, appContext);
        // The result comes back through handleMediaUrlResponse, which sets liveStatus and mediaUrl
        // and schedules startPlayback.
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                handleMediaUrlResponse(result);
            }
        });
    }

    private void initPlayer() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        textureView = (TextureView) findViewById(R.id.play_view);

        // is43Ratio is still false here, so this at once sizes the texture view found above to the
        // half-screen dimensions and notifies the activity.
        setScreenMode("half_screen");

        LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(ShowSelfApp.getAppContext());
        LoginSettings.getInstance();
        // The id is kept as a string with the visitor suffix applied; refreshUserId repeats these
        // same steps.
        userId = LoginSettings.withVisitorSuffix("" + loginInfo.getUserId());

        // The player is a shared instance; this view attaches its own texture view and listener to
        // it.
        player = LivePlayer.getInstance();
        player.attachView(textureView);
        playerListener = new LivePlayer.PlayerEventListener() {
            @Override
            public void onKickedOut() {
                // 通过事件总线发出被踢出通知
                org.greenrobot.eventbus.EventBus.getDefault()
                        .post(new EventMessage(EventMessage.EventType.KICK_OUT));
            }

            @Override
            public void onPlayStateChanged(int code) {
                // A nonzero code counts as an error only while the room is online, and errors in
                // any other state are ignored.
                if (code != 0 && liveStatus == 1) {
                    handlePlayError(code);
                }
            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String playerId) {
                loadingLayout.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                // A rendered frame shows the stream works, so the retry budget is restored to
                // three.
                retryCount = 0;
            }

            @Override
            public void onVideoSizeChangedTo(String playerId, int width, int height) {
                // Video at least as wide as it is tall, such as 1280x720 or 720x720, switches to
                // landscape sizing. A portrait video turns an earlier landscape mode back to full
                // screen and leaves half or full screen as they were.
                if (width >= height) {
                    is43Ratio = true;
                    screenMode = "landscape";
                } else {
                    is43Ratio = false;
                    if (screenMode.equals("landscape")) {
                        screenMode = "full_screen";
                    }
                }
                changeHalfFullScreen();
            }

            @Override
            public void onAudioFirstFrame(String playerId) {
            }
        };
        player.setListener(playerListener);
    }

    /**
     * 开始播放（主入口）
     */
    public void startPlayback(String url) {
        // An online room with no URL fetches one first, and the response calls back into this
        // method once the URL is known.
        if (liveStatus == 1 && TextUtils.isEmpty(url)) {
            getMediaUrl();
            return;
        }

        // For a replay nothing below runs, including the away and offline overlays.
        if (activity.getReplayId() != 0) {
            // 类型不为直播时不处理
            return;
        }

        switch (liveStatus) {
            case 1: // 在线
                loadingText.setText(R.string.loading_anim_tex);
                loadingText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                try {
                    mediaUrl = url;
                    if (mediaUrl == null) {
                        AppLog.writeLog("start get media url");
                        getMediaUrl();
                    } else if (TextUtils.isEmpty(mediaUrl)) {
                        getMediaUrl();
                    } else {
                        // Any exception thrown while starting shows a dialog whose button closes
                        // the activity.
                        player.startPlay(activity.getRoomId(), userId, mediaUrl, true, textureView, playerListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showCustomDialog(activity, null, "播放器异常，请退出重试", null, 0, Utils.getResString(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                        @Override
                        public void onResult(boolean boo) {
                            activity.finish();
                        }
                    }, true);
                }
                break;

            case 2: // 暂离
                player.stopPlayback();
                // The fade-in plays only when the overlay is not already on screen, so repeated
                // status updates do not restart it.
                if (!loadingLayout.isShown()) {
                    loadingLayout.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.in_alpha));
                }
                loadingText.setText(R.string.zanli_anim_tex);
                loadingText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;

            case 3: // 离线
                player.stopPlayback();
                if (!loadingLayout.isShown()) {
                    loadingLayout.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.in_alpha));
                }
                loadingText.setText(R.string.offline_anim_tex);
                loadingText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Stores the URL without starting playback; an empty or null URL only shows a toast.
     */
    public void setPlayUrl(String url) {
        try {
            mediaUrl = url;
            if (TextUtils.isEmpty(mediaUrl)) {
                Utils.showToast(appContext, "地址错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 screenMode / is43Ratio更新布局尺寸
     */
    public void changeHalfFullScreen() {
        AppLog.logInfo("ChangeHalfFullScreen", "RoomPlayView  无参数changeHalfOrFull调用：halfOrFull = " + screenMode + ";isChangeTo43 =" + is43Ratio);
        if (textureView == null) return;
        // Any mode other than half_screen or full_screen, landscape included, takes the last
        // branch, where the top margin is the landscape offset plus the normal video margin.
        // screenMode must not be null here.
        if (screenMode.equals("half_screen")) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            lp.width = Utils.getHalfScreenVideoWidth();
            lp.height = Utils.getHalfScreenVideoHeight();
            lp.topMargin = Utils.getVideoTopMargin();
            textureView.setLayoutParams(lp);
            activity.applyLiveState(is43Ratio);
        } else if (screenMode.equals("full_screen")) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            lp.width = Utils.getScreenWidth();
            lp.height = Utils.getScreenHeight();
            lp.topMargin = 0;
            textureView.setLayoutParams(lp);
            activity.applyLiveState(is43Ratio);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            lp.width = Utils.getScreenWidth();
            lp.height = Utils.getLandscapeVideoHeight();
            lp.topMargin = Utils.getLandscapeTopOffset() + Utils.getVideoTopMargin();
            textureView.setLayoutParams(lp);
            activity.applyLiveState(is43Ratio);
        }
    }

    public void setScreenMode(String mode) {
        this.screenMode = mode;
        // While the video is landscape the mode is still stored, but the layout stays as the video
        // size callback left it.
        if (!is43Ratio) {
            changeHalfFullScreen();
        }
    }

    public void restoreScreenMode() {
        // Acts only for portrait video while the activity's live show view reports a PK running;
        // landscape then falls back to full screen.
        if (!is43Ratio && activity.liveShowView.isPkRunning()) {
            if (screenMode.equals("landscape")) {
                screenMode = "full_screen";
            }
            changeHalfFullScreen();
        }
    }

    protected void handleMediaUrlResponse(Object result) {
        if (result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            // Status 0 means success; any other code goes through handlePlayError with that code
            // as the error.
            int statusCode = json.optInt("statuscode");
            if (statusCode == 0) {
                String url = json.optJSONObject("data").optString("media_url_app");
                liveStatus = json.optJSONObject("data").optInt("live_status");
                // A successful reply with an empty media_url_app neither plays nor retries, and
                // only liveStatus changes.
                if (!TextUtils.isEmpty(url)) {
                    mediaUrl = url;
                    // 延迟 50ms 后开始拉流
                    if (mainHandler != null) {
                        // After 50 ms, startPlayback runs on the handler's thread with the new URL
                        // and the live status just set.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (RoomPlayerView.this == null) return;
                                AppLog.writeLog(">>>>>>> get media url succeed");
                                startPlayback(mediaUrl);
                            }
                        }, 50);
                    } else {
                        // handler 已释放时按拉流失败处理
                        handlePlayError(-100);
                    }
                }
            } else {
                handlePlayError(statusCode);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After release the overlay is left alone. Otherwise detaching stops the player, drops
        // queued retry fetches and shows the loading text for when the view is attached again.
        if (!released) {
            pausePlayer();
            loadingText.setText(R.string.loading_anim_tex);
            loadingText.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 外部调用：刷新房间（url/status/mode 发生变化时）
     */
    public void refreshRoom(String url, int status, String mode) {
        // The mode is stored first and then applied to the layout at the end through
        // setScreenMode.
        screenMode = mode;
        setLiveStatus(status);
        if (!TextUtils.isEmpty(url)) {
            startPlayback(url);
        } else {
            player.stopPlayback();
            if (!loadingLayout.isShown()) {
                loadingLayout.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.in_alpha));
            }
            loadingText.setText(R.string.offline_anim_tex);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        setScreenMode(mode);
    }

    protected void initViews() {
        ImageView loadingImageView = (ImageView) findViewById(R.id.iv_play_loading_anim);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_play_loading);
        loadingText = (TextView) findViewById(R.id.tv_paly_anim_content);
        // The loading image's background must be an AnimationDrawable; it starts here and is
        // stopped only in release.
        loadingAnimation = (AnimationDrawable) loadingImageView.getBackground();
        loadingAnimation.start();

        // 音量键控制媒体音量
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The overlay views must be found before initPlayer runs, because the player callbacks
        // touch them.
        initPlayer();
    }

    public boolean is43Ratio() {
        return is43Ratio;
    }

    public void setLiveStatus(int status) {
        this.liveStatus = status;
    }

    /**
     * Once set, handlePlayError and onDetachedFromWindow do nothing more, and no code shown resets
     * it.
     */
    private boolean released;

    public void release() {
        this.released = true;
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        if (mainHandler != null) {
            // Clears pending retries and any delayed playback start, then nulls the handler. A
            // later URL response then takes the -100 error path, which returns at once because
            // released is set.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (player != null) {
            player.release();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * 调用以开始播放（for 房间）
     */
    public void playForRoom(int status, String url) {
        // Clearing the landscape flag lets the next screen mode change resize the view until a new
        // video size arrives.
        is43Ratio = false;
        setLiveStatus(status);
        startPlayback(url);
    }

    /**
     * 请求音频焦点并播放
     */
    public void requestAudioFocusAndPlay() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusListener == null) {
            focusListener = new AudioFocusListener();
        }
        // Focus is requested only when the flag says it was abandoned; an online room resumes
        // either way.
        if (audioFocusAbandoned) {
            audioFocusAbandoned = false;
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (player != null && liveStatus == 1) {
            player.resumeVideo();
        }
    }

    /**
     * 停止播放
     */
    public void pausePlayer() {
        if (player != null) {
            player.stopPlayback();
        }
        if (mainHandler != null) {
            // Only queued message 0 retry fetches are removed; Runnables posted by
            // handleMediaUrlResponse stay queued.
            mainHandler.removeMessages(0);
        }
    }

    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus changes are ignored unless the room is online.
            if (player == null || liveStatus != 1) return;
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                player.resumeVideo();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent loss pauses playback, gives focus up and sets the flag so the next
                // requestAudioFocusAndPlay asks again. Transient loss only pauses, and other
                // changes such as ducking are ignored.
                player.pauseVideo();
                audioManager.abandonAudioFocus(this);
                audioFocusAbandoned = true;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                player.pauseVideo();
            }
        }
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void refreshUserId() {
        LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(ShowSelfApp.getAppContext());
        LoginSettings.getInstance();
        userId = LoginSettings.withVisitorSuffix("" + loginInfo.getUserId());
    }

    /**
     * 播放错误处理与重试逻辑
     */
    protected void handlePlayError(int errCode) {
        if (released) {
            return;
        }
        // The first three errors each schedule a fetch 2000 ms later and raise retryCount to 1, 2
        // and 3. A fourth error with no frame rendered in between logs the failure and shows the
        // dialog that finishes the activity.
        if (retryCount < 3) {
            retryCount++;
            int delay = 2000;
            if (mainHandler != null) {
                mainHandler.sendEmptyMessageDelayed(0, delay);
            }
            // Returns before the text update below when the overlay has not been found.
            if (loadingLayout == null) {
                return;
            }
            if (!loadingLayout.isShown()) {
                loadingLayout.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.in_alpha));
            }
        } else {
            ErrorLogger.logMessage("拉流失败,错误码=" + errCode + ",流地址=" + mediaUrl);
            Utils.showCustomDialog(activity, null, "拉流错误，请重试", null, 0, Utils.getResString(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                @Override
                public void onResult(boolean boo) {
                    activity.finish();
                }
            }, true);
        }
        // Reached both after a retry is scheduled and after the error dialog is shown.
        loadingText.setText(R.string.loading_anim_tex);
        loadingLayout.setVisibility(View.VISIBLE);
    }
}
