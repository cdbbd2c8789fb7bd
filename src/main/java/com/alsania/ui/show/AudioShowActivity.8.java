package com.alsania.ui.show;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import chat.entity.MessageInfo;

import com.alsania.ui.dialog.AudioPkController;
import com.q.event.ErrorMessage;
import com.q.event.EventMessage;
import com.q.event.ProgressMessage;
import com.q.live.FlyMessageManager;
import com.q.live.RoomPagerController;
import com.q.live.RoomPosterDialog;
import com.q.xmpp.OpenfireConnector;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.CatchData;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.event.NewsHandleEvent;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.ChatMenuViewDialog;
import com.alsania.show.view.ChatViewActivityDialog;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.activity.ChangeAccountActivity;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ChatToastUtils;
import com.alsania.utils.FileHelper;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.MusicModeView;
import com.alsania.view.StartLiveView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity {

    public LoginResultInfo loginInfo;
    public AnchorBean anchorInfo;
    public BaseInfoInRoom roomInfo2;
    public int accountId;
    public boolean autoPlay = true;
    public YJLiveShowView liveShowView;
    public MusicModeView musicModeView;
    public StartLiveView beautyDialog;
    public InputFragment inputFragment;
    private View overlayView;
    private DialogHelper loadingDialog2;
    private RoomPlayerView roomPlayerView;
    public String streamUrl;
    private String sourceTag;
    private RelativeLayout headerLayout;
    private RelativeLayout bottomPanel;
    private RelativeLayout bottomPanelBackground;
    private RelativeLayout flyScreenContainer;
    private FlyMessageManager flyMessageHelper;
    private String cachedSessionId;
    private RoomPagerController liveController;
    public int screenWidth;
    public int screenHeight;
    private RelativeLayout musicModeParent;
    private FullScreenRelativeLayout fullScreenLayout;
    private FrameLayout contentFrame;
    private SeekBar playerSeekBar;
    private LinearLayout bottomLayout2;
    private ImageView startButton;
    private FrameLayout stopContentLayout;
    private ImageView backgroundImage;
    private FrameLayout animContainer;
    private int displayWidth;
    private FragmentManager fragmentManager;
    private boolean isGiftPanelShown;
    private boolean isAttached;
    public View.OnClickListener clickListener;
    private OpenfireConnector animationQueue = null;
    public int seatIndex;
    public int currentGameCode = -1;
    public AudioPkController pkController;
    private DialogHelper popupDialog;
    private Timer giftTimer;
    private int clickCount;
    private TextView titleView;
    private TextView subtitleView;
    private int roomId;
    public int orientation;
    private boolean gameRequestBusy;
    private File cacheFile;
    private String anchorNickname;
    private RoomPosterDialog giftManager;
    private int animationFrame;
    private ArrayList<GetRedPacketEnterBean> redPacketQueue;
    private ArrayList<GetRedPacketEnterBean> redPacketList;
    private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
    private ChatMenuViewDialog chatMenuDialog;
    private SeekBar.OnSeekBarChangeListener mSeekBarListener;
    private View.OnClickListener clickListener2;

    /**
     * Static nested class holding only a weak reference, so queued messages do not keep a finished
     * activity alive.
     */
    static class ActivityHandler extends Handler {
        WeakReference<AudioShowActivity> activityRef;

        ActivityHandler(AudioShowActivity activity) {
            activityRef = new WeakReference<AudioShowActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The referent is weak, so it is null once the activity has been collected; the cases
            // below dereference it without a check.
            AudioShowActivity activity = activityRef.get();
            switch (msg.what) {
                case 1001: {
                    activity.onSeatRefresh();
                    break;
                }
                case 1007: {
                    activity.showCountdownStep();
                    break;
                }
            }
        }
    }

    /**
     * 事件处理
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(EventMessage event) {
        switch (event.getType()) {
            case AUDIO_SHOW_ITEM_BEAUTY_DIALOG_DISMISS:
                if (beautyDialog != null) {
                    beautyDialog.showStartLayout();
                }
                break;
            case SHOW_CHAT:
                if (liveShowView != null && anchorInfo != null) {
                    isAttached = false;
                    liveShowView.openChatPanelFromUi();
                }
                break;
            case SHOW_CHAT_MSG:
                MessageInfo message = (MessageInfo) event.getObject();
                openChatWindow(message.getFrom(), message.getNickname(), message.getAvatar(), message.getIsOfficial());
                break;
            case CHANGE_ACCOUNT:
                // Login data and account id are reloaded before the room is reopened so the new
                // session uses the switched account.
                loginInfo = AppPreferences.loadLoginInfo(this);
                accountId = LoginSettings.getInstance().getAccountId();
                if (liveController != null) {
                    // The controller is reset and its player released before the room is reopened,
                    // so the old stream does not keep playing under the new account.
                    liveController.requestReset();
                    liveController.releasePlayer();
                }
                // If the top activity is an open chat dialog it is told the new user id so it does
                // not keep showing the previous account's conversation.
                if (com.blankj.utilcode.util.a_2.c() instanceof ChatViewActivityDialog) {
                    ChatViewActivityDialog dialog = (ChatViewActivityDialog) com.blankj.utilcode.util.a_2.c();
                    dialog.onAccountChanged(loginInfo.getUserId());
                }
                AudioShowLauncher.openRoomSimple(this, roomId, sourceTag);
                break;
            case RESUME_MINIMIZED_GAME:
                if (liveShowView != null)
                    liveShowView.resumeMinimizedGame();
                break;
            case FIGHTKING_START:
                if (liveShowView != null) {
                    liveShowView.updateMessageHeight();
                }
                break;
            case FIGHTKING_END:
                if (liveShowView != null)
                    liveShowView.updateMessageHeight();
                break;
            case SHOW_GIFT_DIALOG:
                showGiftDialog(event.getCode());
                break;
            case SHOW_SERVICECENTER:
                ServiceCenterManager.getInstance().showCustomerUser(this);
                break;
            case SHOW_TOP_CHAT: {
                // The chat toast is suppressed while the keyboard or the long-press chat menu is
                // open, so it does not cover active input.
                if (inputFragment != null && inputFragment.isKeyboardShowing()) {
                    return;
                }
                if ( chatMenuDialog != null && chatMenuDialog.isMenuShowing()) {
                    return;
                }
                // Arguments are positional: nickname, message, then a flag choosing the close
                // handler over the open-message handler.
                String nickName = (String) event.getArgs()[0];
                final MessageInfo message2 = (MessageInfo) event.getArgs()[1];
                if ((boolean) event.getArgs()[2]) {
                    ChatToastUtils.showChatToast(message2, nickName, loginInfo.getUserId(), view -> onCloseClick(view));
                } else {
                    ChatToastUtils.showChatToast(message2, nickName, loginInfo.getUserId(), view -> onMessageClick(message2, view));
                }
                break;
            }
            case RECALLED_MESSAGE:
                dismissChatMenu();
                break;
            case KICK_OUT:
                // The activity finishes before the toast, since the same account has entered this
                // room on another device.
                finish();
                Utils.showToast("您的另一个设备已进入该直播间");
                break;
            case CANCEL_PK_INVITE:
                if (pkController != null) {
                    pkController.refreshDialogs();
                }
                break;
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        if (event == null) {
            return;
        }
        showNewsNotice();
    }

    private class IntervalHandler extends Handler {

        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // shouldExit stops any pending interval message from acting after the activity has
            // begun exiting.
            if (AudioShowActivity.this == null || AudioShowActivity.this.shouldExit) {
                AppLog.logInfo("AudioShowActivity", "IntervalHandler->mShouldExitActivity=true");
                return;
            }
            if (intervalHandler == null)
                return;

            switch (msg.what) {
            }
        }

    }

    public void stopRoomPlayer() {
        if (roomPlayerView != null) {
            roomPlayerView.restoreScreenMode();
        }
    }


    protected void initBeautyOverlay() {
        if (loadingDialog2 == null) {
            loadingDialog2 = new DialogHelper();
        }
        // Loading dialog cannot be dismissed by the user while the start-live overlay prepares.
        loadingDialog2.setCancelable2(false);
        beautyDialog = new StartLiveView(this);
        overlayView = beautyDialog.createView();
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Posted to the decor view so the overlay is added after the window has been laid out and
        // the bottom margin can be measured.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                beautyDialog.updateBottomMargin();
                // The overlay is added to the content on top of existing views, filling the parent
                // in both directions.
                addContentView(overlayView, params);
                showSpeechDialogOncePerDay();
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void init() {
        giftTimer = new Timer();
        redPacketQueue = new ArrayList();
        redPacketList = new ArrayList();
        pendingRedPackets = new ArrayList();
        startButton = ((ImageView) findViewById(R.id.player_start));
        playerSeekBar = ((SeekBar) findViewById(R.id.player_seekbar));
        TextView playerTimeView = (TextView) findViewById(R.id.player_time);
        bottomLayout2 = ((LinearLayout) findViewById(R.id.player_panel));
        startButton.setOnClickListener(clickListener2);
        playerSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        playerSeekBar.setEnabled(true);
        stopContentLayout = findViewById(R.id.fl_stop_content2);
        stopContentLayout.setVisibility(View.GONE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        // Below API 17 getRealMetrics is unavailable; getMetrics there excludes system
        // decorations, so the stored size can be smaller than the physical screen.
        if (Build.VERSION.SDK_INT < 17) {
            display.getMetrics(metrics);
        } else {
            display.getRealMetrics(metrics);
        }
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        backgroundImage = ((ImageView) findViewById(R.id.start_live_count));
        initScaleAnimations();
        inputFragment = new InputFragment();
        fragmentManager = getSupportFragmentManager();
        // Input fragment is placed into show_input_container under the tag "input" so it can be
        // looked up again by that tag.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.r(R.id.show_input_container, inputFragment, "input");
        transaction.i();
        titleView = findViewById(R.id.tv_anchor_id);
        flyScreenContainer = (RelativeLayout) findViewById(R.id.fl_flying_screen_view_container);
        flyMessageHelper = new FlyMessageManager(this, flyScreenContainer);
        animContainer = (FrameLayout) findViewById(R.id.fl_anim_container);
        if (animationQueue == null) {
            animationQueue = new OpenfireConnector();
        }
        startUpdateTimer();
        initPkWebView();
        loadGiftResources();
        giftManager = new RoomPosterDialog();
    }

    /**
     * 隐藏音乐模式
     */
    public void hideMusicMode() {
        musicModeParent.setVisibility(View.GONE);
        liveShowView.setMessageLayoutVisible(true);
    }

    public void setLiveShowMuted(boolean state) {
        if (liveShowView != null) {
            liveShowView.showTopicsBank(state);
        }
    }

    public void resumeLiveShow() {
        liveShowView.showTopTopicsBank();
    }

    /**
     * 关闭聊天弹窗
     */
    public void dismissChatDialog() {
        if (com.blankj.utilcode.util.a_2.c() instanceof ChatViewActivityDialog) {
            ((ChatViewActivityDialog) com.blankj.utilcode.util.a_2.c()).finish();
        }
    }

    public void hideBottomPanel() {
        if (bottomPanel != null && bottomPanel.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_exit);
            bottomPanel.setAnimation(animation);
            bottomPanel.startAnimation(animation);
            bottomPanel.setVisibility(View.GONE);
            bottomPanelBackground.setVisibility(View.GONE);
        }

    }

    public void switchAccount() {
        // The anchor cannot switch account while broadcasting their own room.
        if (anchorInfo.getAnchor_uid() == loginInfo.getUserId()) {
            Utils.showToast("开播中不允许切换账号");
            return;
        }
        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder builder = TrackEventBuilder.create();
        builder.setPage("Room");
        builder.setModule("TreasureBox");
        builder.setElement("SwitchAccount");
        builder.setEventType(EventType.View);
        tracker.track(builder.build());
        Intent intent = new Intent(this, ChangeAccountActivity.class);
        intent.putExtra("showAddAccount", false);
        intent.putExtra("roomId", roomId);
        startActivity(intent);
    }

    /**
     * 下一个红包队列
     */
    public void rotateRedPacketQueue() {
        // With an empty showing list nothing rotates and the views are still refreshed.
        if (redPacketList.size() > 0) {
            // The showing list is rotated by dropping its last entry and filling the gap from the
            // pending list first, then from the queue.
            int index = redPacketList.size() - 1;
            GetRedPacketEnterBean bean = redPacketList.get(index);
            redPacketList.remove(bean);
            // Each source is taken from its tail, so entries leave the pending list and the queue
            // in last-in, first-out order.
            if (pendingRedPackets != null && pendingRedPackets.size() > 0) {
                index = pendingRedPackets.size() - 1;
                bean = pendingRedPackets.get(index);
                pendingRedPackets.remove(bean);
                // A pending entry is appended to the end of the showing list, while a queued entry
                // is inserted at the front, so the two sources land in different slots.
                redPacketList.add(bean);
            } else if (redPacketQueue != null && redPacketQueue.size() > 0) {
                index = redPacketQueue.size() - 1;
                bean = redPacketQueue.get(index);
                redPacketQueue.remove(bean);
                redPacketList.add(0, bean);
            }
        }
        refreshRedPacketViews();
    }

    public void hidePlayerPanel() {
        bottomLayout2.setVisibility(View.GONE);
    }

    public void resetGameOnGlThread() {
        if (ShowSelfApp.getInstance().paused) {
            // Teardown runs on the GL thread because it touches the Cocos2dx engine state, only
            // while the app is marked paused.
            runOnGLThread(() -> releaseAndResetShow()
            );
        }
    }

    public void showMusicMode() {
        musicModeParent.setVisibility(View.VISIBLE);
        headerLayout.removeAllViews();
        musicModeView = new MusicModeView(this);
        headerLayout.addView(musicModeView);
        liveShowView.setMessageVisible(false);

    }

    public void refreshLiveShow() {
        if ( liveShowView != null) {
            liveShowView.hideSmallMsg();
        }
    }

    public void removeAnimationSafely(final int animationId) {
        if (ShowSelfApp.getInstance().paused) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    removeAnimation(animationId);
                    // Ids below 10 also post error and progress events so listeners stop waiting
                    // on that animation.
                    if (animationId < 10) {
                        EventBus.getDefault().k(new ErrorMessage(1, animationId));
                        EventBus.getDefault().k(new ProgressMessage(1, animationId));

                    }
                }
            });

        }

    }

    public boolean isInputShowing() {
        if (inputFragment != null) {
            return inputFragment.isSending();
        }
        return false;
    }

    public void updateFlyingScreen(int screenId) {
        if (flyScreenContainer == null)
            return;
    }

    public void showPkInviteDialog() {
        if (pkController == null) {
            pkController = new AudioPkController(this);
        }
        if (pkController.isAnyDialogShowing()) {
            return;
        }
        pkController.setRoomId(getRoomId());
        pkController.fetchPkDetailList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareManager.onActivityResult(requestCode, resultCode, data);
        // Request 111 is handled for any result code, including cancel, and returns before the
        // superclass handler.
        if (requestCode == 111) {
            HashMap param = new HashMap();
            cacheFile = FileHelper.createFile(this, Utils.getRootPath() + "/myPhoto/croptemp", -1);
            param.put("imagePath", cacheFile.getPath());
            addTask(new RequestTask2(1014, param), this);
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            ArrayList imagePathList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // A missing or empty photo result sends nothing.
            if (imagePathList == null || imagePathList.size() == 0) {
                return;
            }
            sendPhotosToChat(imagePathList);
        }
        if (resultCode == RESULT_OK && requestCode == 500) {
            String notice = data.getStringExtra("notice");
            // Only a changed notice is written back; greetings are always replaced.
            if (!roomInfo2.getNotice().equals(notice)) {
                roomInfo2.setNotice(notice);
            }
            anchorInfo.setGreetings(data.getStringExtra("greetings"));
        }
        if (resultCode == RESULT_OK && requestCode == 100) {
            int followType = data.getIntExtra("followType", 0);
            int uid = data.getIntExtra("id", 0);
            // Results without a follow type or user id are ignored; follow type 1 sets relation 2
            // and type 2 sets relation 0, for the current anchor only.
            if (followType == 0 || uid == 0)
                return;
            if (anchorInfo != null && anchorInfo.getAnchor_uid() == uid && roomInfo2 != null) {
                if (followType == 1) {
                    roomInfo2.setRelation(2);
                    liveShowView.setRelation(2);
                    clearChatDialog();
                } else if (followType == 2) {
                    roomInfo2.setRelation(0);
                    liveShowView.setRelation(0);
                    clearChatDialog();
                }
            }
        }
        if (resultCode == RESULT_OK && requestCode == 2) {
            File file = FileHelper.createFile(this, Utils.getRootPath() + "/myPhotos/temp", -1);
            Uri uri;

            //适配android7.0 FileProvider是ContentProvider的子类
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                uri =
                        FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider",
                                file);
            } else {
                uri = Uri.fromFile(file);
            }
            // Square 1:1 crop with output a quarter of the display width, for example 1080 gives
            // 270 by 270.
            Utils.startCrop(this, uri, 1, 1, displayWidth / 4, displayWidth / 4);
        } else if (resultCode == RESULT_OK && requestCode == 202) {
            Uri uri = data.getData();
            uri = Utils.convertUri(uri);
            if (uri == null) {
                Utils.showToast(this, R.string.network_get_photo_fail);
                return;
            }
            Utils.startCrop(this, uri, 1, 1, displayWidth / 4, displayWidth / 4);

        } else {
            // Only results outside requests 2 and 202 reach the superclass, so earlier branches
            // for 101, 500 and 100 also fall through to it.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCocoEngineReady() {
        // Marks the engine ready before the first action is sent, so later calls know Cocos2dx can
        // receive actions.
        ShowSelfApp.getInstance().initialized = true;
        sendAction(1);
    }

    @Override
    public void onCocosToAppMinimize(int id, String icon) {
        // The game id is kept so the minimized game can be resumed later.
        currentGameCode = id;
        if (liveShowView != null) {
            liveShowView.setMinimizedGameIcon(true, icon);
        }
    }

    @Override
    public void onCocosToAppPlayBubbleMsg(String message) {
        try {
            JSONObject json = new JSONObject(message);

            // The larger of num and realnum is shown as the gift count.
            int count = Math.max(json.optInt("num"), json.optInt("realnum"));
            int type = json.optInt("flipInType");
            String url = json.optString("flipinUrl");
            String avatar = json.optString("avatar");
            String nikeName = json.optString("nickname");
            String text = json.optString("flipinText");

            CatchData data = new CatchData();
            data.giftCount = count;
            data.headUrl = avatar;
            data.type = type;
            data.textTag = text;
            data.contentUrl = url;
            data.nickName = nikeName;
            updateCatchData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // This uses getMetrics, not getRealMetrics as in init, so after a rotation the stored size
        // excludes the system bars and can differ from the size taken at startup.
        manager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        orientation = newConfig.orientation;
        // contentFrame is dereferenced here before the null checks below, so those checks never
        // run with a null frame.
        contentFrame.getLayoutParams().height = screenHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (contentFrame != null)
                contentFrame.getLayoutParams().height = screenHeight - Utils.getNavigationBarHeight(this);
        } else {
            if (contentFrame != null)
                contentFrame.getLayoutParams().height = screenHeight;
        }

        switchToHorizontal();
        updateLayoutForOrientation();
        // The layout is recomputed before the superclass handles the change, so Cocos2dx sees the
        // resized frame.
        super.onConfigurationChanged(newConfig);
    }

}
