package com.alsania.ui.show;

import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garreza.ui.BeautyPanel;
import com.rendalio.ui.R;
import com.alsania.ui.dialog.AudioPkController;
import com.q.event.DownloadServiceCommand;
import com.q.live.FaceUnityPropManager;
import com.q.live.FlyMessageManager;
import com.q.live.GameConnectionManager;
import com.q.live.RoomPagerController;
import com.q.live.RoomPosterController;
import com.q.live.RoomPosterDialog;
import com.q.xmpp.OpenfireConnector;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.resource.ResourceManager;
import com.alsania.service.ServiceRequestManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.fragment.YJLiveShowLeftView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.ChatMenuViewDialog;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.helper.TimerActionHolder;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.ui.view.SearchSongView;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.AttackDialog;
import com.alsania.view.CustomViewPager;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.ImmersiveStatusBar;

import app.message.MessageDao;
import app.gift.model.GiftItem;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity {

    private NetworkChangeReceiver networkReceiver;
    private IntervalHandler intervalHandler;
    private HandlerThread messageThread;
    private RelativeLayout bannerLayout;
    public RoomInfo roomInfo;
    private String quality;
    private RelativeLayout advertiseLayout;
    private boolean roomEntered;
    private FrameLayout contentFrame;
    public int pageIndex;
    private Timer timer2;
    private RelativeLayout rootLayout;
    private FlyMessageManager flyMessageHelper;//飘星管理
    public BeautyPanel chatClient;
    private JinshanPushFragment pushFragment;
    protected RoomPlayerView playerView;
    private String bigAvatar;
    protected RoomPagerController liveController;
    protected CustomViewPager viewPager;
    protected RoomPosterController liveController2;
    public YJLiveShowView liveShowView;//直播Fragment
    protected RoomPosterDialog giftManager;
    protected YJLiveShowLeftView leftLiveView;
    private String leftAvatar;
    public int screenWidth;
    public int screenHeight;
    private GameConnectionManager bannerLoader;
    private FragmentManager fragmentManager;
    private View overlayView;
    public InputFragment inputFragment;//底部输入框聊天的fragment
    public String currentTag;
    public boolean isAttached;
    private RelativeLayout musicModeParent;
    private String cacheKey;
    public int seatIndex;
    private int roomId;
    private RelativeLayout headerLayout;
    private AttackDialog pendingAttackDialog;
    public AudioPkController gameView;
    private boolean isStarted;
    public LoginResultInfo loginInfo;
    private XmppPacketListener packetListener;
    private AttackDialog attackDialog;
    private ActivityHandler activityHandler;
    public BaseInfoInRoom roomInfo2;
    private FrameLayout stopContentLayout;
    public AnchorBean anchorBean;
    private int displayWidth;
    private TextView titleView;
    public HashMap<String, ArrayList<GiftItem>> animationMap;// 动效资源
    private ChatMenuViewDialog chatMenuDialog;
    private MessageDao audioPlayer;
    private FaceUnityPropManager arAnimationManager;
    private PropertyValuesHolder alphaHolder;
    private TextView subtitleView;
    private RelativeLayout redPacketContainer;
    private RelativeLayout.LayoutParams bottomParams;
    public boolean isAudioOnly;
    private FrameLayout animContainer;
    private RelativeLayout.LayoutParams alternateLayoutParams;
    public String streamUrl;
    public boolean isGameRunning;
    private SearchSongView searchSongView;
    private int replayId;
    private String bgmName;
    private String avatarUrl;
    public FullScreenRelativeLayout fullScreenLayout;
    private int animationFrame;
    public boolean gameRunning = false;
    public boolean isFirstEnter = true;
    public int currentGameCode = -1;
    public RoomGameType gameType = RoomGameType.NONE;
    private List<JSONObject> pendingMessages = Collections.synchronizedList(new ArrayList<>());
    private OpenfireConnector animationQueue = null;
    private boolean isGiftMode;
    private List<RedPacketCountdownTimer> redPacketTimers;
    public int accountId;
    public int boxIndex;
    private boolean isGiftPanelShown;
    private String anchorNickname;
    private int anchorGender;
    private int lastSeatIndex;
    public Handler uiHandler;
    private boolean isBackground;
    public View.OnClickListener clickListener;
    private boolean mShouldExitActivity;
    public boolean isChatVisible;
    private String extraInfo;
    private boolean isRoomSwitching;
    private BroadcastReceiver connectivityReceiver;
    public int seatCount;
    private int retryCount;

    private class XmppPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // Smack delivers packets on its own connection thread, so each packet is re-posted to
            // the UI thread before it can touch views.
            runOnUiThread(new PacketRunnable(packet));
        }
    }

    private class IntervalHandler extends Handler {
        public IntervalHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            // AudioShowActivity.this is never null inside an inner class, so only
            // mShouldExitActivity decides whether a late message is dropped after the activity
            // starts closing.
            if (AudioShowActivity.this == null || mShouldExitActivity) {
                AppLog.logInfo("AudioShowActivity", "IntervalHandler->mShouldExitActivity=true");
                return;
            }
            // onDestroy nulls intervalHandler, so a message already queued on the handler thread
            // stops here once destruction has begun.
            if (intervalHandler == null) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The error dialog appears only when the network is down, a room base info has been
            // loaded (roomInfo2 is set), and the app is in the foreground; onNewIntent resets
            // roomInfo2 to null, which mutes this dialog until the new room's info arrives.
            if ((!Utils.isNetworkAvailable(context) || !Utils.isNetworkConnected(context))
                    && roomInfo2 != null && !Utils.isAppInBackground()) {
                showErrorDialogNoAction(R.string.dialog_text_net_wrong);
            }
        }
    }

    /**
     * 弱引用handler，防止内存泄露
     */
    static class ActivityHandler extends Handler {
        WeakReference<AudioShowActivity> activityRef;

        ActivityHandler(AudioShowActivity activity) {
            this.activityRef = new WeakReference<AudioShowActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the activity be collected while messages are still queued,
            // so get() can return null once the activity is gone.
            AudioShowActivity activity = activityRef.get();
            switch (msg.what) {
                // Message 1001 steps the countdown and 1007 refreshes the seats; any other code is
                // ignored.
                case 1001:
                    activity.showCountdownStep();
                    break;
                case 1007:
                    activity.onSeatRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AppLog.logDebug(getClass().getName(), "onCreate Start");
        super.onCreate(savedInstanceState);
        // A translucent window format lets the cocos GL surface composite with the Android views
        // above and below it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.audio_show);
        StatusBarUtils.initStatusBar(this, null);
        initRootLayout();

        accountId = LoginSettings.getInstance().getAccountId();
        loadResourceMap();
        loadPcResources();

        // The activity must be registered on the EventBus before any event arrives; onDestroy
        // unregisters it with the matching call.
        EventBus.getDefault().o(AudioShowActivity.this);
        // Unless resources are set to preload when entering a room, background downloads are
        // stopped so the room does not compete with them for bandwidth.
        if (!ResourceManager.getPreLoadEnterRoom()) {
            EventBus.getDefault().k(new DownloadServiceCommand(
                    DownloadServiceCommand.DownloadAction.STOP_DOWNLOAD));
        }

        audioPlayer = new MessageDao();
        // pageIndex is a random int from 0 to 4; Math.random() is below 1, so the product is below
        // 5 and truncates to at most 4.
        pageIndex = ((int) (Math.random() * 5));
        activityHandler = new ActivityHandler(this);
        liveController2 = new RoomPosterController(this,
                (RelativeLayout) findViewById(R.id.rl_show_poster_show),
                (RelativeLayout) findViewById(R.id.rl_show_poster_cover));
        searchSongView = (SearchSongView) findViewById(R.id.view_search_song);
        searchSongView.setActiviy(this);
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        redPacketContainer = (RelativeLayout) findViewById(R.id.rl_home_red_packet);
        redPacketContainer.setVisibility(View.GONE);
        // bottomParams makes a box 40dp wide, pinned to the bottom right with a 56dp right margin
        // and a 200dp bottom margin.
        bottomParams = new RelativeLayout.LayoutParams(DisplayUtils.dp2pxForContext(this, 40f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomParams.setMargins(0, 0, DisplayUtils.dp2pxForContext(this, 56f), DisplayUtils.dp2pxForContext(this, 200f));

        musicModeParent = (RelativeLayout) findViewById(R.id.rl_music_mode_parent);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_music_mode);

        registerMessageReceivers();
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

        packetListener = new XmppPacketListener();
        loginInfo = AppPreferences.loadLoginInfo(this);

        Intent intent = getIntent();
        roomInfo = (RoomInfo) intent.getSerializableExtra("roomInfo");
        roomId = intent.getIntExtra("roomid", 0);

        bigAvatar = intent.getStringExtra("bigAvatar");
        replayId = intent.getIntExtra("replay_id", 0);
        leftAvatar = intent.getStringExtra("l_avatar");
        cacheKey = intent.getStringExtra("protocol");
        // A non-zero replay_id marks replay mode, which starts with seatIndex 4; the push and pull
        // branches below overwrite it with 1 or 3, so the 4 only holds until those branches run.
        if (replayId != 0) {
            seatIndex = 4;
        }
        quality = intent.getStringExtra("quality");
        isAudioOnly = intent.getBooleanExtra("pushOrpull", false);
        streamUrl = intent.getStringExtra("halfOrFull");
        isGameRunning = intent.getBooleanExtra("landscapeEnabled", false);
        anchorNickname = intent.getStringExtra("remarkName");
        anchorGender = intent.getIntExtra("gender", 0);
        init();

        alternateLayoutParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dp2pxForContext(this, 40f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        alternateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        alternateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // 礼物栏占屏幕高度: 376/960
        int height = (screenHeight - Utils.getActivityStatusBarHeight(this)) * 376 / 960 + DisplayUtils.dp2pxForContext(this, 90f);
        alternateLayoutParams.setMargins(DisplayUtils.dp2pxForContext(this, 12f), 0, 0, height);
        // The red packet entry takes the left-aligned params here, which replace the bottom-right
        // bottomParams built above.
        if (redPacketContainer != null)
            redPacketContainer.setLayoutParams(alternateLayoutParams);


        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 延时1秒后初始化cocos容器
        if (animContainer != null)
            getWindow().getDecorView().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (AudioShowActivity.this == null || mShouldExitActivity) {
                        AppLog.logInfo("AudioShowActivity", "onStart->sub thread->mShouldExitActivity=true");
                        return;
                    }
                    initWithFrameContainer(animContainer);
                    // The cocos layer runs as a background overlay, so it does not take touches
                    // away from the room UI.
                    setShouldHandleTouch(false);
                    // isBackground marks that the GL container exists; onPause only posts
                    // GL-thread cleanup once this is true.
                    isBackground = true;
                    Cocos2dxHelper.onResume();
                    mGLSurfaceView.onResume();
                }
            }, 1000);

        bgmName = intent.getStringExtra("media_url");
        avatarUrl = intent.getStringExtra("shall_serv_ip");
        // Port 5222 is the default when the intent gives none; it is the standard XMPP client
        // port.
        animationFrame = intent.getIntExtra("shall_serv_port", 5222);

        bannerLoader = new GameConnectionManager(this);

        /***
         * 拉流  RoomPlayerView
         * 推流  JinshanPushFragment
         * **/
        if (isAudioOnly) {
            ((ViewStub) findViewById(R.id.push_stream_view_stub)).inflate();
            contentFrame = (FrameLayout) findViewById(R.id.jinshan_push_container);
            // The push container fills the screen height minus the status bar.
            contentFrame.getLayoutParams().height = screenHeight - Utils.getActivityStatusBarHeight(this);
            contentFrame.setOnTouchListener((view, event) -> onFragmentTouch(view, event));
            StatusBarUtils.setStatusBarColor(this, (ImmersiveStatusBar) findViewById(R.id.status_bar), R.color.BlackColor, true);
            gameView = new AudioPkController(this);
            chatClient = new BeautyPanel(this);
            arAnimationManager = new FaceUnityPropManager(this);
            initBeautyOverlay();
            loadPoster(leftAvatar);

            pushFragment = JinshanPushFragment.newInstance(quality, streamUrl, isGameRunning);
            // seatIndex 1 marks the push (streaming) mode; the pull branch below uses 3.
            seatIndex = 1;
            FragmentTransaction transaction = fragmentManager.a();
            transaction.r(R.id.jinshan_push_container, pushFragment, "jinshan");
            transaction.i();

            AppPreferences.savePropUrls(null);
            liveShowView = (YJLiveShowView) findViewById(R.id.room_main_ui_view);
            // In push mode the shared live UI view from the layout stays hidden.
            liveShowView.setVisibility(View.GONE);
        } else {
            ((ViewStub) findViewById(R.id.pull_stream_view_stub)).inflate();
            liveController = new RoomPagerController(this);
            int liveStatus = intent.getIntExtra("live_status", 0);
            playerView = liveController.getPlayerView();
            // The player gets the media URL, live status and stream URL before the pager is set
            // up, so playback setup is not waiting on the pager.
            playerView.refreshRoom(bgmName, liveStatus, streamUrl);
            leftLiveView = new YJLiveShowLeftView(this);
            liveShowView = new YJLiveShowView(this);
            viewPager = liveController.getHorizontalPager();
            setupViewPager();
            seatIndex = 3;
            if (!Utils.isWifiConnected(this))
                Utils.showToastRes(this, R.string.show_not_found_wifi);
            requestRoomGreetings();
        }
        readBoxCodes(intent);
        loadTreasureBoxes();
        AppLog.logDebug(getClass().getName(), "onCreate end");

        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder eventBuilder = TrackEventBuilder.create();
        eventBuilder.withCategory("Room");
        eventBuilder.withPage("RoomHome");
        eventBuilder.withAction("Room");
        eventBuilder.withType(EventType.View);
        tracker.track(eventBuilder.build());
    }


    @Override
    protected void onDestroy() {
        // The overlay is removed from its parent before anything else is torn down; getParent()
        // must not be null here or the removeView call throws.
        if (null != overlayView) {
            ViewGroup parent = (ViewGroup) overlayView.getParent();
            parent.removeView(overlayView);
        }
        AppLog.logDebug(getClass().getName(), "onDestroy start");
        fullScreenLayout.setFitsSystemWindows(false);
        // super.onDestroy() runs before the remaining cleanup, so everything after it works on a
        // destroyed activity and must not show UI.
        super.onDestroy();
        EventBus.getDefault().q(AudioShowActivity.this);
        AppLog.logDebug(getClass().getName(), "onDestroy 0");
        if (timer2 != null)
            timer2.cancel();
        clearRedPackets();
        if (liveShowView != null)
            liveShowView.onDestroyCleanup();
        liveShowView = null;
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        AppLog.logDebug(getClass().getName(), "onDestroy 1");

        AppLog.logDebug(getClass().getName(), "onDestroy 2");
        ServiceRequestManager.unregisterActivity(this);
        if (intervalHandler != null) {
            // intervalHandler is nulled before its thread quits, so any message the handler is
            // still processing returns early.
            intervalHandler = null;
        }
        if (messageThread != null) {
            messageThread.quit();
            messageThread = null;
        }
        if (uiHandler != null) {
            // Only messages whose what equals boxIndex are removed from uiHandler; other pending
            // what codes stay queued until the handler is dropped.
            uiHandler.removeMessages(boxIndex);
            uiHandler = null;
        }
        AppLog.logDebug(getClass().getName(), "onDestroy 3");
        cancelHeartbeat();
        if (liveController != null)
            liveController.pausePlayer();
        if (bannerLoader != null)
            bannerLoader.shutdown();

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (flyMessageHelper != null)
            flyMessageHelper.resumeAll();
        liveController2.destroy();
        giftManager.destroy();
        AppLog.logDebug(getClass().getName(), "onDestroy 4");
        if (animationQueue != null) {
            // The XMPP teardown is wrapped in a try block, so a failure while closing the
            // connection does not abort destroy; the connection and listener are nulled either
            // way.
            try {
                animationQueue.removeListener(packetListener);
                animationQueue.closeConnection();
                AppLog.logInfo("ShowTimerTask", "called cleanup onDestroy");
                animationQueue.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            animationQueue = null;
            packetListener = null;
        }
        AppLog.logDebug(getClass().getName(), "onDestroy end");
        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder eventBuilder = TrackEventBuilder.create();
        eventBuilder.withCategory("Room");
        eventBuilder.withPage("RoomHome");
        eventBuilder.withAction("ExitRoom");
        eventBuilder.withType(EventType.Click);
        tracker.track(eventBuilder.build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerActionHolder event) {
        switch (event.getAction()) {
            case FINISH_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }

    /***************************************返回键处理********************************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, so holding the key does not close
        // several layers at once. The checks run in order, and each layer that closes consumes the
        // press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (isChatVisible) {
                // The cocos layer is removed on the GL thread because cocos nodes must only be
                // touched there; the flag is cleared right away on the UI thread.
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        removeGmLayer();
                    }
                });
                isChatVisible = false;
                return true;
            }
            if (inputFragment != null && inputFragment.inputLayout != null && inputFragment.inputLayout.isShown()) {
                inputFragment.hideInput();
                return true;
            }
            if (event.getRepeatCount() == 0 && liveController2.isShowing()) {
                liveController2.hideAll();
                return true;
            }
            if (searchSongView != null && searchSongView.handleBackPress()) {
                showLiveView();
                return true;
            }
            // While streaming, back asks for confirmation before stopping instead of leaving the
            // room.
            if (isAudioOnly) {
                confirmStopLive();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onGameClose() {
        isChatVisible = false;
        gameRunning = false;
        if (liveShowView != null) liveShowView.hidePlaneButton();
        currentGameCode = -1;
        hideBackgroundView();
    }

    @Override
    public void onGameReady(int state) {
        // State 1 means game data is ready. The app-wide paused flag is set while a game runs, and
        // onGLSurfaceViewCreate and onPause read it.
        if (state == 1) {
            ShowSelfApp.getInstance().paused = true;
            if (bannerLoader != null) {
                bannerLoader.tryConnect();
            }
            // The spine map touches views, so it is posted to the UI thread, since this callback
            // may come from the GL side.
            runOnUiThread(this::applySpineMap);
        } else {
            ShowSelfApp.getInstance().paused = false;
            Utils.showAppToastRes(R.string.toast_text_game_data_exception);
        }

    }


    @Override
    protected void onGLSurfaceViewCreate() {
        // Nothing is sent to the GL side until the app finishes initialising. The action is sent
        // only when no game holds the paused flag.
        if (!ShowSelfApp.getInstance().initialized) {
            return;
        }
        if (!ShowSelfApp.getInstance().paused)
            this.sendAction(1);
    }


    @Override
    protected void onGotoRoomLiveShow(int p0, int p1) {

        AudioShowLauncher.openRoomSimple(this, p0, "");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // An intent without a roomid is passed to the share handling only, and the current room is
        // left unchanged.
        if (intent.getIntExtra("roomid", 0) == 0) {
            ShareManager.onNewIntent(intent);
            return;
        }
        // A streamer does not switch rooms through a new intent.
        if (isAudioOnly) return;
        isGiftPanelShown = false;
        currentTag = null;
        if (chatMenuDialog != null && chatMenuDialog.isShowing()) {
            chatMenuDialog.dismissAllowingStateLoss();
        }
        dismissChatDialog();
        loadResourceMap();
        loadPcResources();
        loadGiftResources();
        if (flyMessageHelper != null)
            flyMessageHelper.pauseAll();
        bgmName = intent.getStringExtra("media_url");
        int liveStatus = intent.getIntExtra("live_status", 0);
        roomId = intent.getIntExtra("roomid", 0);
        bigAvatar = intent.getStringExtra("bigAvatar");
        liveController.onRoomChanged(roomId, bigAvatar, liveStatus, bgmName);

        replayId = intent.getIntExtra("replay_id", 0);
        streamUrl = intent.getStringExtra("halfOrFull");
        isGameRunning = intent.getBooleanExtra("landscapeEnabled", false);

        anchorNickname = intent.getStringExtra("remarkName");
        anchorGender = intent.getIntExtra("gender", 0);
        roomInfo = (RoomInfo) intent.getSerializableExtra("roomInfo");
        avatarUrl = intent.getStringExtra("shall_serv_ip");
        animationFrame = intent.getIntExtra("shall_serv_port", 5222);

        refreshRoomPlayer();
        readBoxCodes(intent);
        loadTreasureBoxes();
        liveController2.pause();
        giftManager.hide();
        ShareManager.onNewIntent(intent);
        clearRedPackets();
        if (stopContentLayout != null && stopContentLayout.isShown()) //停播清除
            stopContentLayout.setVisibility(View.GONE);
        loginInfo = AppPreferences.loadLoginInfo(this);
        if (inputFragment != null) {
            inputFragment.clearGiftState();
            inputFragment.dismissSongDialog();
        }
        // The old room's XMPP connection is closed before the new room loads. Unlike onDestroy,
        // the reference is not nulled here.
        if (animationQueue != null) {
            try {
                animationQueue.removeListener(packetListener);
                animationQueue.closeConnection();
                AppLog.logInfo("ShowTimerTask", "called cleanup onNewintent");
                animationQueue.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // roomInfo2 is cleared so the network dialog and other room logic wait for the new room's
        // base info.
        roomInfo2 = null;
        if (ShowSelfApp.getInstance().paused) {
            applySpineMap();
        }
        // Queued messages from the previous room are dropped so they are not shown in the new
        // room.
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            pendingMessages.clear();
        }

        if (liveShowView != null) {
            liveShowView.resetRoomState();
        }
        // cacheKey and lastSeatIndex are reset before the greetings request for the new room.
        cacheKey = "";
        lastSeatIndex = 0;
        requestRoomGreetings();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        AppLog.logInfo(getClass().getName(), "onPause start");
        super.onPause();
        cancelHeartbeat();
        if (inputFragment != null)
            inputFragment.hideInput();
        if (bannerLoader != null)
            bannerLoader.disconnect();
        // GL cleanup is posted only after the cocos container has been created, and layers are
        // removed only while a game holds the paused flag.
        if (isBackground) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (ShowSelfApp.getInstance().paused) {
                        removeGmLayer();
                        removeAnimationSafely(0);
                    }

                }
            });
        }

        AppLog.logInfo(getClass().getName(), "onPause end");
    }

}
