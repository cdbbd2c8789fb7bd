package com.alsania.ui.show;

import android.animation.PropertyValuesHolder;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.g_2;
import chat.entity.NotificationNumber;
import com.q.live.FaceUnityPropManager;
import com.alsania.ui.dialog.AudioPkController;
import com.q.live.FlyMessageManager;
import com.q.live.GameConnectionManager;
import com.q.live.RoomPagerController;
import com.q.live.RoomPosterController;
import com.q.live.RoomPosterDialog;
import com.q.xmpp.OpenfireConnector;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.fragment.YJLiveShowLeftView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.ChatMenuViewDialog;
import com.alsania.ui.view.SearchSongView;
import com.alsania.utils.AppLog;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.DialogHelper;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.MusicModeView;
import com.alsania.view.RedPacketCountdownView;
import com.alsania.view.RedPacketOpenDialog;
import com.alsania.view.RoomManageController;
import com.alsania.view.StartLiveView;
import com.alsania.view.UserProfileCard;
import com.alsania.view.webview.SJWebView;

import com.garreza.ui.BeautyPanel;
import com.player.audio.AudioPlayer;
import app.gift.model.GiftItem;
import app.gift.model.GiftTemplate;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

/**
 * Live-room screen built on a Cocos2dx activity. Most state lives in fields that the shown inner
 * classes read directly, so those fields must stay non-static and owned by this instance.
 */
public class AudioShowActivity extends Cocos2dxActivity {

    private String anchorNickname;
    private NetworkChangeReceiver networkReceiver;
    private RelativeLayout headerLayout;
    private IntervalHandler intervalHandler;
    private RelativeLayout topLayout;
    public boolean isAudioMode;
    private RelativeLayout bottomPanel;
    private String sessionId;
    private RelativeLayout leftLayout;
    private RelativeLayout centerLayout;
    private HandlerThread messageThread;
    private RelativeLayout giftLayout;
    private Timer timer;
    private RelativeLayout giftBoxLayout;
    public RoomInfo roomInfo;
    private String cachedSessionId;
    private RelativeLayout redPacketContainer;
    private boolean hasVideoShown;
    private ImageView logo;
    private FrameLayout contentFrame;
    private LinearLayout bottomLinearLayout;
    public int anchorCount;
    private RelativeLayout helpAlphaLayout;
    ViewerListInfo viewerList;
    private RelativeLayout bottomPanelBackground;
    private Timer giftTimer;
    private ImageView backgroundImage;
    public String enterTag;
    private SJWebView webView;
    private RelativeLayout rootLayout;
    private RoomPagerController pagerController;
    private AudioPlayer audioPlayer;
    private ProgressDialog progressDialog;
    private JinshanPushFragment pushFragment;
    public StartLiveView startLiveView;
    private RoomPlayerView playerView;
    private String songId;
    private DialogHelper loadingDialog;
    private AudioPkController pkController;
    private DialogHelper tipDialog;
    private CustomViewPager viewPager;
    private RoomPosterController posterController;
    public DialogHelper confirmDialog;
    public YJLiveShowView liveShowView;
    private RoomPosterDialog posterDialog;
    private YJLiveShowLeftView leftLiveView;
    private int clickCount;
    public UserProfileCard userProfileCard;
    private String lastRoomId;
    public MusicModeView musicModeView;
    public int displayWidth;
    public int displayHeight;
    public int boxIndex;
    private GameConnectionManager gameConnectionManager;
    private g_2 fragmentManager;
    public int boxCount;
    private View overlayView;
    public InputFragment inputFragment;
    private Timer refreshTimer;
    public String currentTag;
    public boolean layoutMode;
    private RelativeLayout chestBoxLayout;
    private String greetingText;
    public int volume;
    private int currentScene;
    private RelativeLayout musicModeParent;
    private DialogHelper anchorDialog;
    private boolean isRecording;
    private ImageView closeButton;
    public FaceUnityPropManager faceUnityPropManager;
    public LoginResultInfo loginInfo;
    private SeekBar volumeSeekBar;
    private int roomId;
    private XmppPacketListener packetListener;
    private DialogHelper popupDialog;
    private ActivityHandler activityHandler;
    public BaseInfoInRoom roomInfo2;
    private FrameLayout stopContentLayout;
    public AnchorBean anchorInfo;
    private int lastPosition;
    private TextView titleView;
    private StartLiveView.Callback startLiveCallback;
    public HashMap<String, ArrayList<GiftItem>> animationMap;
    private File cacheFile;
    private ChatMenuViewDialog chatMenuDialog;
    public ArrayList<GiftTemplate> itemList;
    private BeautyPanel beautyPanel;
    private FlyMessageManager flyMessageManager;
    public boolean isChatVisible;
    private PropertyValuesHolder alphaHolder;
    private TextView subtitleView;
    private RelativeLayout bottomLayout;
    private PropertyValuesHolder scaleHolder;
    private ImageView avatarView;
    private RelativeLayout.LayoutParams bottomParams;
    public boolean isBackground;
    private FrameLayout animContainer;
    private RelativeLayout.LayoutParams alternateLayoutParams;
    public String streamUrl;
    private ArrayList<GetRedPacketEnterBean> redPacketQueue;
    public boolean isAttached;
    private ArrayList<GetRedPacketEnterBean> redPacketList;
    private DialogHelper centerDialog;
    private RoomManageController roomManageController;
    private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
    private SearchSongView searchSongView;
    private boolean isPlaying;
    private int redPacketId;
    private String avatarUrl;
    private String anchorName;
    private FullScreenRelativeLayout fullScreenLayout;
    private int anchorGender;
    public boolean gameRunning = false;
    public boolean autoPlay = true;
    /**
     * Minus one means no game is selected. It must not collide with any real game code.
     */
    public int currentGameCode = -1;
    /**
     * Starts at NONE rather than null, so readers can compare without a null check.
     */
    public RoomGameType gameType = RoomGameType.NONE;
    /**
     * Shown in this order, three then two then one, so the index used for the countdown step walks
     * forward from zero. Keep the order if icons are added.
     */
    private int[] countdownIcons = {com.rendalio.ui.R.drawable.start_count_3, com.rendalio.ui.R.drawable.start_count_2,
            com.rendalio.ui.R.drawable.start_count_1};
    /**
     * Wrapped in a synchronized list so appends from non-UI threads and reads on the UI thread do
     * not corrupt it. Iterating still needs a synchronized block on the list itself.
     */
    private List<JSONObject> pendingMessages =
            Collections.synchronizedList(new ArrayList<>());
    private int giftCount = 0;
    public int eventCount = 0;
    public int messageCount = 0;
    private OpenfireConnector openfireConnector = null;
    private boolean hasGlView;
    private List<GiftSeatBean> giftSeats;
    private int lastSeatIndex;
    private NotificationNumber notificationNumber;
    private List<RedPacketOpenDialog> animViews;
    private List<RedPacketCountdownView> countdownViews;
    private List<RedPacketCountdownTimer> countdownTimers;
    public int boxLevel;
    public int openedBoxCount;
    public int pageIndex;
    public int creditLevel;
    public int temptingLevel;
    public List<BoxItemBean> boxItems;
    private boolean isGiftPanelShown;
    private ArrayList<Integer> blockedIds;
    private boolean isAudioShown;
    private String leftAvatar;
    private String bigAvatar;
    private boolean isGameMap;
    private String detailUrl;
    private int replayId;
    private int animationFrame;
    public Handler uiHandler;
    public Handler giftRankHandler;
    public Handler eventHandler;
    private boolean gameRequestBusy;
    private ArrayList<ShowPosterInfo> posterList;
    public View.OnClickListener clickListener;
    private String bgmName;
    private boolean shouldExit;
    public boolean isGameRunning;
    private String luckUrl;
    private boolean muted;
    public boolean audioPlaying;
    private BroadcastReceiver connectivityReceiver;
    public int seatIndex;
    private int currentTabIndex;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private boolean hasAnchor;
    private View.OnClickListener clickListener2;

    /**
     * Runs on whatever looper it is given, typically the background messageThread. The handler
     * itself does no work yet beyond the exit checks.
     */
    private class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The comparison with this is never true inside an instance method, so only shouldExit
            // actually stops handling. Once exit is flagged, queued messages are dropped and only
            // a log line is written.
            if(AudioShowActivity.this==null||shouldExit)
            {
                AppLog.logInfo("AudioShowActivity", "IntervalHandler->mShouldExitActivity=true");
                return;
            }
            // Bails out if the field was cleared during teardown, so a message that was already
            // queued does nothing after the handler is released.
            if(null==intervalHandler)
                return;
        }

    }
    /**
     * Smack calls processPacket on its own connection thread. Every packet is therefore handed to
     * the UI thread before any view or field is touched.
     */
    private class XmppPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // A new runnable is created for each packet, so packets are applied one at a time in
            // arrival order on the main looper.
            runOnUiThread(new PacketRunnable(packet));
        }

    }

    // Holds the activity weakly so pending messages do not keep it alive
    static class ActivityHandler extends Handler {
        WeakReference<AudioShowActivity> activityRef;
        ActivityHandler(AudioShowActivity activty){
            this.activityRef=new WeakReference<>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioShowActivity activity = this.activityRef.get();
            // The activity may already be collected while messages are still queued, so those
            // messages are silently ignored.
            if (activity == null) {
                return;
            }
            switch (msg.what){
                // Drives the start countdown one step per message. The sender re-posts for each
                // remaining icon.
                case 1001:
                    activity.showCountdownStep();
                    break;
                // Message codes that match neither case are ignored without error.
                case 1007:
                    activity.onSeatRefresh();
                    break;
            }
        }

    }

    /**
     * Registered for connectivity broadcasts. It fires on every change, not only on loss.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The error is also raised when the app is in the background, not only when the
            // network is down. Reconnecting in the foreground shows nothing.
            if (!Utils.isNetworkConnected(context)||!Utils.isAppInForeground(context)) {
                // roomInfo2 is null until room data has loaded, so nothing is shown before entry.
                // The double-click guard suppresses repeated dialogs when several broadcasts
                // arrive back to back.
                if (roomInfo2 != null && !Utils.isDoubleClick()) {
                    showErrorDialogNoAction(com.rendalio.ui.R.string.dialog_text_net_wrong);
                }
            }
        }

    }

}
