/*
 * Runs one live room over the cocos2d-x activity. The "pushOrpull" extra sets isAudioOnly, which
 * picks between publishing through JinshanPushFragment and watching through RoomPagerController's
 * player and pager. An enter request returns through refresh, which fills baseInfoInRoom; an XMPP
 * token then leads to connectChatServer, the type 104 enter message and enterRoom's HeartbeatTask.
 * Chat packets move to the UI thread in PacketRunnable, pass through dispatchMessage to the game
 * layer and template resolver, and are then handled by type. baseInfoInRoom stays null until entry
 * and is cleared when onNewIntent switches rooms; finish sets shouldExit so queued work stops.
 */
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

import chat.entity.NotificationNumber;
import com.q.live.FaceUnityPropManager;
import com.alsania.ui.dialog.AudioPkController;
import com.q.live.FlyMessageManager;
import com.q.live.GameConnectionManager;
import com.q.live.RoomPagerController;
import com.q.live.RoomPosterController;
import com.q.live.RoomPosterDialog;
import com.q.xmpp.OpenfireConnector;
import com.alsania.fragment.ViewerDialogFragment;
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
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;
import com.blankj.utilcode.util.AppUtils;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ThemeColors;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import chat.entity.MessageInfo;
import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.event.StreamCommand;
import com.q.xmpp.ResponseCallback;
import com.alsania.domain.StrBean;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.fragment.LiveStopAudienceFragment;
import com.alsania.show.view.ChatViewActivityDialog;
import com.alsania.ui.MessageActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.StorActivity;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.ChatToastUtils;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.view.SpeechRateDialog;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;
import com.taltatec.request.HttpHelper;
import app.message.MessageDao;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import android.content.IntentFilter;
import android.view.inputmethod.InputMethodManager;
import com.app.notice.H5NoticeDialog;
import com.app.notice.H5NoticeManager;
import com.core.room.event.GameEvent;
import com.alsania.room.resource.GameResourceManager;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.RegionType;
import com.alsania.domain.CatchData;
import com.alsania.event.NewsNoticeInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.utils.CustomDialogListener;
import com.alsania.utils.UserInfoManager;
import com.alsania.view.UpdateDialogManager;
import com.alsania.view.AttackDialog;
import java.util.Map;
import android.content.pm.ActivityInfo;
import androidx.viewpager.widget.ViewPager;
import com.q.m.adapter.TwoPageAdapter;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import chat.entity.MessageUserInfo;
import chat.view.SJChatMenuView;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.view.RoomTreasureBoxView;
import app.chat.ChatManager;
import app.analytics.EventBuilder;
import app.analytics.ClickType;
import app.ui.util.CommonUtils;
import java.util.Comparator;
import android.animation.ObjectAnimator;
import android.hardware.Camera;
import com.blankj.utilcode.util.ActivityUtils;
import com.core.live.event.ResourceDownloadEvent;
import com.alsania.domain.ContributionData;
import com.alsania.domain.GetShowPosterParser;
import com.alsania.domain.SharedResultParse;
import com.alsania.event.NewsClickEvent;
import com.alsania.ui.LiveStopActivity;
import com.alsania.utils.ClickGuard;
import com.alsania.utils.DialogResultListener;
import com.alsania.utils.ShowRequest;
import easyphotos.models.album.entity.Photo;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.annotation.SuppressLint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.core.content.FileProvider;
import com.q.event.ErrorMessage;
import com.q.event.EventMessage;
import com.q.event.ProgressMessage;
import com.alsania.event.NewsHandleEvent;
import com.alsania.ui.activity.ChangeAccountActivity;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.utils.FileHelper;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewStub;
import com.q.event.DownloadServiceCommand;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.juvenile.helper.TimerActionHolder;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.ImmersiveStatusBar;
import org.cocos2dx.lib.Cocos2dxHelper;
import com.q.event.CallbackArgs;
import com.core.room.event.SvgaPlayEvent;
import com.core.room.event.VapPlayEvent;
import com.core.room.manager.RoomPluginManager;
import com.alsania.utils.SchemeRouter;
import com.alsania.view.DragChooseView;
import com.o.log.ErrorLogger;
import com.q.event.CommandArgs;
import com.alsania.service.RequestTask;
import com.alsania.utils.MyUtils;
import com.alsania.utils.recharge.PayEvent;
import com.alsania.view.RoomManagePanel;
import android.util.Base64;
import com.alsania.show.view.PkLockDialog;
import com.alsania.show.view.PkUnlockDialog;
import java.net.URLEncoder;

//è¿™æ˜¯éŸ³é¢‘æˆ¿é—´
public class AudioShowActivity extends Cocos2dxActivity {

    /**
     * Nickname from the "remarkName" extra. After a successful enter, refresh copies it onto
     * anchorInfo when it is not empty, so a remark name replaces the server's anchor nickname. The
     * constructor starts it as "" and onNewIntent reads it again.
     */
    private String anchorNickname;
    /**
     * Listens for CONNECTIVITY_ACTION from onCreate until onDestroy and shows a notice dialog that
     * leaves the user in the room.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Container inside musicModeParent. showMusicMode empties it and adds a fresh MusicModeView
     * each time, so repeated toggles do not stack views.
     */
    private RelativeLayout headerLayout;
    /**
     * Handler on messageThread's looper, built by startIntervalThread after a successful enter.
     * refresh and retryEnter post the delayed token request through it. While it is null,
     * retryEnter skips the retry and shows the connection error at once.
     */
    private IntervalHandler intervalHandler;
    private RelativeLayout topLayout;
    /**
     * Gates the publishing calls on pushFragment (startRtc, stopRtc, onStreamStatus), the stop
     * dialog in handleBack and the audio-mode animation filter in triggerAnimationPlayback. It
     * starts false.
     */
    public boolean isAudioMode;
    private RelativeLayout bottomPanel;
    private String sessionId;

    private RelativeLayout leftLayout;

    private RelativeLayout centerLayout;
    /**
     * Background thread named "ShowIntervalThread" whose looper backs intervalHandler.
     * startIntervalThread quits any previous one before starting a new one, and onDestroy quits
     * it.
     */
    private HandlerThread messageThread;

    private RelativeLayout giftLayout;

    /**
     * Heartbeat timer that runs HeartbeatTask every 1000 ms after a 1000 ms delay. enterRoom and
     * restartHeartbeat replace it; cancelHeartbeat, leaveRoom, onPause and onStop cancel it.
     * Pausing or stopping the screen therefore stops heartbeats until it resumes.
     */
    private Timer timer;
    /**
     * Created on first use by showTreasureBoxDialog and reused. Its dismiss listener hides the
     * live panel and resumes the live view.
     */
    private DialogHelper treasureBoxDialog;

    private RelativeLayout giftBoxLayout;
    /**
     * Room data from the "roomInfo" serializable extra, replaced by onNewIntent. Live status
     * messages 201 and 221 write its live status, and applySpineMap reads its theme.
     */
    public RoomInfo roomInfo;
    private String cachedSessionId;

    //çº¢åŒ…
    private RelativeLayout redPacketContainer;
    /**
     * Set when case 221 shows a viewer the recommended-rooms fragment after the anchor stops.
     */
    private boolean hasVideoShown;
    private ImageView logo;
    /**
     * Frame that holds the push fragment. onCreate sizes it to the screen height minus the status
     * bar, and showLiveView and resetShowLayout toggle it around the song search view.
     */
    private FrameLayout contentFrame;
    private LinearLayout bottomLinearLayout;
    public int anchorCount;

    private RelativeLayout helpAlphaLayout;
    /**
     * Viewer row being promoted or demoted. The ll_promote_manager click stores it, and the
     * TASK_FOLLOWERS_ACT result for actions 7 and 8 rewrites its role.
     */
    ViewerListInfo viewerList;
    private RelativeLayout bottomPanelBackground;
    /**
     * Timer created in init. startStatusPolling schedules a TickCounterTask on it every 200 ms
     * when the relation to the anchor is 2 or 3.
     */
    private Timer giftTimer;
    /**
     * The start_live_count image. showCountdownStep shows the three countdown icons in it with a
     * scale animation.
     */
    private ImageView backgroundImage;

    /**
     * Used in two ways: as the fragment tag for LiveStopAudienceFragment and, after entry, as a
     * scheme that SchemeRouter turns into an intent whose "halfwebview" extra opens a poster.
     */
    public String enterTag;
    /**
     * Web view inside the PK bottom panel. refreshWebView calls its page's refresh() only while it
     * is shown.
     */
    private SJWebView webView;
    private RelativeLayout rootLayout;
    private RoomPagerController pagerController;

    /**
     * Message store. onMessageClick uses it to count and mark read the current user's unread chat
     * messages from one sender.
     */
    private MessageDao messageDao;
    private ProgressDialog progressDialog;
    /**
     * Publishing fragment, created in the push branch of onCreate and placed in
     * jinshan_push_container with tag "jinshan". It is not assigned anywhere in pull mode.
     */
    private JinshanPushFragment pushFragment;
    public StartLiveView startLiveView;

    /**
     * Player taken from RoomPagerController in the pull branch. Live status messages restart its
     * playback, and the seek bar listener seeks it.
     */
    protected RoomPlayerView playerView;
    private String songId;
    private DialogHelper loadingDialog;

    /**
     * Created lazily by showPkInviteDialog. The CANCEL_PK_INVITE event and cancelInvite refresh
     * its open dialogs.
     */
    public AudioPkController pkController;
    private DialogHelper tipDialog;

    /**
     * Horizontal pager from RoomPagerController with two pages: leftLiveView at index 0 and
     * liveShowView at index 1. setupViewPager wires its page changes.
     */
    protected CustomViewPager viewPager;
    private RoomPosterController posterController;

    /**
     * Bottom dialog reused by showTextSizeDialog; hideFloatDialog dismisses it.
     */
    public DialogHelper confirmDialog;

    /**
     * In push mode it is found in the layout and hidden until startStream shows it. In pull mode
     * it is built in code and becomes page 1 of the pager. onDestroy sets it to null after
     * cleanup, so late callbacks check for null.
     */
    public YJLiveShowView liveShowView;//直播Fragment
    private RoomPosterDialog posterDialog;

    /**
     * Page 0 of the pager; selecting that page pauses room animations.
     */
    protected YJLiveShowLeftView leftLiveView;
    /**
     * Next index into countdownIcons for showCountdownStep. It rises from 0 to 3 and is not reset,
     * so the start countdown plays once per activity.
     */
    private int countdownStep;
    public UserProfileCard userProfileCard;

    /**
     * Last position the user dragged the seek bar to. Only user changes are recorded, and the
     * value reaches playerView when tracking stops.
     */
    private int seekProgress;
    public MusicModeView musicModeView;

    /**
     * Width of the default display, taken in onCreate before init. initPkWebView uses it to make
     * the PK panel as tall as the screen is wide, and onActivityResult crops to a quarter of it.
     */
    public int displayWidth;
    public int displayHeight;
    public int boxIndex;
    private GameConnectionManager gameConnectionManager;

    /**
     * Support fragment manager set in init. It holds the input, push and stop-audience fragments.
     */
    private FragmentManager fragmentManager;
    public int boxCount;
    /**
     * View from StartLiveView that initBeautyOverlay adds over the content. onDestroy detaches it
     * from its parent first.
     */
    private View overlayView;

    public InputFragment inputFragment;//底部输入框聊天的fragment
    private Timer refreshTimer;
    /**
     * Cleared by onNewIntent when the room changes.
     */
    public String currentTag;

    public int layoutMode;

    /**
     * Guide step 1 overlay (rl_chest_box_click). setPlayHelp looks it up and stores it in
     * guideStep1Layout as well.
     */
    private RelativeLayout chestBoxLayout;
    /**
     * Greeting text sent as "greetings" with both enter requests. setGreetings sets it and starts
     * the push enter.
     */
    private String greetingText;
    public int volume;
    /**
     * Sent as the uid of the type 104 enter message instead of the user id when the login is
     * anonymous or a visitor login.
     */
    private int currentScene;
    private RelativeLayout musicModeParent;

    /**
     * Anchor settings dialog, created on first use. Its dismiss listener shows the live view's
     * bottom panel again.
     */
    public DialogHelper anchorDialog;
    public boolean isRecording;
    /**
     * The same view as startButton, since init assigns both. playPauseListener swaps its
     * background between the pause and start drawables.
     */
    private ImageView closeButton;
    public FaceUnityPropManager faceUnityPropManager;
    /**
     * Login state loaded in onCreate and reloaded on CHANGE_ACCOUNT and onNewIntent. HeartbeatTask
     * reloads it through UserInfoManager if it finds it null.
     */
    public LoginResultInfo loginInfo;
    private SeekBar volumeSeekBar;

    /**
     * Set from the "roomid" extra. Packets, template messages and animations for another room are
     * dropped by comparing against it; type 222 is the one type that passes the packet filter.
     */
    private int roomId; // æˆ¿é—´id
    /**
     * The XmppPacketListener that connectChatServer attaches to roomConnector. HeartbeatTask adds
     * it again when it is missing, and onDestroy and onNewIntent remove it.
     */
    private XmppPacketListener packetListener;
    /**
     * Bottom dialog that hosts the treasure box gift view from showPopup. Several flows dismiss
     * it; dismissGiftDialog clears its dismiss listener first, so the panel hide and resume do not
     * run.
     */
    private DialogHelper popupDialog;
    /**
     * Weak-reference handler created in onCreate. Message 1001 runs the start countdown and 1007
     * the seat refresh.
     */
    private ActivityHandler activityHandler;
    /**
     * Null until a successful TASK_SHOW_ENTER result, and null again after onNewIntent. The
     * network receiver, PacketRunnable, connectChatServer, restartHeartbeat and
     * sendUserEnterMessage treat null as "not entered yet".
     */
    public BaseInfoInRoom baseInfoInRoom;
    private FrameLayout stopContentLayout;
    /**
     * First anchor of baseInfoInRoom, set in refresh after entry. Its gender and nickname are then
     * overwritten from intent extras.
     */
    public AnchorBean anchorInfo;
    public int lastPosition;
    private TextView titleView;
    private StartLiveView.AvatarCallback startLiveCallback;

    /**
     * loadGiftResources fills this on a background thread. showGiftPanel and showGiftPanelTab show
     * a "not ready" toast while it is still null.
     */
    public HashMap<String, ArrayList<GiftItem>> animationMap;// 动效资源
    private File cacheFile;
    private ChatMenuViewDialog chatMenuDialog;
    /**
     * Gift templates, loaded together with animationMap by the same background thread.
     */
    public ArrayList<GiftTemplate> itemList;
    private BeautyPanel beautyPanel;
    private FlyMessageManager flyMessageManager;

    /**
     * Starts true. The first back press removes the game layer and clears it. sendAction sets it
     * for any action other than 1, and onGameClose clears it. A finished game download starts the
     * game only while it is false.
     */
    public boolean isChatVisible;
    /**
     * Holds SCALE_X keyframes 0.5, 4, 0.5, 1 from initScaleAnimations. showCountdownStep animates
     * it together with scaleHolder over 400 ms.
     */
    private PropertyValuesHolder alphaHolder;
    private TextView subtitleView;

    //æ–°æ‰‹å¼•å¯¼
    private RelativeLayout bottomLayout;
    /**
     * SCALE_Y keyframes that match alphaHolder, so the countdown icon grows and shrinks evenly.
     */
    private PropertyValuesHolder scaleHolder;
    private ImageView avatarView;
    /**
     * Landscape placement of redPacketContainer: 40 dp wide at the bottom right, 56 dp from the
     * right edge and 200 dp above the bottom. restoreRootLayoutParams applies it.
     */
    private RelativeLayout.LayoutParams bottomParams;

    /**
     * False until the cocos container is set up one second after onCreate. The GL-side removals in
     * onPause and updateLayoutForOrientation, handleRoomAnimation and the HeartbeatTask queue all
     * wait for it.
     */
    public boolean isBackground;
    /**
     * Frame that hosts the cocos GL view.
     */
    private FrameLayout animContainer;
    /**
     * Portrait placement of redPacketContainer: 40 dp wide at the bottom left, 12 dp from the left
     * and lifted above the gift bar. applyRootLayoutParams applies it.
     */
    private RelativeLayout.LayoutParams alternateLayoutParams;
    /**
     * Stream address from the "halfOrFull" extra. Message 337 replaces it, and refreshRoomPlayer
     * hands it to the player.
     */
    public String streamUrl;
    /**
     * Red packets waiting for one of the visible slots. addRedPacket appends here,
     * scrollRedPacketQueue and moveRedPacketsToQueue move items into redPacketList, and
     * rotateRedPacketQueue refills from here when pendingRedPackets is empty.
     */
    private ArrayList<GetRedPacketEnterBean> redPacketQueue;

    /**
     * Set when a message tap opens the in-room message panel and cleared by SHOW_CHAT. While it is
     * true, openChatDialog records a "User" navigation stat.
     */
    public boolean isAttached;
    /**
     * Red packets currently shown, at most five. refreshRedPacketViews builds one
     * RedPacketOpenDialog per entry and passes its index and the list size.
     */
    private ArrayList<GetRedPacketEnterBean> redPacketList;
    /**
     * Role management dialog from showRoleDialog; case 221 dismisses it.
     */
    private DialogHelper centerDialog;
    private RoomManageController roomManageController;
    /**
     * Red packets that arrived while the last open dialog was not idle. rotateRedPacketQueue takes
     * from here before redPacketQueue.
     */
    private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
    private SearchSongView searchSongView;
    /**
     * triggerAnimationPlayback skips every request while this is true.
     */
    private boolean isPlaying;
    private int redPacketId;
    private String avatarUrl;
    /**
     * Holds the "playTemplate" query value from the last topLayerPoster URL. In audio mode,
     * triggerAnimationPlayback lets animations from uid -9999 through when their template equals
     * it.
     */
    private String anchorName;

    /**
     * Root layout (audio_show_root). It fits system windows while the activity lives, and
     * onDestroy turns that off.
     */
    public FullScreenRelativeLayout fullScreenLayout;
    /**
     * Gender from the "gender" extra, copied onto anchorInfo after entry. Gender 1 turns the
     * topics bank on.
     */
    private int anchorGender;

    public boolean gameRunning = false; // 游戏是否正在运行

    /**
     * The initializer runs before the constructor body, and the constructor sets this to false, so
     * a new activity starts with false.
     */
    public boolean autoPlay = true;

    /**
     * Code of the minimized game, -1 when there is none. onCocosToAppMinimize sets it and
     * onGameClose resets it. handleBoxItemClick resumes the game when the tapped box has this
     * code.
     */
    public int currentGameCode = -1;

    /**
     * Becomes ANCHOR_GAME when startPublishGame starts a game publish and returns to NONE in
     * stopPublishGame. Any value other than NONE makes handleBoxItemClick refuse a different game.
     */
    public RoomGameType gameType = RoomGameType.NONE;

    /**
     * Shown in this order, three then two then one, so the index used for the countdown step walks
     * forward from zero. Keep the order if icons are added.
     */
	// 显示倒计时
    private int[] countdownIcons = {com.rendalio.ui.R.drawable.start_count_3, com.rendalio.ui.R.drawable.start_count_2,
            com.rendalio.ui.R.drawable.start_count_1};

    /**
     * Play-template animations waiting for the GL layer. The list is synchronized because
     * dispatchPlayTemplate adds to it from whichever thread calls it, while HeartbeatTask removes
     * from the timer thread. onNewIntent and the paused left page clear it.
     */
    private List<JSONObject> pendingMessages =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * Count reported by sendGiftCountMsg. The two-second update timer sends only when it is
     * positive, caps it at 5 and resets it to 0.
     */
    public int giftCount = 0;
    public int eventCount = 0;

    /**
     * Failed enter attempts. retryEnter increments it and enterRoom resets it to 0.
     */
    public int enterRetryCount = 0;
    private OpenfireConnector openfireConnector = null;
    /**
     * Whether sendAction last found the GL surface. While it is false, HeartbeatTask calls
     * sendAction(1) every second.
     */
    private boolean hasGlView;
    /**
     * Previous gift rank. updateGiftRank compares each new list against it to decide whether to
     * restart the rank animation messages.
     */
    private List<GiftSeatBean> giftSeats;
    /**
     * Set from the "str" value of the rvg money response, parsed as an int. getSessionMode returns
     * it, and onNewIntent resets it to 0.
     */
    private int lastSeatIndex;
    /**
     * Shared unread chat counter. onMessageClick subtracts the messages it marks as read.
     */
    private NotificationNumber notificationNumber;
    /**
     * Open red packet dialogs built from redPacketList. The state of the last one decides whether
     * new packets wait in pendingRedPackets.
     */
    private List<RedPacketOpenDialog> animViews;
    /**
     * Countdown views for packets that are not yet due. Only the first one is attached to
     * redPacketContainer, and each finished timer shows the next.
     */
    private List<RedPacketCountdownView> countdownViews;
    /**
     * Timers for those countdowns; clearRedPackets cancels them all.
     */
    private List<RedPacketCountdownTimer> countdownTimers;

    public int boxLevel;
    public int openedBoxCount;
    /**
     * Random value from 0 to 4, picked in onCreate. Messages 105 and 115 send it plus one, so
     * their subtype is 1 to 5.
     */
    public int pageIndex;
    /**
     * The user's wealth level. sendAction compares it with a game's minLevel, and level-up
     * messages (223 subtypes 41 and 42) update it.
     */
    public int creditLevel;
    public int temptingLevel;
    /**
     * Enabled treasure boxes whose id appears in blockedIds, sorted by seq. loadTreasureBoxes
     * rebuilds it, and the game code lookups search it.
     */
    public List<BoxItemBean> boxItems;
    /**
     * While true, platform animations sent from cocos are ignored. onNewIntent clears it.
     */
    private boolean isGiftPanelShown;
    /**
     * Ids read from the "playBoxCodes" and "treasureBoxes" extras. loadTreasureBoxes keeps only
     * the boxes listed here.
     */
    private ArrayList<Integer> blockedIds;
    /**
     * Play state toggled by the start button. True pauses the player and shows the pause drawable;
     * false stops it.
     */
    private boolean isAudioShown;
    /**
     * Avatar from the "l_avatar" extra, handed to loadPoster in push mode.
     */
    private String leftAvatar;
    private String bigAvatar;
    private boolean isGameMap;
    private String detailUrl;
    /**
     * Replay id from the "replay_id" extra. A non-zero value shows the media panel with the
     * anchor's media URL and, when the room is live, the right anchor panel.
     */
    private int replayId;
    private int animationFrame;
    public Handler uiHandler;
    /**
     * Drives the gift rank animation. When the rank changes, pending messages 1 and 2 are dropped,
     * 2 is sent at once and 1 after 5 seconds.
     */
    public Handler giftRankHandler;
    public Handler eventHandler;
    /**
     * One-request-at-a-time flag, set by followUser, requestFollowAnchor and sendGameRequest.
     * refresh clears it for TASK_FOLLOW, as do onGameRequestFinish and handlePosterList. While it
     * is set, sendStartShowRequest and requestRoomGreetings also return without sending.
     */
    private boolean gameRequestBusy;
    private ArrayList<ShowPosterInfo> posterList;

    /**
     * Shared click handler for viewer rows, podium seats and the play guide, built in the
     * constructor.
     */
    public View.OnClickListener clickListener;
    /**
     * Value of the "media_url" extra. In pull mode the player's refreshRoom gets it; in push mode
     * enterRoom passes it to startStream as the stream address.
     */
    private String bgmName;
    /**
     * Set by finish. Handlers, delayed runnables and refresh return early once it is true.
     */
    private boolean shouldExit;
    /**
     * Value of the "landscapeEnabled" extra, passed to JinshanPushFragment.newInstance.
     */
    public boolean isGameRunning;
    private String luckUrl;
    private boolean muted;
    public boolean audioPlaying;
    private BroadcastReceiver connectivityReceiver;

    /**
     * Share type reported by reportShareResult. onCreate sets it to 1 in push mode and 3 in pull
     * mode.
     */
    public int seatIndex;
    private int currentTabIndex;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private boolean hasAnchor;
    private View.OnClickListener playPauseListener;


    /**
     * Handler on messageThread's looper. Its handleMessage only checks for exit; the activity uses
     * it through postDelayed, so those runnables run off the UI thread.
     */
    private class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(AudioShowActivity.this==null||shouldExit)
            {
                AppLog.logInfo("AudioShowActivity", "IntervalHandler->mShouldExitActivity=true");
                return;
            }
            if(null==intervalHandler)
                return;
        }

    }

    /**
     * Smack calls processPacket on the connection's thread. Each packet is therefore wrapped in
     * PacketRunnable and run on the UI thread, where views can be touched.
     */
    private class XmppPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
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
            if (activity == null) {
                return;
            }
            // 1001 comes from postRefreshMessage and showCountdownStep; 1007 comes from
            // onWindowFocusChanged in landscape.
            switch (msg.what){
                case 1001:
                    activity.showCountdownStep();
                    break;
                case 1007:
                    activity.onSeatRefresh();
                    break;
            }
        }
		WeakReference<AudioShowActivity> mActivity;
		WeakReference<AudioShowActivity> activityWeakReference;
        WeakReference<AudioShowActivity> activityReference;

    }


    /**
     * Registered in onCreate for CONNECTIVITY_ACTION and unregistered in onDestroy.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The notice shows when the network is down or the app is not in the foreground. The
            // dialog has no callback, so the user stays in the room.
            if (!Utils.isNetworkConnected(context)||!Utils.isAppInForeground(context)) {
                // baseInfoInRoom is null until room data has loaded, so nothing is shown before entry.
                // The double-click guard suppresses repeated dialogs when several broadcasts
                // arrive back to back.
                if (baseInfoInRoom != null && !Utils.isDoubleClick()) {
                    showErrorDialogNoAction(com.rendalio.ui.R.string.dialog_text_net_wrong);
                }
            }
        }

    }
    /**
     * Guide overlays under the names the guide handler and click listener use. setPlayHelp copies
     * them from its own lookups, so they are null before it runs.
     */
    private RelativeLayout guideRootLayout;
    private RelativeLayout guideMaskLayout;
    private RelativeLayout guideStep3Layout;
    private RelativeLayout guideStep4Layout;
    private RelativeLayout guideStep1Layout;
    private RelativeLayout guideStep2Layout;
    private RelativeLayout fansStarGuideLayout;
    private RelativeLayout giftBoxGuideLayout;
    private RelativeLayout containerLayout;
    /**
     * Flying messages are shown only when this is 1. updateLayoutForOrientation also passes it to
     * the push container's resize.
     */
    public int roomMode;

    /**
     * Set from the "pushOrpull" extra. True takes the push branch of onCreate, where this user
     * publishes; false takes the pull branch with the player and pager.
     */
    public boolean isAudioOnly;//éŸ³é¢‘æ¨¡å¼è¿˜æ˜¯ è§†é¢‘æ¨¡å¼

    /**
     * Real display size from init, refreshed by onConfigurationChanged. It sizes the push
     * container and the portrait red packet margin.
     */
    public int screenHeight;
    private TextView promoteManagerText;
    private ImageView promoteManagerIcon;
    /**
     * Gate for vipStateHandler. Message 100 hides the VIP entry only when this is false, and both
     * 100 and 101 set it back to true.
     */
    public boolean needRefresh = true;
    /**
     * Guide handler state: the message code (1), the seconds left on the current step (starting at
     * 3) and the step shown, from 1 to 5.
     */
    public int guideMessageWhat;
    public int guideCountdown;
    public int guideStep;

    public boolean isGlobalPaused;
    private String textArrayKey;
    private String picArrayKey;
    public Handler guideHandler;
    public Handler vipHandler;
    public Handler vipStateHandler;
    /**
     * Gate for the one-time type 115 message in sendGiftCountMsg. A successful enter resets it to
     * false, so 115 goes out once per entry.
     */
    private boolean hasPendingExit;
    private String fragmentTag;

    /**
     * True while the pager shows page 0. Play templates are dropped, queued ones are cleared and
     * triggerAnimationPlayback skips requests.
     */
    public boolean isPaused;
    private boolean isRoomEntered;
    private SeekBar.OnSeekBarChangeListener mSeekBarListener;

    /**
     * The constructor runs on the main thread when Android creates the activity, so each
     * no-argument Handler built here is bound to the main looper. It also builds the listeners and
     * receivers that onCreate and init wire up later.
     */
    public AudioShowActivity() {
        new ArrayList<>();
        hasGlView = false;
        giftSeats = new ArrayList<>();
        countdownStep = 0;
        notificationNumber = NotificationNumber.getShareNotificationNum();
        animViews = new ArrayList<>();
        countdownViews = new ArrayList<>();
        countdownTimers = new ArrayList<>();
        boxCount = 1;
        boxIndex = 1;
        guideMessageWhat = 1;
        guideCountdown = 3;
        guideStep = 1;
        boxItems = new ArrayList<>();
        new ArrayList<>();
        isChatVisible = true;
        blockedIds = new ArrayList<>();
        isGlobalPaused = false;
        textArrayKey = "textArrayLabel";
        picArrayKey = "picArray";
        isBackground = false;
        anchorNickname = "";
        boxLevel = 0;
        lastSeatIndex = 0;

        // Steps through the room guide overlays, one step per countdown; setPlayHelp starts it
        // and onDestroy stops it as uiHandler, with boxIndex (1, as guideMessageWhat).
        uiHandler = guideHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (AudioShowActivity.this == null || shouldExit) {
                    AppLog.logInfo("AudioShowActivity", "mGuideHandler->mShouldExitActivity=true");
                    return;
                }
                try {
                    int what = message.what;
                    if (what == guideMessageWhat) {
                        // Each tick with seconds left reposts itself after one second, and the
                        // countdown drops by one at the end of the tick. Starting from 3, the
                        // ticks read 3, 2 and 1, and the fourth, at 0, switches the overlay and
                        // resets to 3. Each step therefore stays up about three seconds.
                        if (guideCountdown > 0) {
                            sendEmptyMessageDelayed(what, 1000L);
                        } else {
                            switch (guideStep) {
                                case 1:
                                    guideStep1Layout.setVisibility(View.GONE);
                                    guideStep2Layout.setVisibility(View.VISIBLE);
                                    guideCountdown = 3;
                                    sendEmptyMessageDelayed(guideMessageWhat, 1000L);
                                    guideStep = 2;
                                    break;
                                case 2:
                                    guideStep2Layout.setVisibility(View.GONE);
                                    guideStep3Layout.setVisibility(View.VISIBLE);
                                    sendEmptyMessageDelayed(guideMessageWhat, 1000L);
                                    guideCountdown = 3;
                                    guideStep = 3;
                                    break;
                                case 3:
                                    guideStep3Layout.setVisibility(View.GONE);
                                    guideStep4Layout.setVisibility(View.VISIBLE);
                                    sendEmptyMessageDelayed(guideMessageWhat, 1000L);
                                    guideCountdown = 3;
                                    guideStep = 4;
                                    break;
                                // Step 4 chooses by app version name. One version shows the
                                // fans-star guide; another shows the gift box guide and stores
                                // that guide as disabled; any other ends the guide and hides its
                                // root and mask.
                                case 4:
                                    if (AppUtils.getAppVersionName().equals("2.6.0")) {
                                        guideStep4Layout.setVisibility(View.GONE);
                                        fansStarGuideLayout.setVisibility(View.VISIBLE);
                                        sendEmptyMessageDelayed(guideMessageWhat, 1000L);
                                        guideCountdown = 3;
                                        guideStep = 5;
                                    } else if (AppUtils.getAppVersionName().equals("3.1.0")) {
                                        guideStep4Layout.setVisibility(View.GONE);
                                        giftBoxGuideLayout.setVisibility(View.VISIBLE);
                                        sendEmptyMessageDelayed(guideMessageWhat, 1000L);
                                        guideCountdown = 3;
                                        guideStep = 5;
                                        AppPreferences.setGiftBoxGuideEnabled(false);
                                    } else {
                                        removeMessages(guideMessageWhat);
                                        guideStep4Layout.setVisibility(View.GONE);
                                        guideRootLayout.setVisibility(View.GONE);
                                        guideMaskLayout.setVisibility(View.GONE);
                                    }
                                    break;
                                // Step 5 stops ticking; the last overlay stays until it is tapped.
                                case 5:
                                    removeMessages(what);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Runs after every tick of this code, including the one that just reset to
                        // 3. The next step therefore starts at 2 and still waits three ticks
                        // before switching.
                        guideCountdown--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        vipHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (AudioShowActivity.this == null || shouldExit) {
                    AppLog.logInfo("AudioShowActivity", "mVipHandler->mShouldExitActivity=true");
                }
            }
        };
        vipStateHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (AudioShowActivity.this == null || shouldExit) {
                    AppLog.logInfo("AudioShowActivity", "mVipHandler->mShouldExitActivity=true");
                    return;
                }
                YJLiveShowView view = liveShowView;
                if (view == null) {
                    return;
                }
                int what = message.what;
                // 100 hides the VIP entry only when needRefresh is false; 101 hides it
                // unconditionally. Both leave needRefresh true.
                if (what == 100) {
                    if (!needRefresh) {
                        view.showVipEnter(Boolean.FALSE);
                        needRefresh = true;
                    }
                } else if (what == 101) {
                    view.showVipEnter(Boolean.FALSE);
                    needRefresh = true;
                }
            }
        };
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
            }
        };
        hasPendingExit = false;
        new WebChromeClient() {
            View myView = null;
            IX5WebChromeClient.CustomViewCallback myCallback = null;

            @Override
            public void onHideCustomView() {
                if (myView != null) {
                    if (myCallback != null) {
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }

                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webView);
                    myView = null;
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }

                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                parent.addView(view);
                myView = view;
                myCallback = customViewCallback;
            }
        };
        posterList = new ArrayList<>();
        // Utils.isFastClick ignores quick double taps. Viewer row buttons find their
        // ViewerListInfo in the tag of the clicked view's grandparent.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick()) {
                    return;
                }
                switch (view.getId()) {
                    // Opens AttackDialog with type 1 for the forbid-talk button; the kick button
                    // uses type 2.
                    case com.rendalio.ui.R.id.ll_forbid_talk: {
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        if (tag != null) {
                            AudioShowActivity.this.showViewerDialog(1, tag);
                        }
                        break;
                    }
                    // The button's Integer tag marks an anonymous viewer with 1, and that profile
                    // cannot be opened. Otherwise CardActivity starts with request code 100, and
                    // onActivityResult applies the returned follow change to the anchor relation.
                    case com.rendalio.ui.R.id.ll_his_home: {
                        int anonymousFlag = 0;
                        if (view.getTag() != null) {
                            anonymousFlag = (Integer) view.getTag();
                        }
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        if (tag != null) {
                            if (anonymousFlag == 1) {
                                Utils.showToast(AudioShowActivity.this,
                                        com.rendalio.ui.R.string.anonymous_can_not_check_profile_note);
                            } else {
                                Intent intent = new Intent(AudioShowActivity.this.getApplicationContext(),
                                        CardActivity.class);
                                intent.putExtra("id", tag.uid);
                                AudioShowActivity.this.startActivityForResult(intent, 100);
                            }
                        }
                        if (popupDialog != null && popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }
                        break;
                    }
                    case com.rendalio.ui.R.id.ll_kicking_user: {
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        if (tag != null) {
                            AudioShowActivity.this.showViewerDialog(2, tag);
                        }
                        break;
                    }
                    // The viewer's current role picks the request: role 0 sends action 7, role 1
                    // sends action 8, and role 2 only shows a toast. The row's label and icon
                    // views are kept so refresh can flip them when the result arrives.
                    case com.rendalio.ui.R.id.ll_promote_manager: {
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        if (tag != null) {
                            viewerList = tag;
                            promoteManagerText = (TextView) view.findViewById(com.rendalio.ui.R.id.tv_promote_manager);
                            promoteManagerIcon = (ImageView) view.findViewById(com.rendalio.ui.R.id.iv_promote_manager);
                            int role = tag.role;
                            if (role == 0) {
                                AudioShowActivity.this.sendActionRequest(7, tag.uid, "");
                                break;
                            }
                            if (role == 1) {
                                AudioShowActivity.this.sendActionRequest(8, tag.uid, "");
                                break;
                            }
                            if (role == 2) {
                                Toast.makeText(AudioShowActivity.this.getApplicationContext(),
                                        "\u8be5\u7528\u6237\u4e3a\u4e3b\u64ad", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                    case com.rendalio.ui.R.id.ll_talkto_other: {
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        AudioShowActivity.this.openUserProfile(tag.uid, tag.nickname, tag.avatar);
                        popupDialog.dismiss();
                        AudioShowActivity.this.closeInputPanel();
                        AudioShowActivity.this.hideOverlayDialog();
                        break;
                    }
                    // When the remote report page is enabled, uid, roomId and isAnchor (1 for role
                    // 2) are appended with "&" if the configured address already has a query,
                    // otherwise with "?". An enabled flag with an empty address does nothing. A
                    // disabled flag falls back to the input fragment's report dialog.
                    case com.rendalio.ui.R.id.ll_tip_off: {
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        if (tag != null) {
                            if (ResourceManager.getConstantsInt("h5.user.report.enabled") == 1) {
                                String reportUrl = ResourceManager.getConstantsString("h5.user.report");
                                if (!TextUtils.isEmpty(reportUrl)) {
                                    String prefix = reportUrl.contains("?") ? reportUrl + "&" : reportUrl + "?";
                                    String url = new StringBuilder().append(prefix).append("uid=").append(tag.uid)
                                            .append("&roomId=").append(AudioShowActivity.this.getRoomId())
                                            .append("&isAnchor=").append(tag.role == 2 ? 1 : 0).toString();
                                    Intent intent = new Intent();
                                    intent.setClass(AudioShowActivity.this, HtmlDisplayActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("url", url);
                                    intent.putExtra("noTitleBar", true);
                                    AudioShowActivity.this.startActivity(intent);
                                }
                                break;
                            }
                            inputFragment.showReportDialog(tag.uid);
                        }
                        break;
                    }
                    // Podium seats carry a GiftSeatBean tag, and its uid opens the seat popup.
                    case com.rendalio.ui.R.id.rl_champion:
                    case com.rendalio.ui.R.id.rl_secondplace:
                    case com.rendalio.ui.R.id.rl_thirdplace:
                        if (view.getTag() != null) {
                            GiftSeatBean tag = (GiftSeatBean) view.getTag();
                            if (tag != null) {
                                AudioShowActivity.this.showSeatPopup(tag.getUid());
                            }
                        }
                        break;
                    // Tapping the fans-star or gift-box overlay ends the guide: pending ticks are
                    // cancelled and the overlay, root and mask are hidden.
                    case com.rendalio.ui.R.id.rl_fensi_zhouxing: {
                        Handler handler = guideHandler;
                        if (handler != null) {
                            handler.removeMessages(guideMessageWhat);
                        }
                        fansStarGuideLayout.setVisibility(View.GONE);
                        guideRootLayout.setVisibility(View.GONE);
                        guideMaskLayout.setVisibility(View.GONE);
                        break;
                    }
                    case com.rendalio.ui.R.id.rl_gift_box: {
                        Handler handler = guideHandler;
                        if (handler != null) {
                            handler.removeMessages(guideMessageWhat);
                        }
                        giftBoxGuideLayout.setVisibility(View.GONE);
                        guideRootLayout.setVisibility(View.GONE);
                        guideMaskLayout.setVisibility(View.GONE);
                        break;
                    }
                    case com.rendalio.ui.R.id.rl_room_play_help: {
                        // Tapping the guide skips ahead to its next step
                        switch (guideStep) {
                            // Each tap cancels the pending tick, restarts the three-second count
                            // with an immediate tick and shows the next overlay. The guideStep++
                            // below then keeps the handler's step in line with what is on screen.
                            case 1: {
                                Handler handler = guideHandler;
                                if (handler != null) {
                                    handler.removeMessages(guideMessageWhat);
                                }
                                guideCountdown = 3;
                                guideHandler.sendEmptyMessage(guideMessageWhat);
                                guideStep3Layout.setVisibility(View.GONE);
                                guideStep4Layout.setVisibility(View.GONE);
                                guideStep2Layout.setVisibility(View.VISIBLE);
                                guideStep1Layout.setVisibility(View.GONE);
                                break;
                            }
                            case 2: {
                                Handler handler = guideHandler;
                                if (handler != null) {
                                    handler.removeMessages(guideMessageWhat);
                                }
                                guideCountdown = 3;
                                guideHandler.sendEmptyMessage(guideMessageWhat);
                                guideStep3Layout.setVisibility(View.VISIBLE);
                                guideStep4Layout.setVisibility(View.GONE);
                                guideStep1Layout.setVisibility(View.GONE);
                                guideStep2Layout.setVisibility(View.GONE);
                                break;
                            }
                            case 3: {
                                Handler handler = guideHandler;
                                if (handler != null) {
                                    handler.removeMessages(guideMessageWhat);
                                }
                                guideCountdown = 3;
                                guideHandler.sendEmptyMessage(guideMessageWhat);
                                guideStep3Layout.setVisibility(View.GONE);
                                guideStep4Layout.setVisibility(View.VISIBLE);
                                guideStep1Layout.setVisibility(View.GONE);
                                guideStep2Layout.setVisibility(View.GONE);
                                break;
                            }
                            case 4: {
                                if (AppUtils.getAppVersionName().equals("2.6.0")) {
                                    Handler handler = guideHandler;
                                    if (handler != null) {
                                        handler.removeMessages(guideMessageWhat);
                                    }
                                    guideCountdown = 3;
                                    guideHandler.sendEmptyMessage(guideMessageWhat);
                                    guideStep4Layout.setVisibility(View.GONE);
                                    fansStarGuideLayout.setVisibility(View.VISIBLE);
                                } else if (AppUtils.getAppVersionName().equals("3.1.0")) {
                                    Handler handler = guideHandler;
                                    if (handler != null) {
                                        handler.removeMessages(guideMessageWhat);
                                    }
                                    guideCountdown = 3;
                                    guideHandler.sendEmptyMessage(guideMessageWhat);
                                    guideStep4Layout.setVisibility(View.GONE);
                                    giftBoxGuideLayout.setVisibility(View.VISIBLE);
                                    AppPreferences.setGiftBoxGuideEnabled(false);
                                } else {
                                    Handler handler = guideHandler;
                                    if (handler != null) {
                                        handler.removeMessages(guideMessageWhat);
                                    }
                                    guideStep4Layout.setVisibility(View.GONE);
                                    guideRootLayout.setVisibility(View.GONE);
                                    guideMaskLayout.setVisibility(View.GONE);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // Runs for every tap, so a tap at step 1 leaves guideStep at 2, matching
                        // the step 2 overlay now visible.
                        guideStep++;
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        fragmentTag = "live_sotp_fragment";
        shouldExit = false;
        isPaused = false;
        avatarUrl = "";
        isRoomEntered = false;
        autoPlay = false;
        // Receives the chat actions registered by registerMessageReceivers. The refresh and
        // incoming-message actions only update the unread chat number; the other actions are told
        // apart by name.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!(ThemeColors.ACTION_REFRESH_MESSAGE.equals(intent.getAction())
                        || "com.alsania.receive_openfiremsg".equals(intent.getAction()))) {
                    // A recalled message updates an open chat dialog with the sender's id and
                    // closes the chat menu.
                    if ("sjchat_recall".equals(intent.getAction())) {
                        int uid = intent.getIntExtra("userId", 0);
                        updateChatDialog(uid);
                        dismissChatMenu();
                    } else if ("sjchat_follow".equals(intent.getAction())) {
                        int relation = intent.getIntExtra("relation", -1);
                        if (relation != -1) {
                            if (baseInfoInRoom != null) {
                                baseInfoInRoom.setRelation(relation);
                            }
                            if (liveShowView != null) {
                                liveShowView.setRelation(relation);
                            }
                            clearChatDialog();
                        }
                    } else if ("sjchat_change_nickname".equals(intent.getAction())) {
                        // A nickname change is applied only when it belongs to the current anchor.
                        int fuid = intent.getIntExtra("fuid", 0);
                        String fnick = intent.getStringExtra("fnickname");
                        if (anchorInfo != null && anchorInfo.getAnchor_uid() == fuid) {
                            anchorInfo.setAnchor_nickname(fnick);
                            liveShowView.setAnchorInfo(anchorInfo);
                        }
                    }
                } else if (liveShowView != null) {
                    liveShowView.refreshChatNumber();
                }
            }
        };
        seatIndex = 1;
        seekProgress = 0;
        mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are kept; progress changes made in code do not move
                // seekProgress.
                if (fromUser) {
                    AudioShowActivity.this.seekProgress = progress;
                }
            }

            // On release, the kept position goes to the player for both the seek and the state
            // lookup.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AudioShowActivity.this.playerView.onVideoEvent(AudioShowActivity.this.seekProgress);
                AudioShowActivity.this.playerView.getPlayerState(AudioShowActivity.this.seekProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        };
        isAudioShown = false;
        playPauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioShowActivity.this.isAudioShown = !AudioShowActivity.this.isAudioShown;
                if (AudioShowActivity.this.isAudioShown) {
                    AudioShowActivity.this.closeButton.setBackgroundResource(com.rendalio.ui.R.drawable.qyvideo_pause_btn);
                    AudioShowActivity.this.playerView.onPause();
                } else {
                    AudioShowActivity.this.closeButton.setBackgroundResource(com.rendalio.ui.R.drawable.qyvideo_start_btn);
                    AudioShowActivity.this.playerView.onStop();
                }
            }
        };
    }

    /**
     * Chat connection for this room, created in init when missing. connectChatServer configures
     * and connects it; the dialog helpers, onNewIntent and onDestroy close it.
     */
    private OpenfireConnector roomConnector = null;
    private ImageView coverImage;
    /**
     * Password for roomConnector, fetched by requestOpenfireToken before each connect.
     */
    private String openfireToken;
    /**
     * Player controls row, also stored as mediaLayout. updateLayoutForOrientation moves it between
     * the landscape and portrait margins.
     */
    private LinearLayout playerPanel;
    private Timer updateTimer;
    /**
     * Last orientation from onConfigurationChanged. It is 0 until the first change, so the
     * landscape-only paths wait for one.
     */
    public int orientation;
    public Handler uiHandler2;
    /**
     * Game channel created in onCreate. onResume resets its heartbeat, onPause disconnects it and
     * onDestroy shuts it down.
     */
    private GameConnectionManager gameConnection;
    private TextView tipView;
    public View.OnClickListener onClickListener;
    private View.OnClickListener localClickListener;

    /**
     * Push-mode enter request under TASK_SHOW_ENTER; the result arrives in refresh. "startshow"
     * carries the caller's value, and setGreetings sends 1.
     */
    private void sendStartShowRequest(int showType) {
        if (gameRequestBusy) return;

        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomid", this.roomId);
        params.put("startshow", showType);
        params.put("greetings", this.greetingText);
        addTask(new RequestTask2(TASK_SHOW_ENTER, params), this);
    }

    private void startUpdateTimer() {
        updateTimer = new Timer();
        // Fires immediately and then every 2000 ms until updateTimer is cancelled. Each call makes a
        // new Timer, so calling it twice leaves two timers sending.
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The update timer calls this on its own thread; with no pending count nothing
                    // is sent.
                    if (giftCount > 0) {
                        sendGiftCountMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 2000);
    }

    /**
     * Close action of the chat toast when the SHOW_TOP_CHAT event's third argument is true. It
     * cancels the toast and opens the customer service chat.
     */
    private void onCloseClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        ChatToastUtils.cancel();
        ServiceCenterManager.getInstance().showCustomerUser(AudioShowActivity.this);
    }

    /**
     * Drops the animation while page 0 is shown, or when its "playTemplate" is "Gift" or "Vehicle"
     * and the user's matching effect setting is 0. Otherwise it runs on the GL thread when the GL
     * layer is active, and is queued for HeartbeatTask when it is not.
     */
    private void dispatchPlayTemplate(final JSONObject json) {
        String templateCode = json.optString("playTemplate");
        boolean isEnableTemplate = !hasItemOwned(templateCode);

        if (isPaused || !isEnableTemplate) {
            return;
        }

        if (mGLSurfaceView != null) {
            if (ShowSelfApp.getInstance().glLayerActive) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (json != null) {
                            handleRoomAnimation(json);
                        }
                    }
                });
            } else {
                pendingMessages.add(json);
            }
        } else {
            pendingMessages.add(json);
        }
    }

    /**
     * Shows the live view, which push mode keeps hidden until now, and posts a START_STREAM
     * StreamCommand on EventBus. enterRoom calls it with bgmName in audio mode; message 232 calls
     * it with no address.
     */
    private void startStream(String streamUrl, boolean audioOnly) {
        liveShowView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new StreamCommand(StreamCommand.StreamCommandType.START_STREAM, audioOnly, streamUrl));
    }

    private void openVipStore() {
        Intent intent = new Intent(this, StorActivity.class);
        intent.putExtra("enter_vip", true);
        startActivity(intent);
    }

    /**
     * Opens the private chat when the user may chat or the sender is official ("1"). The sender's
     * unread messages are subtracted from the shared counter and marked read, and
     * ACTION_UNREAD_CHANGED is broadcast; for example, a counter of 7 with 3 unread from this
     * sender becomes 4. Otherwise the in-room message panel or MessageActivity opens.
     */
    private void onMessageClick(MessageInfo msg, View v) {
        if (Utils.isFastClick()) {
            return;
        }
        ChatToastUtils.cancel();

        if (AppPreferences.canChat(loginInfo.getUserId()) || msg.getIsOfficial().equals("1")) {
            int numOfUnreadChat = messageDao.getUnreadCount(loginInfo.getUserId(), msg.getFrom());
            notificationNumber.setChatNum(notificationNumber.getChatNum() - numOfUnreadChat);
            messageDao.updateReadState(1, msg.getFrom(), loginInfo.getUserId());
            sendBroadcast(new Intent(ThemeColors.ACTION_UNREAD_CHANGED));
            openChatWindow(msg.getFrom(), msg.getNickname(), msg.getAvatar(), msg.getIsOfficial());
            //聊天事件埋点：在房间内打开私聊
            sendPrivateChatStat("Room", msg.getFrom());
            sendNavigationStat("NavigationUser", msg.getFrom(), true);
        } else {
            // The panel is used only when this activity is running and the view and anchor are
            // set. isAttached then makes the next chat open record a navigation stat.
            if (Utils.isActivityRunning(AudioShowActivity.class.getCanonicalName()) && liveShowView != null && anchorInfo != null) {
                isAttached = true;
                liveShowView.showMessagePanel();
            } else {
                Intent intent = new Intent(AudioShowActivity.this, MessageActivity.class);
                startActivity(intent);
            }
            sendNavigationStat("UserProfile", 0, true);
        }
    }

    /**
     * The dialog's button finishes the activity, but the connection is closed right away, before
     * any tap. Nothing is shown while the activity is finishing.
     */
    private void showErrorDialog(int resId) {
        if (this.isFinishing()) {
            return;
        }
        Utils.showCustomDialog(this, getString(R.string.dialog_title_notice),
                getString(resId), null, 0,
                getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        finish();
                    }

                }, false);
        if (roomConnector != null) {
            roomConnector.closeConnection();
        }
    }

    /**
     * Landscape red packet position, called from updateLayoutForOrientation.
     */
    private void restoreRootLayoutParams() {
        if (redPacketContainer != null) {


            redPacketContainer.setLayoutParams(bottomParams);
        }
    }

    /**
     * Like showErrorDialog, but with server-supplied text: the button finishes and the connection
     * closes at once.
     */
    private void showPromptDialogThenFinish(String promptMessage) {
        if (this.isFinishing()) {
            return;
        }
        Utils.showCustomDialog(this, getResources().getString(R.string.prompt),
                promptMessage, null, 0,
                getResources().getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        finish();
                    }
                }, false);
        if (roomConnector != null) {
            roomConnector.closeConnection();
        }
    }

    /**
     * Forwards every touch on the push container to the push fragment.
     */
    private boolean onFragmentTouch(View v, MotionEvent event) {
        pushFragment.onTouch(event);
        //返回false意味着你点击了屏幕上的某个元素，这个元素的事件并没有被消耗，这时恢复到默认的touch事件。
        //如果返回true说明你点中了某个元素，并且事件被消耗了，就不再向下传递事件了。这个事件传递和View的布局相关。
        return false;
    }

    /**
     * Portrait red packet position, called from updateLayoutForOrientation.
     */
    private void applyRootLayoutParams() {

        if (redPacketContainer != null) {

            redPacketContainer.setLayoutParams(alternateLayoutParams);
        }
    }

    /**
     * Runs on the GL thread through resetGameOnGlThread. Clearing glLayerActive makes
     * dispatchPlayTemplate queue later animations instead of running them.
     */
    private void releaseAndResetShow() {
        releaseRootLayer();//先释放gl资源

        ShowSelfApp.getInstance().glLayerActive = false;

    }

    /**
     * Both extras are JSON arrays of numbers; for example, "[3,5]" and "[7]" give [3, 5, 7]. Both
     * arrays are parsed before either loop runs, so a missing or invalid extra is caught and
     * leaves the list empty, and loadTreasureBoxes then keeps no boxes. A non-numeric entry
     * becomes 0.
     */
    private void readBoxCodes(Intent intent) {
        blockedIds.clear();
        String boxJsonArray = intent.getStringExtra("playBoxCodes");
        String boxJsonArray2 = intent.getStringExtra("treasureBoxes");
        try {
            JSONArray array1 = new JSONArray(boxJsonArray);
            JSONArray array2 = new JSONArray(boxJsonArray2);
            if (array1.length() > 0) {
                for (int i = 0; i < array1.length(); i++) {
                    blockedIds.add(array1.optInt(i));
                }
            }
            if (array2.length() > 0) {
                for (int i = 0; i < array2.length(); i++) {
                    blockedIds.add(array2.optInt(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread from startPublishGame. It closes the PK panel, starts the game
     * connection's publish timer with the duration value and gives the stream address to the push
     * fragment.
     */
    private void switchMode(int mode, String streamUrl) {
        hideBottomPanel();
        gameConnection.startPublishTimer(mode);
        pushFragment.handlePushUrl(streamUrl);
    }




    /**
     * The preference key joins a fixed prefix, the current day as yyyy_MM_dd and the user id, so
     * the speech-rate dialog shows at most once per user per day. The key is stored before the
     * dialog is shown.
     */
    private void showSpeechDialogOncePerDay() {
        String key = "IS_SHOW_ANCHOR_SPEECH_DIALOG_" + com.blankj.utilcode.util.TimeUtils.getNowString(
                com.blankj.utilcode.util.TimeUtils.getSafeDateFormat("yyyy_MM_dd")
        ) + "_" + loginInfo.getUserId();

        if (!com.blankj.utilcode.util.SPUtils.getInstance().getBoolean(key)) {
            com.blankj.utilcode.util.SPUtils.getInstance().put(key, true, true);
            new SpeechRateDialog(this).show();
        }
    }


    /**
     * Called on the UI thread from stopPublishGame when a game publish was running.
     */
    private void resetFragmentState() {
        pushFragment.reset();
    }

    /**
     * Fills animationMap and itemList on a new thread. UI readers check animationMap for null
     * before opening the gift panel. Called from init and again on each room switch.
     */
    private void loadGiftResources() {
        new Thread() {
            @Override
            public void run() {
                animationMap = ResourceManager.getSJGiftListData();
                itemList = ResourceManager.getSJGiftTplsListData();
            }
        }.start();
    }

    /**
     * Sends a request with rebuild=true. The parameter fills the path, and callers here pass the
     * user id. On success the token becomes the connection password and connectChatServer runs.
     */
    private void requestOpenfireToken(int roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("rebuild", Boolean.valueOf(true));
        String apiPath = String.format("/v2/openfire/admin/token/%d", roomId);
        HttpHelper
                .getRequest(apiPath, params)
                .subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int code, String message, BaseResponse response) {
                        // A non-zero code leaves openfireToken unchanged and does not connect; nothing
                        // is retried.
                        if (code == 0) {
                            StrBean strBean = (StrBean) response.parseData(StrBean.class);
                            openfireToken = strBean.getStr();
                            connectChatServer();
                        }
                    }
                });
    }

    /**
     * 显示观众等级提示弹框
     *
     * @param gradeName 观看等级名字
     */
    private void showEnterLevelDialog(String gradeName) {
        Utils.showCustomDialog(this, null, gradeName +
                        "及以上玩家才能进入呦！",
                null, 0, "确定", getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

                    @Override
                    public void onResult(boolean result) {
                    }
                }, true);
    }

    /**
     * Push mode only. If no enabled box carries the saved game code, the saved code resets to -1
     * and games are disabled; for example, a saved code 12 against boxes with codes 3 and 7 is
     * cleared.
     */
    private void clearInvalidGameCode() {
        if (isAudioOnly) {
            // 当前选中的玩法不在已启用的宝箱中时，清除选中状态
            boolean hasThisGame = false;
            for (int i = 0; i < boxItems.size(); i++) {
                int gameCode = boxItems.get(i).gameCode;
                if (boxItems.get(i).enabled && gameCode == LoginSettings.getInstance().getGameCode()) {
                    hasThisGame = true;
                    break;
                }
            }
            if (!hasThisGame) {
                LoginSettings.getInstance().setGameCode(-1);
                LoginSettings.getInstance().setGameEnabled(false);
            }
        }
    }

    /**
     * Same notice as showErrorDialog, but with no callback and no connection close, so the user
     * stays.
     */
    private void showErrorDialogNoAction(int resId) {
        if (this.isFinishing()) {
            return;
        }
        Utils.showCustomDialog(this, getString(R.string.dialog_title_notice),
                getString(resId), null, 0,
                getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive),
                null, false);
    }

    /**
     * Does nothing when a chat dialog is already on top, so taps cannot stack them. The bundle and
     * the room id go to ChatViewActivityDialog.
     */
    private void openChatDialog(Bundle bundle) {
        Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (activity instanceof ChatViewActivityDialog) {
            return;
        }
        if (isAttached) {
            sendNavigationStat("User", bundle.getInt("fuid"), true);
        }
        Intent intent = new Intent(AudioShowActivity.this, ChatViewActivityDialog.class);

        intent.putExtra("data", bundle);
        intent.putExtra("roomId", roomId);
        startActivity(intent);
    }

    /**
     * Called when a game closes. It hides the live view's game background and drops its drawable.
     */
    private void hideBackgroundView() {
        if (liveShowView != null && liveShowView.backgroundView != null) {
            liveShowView.backgroundView.setVisibility(View.GONE);
            liveShowView.backgroundView.setBackground(null);
        }
    }


    /**
     * Called from onConfigurationChanged after orientation is stored. The GL removal checks its
     * conditions again on the GL thread, because they can change before it runs. Landscape puts
     * the player controls 75 dp from the left and 7 dp from the bottom with red packets at the
     * bottom right; portrait uses 8 dp and 44 dp with red packets at the bottom left.
     */
    private void updateLayoutForOrientation() {
        if (isBackground) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (isBackground && ShowSelfApp.getInstance().glLayerActive) {
                        removeGmLayer();
                        removeAnimationSafely(0);
                    }
                }
            });
        }

        if (isAudioOnly && pushFragment != null) {//全屏与小屏播放器容器高度变化
            pushFragment.resizeContainer(roomMode, screenHeight - Utils.getStatusBarHeight(this));
        }


        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) playerPanel.getLayoutParams();
        RelativeLayout.LayoutParams rootLayoutParams = rootLayout == null ? null : (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            restoreRootLayoutParams();


            liveShowView.switchToLandscape();
            layoutParams2.setMargins(DisplayUtils.dip2px(AudioShowActivity.this, 75), 0,
                    0, DisplayUtils.dip2px(AudioShowActivity.this, 7));
            playerPanel.setLayoutParams(layoutParams2);
            onSeatRefresh();

        } else {
            applyRootLayoutParams();


            liveShowView.switchToPortrait();
            layoutParams2.setMargins(DisplayUtils.dip2px(AudioShowActivity.this, 8), 0, 0,
                    DisplayUtils.dip2px(AudioShowActivity.this, 44));
            playerPanel.setLayoutParams(layoutParams2);
            onCleanupLayers();

        }
    }

    /**
     * Runs on the GL thread. Animations for another room are ignored, and nothing starts until the
     * cocos container is ready.
     */
    private void handleRoomAnimation(JSONObject playTemplate) {
        int targetRoomId = playTemplate.optInt("roomid");
        if (targetRoomId != roomId) return;
        if (isBackground && mGLSurfaceView != null) {
            nativeStartAnimation(playTemplate.toString());
        }
    }

    /**
     * Push mode only. Tells the server whether this room needs its push stream; the reply is not
     * read. enterRoom sends true; a failed enter and the "myVideo" start send false.
     */
    private void updatePushStatus(boolean needPushStream) {
        if (!isAudioOnly) {
            return;
        }

        RequestParams params = new RequestParams();

        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        String url = BaseHttpRequest.resolveUrl("v2/rooms/" + roomId + "/pushStatus?pushStatus=" + needPushStream, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
            }
        });
    }

    /**
     * The arguments are positional. Case 221 passes the visit count, then the two recommended
     * rooms' ids, big avatars, visitor counts and nicknames, then money and the two level URLs. An
     * existing fragment under enterTag is updated. If it is already added, only the container is
     * shown; otherwise it replaces the content of fl_stop_content2.
     */
    private void showStopAudienceFragment(int audienceCount, int levelLineUid, int magicLineUid,
                                          String audienceNiceId, String audienceAvatar, int levelLineMsgType,
                                          int magicLineMsgType, String treasureAvatar, String levelName, int audienceLevel,
                                          String introduction, String treasureDesc) {
        LiveStopAudienceFragment fragment = (LiveStopAudienceFragment) fragmentManager.findFragmentByTag(enterTag);
        if (fragment == null) {
            fragment = LiveStopAudienceFragment.newInstance(audienceCount, levelLineUid, magicLineUid, audienceNiceId,
                    audienceAvatar, levelLineMsgType, magicLineMsgType, treasureAvatar, levelName,
                    audienceLevel, introduction, treasureDesc);
        } else {
            fragment.updateData(audienceCount, levelLineUid, magicLineUid, audienceNiceId,
                    audienceAvatar, levelLineMsgType, magicLineMsgType, treasureAvatar, levelName,
                    audienceLevel, introduction, treasureDesc);
        }
        if (fragment.isAdded()) {//判断Fragment是否添加到某个Activity中。一般由add()方法添加进Activity后，该方法返回true。
            stopContentLayout.setVisibility(View.VISIBLE);
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_stop_content2, fragment, enterTag);
        transaction.commit();
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismissIfShowing();
        }
        stopContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the first key's value, or the second key's when the first is missing or empty; for
     * example, {"avatar":"","from_avatar":"a"} gives "a".
     */
    private String getStringWithFallback(JSONObject json, String key1, String key2) {
        String value = json.optString(key1);

        if (TextUtils.isEmpty(value)) {
            value = json.optString(key2);
        }
        return value;
    }


    /**
     * Stops the room heartbeat; restartHeartbeat or enterRoom start it again.
     */
    private void cancelHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Needs entry data and a configured host and port, where port 0 counts as unset. The connector
     * reconnects with the stored user id before the enter message is queued. Called from the
     * TASK_FOLLOWERS_ACT result for action 22.
     */
    private void sendUserEnterMessage() {
        if (baseInfoInRoom == null || roomConnector == null || TextUtils.isEmpty(roomConnector.getHost()) || roomConnector.getPort() == 0) {
            return;
        }
        roomConnector.connect(AppPreferences.getLoginInfo(getApplicationContext()).getUserId());
        // In stealth mode the connector still connects with the user id, but no enter message (type 104) is
        // broadcast.
        if (!Utils.isStealthMode()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 104);
                jsonObject.put("uid", LoginSettings.isAnonymous() ? currentScene : loginInfo.getUserId());
                jsonObject.put("roomid", roomId);
                jsonObject.put("avatar", loginInfo.getAvatar());
                jsonObject.put("nickname", loginInfo.getUserName());
                ResponseCallback imCallback = new ResponseCallback(jsonObject.toString());
                roomConnector.queueRequest(imCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onStart and onResume both call this, and the old timer is cancelled first, so only one
     * heartbeat runs. No timer starts before entry or for a kicked user (kick 1).
     */
    private void restartHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (baseInfoInRoom != null && baseInfoInRoom.getKick() != 1) {
            timer = new Timer();
            timer.schedule(new HeartbeatTask(), 1000, 1000);
        }
    }
    private String playPath;
    // keys of extra JSON arrays copied into animation parameters
    private String animationArrayKey;
    private String animationExtraArrayKey;

    /**
     * AR prop player created in push mode. Template type 209 and messages 3009 and 3010 put props
     * on and take them off.
     */
    private FaceUnityPropManager arAnimationManager;

    private FlyMessageManager flyMessageHelper;//飘星管理

    public int accountId;
    public int screenWidth;

    private RelativeLayout bannerLayout ;

    private BroadcastReceiver networkChangeReceiver;
    private View.OnClickListener menuClickListener;

    /**
     * Dispatches every resolved region of a template message to the matching room view.
     */
    private void handleTemplateMessage(int messageRoomId, JSONObject object, String json) {
        try {
            DefaultResourceProvider instance = DefaultResourceProvider.getInstance();
            MessageResolver resolver = new MessageResolver();
            resolver.setResourceProvider(instance);
            // Only messages with a "templates" key are resolved. Each resolved region with at
            // least one fragment is routed below.
            Map map = JsonUtil.fromJson(json, Map.class);
            int type = object.optInt("type");
            if (map.containsKey("templates")) {
                List<ResolvedMessage> messages = resolver.resolve(map);
                for (int i = 0; i < messages.size(); i++) {
                    ResolvedMessage message = messages.get(i);
                    String region = message.getRegion().name();
                    List<ResolvedMessage.Fragment> fragments = message.getFragments();
                    if (fragments != null && fragments.size() != 0) {
                        // Animation regions take the animation address from their Animation
                        // fragment, copy that fragment's entries into params and merge any Param
                        // fragment's JSON. A non-zero faceDetection skips playback.
                        if (RegionType.Animation.name().equals(region)) {
                            HashMap params = new HashMap<>();
                            String animation = "";
                            int faceDetection = 0;
                            for (ResolvedMessage.Fragment fragment : fragments) {
                                String fragmentType = fragment.getType().name();
                                if (FragmentType.Animation.name().equals(fragmentType)) {
                                    animation = (String) fragment.getValue();
                                    if (fragment.containsKey("faceDetection")) {
                                        faceDetection = (Integer) fragment.get("faceDetection");
                                    }
                                    params.putAll(fragment);
                                } else if (FragmentType.Param.name().equals(fragmentType)) {
                                    String value = (String) fragment.getValue();
                                    if (!TextUtils.isEmpty(value)) {
                                        params.putAll(JsonUtil.fromJson(value, HashMap.class));
                                    }
                                }
                            }
                            if (!object.isNull(animationArrayKey)) {
                                params.put(animationArrayKey, object.optJSONArray(animationArrayKey));
                            }
                            if (!object.isNull(animationExtraArrayKey)) {
                                params.put(animationExtraArrayKey, object.optJSONArray(animationExtraArrayKey));
                            }
                            if (!TextUtils.isEmpty(animation) && faceDetection == 0) {
                                int fromUid = object.optInt("fromUid");
                                int uid = object.optInt("uid");
                                int targetUid = object.optInt("triggeredUid");
                                int userId = loginInfo.getUserId();
                                // The target is triggeredUid, unless the current user sent the
                                // message or is its uid; then the current user's id is used, which
                                // lets the user's own animations through the audio-mode filter.
                                // animationTimes is raised to at least 1.
                                if (fromUid == userId) {
                                    targetUid = fromUid;
                                } else if (uid == userId) {
                                    targetUid = uid;
                                }
                                triggerAnimationPlayback(messageRoomId, targetUid, animation, Math.max(1, object.optInt("animationTimes")), "gift", params);
                            }
                        } else if (RegionType.ArAnimation.name().equals(region) && messageRoomId == roomId) {
                            // AR props are handled only for type 209 and only when the AR manager
                            // exists.
                            if (type == 209) {
                                AppLog.logInfo("ArAnimation-\u4f69\u6234\u8138\u840c\u6d88\u606f \u6a21\u677f\u6d88\u606f", json);
                                int newAr = object.optInt("new_ar");
                                int arAnimId = object.optInt("arAnimId");
                                if (arAnimationManager != null && arAnimId > 0) {
                                    arAnimationManager.onResourcePlay(object.optInt("duration", 1), arAnimId, newAr);
                                }
                            }
                        } else if (RegionType.PublicMessage.name().equals(region) && messageRoomId == roomId) {
                            String background = object.optString("bg");
                            liveShowView.addPublicMessage(fragments, background, true, getPublicMsgSize());
                        } else if (!RegionType.PrivateMessage.name().equals(region) || messageRoomId != roomId) {
                            if (RegionType.FlyingMessage.name().equals(region)) {
                                if (roomMode == 1) {
                                    flyMessageHelper.showFlyMessage(object, fragments);
                                }
                            } else if (RegionType.FlyingSuperMessage.name().equals(region)) {
                                String flyStyle = object.optString("flyStyle");
                                String avatar = object.optString("avatar");
                                Object templates = map.get("templates");
                                String refer = object.optString("refer");
                                flyMessageHelper.showChatMessage(fragments, flyStyle, refer, avatar, templates);
                            } else if (RegionType.FlipIn.name().equals(region)) {
                                String imageUrl = null;
                                String text = null;
                                for (ResolvedMessage.Fragment fragment : fragments) {
                                    String fragmentType = fragment.getType().name();
                                    if (FragmentType.Text.name().equals(fragmentType)) {
                                        text = (String) fragment.getValue();
                                        continue;
                                    }
                                    if (FragmentType.Image.name().equals(fragmentType)) {
                                        imageUrl = (String) fragment.getValue();
                                    }
                                }
                                CatchData data = new CatchData();
                                data.contentUrl = imageUrl;
                                data.textTag = text;
                                data.isLian = object.optInt("subcategory");
                                data.to_nickname = object.optString("to_nickname");
                                data.fromUid = object.optInt("uid");
                                data.giftId = object.optInt("giftid");
                                data.giftCount = Math.max(object.optInt("num"), object.optInt("realnum"));
                                data.headUrl = getStringOrFallback(object, "avatar", "from_avatar");
                                data.nickName = getStringOrFallback(object, "nickname", "from_nickname");
                                data.type = object.optInt("flipType");
                                JSONArray rewardNums = object.optJSONArray("reward_nums");
                                JSONArray rewardTimes = object.optJSONArray("reward_times");
                                if (rewardNums != null && rewardTimes != null && !TextUtils.isEmpty(imageUrl)) {
                                    int min = Math.min(rewardNums.length(), rewardTimes.length());
                                    for (int j = 0; j < min; j++) {
                                        for (int k = 0; k < rewardNums.getInt(j); k++) {
                                            data.contentUrl = String.format(imageUrl, String.valueOf(rewardTimes.optInt(j)));
                                            updateCatchData(data);
                                        }
                                    }
                                } else {
                                    updateCatchData(data);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, and skipped while the update dialog shows. The first notice located "room" or
     * "all" is picked. It is shown only when this activity is on top and no notice dialog is open,
     * and it is removed from the stored list before showing. Called from setGreetings, onResume
     * and NewsHandleEvent.
     */
    private synchronized void showNewsNotice() {
        if (UpdateDialogManager.getInstance().isShowing()){
            return;
        }
        List<NewsNoticeInfo> list = H5NoticeManager.loadNotices();
        NewsNoticeInfo needShowNewsNoticeInfo = null;

        if (list != null) {
            AppLog.logDebug("H5NoticeManager---AudioShow", list.size() + "");
            for (NewsNoticeInfo newsNoticeInfo : list) {
                if (newsNoticeInfo == null)
                    continue;

                String location = newsNoticeInfo.getLocation();

                if (TextUtils.isEmpty(location))
                    continue;
                if (location.equals("room") || location.equals("all")) {
                    needShowNewsNoticeInfo = newsNoticeInfo;
                    AppLog.logDebug("H5NoticeManager-AudioShow", newsNoticeInfo.toString());
                    break;
                }
            }
            boolean isNewsDialogShowing = H5NoticeDialog.getInstance().isShowing();

            if (needShowNewsNoticeInfo != null) {
                String location = needShowNewsNoticeInfo.getLocation();
                if (TextUtils.isEmpty(location)) {
                    H5NoticeManager.removeNotice(list, needShowNewsNoticeInfo);
                } else if (location.equals("all")) {
                    if (isNewsDialogShowing){
                        return;
                    }
                    if (Utils.isTopActivity("com.alsania.ui.show.AudioShowActivity")) {
                        H5NoticeManager.removeNotice(list, needShowNewsNoticeInfo);
                        H5NoticeManager.showNotice(this, needShowNewsNoticeInfo);
                        H5NoticeManager.reportPopupView();
                    }
                } else if (location.equals("room")) {
                    if (isNewsDialogShowing){
                        return;
                    }
                    if (Utils.isTopActivity("com.alsania.ui.show.AudioShowActivity")) {
                        if (isAudioOnly){
                            if (isAudioOnly) {
                                H5NoticeManager.removeNotice(list, needShowNewsNoticeInfo);
                                H5NoticeManager.showNotice(this, needShowNewsNoticeInfo);
                                H5NoticeManager.reportPopupView();
                            }
                        }else {
                            H5NoticeManager.removeNotice(list, needShowNewsNoticeInfo);
                            H5NoticeManager.showNotice(this, needShowNewsNoticeInfo);
                            H5NoticeManager.reportPopupView();
                        }
                    }
                }

            }
        }
    }

    /**
     * Called from onDestroy and onNewIntent. Cancelled timers do not reach onFinish, so no packet
     * is added later; the container is emptied and hidden.
     */
    private void clearRedPackets() {
        //æ¸…ç©ºæ‰€æœ‰çš„å€’è®¡æ—¶å®šæ—¶å™¨
        if (countdownTimers != null && countdownTimers.size() > 0) {
            for (RedPacketCountdownTimer timer : countdownTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        }

        if (countdownViews != null) {
            countdownViews.clear();
        }

        if (redPacketContainer != null) {
            redPacketContainer.removeAllViews();
            redPacketContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Clears gameRequestBusy before any check. take_turn_time is in seconds, so 5 becomes a 5000
     * ms rotation. Posters with has_banner 1 become the banner list passed to setPosters.
     */
    private void handlePosterList(HashMap<Object, Object> item) {
        gameRequestBusy = false;
        if (item != null && (int) item.get(ApiEndpoints.statusCodeKey) == 0) {
            if (!item.containsKey("take_turn_time") || !item.containsKey("posters"))
                return;
            int takeTurnTime = (int) item.get("take_turn_time");
            ArrayList<ShowPosterInfo> posters = (ArrayList<ShowPosterInfo>) item.get("posters");
            ArrayList<ShowPosterInfo> posterInfos0 = new ArrayList<>();
            ArrayList<ShowPosterInfo> posterInfos1 = new ArrayList<>();
            if (liveShowView != null && posters != null) {
                liveShowView.setTime(takeTurnTime * 1000);
                for (int i = 0; i < posters.size(); i++) {
                    int hasBanner = posters.get(i).getHas_banner();
                    if (hasBanner == 1) {
                        posterInfos0.add(posters.get(i));
                    } else {
                        posterInfos1.add(posters.get(i));
                    }
                }
                setPosters(posterInfos0);
            }
        }
    }

    /**
     * æ˜¯å¦æ˜¾ç¤ºæ–°æ‰‹å¼•å¯¼
     */
    private void setPlayHelp() {
        // Pull mode only, and not for supervised accounts (spvswitch 1). The full guide shows once
        // while UserInfoManager still asks for it; otherwise a one-time gift-box guide shows for
        // one app version. Each flag is saved as false before showing.
        if (isAudioOnly) return;
        if (SupervisionConfig.isSupervisionEnabled() &&
                loginInfo.getSpvswitch() == 1) return;

        if (UserInfoManager.isRoomPlayHelp()) {
            bottomLayout = findViewById(com.rendalio.ui.R.id.rl_room_play_help);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.topMargin = Utils.getStatusBarHeight();
            bottomLayout.setLayoutParams(layoutParams);

            helpAlphaLayout = findViewById(com.rendalio.ui.R.id.rl_room_play_help_alpha);
            centerLayout = findViewById(com.rendalio.ui.R.id.rl_follow_me_click);
            leftLayout = findViewById(com.rendalio.ui.R.id.rl_like_me_share);
            chestBoxLayout = findViewById(com.rendalio.ui.R.id.rl_chest_box_click);
            giftLayout = findViewById(com.rendalio.ui.R.id.rl_click_here_send_gift);
            bannerLayout = findViewById(com.rendalio.ui.R.id.rl_fensi_zhouxing);
            giftBoxLayout = findViewById(com.rendalio.ui.R.id.rl_gift_box);
            bottomLayout.setVisibility(View.VISIBLE);
            helpAlphaLayout.setVisibility(View.VISIBLE);
            chestBoxLayout.setVisibility(View.VISIBLE);
            UserInfoManager.saveRoomPlayHelp(false);
            bottomLayout.setOnClickListener(clickListener);
            bannerLayout.setOnClickListener(clickListener);
            giftBoxLayout.setOnClickListener(clickListener);

           if(uiHandler !=null){
               // The guide handler's first tick: boxIndex is its message code, guideMessageWhat.
               uiHandler.sendEmptyMessage(boxIndex);
           }
        } else if (UserInfoManager.isRoomPlayGiftHelp() && AppUtils.getAppVersionName().equals("3.1.0")) {
            bottomLayout = findViewById(com.rendalio.ui.R.id.rl_room_play_help);
            helpAlphaLayout = findViewById(com.rendalio.ui.R.id.rl_room_play_help_alpha);
            centerLayout = findViewById(com.rendalio.ui.R.id.rl_follow_me_click);
            leftLayout = findViewById(com.rendalio.ui.R.id.rl_like_me_share);
            chestBoxLayout = findViewById(com.rendalio.ui.R.id.rl_chest_box_click);
            giftLayout = findViewById(com.rendalio.ui.R.id.rl_click_here_send_gift);
            bannerLayout = findViewById(com.rendalio.ui.R.id.rl_fensi_zhouxing);
            giftBoxLayout = findViewById(com.rendalio.ui.R.id.rl_gift_box);
            bottomLayout.setVisibility(View.VISIBLE);
            helpAlphaLayout.setVisibility(View.VISIBLE);
            giftBoxLayout.setVisibility(View.VISIBLE);
            UserInfoManager.saveRoomPlayGiftHelp(false);
            bottomLayout.setOnClickListener(clickListener);
            giftBoxLayout.setOnClickListener(clickListener);
        }
        // The guide's handler and taps step through these views under their guide names.
        guideRootLayout = bottomLayout;
        guideMaskLayout = helpAlphaLayout;
        guideStep1Layout = chestBoxLayout;
        guideStep2Layout = giftLayout;
        guideStep3Layout = centerLayout;
        guideStep4Layout = leftLayout;
        fansStarGuideLayout = bannerLayout;
        giftBoxGuideLayout = giftBoxLayout;
    }

    /**
     * åˆ·æ–°æˆ¿é—´æµ
     */
    private void refreshRoomPlayer() {
       // Pull mode only. The player gets the current streamUrl, and the view refreshes its camera
       // buttons.
       if (isAudioOnly) return;
        if (playerView != null) {
            playerView.setScreenMode(streamUrl);
        }
        if (liveShowView != null) {
            liveShowView.refreshCameraButtons();
        }
    }

    /**
     * Shown by sendAction for any action other than 42 while a game is running.
     */
    private void showGameRunningDialog() {
        Utils.showCustomDialog(this, null, "\u5f53\u524d\u6709\u6e38\u620f\u6b63\u5728\u8fdb\u884c\u4e2d...", null, 0, "\u786e\u5b9a",
                getResources().getColor(com.rendalio.ui.R.color.custom_dialog_positive), new CustomDialogListener() {
            @Override
            public void onDialogClick(boolean confirmed) {}
        }, true);
    }

    /**
     * A server version of -1 means none is available, and equal versions need nothing. When the
     * local version is newer, the download starts from offset 0; otherwise it starts from the
     * local version. Local 12 and server 15 fetch (15, 12); local 20 and server 15 fetch (15, 0).
     */
    private void checkPcrsVersion(final long lPcrsVersion) {
        ResourceManager.getProvider().getPCRsVersion(
                new DefaultResourceProvider.GetVersionCallBack() {
                    @Override
                    public void callBackVersion(int version) {
                        if (version == -1)
                            return;
                        if (version == lPcrsVersion)
                            return;
                        final long offset = lPcrsVersion > version ? 0
                                : lPcrsVersion;
                        ResourceManager
                                .getProvider()
                                .getPCRsData(
                                        version,
                                        (int) offset,
                                        new DefaultResourceProvider.GetDataCallBack() {
                                            @Override
                                            public void callBackData() {
                                            }
                                        });
                    }
                });
    }

    /**
     * Pull mode with a known anchor only. The response's "str" is parsed as an int into
     * lastSeatIndex.
     */
    private void requestRvgMoney() {
        if (isAudioOnly) return;
        if (anchorInfo == null) return;
        int anchor_uid = anchorInfo.getAnchor_uid();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("type", 0);
        String requestPath = String.format("/v2/yrooms/%d/rvg/money", anchor_uid);
        HttpHelper.getRequestWithCallback(requestPath, new HashMap<>(), this)
                .subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int statusCode, String message, BaseResponse baseResponse) {
                        if (statusCode == 0) {
                            String str = baseResponse.getString("str");
                            lastSeatIndex = Integer.valueOf(str);
                        }
                    }

                });
    }

    /**
     * Hides the keyboard for the focused view; with nothing focused there is nothing to hide.
     */
    private void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        ((InputMethodManager) getSystemService("input_method"))
                .hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Same rules as checkPcrsVersion, applied to the main resource pack.
     */
    private void checkRsVersion(final long rsVersion) {
        ResourceManager.getProvider().getRsVersion(
                new DefaultResourceProvider.GetVersionCallBack() {
                    @Override
                    public void callBackVersion(int version) {
                        if (version == -1)
                            return;
                        if (version == rsVersion)
                            return;
                        final long offset = rsVersion > version ? 0
                                : rsVersion;
                        ResourceManager
                                .getProvider()
                                .getRsData(
                                        version,
                                        (int) offset,
                                        new DefaultResourceProvider.GetDataCallBack() {
                                            @Override
                                            public void callBackData() {
                                            }
                                        });
                    }
                });
    }

    /**
     * downloadState 0 marks the box 1 and starts a download; 1 means downloading, and taps are
     * ignored; 2 means ready. A ready box resumes the minimized game when its code matches
     * currentGameCode, shows a tip when another game is active, and otherwise starts through
     * sendAction.
     */
    private void handleBoxItemClick(BoxItemBean bean) {
        int downloadState = bean.downloadState;
        if (downloadState != 0) {
            if (downloadState == 2) {
                if (gameType != RoomGameType.NONE) {
                    if (currentGameCode == bean.gameCode) {
                        EventBus.getDefault().post(new GameEvent(GameEvent.Action.RESUME_MINIMIZED_GAME));
                    } else {
                        Utils.showTipDialog(this, Utils.getResString(com.rendalio.ui.R.string.prompt),
                                "\u60a8\u8fd8\u6709\u6e38\u620f\u672a\u7ed3\u675f\uff01", "",
                                Utils.getResString(com.rendalio.ui.R.string.positive),
                                getResources().getColor(com.rendalio.ui.R.color.custom_dialog_positive_btn), null, true);
                    }
                } else {
                    sendAction(bean.gameCode);
                }
            }
        } else {
            bean.downloadState = 1;
            GameResourceManager.getInstance().startDownload(bean, getRoomId());
        }
    }

    private void registerMessageReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ThemeColors.broadcastAction);
        filter.addAction("com.alsania.receive_openfiremsg");
        filter.addAction("sjchat_recall");
        filter.addAction("sjchat_follow");
        filter.addAction("sjchat_change_nickname");
        // connectivityReceiver handles these message actions (chat count, recall, follow,
        // nickname); onDestroy unregisters it.
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * An empty new list counts as unchanged, so an empty rank never restarts the animation.
     * Otherwise the lists match only with equal, non-zero sizes and isSameData at each position.
     */
    private boolean isSameSeatList(List<GiftSeatBean> old, List<GiftSeatBean> gift) {
        if (gift.size() == 0) {
            return true;
        }
        if (old.size() == 0 || old.size() != gift.size())
            return false;
        for (int i = 0; i < old.size(); i++) {
            if (!old.get(i).isSameData(gift.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Centered dialog (gravity 17 is Gravity.CENTER), 303 by 283 dp.
     */
    private void showViewerDialog(int type, ViewerListInfo viewerListBean) {
        DialogHelper dialogHelper = new DialogHelper();
        View attackDialogView = new AttackDialog(this, dialogHelper, type, viewerListBean, getRoomId()).createView();
        dialogHelper.showDialog(this, attackDialogView, 1.0F, 17, DisplayUtils.dp2px(303.0F), DisplayUtils.dp2px(283.0F), 0);
    }
	/**
	 * Equal to TASK_FOLLOW, so refresh handles requestFollowAnchor's result in its TASK_FOLLOW
	 * case.
	 */
	public static final int REQUEST_FOLLOW_ANCHOR = 10052;
	/**
	 * Equal to TASK_SHOW_ENTER, so requestRoomGreetings' result goes through the enter handling in
	 * refresh.
	 */
	public static final int REQUEST_ROOM_GREETINGS = 20001;
	/**
	 * Created by initBeautyOverlay in push mode. setPosterFile and loadPoster forward to
	 * avatarCallback only while it exists.
	 */
	private DialogHelper overlayDialog;
	public UserProfileCard profileCard;
	/**
	 * Avatar callback set through setSessionCallback.
	 */
	private StartLiveView.AvatarCallback avatarCallback;
	private TextView pagerNameTextView;
	
	/**
	 * Appends the packet, then scrollRedPacketQueue places the newest entry.
	 */
	private void addRedPacket(GetRedPacketEnterBean bean) {
			redPacketQueue.add(bean);
			scrollRedPacketQueue();
	}
	private FlyMessageManager flyManager;
	private boolean isSingingShown = false;
	/**
	 * Chat server address and port from "shall_serv_ip" and "shall_serv_port". The port defaults
	 * to 5222, the usual XMPP client port.
	 */
	private String serverHost;
	private int serverPort;

	protected RoomPagerController roomPagerController;
	private RelativeLayout pageIndicatorLayout;
	private RelativeLayout.LayoutParams pagerLayoutParams;

	/**
	 * Needs entry data and a connector. Host, port and the fetched token are set before connecting
	 * with the user id. When Utils.isFeatureDisabled is true the room is entered at once;
	 * otherwise a type 104 enter message is queued and its reply decides: statuscode 0 enters, and
	 * anything else or no reply goes to retryEnter.
	 */
	private void connectChatServer() {
		if (isFinishing() || baseInfoInRoom == null)
			return;
		if (null == roomConnector)
			return;
		roomConnector.setHost(serverHost);
		roomConnector.setPort(serverPort);
		roomConnector.setPassword(openfireToken);

		try {
			roomConnector.connect(loginInfo.getUserId());

			roomConnector.addListener(packetListener);
			AppLog.logInfo("connectOpenfire", "after connect");
			if (Utils.isFeatureDisabled()) {
				enterRoom();
			} else {
				JSONObject jso = new JSONObject();
				jso.put("type", 104);
				if (LoginSettings.isVisitorLogin()){
					jso.put("uid", currentScene);
				}else {
					jso.put("uid", loginInfo.getUserId());
				}
				jso.put("roomid", Integer.valueOf(roomId));
				jso.put("avatar", loginInfo.getAvatar());
				jso.put("nickname", loginInfo.getUserName());
				ResponseCallback openMessageCallback = new ResponseCallback(jso.toString()) {

					@Override
					public void onResult(JSONObject jso) {
						if (null != jso) {
							boolean hasSuccess = false;
							JSONObject jsoStatus = jso.optJSONObject("status");
							if (null != jsoStatus)
								hasSuccess = 0 == jsoStatus.optInt("statuscode");

							if (hasSuccess) {
								enterRoom();
							} else  {
								retryEnter();
							}
						} else {
							retryEnter();
						}
					}
				};
				AppLog.logInfo("connectOpenfire", "sendIQ 104");
				roomConnector.queueRequest(openMessageCallback);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Retries entering the room up to three times, then reports that the server cannot be reached
	private void retryEnter() {
		// With the counter at 1 or 2, a new token is requested after 500 ms on the interval
		// thread. The third failure reports push status false and shows the error dialog, whose
		// button finishes.
		++enterRetryCount;
		if (enterRetryCount < 3) {
			if (null != intervalHandler) {
				intervalHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null == AudioShowActivity.this || shouldExit) {
							AppLog.logInfo("AudioShowActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
							return;
						}
						try {
							requestOpenfireToken(loginInfo.getUserId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);
				return;
			}
		}
		updatePushStatus(false);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showErrorDialog(R.string.dialog_text_can_not_connect_serv);
			}
		});
	}

	/**
	 * Resets the retry count and restarts the heartbeat, then loads posters and the play guide on
	 * the UI thread. In push mode it also reports push status true, starts the 3-2-1 countdown
	 * through message 1001 and starts the stream with bgmName.
	 */
	private void enterRoom() {
		enterRetryCount = 0;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new HeartbeatTask(), 1000, 1000);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestShowPoster();
				setPlayHelp();
				if (isAudioOnly) {
					updatePushStatus(true);
					postRefreshMessage();
					startStream(bgmName, true);
				}
			}
		});
	}

	/**
	 * Both holders share the keyframes 0.5, 4, 0.5, 1, one for X and one for Y.
	 */
	private void initScaleAnimations() {
		alphaHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 4f, 0.5f, 1f);
		scaleHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 4f, 0.5f, 1f);
	}

	private BoxItemBean getBoxItem(String boxItem) {
		return findBoxItemByGameCode(boxItem);
	}

	/**
	 * sendAction(42) calls this while a game runs. The game is maximized, and the plane button and
	 * popup are hidden.
	 */
	private void stopShow() {
		enterMaximizedMode();
		liveShowView.hidePlaneButton();
		if (null != popupDialog && popupDialog.isShowing()){
			popupDialog.dismissIfShowing();
		}
	}

	/**
	 * Used for status -4004. The negative button leaves. The positive button opens the VIP store
	 * and leaves, or asks to log in when Utils.isFeatureDisabled is true. The connection closes at
	 * once.
	 */
	private void showLeaveDialog(String description) {
		if (isFinishing()) return;
		Utils.createCustomDialog(AudioShowActivity.this, null, description,
				getString(R.string.dialog_button_leave),
				getResources().getColor(R.color.custom_dialog_negative), getString(R.string.dialog_button_pay),
				getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						if (result) {
							if (Utils.isFeatureDisabled()) {
								showLoginExpiredDialog();
							} else {
								openVipStore();
								finish();
							}
						} else {
							finish();
						}
					}
				}, false);
		if (null != roomConnector){
			roomConnector.closeConnection();
		}
	}

	private void setupViewPager() {
		pageIndicatorLayout = (RelativeLayout) findViewById(R.id.rl_page_indicator);
		viewPager.setAdapter(new TwoPageAdapter(leftLiveView, liveShowView));
		viewPager.setTouchListener(liveShowView.getOnTouchListener());
		viewPager.setFadingEdgeLength(0);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					isPaused = true;
					titleView.setVisibility(View.VISIBLE);
					removeAnimationSafely(0);
				} else {
					isPaused = false;
					titleView.setVisibility(View.GONE);
				}
				roomPagerController.applyScrollLock();
				if (arg0 == 0)
					pageIndicatorLayout.setVisibility(View.GONE);
				else
					pageIndicatorLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		roomPagerController.refreshPagerState();
	}

	private void showLoginExpiredDialog() {
		Utils.createCustomDialog(AudioShowActivity.this, null,
				getString(R.string.immediately_login),
				getString(R.string.negative),
				getResources().getColor(R.color.custom_dialog_negative), getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						if (result) {
							Intent intent = new Intent();
							intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
							intent.setPackage(Utils.getAppPackageName());
							int viewPagerCurrentIndex = 1;
							intent.putExtra("skip_to_page", viewPagerCurrentIndex);
							sendBroadcast(intent);
							finish();
						} else {
							finish();
						}
					}
				}, true);
	}

	public boolean isLandscape() {
		return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	private void initRootLayout() {
		fullScreenLayout = (FullScreenRelativeLayout) findViewById(R.id.audio_show_root);
		fullScreenLayout.setFitsSystemWindows(true);
	}

	private void initPkWebView() {
		bottomPanel = (RelativeLayout) findViewById(R.id.rl_show_pk_web_view);
		bottomPanelBackground = (RelativeLayout) findViewById(R.id.rl_show_pk_web_view_cover);
		webView = (SJWebView) findViewById(R.id.wv_show_pk);
		coverImage = (ImageView) findViewById(R.id.iv_show_pk_web_view_close);
		bottomPanelBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideBottomPanel();
			}
		});

		coverImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideBottomPanel();
			}
		});
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
		r.height = displayWidth;
		bottomPanel.setLayoutParams(r);
	}

	private void initShowView() {
		if(null != roomPagerController){
			roomPagerController.loadRecommendRoom();
		}
		liveShowView.setAnchorInfo(anchorInfo);
		if (replayId != 0 && roomInfo.getLive_status() == 1) {
			liveShowView.showRightAnchor();
		}else {
			liveShowView.hideRightPanel();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != liveShowView){
					liveShowView.updateMessageHeight();
				}
			}
		}, 500);
		if (getIntent().getBooleanExtra("myVideo", false)) {
			if (null != liveShowView) {
				liveShowView.initView();
				liveShowView.switchStartLiveIcon.setVisibility(View.VISIBLE);
			}
			updatePushStatus(false);
		}
	}

	private void sendPrivateChatStat(String action, int touid) {
		if (touid != 0) {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("PrivateChat");
			builder.withPage("RoomHome");
			builder.withAction(action);
			builder.withEventType(EventType.Click);
			builder.addParam("uid", loginInfo.getUserId());
			builder.addParam("touid", touid);
			builder.addParam("roomId", getRoomId());
			tracker.track(builder.build());
		} else {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("PrivateChat");
			builder.withPage("RoomHome");
			builder.withAction(action);
			builder.withEventType(EventType.Click);
			builder.addParam("roomId", getRoomId());
			builder.addParam("uid", loginInfo.getUserId());
			tracker.track(builder.build());
		}
	}

	private void sendNavigationStat(String action, int touid, boolean status) {
		if (touid != 0) {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("Navigation");
			builder.withPage("PrivateChat");
			builder.withAction(action);
			builder.withEventType(EventType.Click);
			builder.addParam("uid", loginInfo.getUserId());
			builder.addParam("touid", touid);
			builder.addParam("status", status);
			tracker.track(builder.build());
		} else {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("Navigation");
			builder.withPage("PrivateChat");
			builder.withAction(action);
			builder.withEventType(EventType.Click);
			builder.addParam("uid", loginInfo.getUserId());
			tracker.track(builder.build());
		}
	}

	private void startIntervalThread() {
		if (null == baseInfoInRoom)
			return;
		if (baseInfoInRoom.getCategory() != 2) {
			showErrorDialog(R.string.dialog_text_roomtype_wrong);
			return;
		}
		if (null != intervalHandler) {
			intervalHandler = null;
		}
		if (null != messageThread) {
			messageThread.quit();
			messageThread = null;
		}
		messageThread = new HandlerThread("ShowIntervalThread");
		messageThread.start();
		intervalHandler = new IntervalHandler(messageThread.getLooper());
	}

	private boolean hasItemOwned(String gameCode) {
		if ("Gift".equals(gameCode)) {
			return LoginSettings.getInstance().getGiftEffect(loginInfo.getUserId()) == 0;
		} else if ("Vehicle".equals(gameCode)) {
			return LoginSettings.getInstance().getVehicleEffect(loginInfo.getUserId()) == 0;
		} else {
			return false;
		}
	}

	private void requestPushStatus(){
		RequestParams param = new RequestParams();
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		String urlBase = "v2/rooms/%s/pushStatus?pushStatus=true";
		String url = String.format(BaseHttpRequest.resolveUrl(urlBase,1), roomId + "");
		BaseHttpRequest request = new BaseHttpRequest(url, param, parser, this);
		request.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
			}
		});
	}

	private void requestRoomGreetings() {
		if (gameRequestBusy) return;
		HashMap<Object, Object> httpParams = new HashMap<>();
		httpParams.put("roomid", roomId);
		httpParams.put("greetings", greetingText);
		httpParams.put("replay_id", replayId);
		addTask(new RequestTask2(REQUEST_ROOM_GREETINGS, httpParams),
				AudioShowActivity.this);
	}
	
	public void setGreetings(String greetings) {
		greetingText = greetings;
		sendStartShowRequest(1);
		showNewsNotice();
	}

	public boolean isPkWebViewShown() {
		return (bottomPanel != null) && bottomPanel.isShown();
	}
	public void setSessionCallback(StartLiveView.AvatarCallback callback) {
		this.avatarCallback = callback;
	}
	public void setPosterFile(File file) {
		// The file is forwarded only while overlayDialog exists. Otherwise it is dropped.
		if(null != overlayDialog)
		{
			avatarCallback.onAvatarFile(file);
		}
	}
	public void loadPoster(String url){
		// The URL is forwarded only while overlayDialog exists.
		if(null != overlayDialog)
		{
			avatarCallback.onAvatarUrl(url);
		}
	}
	public void postRefreshMessage() {
		activityHandler.sendEmptyMessage(1001);
	}
	protected void exitWithError(int code, String msg) {
		finish();
		AudioShowLauncher.pullRoom(this, code, msg);
	}

	public void startStatusPolling(int delay) {
		if (baseInfoInRoom == null) {
			return;
		}
		if (baseInfoInRoom.getRelation() == 2 || baseInfoInRoom.getRelation() == 3) {
			giftTimer.schedule(new TickCounterTask(this), 0, 200);
		}
	}
	public void showPromptDialog(String content){
		if (isFinishing()) return;
		Utils.createCustomDialog(AudioShowActivity.this, getResources()
						.getString(R.string.prompt), content,
				null, 0, getResources().getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
					}
				}, false);
		if (null != roomConnector){
			roomConnector.closeConnection();
		}
	}

	public void openBindPhone() {
		String url = ResourceManager.getBindPhoneUrl();
		playPosterUrl(url);
	}
	public void setPosters(ArrayList<ShowPosterInfo> posterList) {
		this.posterList.clear();
		this.posterList.addAll(posterList);
		if (liveShowView != null) {
			liveShowView.setPosterAdapterBanner(this.posterList);
		}

	}
	public void requestFollowAnchor(int destination) {
		if (gameRequestBusy) return;
		gameRequestBusy = true;
		HashMap<Object, Object> httpParams = new HashMap<>();
		httpParams.put("fuid", anchorInfo.getAnchor_uid());
		httpParams.put("type", destination);
		addTask(new RequestTask2(REQUEST_FOLLOW_ANCHOR, httpParams),
				this);
	}
	public AudioPkController pushPkController;
	public boolean topLayerPoster;

	protected RoomPosterController roomPosterController;

	public BeautyPanel pushBeautyPanel;

	public String levelUrl;
	private RoomTreasureBoxView treasureBoxView;
	private HandlerThread giftRankThread;
	private String quality;
	private boolean isReOrder;
	private int pendingState;
	public int flyScreenState;
	private PropertyValuesHolder propertyHolder;
	private List<JSONObject> messageQueue = Collections.synchronizedList(new ArrayList<>());

	public void sendAction(final int action) {
		if (action != 0x01) {
			if (!ShowSelfApp.getInstance().paused) {
				Utils.showAppToastRes(R.string.init_cocos_tex);
				return;
			}
		}
		if (gameRunning){
			if (action == 42) {
				stopShow();
			}else{
				showGameRunningDialog();
			}
			return;
		}
		// 游戏资源
		JSONObject params = AppPreferences.getGameResource(action);
		final int requiredLevel = params.optInt("minLevel");
		String stringLevelName = ResourceManager.getWealthName(requiredLevel);
		if (action !=0x01 && action !=0x03d){
			if (creditLevel < requiredLevel) {
				showEnterLevelDialog(stringLevelName);
				return;
			}
		}
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismissIfShowing();
		}
		try {
			params.put("roomid", getRoomId());
			params.put("uid", loginInfo.getUserId());
			params.put("action", action);
			params.put("app_show", 0);
			params.put("serviceType", 1);
			params.put("httpType", "POST");
			params.put("device", "ANDROID");
			params.put("appVersion", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
			params.put("appType", 4);
			final String jsonString = params.toString();
			if (action != 0x01){
				isChatVisible = true;
				setShouldHandleTouch(true);
			}
			if (mGLSurfaceView == null) {
				hasGlView = false;
				return;
			}
			hasGlView = true;
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					initSmallHostGm(jsonString);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();;
			Utils.showAppToastRes(R.string.toast_text_game_exception);
		}
	}

	public void followUser(int type, int fuid) {
		if (gameRequestBusy) {
			return;
		}
		gameRequestBusy = true;
		HashMap<Object, Object> params = new HashMap<>();
		params.put("fuid", fuid);
		params.put("type", type);
		// TASK_FOLLOW (10052) is the request id handed to RequestTask2, and the result is delivered to this
		// activity.
		RequestTask2 task = new RequestTask2(TASK_FOLLOW, params);
		addTask(task, this);
	}

	public void updateRelation() {
		baseInfoInRoom.setRelation(2);
		liveShowView.setRelation(2);
		if (profileCard != null){
			profileCard.updateRelation(2);
		}
	}

	public void checkRoot() {
		if (rootLayout == null) {
		}
	}


	public void forwardPushMessage(String postId, String source, int type) {
		if (isAudioMode){
			pushFragment.startRtc(postId, source, type);
		}
	}

	/**
	 * 显示红包倒计时
	 * @param redPacketBean
	 */
	public void showRedPacketCountdown(GetRedPacketEnterBean redPacketBean){
		if (redPacketBean != null){
			redPacketContainer.setVisibility(View.VISIBLE);
			RedPacketCountdownView countdownView = new RedPacketCountdownView(this);
			RedPacketCountdownTimer redPacketCountdownTimer = new RedPacketCountdownTimer(1000L * (redPacketBean.getDateline() - redPacketBean.getBasetime()), 1000L, redPacketBean, countdownView);
			countdownViews.add(countdownView);
			countdownTimers.add(redPacketCountdownTimer);
			if (redPacketContainer.getChildAt(0) == null){
				redPacketContainer.addView(countdownViews.get(0));
			}
			redPacketCountdownTimer.start();
		}
	}

	public void updatePushFragment(int videoState) {
		if (isAudioMode && pushFragment != null) {
			pushFragment.onStreamStatus(videoState);
		}
	}

	public void exitActivity() {
		finish();
	}

	public String getQuality() {
		return quality;
	}

	public void stopPush() {
		if (isAudioMode) {
			pushFragment.stopRtc();
		}
	}

	public String megicFaceResource;

	public void loadTreasureBoxes() {
		List<?> resourceList = ResourceManager.getResDataListNew(
				BoxItemBean.class, "treasureBoxes");
		boxItems.clear();
		List<BoxItemBean> keptBoxItems = new ArrayList<>();
		if (resourceList.size() > 0) {
			for (int i = 0; i < resourceList.size(); i++) {
				BoxItemBean boxItem = (BoxItemBean) resourceList.get(i);
				if (!boxItem.enabled) {
					continue;
				}
				for (int j = 0; j < blockedIds.size(); j++) {
					if (boxItem.id == blockedIds.get(j)) {
						keptBoxItems.add(boxItem);
						break;
					}
				}
			}
			if (keptBoxItems.size()>0){
				Collections.sort(keptBoxItems, new Comparator<BoxItemBean>() {
					@Override
					public int compare(BoxItemBean boxRes1, BoxItemBean boxRes2) {
						return boxRes1.seq > boxRes2.seq?1:-1;
					}
				});
			}
			boxItems.addAll(keptBoxItems);
		}
		clearInvalidGameCode();
	}
	public void playPosterUrl(String posterUrl) {
		if (!TextUtils.isEmpty(posterUrl)) {
			posterUrl = posterUrl.trim();
			if (!TextUtils.isEmpty(posterUrl)) {
				String doc = null;
				if (!posterUrl.startsWith("http:") && !posterUrl.startsWith("https:")) {
					doc = Utils.decodeBase64(posterUrl);
				} else {
					doc = posterUrl;
				}
				if (TextUtils.isEmpty(doc)) return;
				Uri parse = Uri.parse(doc);
				if (parse != null && parse.getQueryParameter("topLayerPoster") != null && "1".equals(parse.getQueryParameter("topLayerPoster"))) {
					topLayerPoster = true;
					anchorName = parse.getQueryParameter("playTemplate");
					removeAnimationSafely(Math.max(10, loginInfo.getUserId()));
				}else {
					topLayerPoster = false;
				}
				roomPosterController.loadPoster(doc, liveShowView == null?false:liveShowView.isPkActive(),
						liveShowView == null? false:liveShowView.isPkRunning(), topLayerPoster);
			}
		}
	}

	public void toggleOrientation() {
		if (gameRunning){
			liveShowView.hidePlaneButton();
			gameRunning = false;
			removeGmLayer();
		}
		liveShowView.resetUnreadMsg();
		int requestedOrientation = getRequestedOrientation();
		if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public boolean isExiting() {
		return shouldExit;
	}


	public void openShareDialog() {
		playerPanel.setVisibility(View.GONE);
		AudioShowLauncher.openRoomSimple(this, getRoomId(), getQuality());
	}

	public OpenfireConnector getRoomConnector() {
		return roomConnector;
	}

	public void applyGameResult(String result) {
		liveShowView.hideTopicsBankIfShown();
		onCleanupLayers();
		inputFragment.mentionUser(result);
		liveShowView.hideBottomPanel(false);
		liveShowView.hideTopPanel();
	}

	public int getSessionMode() {
		return lastSeatIndex;
	}

	public void updateCatchData(CatchData catchData) {
		if (liveShowView != null) {
			liveShowView.showCatchData(catchData);
		}
	}

	public BoxItemBean findBoxItemByGameCode(String gameCode) {
		if (boxItems != null && boxItems.size()>0) {
			for (int i = 0; i < boxItems.size(); i++) {
				BoxItemBean item = boxItems.get(i);
				if ((""+item.gameCode).equals(gameCode)) {
					return item;
				}
			}
		}
		return null;
	}

	public void showLiveView() {
		liveShowView.showAnchorViews();
		contentFrame.setVisibility(View.VISIBLE);
	}

	public void enableSong() {
		liveShowView.enableSong();
	}

	/** layoutMode 1 is the poster (music) mode: its header shows and the room's messages hide. */
	public void toggleRoomMode() {
		if (layoutMode == 1) {
			layoutMode = 0;
			hideMusicMode();
		} else {
			layoutMode = 1;
			showMusicMode();
		}
	}

	/** The other room withdrew its PK invite: the open PK dialogs are refreshed as for CANCEL_PK_INVITE. */
	public void cancelInvite() {
		if (pkController != null) {
			pkController.refreshOpenDialogs();
		}
	}

	public void showBeautyPanel() {
		if (pushBeautyPanel != null) {
			pushBeautyPanel.show();
		}
	}

	public void updateGiftRank(JSONObject object) {
		JSONArray giftRank = object.optJSONArray("giftRank");
		List<GiftSeatBean> seats = new ArrayList<>();
		if (giftRank != null && giftRank.length() > 0) {
			int size = giftRank.length();
			for (int i = 0; i < size; i++) {
				GiftSeatBean giftSeatBean = new GiftSeatBean();
				try {
					JSONObject gift = giftRank.optJSONObject(i);
					giftSeatBean.setGift_url(gift.optString("giftUrl"));
					giftSeatBean.setUid(gift.optInt("uid"));
					giftSeatBean.setNickname(gift.optString("nickname"));
					giftSeatBean.setRealnum(gift.optInt("giftNum"));
					seats.add(giftSeatBean);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		if (seats.size() > 0){
			liveShowView.updateGiftRank(seats);
		}
		if (!isSameSeatList(giftSeats, seats)) {
			giftRankHandler.removeMessages(1);
			giftRankHandler.removeMessages(2);
			giftRankHandler.sendEmptyMessage(2);
			giftRankHandler.sendEmptyMessageDelayed(1, 5000);
		}
		giftSeats = seats;
	}

	public boolean isPlayer43Ratio() {
		return playerView != null && playerView.is43Ratio();
	}

	public void handleBack() {
		if (isAudioMode){
			showStopLiveDialog();
		}else {
			finish();
		}
	}

	public void openPrivateChat() {
		if (chatMenuDialog != null && chatMenuDialog.isMenuShowing()) {
			return;
		}
		sendPrivateChatStat("PrivateChat", 0);
		int requestedOrientation = getRequestedOrientation();
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		int anchor_uid = anchorInfo.getAnchor_uid();
		String anchor_nickname = anchorInfo.getAnchor_nickname();
		String anchor_avatar = anchorInfo.getAnchor_avatar();

		chatMenuDialog = new ChatMenuViewDialog(anchor_uid, anchor_nickname, anchor_avatar);
		chatMenuDialog.setItemSelectedListener(new SJChatMenuView.OnChatItemSelectedListener() {
			@Override
			public void onChatItemSelected(MessageUserInfo messageUserInfo) {
				if (ServiceCenterManager.isServiceCenterUid(messageUserInfo.getFuid())) {
					ServiceCenterManager.getInstance().showCustomerUser(AudioShowActivity.this);
				} else {
					openChatWindow(messageUserInfo.getFuid(), messageUserInfo.getNickname(), messageUserInfo.getAvatar(),messageUserInfo.getIsOfficial());
				}
				ChatManager chatManager = ChatManager.getInstance();
				EventBuilder eventBuilder = EventBuilder.create();
				eventBuilder.setPage("Chat");
				eventBuilder.setModule("PrivateChat");
				eventBuilder.setElementType("User");
				eventBuilder.setClickType(ClickType.Click);
				chatManager.sendEvent(eventBuilder.build());
				sendPrivateChatStat("Room", messageUserInfo.getFuid());
			}
		});
		chatMenuDialog.show(getSupportFragmentManager(), "");
	}

	public void updateAudience(JSONObject object) {
		JSONArray usersArray = object.optJSONArray("users");
		int totalCount = object.optInt("totalCount");
		liveShowView.setAudiencesNum(totalCount);
		if (usersArray != null) {
			ArrayList<RoomMemberInfo> users = new ArrayList<RoomMemberInfo>();
			for (int i = 0; i < usersArray.length(); i++) {
				JSONObject json = usersArray.optJSONObject(i);
				RoomMemberInfo audience = new RoomMemberInfo();
				audience.uid = json.optInt("uid");
				audience.headUrl = json.optString("avatar");
				audience.nickName = json.optString("nickname");
				audience.showValue = json.optString("userShowValue");
				audience.tagUrl = json.optString("verifiedUrl");
				audience.guardian = json.optInt("guardianState");
				users.add(audience);
			}
			if (object.optInt("subtype") == 1) {
				liveShowView.setRoomMemberInfos(users);
			} else if (object.optInt("subtype") == 2) {
				if (users.size() > 0) {
					liveShowView.addAudience(users.get(0));
				}
			}
		}
	}

	public void openUserProfile(int uid, String nickname, String avatar) {
		openChatWindow(uid, nickname, avatar,"0");
		sendPrivateChatStat("Room", uid);
	}

	public void loadPcResources() {
		DefaultResourceProvider provider = ResourceManager.getProvider();
		if (provider.getPcResourceMap().getDataLists() == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					provider.getPcResourceMap().setVersion(Long.valueOf("" + provider.refreshAndgetPCVersion()));
					long version = provider.getPcResourceMap().getVersion();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							checkPcrsVersion(version);
						}
					});
				}
			}).start();
		} else {
			checkPcrsVersion(provider.getPcResourceMap().getVersion());
		}
	}

	public void toggleFlyScreen() {
		String msg = flyScreenState == 1 ? "打开飞屏" : "关闭飞屏";
		Utils.showToastMessage(getApplicationContext(), msg);
		if (flyMessageHelper != null) {
			flyMessageHelper.releaseAll();
		}
	}

	public void openChatWindow(int uid, String nickname, String avatar,String isOfficial) {
		int requestedOrientation = getRequestedOrientation();
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (uid == anchorInfo.getAnchor_uid()) {
			AppPreferences.saveMsgReadFirst(uid, true);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("fuid", uid);
		if (CommonUtils.isInRange(uid)){
			bundle.putString("favatar", ChatManager.getInstance().getUserAvatar());
		}else {
			bundle.putString("favatar", avatar);
		}
		if (CommonUtils.isInRange(uid)){
			bundle.putString("fnickname", ChatManager.getInstance().getUserName());
		}else {
			bundle.putString("fnickname", nickname);
		}
		bundle.putInt("f_gender", 1);
		bundle.putString("isOfficial",isOfficial);
		openChatDialog(bundle);
	}

	public int getPublicMsgSize() {
		return loginInfo != null ? AppPreferences.getPublicMsgSize(loginInfo.getUserId()) : 0;
	}

	public void applyLiveState(boolean state) {
		if (liveShowView != null) {
			liveShowView.setPkState(state);
			liveShowView.setFullScreen(state);
			liveShowView.setPkVisible(state);
		}
	}


	public void refreshPushPkDialogs() {
		if (pushPkController != null) {
			pushPkController.refreshOpenDialogs();
			boolean anyDialogShowing = pushPkController.isAnyDialogShowing();
			if (anyDialogShowing) {
				if (liveShowView != null){
					liveShowView.restoreDialogState();
					liveShowView.setPkQipaoVisible(false);
				}
			}
		}
	}

	public int getReplayId() {
		return replayId;
	}

	public void showPopup() {
		if (popupDialog == null) {
			popupDialog = new DialogHelper();
		}
		if (!popupDialog.isShowing()) {
			if (treasureBoxView != null)
				treasureBoxView.release(); // the view it replaces is not shown again
			treasureBoxView = new RoomTreasureBoxView(this);
			popupDialog.showDialogWithStyle(this, treasureBoxView.createGiftView(), 1.0F, Gravity.BOTTOM, -1, -2, 0,
					R.style.dialog_transparent);
			popupDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							hideLiveShowPanel();
							resumeLiveView();
						}
					});
		}
	}

	public void updateVolumeLevel(int level) {
		if (liveShowView != null) {
			liveShowView.setPkCount(level);
		}
		flyMessageHelper.setDisplayLevel(level);
	}

	public int getRoomId() {
		return roomId;
	}

	public void showFansContribution() {
		if (liveShowView != null) {
			liveShowView.showFansContribution();
		}
	}

	public void reportShareResult() {
		LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(this);
		int userId = loginInfo.getUserId();
		AnchorBean anchorBean = anchorInfo;
		int anchorId = anchorBean == null ? userId : anchorBean.getAnchor_uid();
		long now = System.currentTimeMillis() / 1000L;
		RequestParams params = new RequestParams();
		String url = BaseHttpRequest.resolveUrl("v2/share/shareResult", 1);
		params.putInt("uid", userId);
		params.putInt("anchorUid", anchorId);
		params.putInt("type", seatIndex);
		params.putString("shareSource", "");
		params.putString("content", "");
		params.putString("dateline", now + "");
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		BaseHttpRequest req = new BaseHttpRequest(url, params, parser, this);
		req.sendMultipartText(null);

	}

	static class EventHandler extends Handler {

		static final int MSG_COUNTDOWN_STEP = 1001;
		static final int MSG_SEAT_REFRESH = 1007;

		WeakReference<AudioShowActivity> hostRef;

		EventHandler(AudioShowActivity host) {
			this.hostRef = new WeakReference<>(host);
		}

		@Override
		public void handleMessage(Message msg) {
			AudioShowActivity host = hostRef.get();
			switch (msg.what) {
				case MSG_COUNTDOWN_STEP:
					host.showCountdownStep();
					break;
				case MSG_SEAT_REFRESH:
					host.onSeatRefresh();
					break;
			}
		}
	}
	public int switchState;
	private String cachedText;
	private String liveParam;
	public int liveMode;
	private boolean isCurrentRoomMask;

	public void startInteractLive() {
		// 先检测相机是否可用
		try {
			Camera.open().release();
		} catch (Exception e) {
			Toast.makeText(this,
					"\u60a8\u7684\u76f8\u673a\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u76f8\u673a\u662f\u5426\u88ab\u7981\u7528",
					Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.putInt("action", 20);
		params.putInt("fuid", AppPreferences.loadLoginInfo(this).getUserId());
		String url = BaseHttpRequest.resolveUrl("serv_interact_shall.php", 0);
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		new BaseHttpRequest(url, params, parser, this).send(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				JSONObject object = (JSONObject) result;
				if (object != null) {
					if (object.optInt("statuscode") == 0) {
						AudioShowActivity.this.exitWithError(object.optJSONObject("data").optInt("roomid"),
								object.optJSONObject("data").optString("param_quality"));
					} else if (object.optInt("statuscode") == -4108) {
						// 需要实名认证
						Intent intent = new Intent(AudioShowActivity.this, HtmlDisplayActivity.class);
						intent.putExtra("title",
								AudioShowActivity.this.getResources().getString(R.string.identification_usercard));
						intent.putExtra("url", AppPreferences.getWebAddress(AudioShowActivity.this) + "/realName");
						AudioShowActivity.this.startActivity(intent);
					} else {
						Utils.showToastMessage(AudioShowActivity.this, object.optString("message"));
					}
				}
			}
		});
	}

	public void showMsgView() {
		if (liveShowView != null) {
			liveShowView.showMsgView();
		}
	}

	public void reportSwitchToHorizontal() {
		int userId = AppPreferences.loadLoginInfo(this).getUserId();
		long dateline = System.currentTimeMillis() / 1000L;
		RequestParams params = new RequestParams();
		String url = BaseHttpRequest.resolveUrl("v2/rooms/switchToHorizontal", 1);
		params.putInt("uid", userId);
		params.putInt("roomId", roomId);
		params.putInt("mode", liveMode);
		params.putString("dateline", "" + dateline);
		SharedResultParse parse = new SharedResultParse();
		new BaseHttpRequest(url, params, parse, this).send(null);
	}

	public void requestViewerList() {
		HashMap<Object, Object> params = new HashMap<>();
		params.put("roomid", roomId);
		addTask(new RequestTask2(TASK_GET_VIEWERLIST, params), this);
	}

	// 显示开播倒计时的下一帧
	public void showCountdownStep() {
		// Each countdown frame shows one of the three icons and schedules the next frame 1 second
		// later. The fourth call hides the image. countdownStep is not reset here, so later calls
		// only hide.
		if (countdownStep < 3) {
			backgroundImage.setVisibility(View.VISIBLE);
			backgroundImage.setBackgroundResource(countdownIcons[countdownStep]);
			ObjectAnimator alpha = ObjectAnimator
					.ofPropertyValuesHolder(backgroundImage, alphaHolder, scaleHolder).setDuration(400L);
			alpha.start();
			countdownStep++;
			activityHandler.sendEmptyMessageDelayed(1001, 1000L);
		} else {
			backgroundImage.setVisibility(View.GONE);
		}
	}

	public void showStopLiveDialog() {
		Utils.showCustomDialog(this, null, "\u786e\u8ba4\u8981\u505c\u64ad\u5417\uff1f", getString(R.string.negative),
				getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive), new DialogResultListener() {
					@Override
					public void onResult(boolean confirmed) {
						if (confirmed) {
							AudioShowActivity.this.stopPush();
							Intent intent = new Intent(AudioShowActivity.this, LiveStopActivity.class);
							intent.putExtra("isMaster", true);
							AudioShowActivity.this.startActivity(intent);
							AudioShowActivity.this.finish();
						}
					}
				}, true);
	}

	public void loadResourceMap() {
		final DefaultResourceProvider provider = ResourceManager.getProvider();

		if (provider.getResourceMap().getDataLists() == null) {
			// 没有获取过资源包内容，从网络获取
			new Thread(new Runnable() {
				@Override
				public void run() {
					provider.refreshAndgetVersion();
					final long version = provider.getResourceMap().getVersion();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							checkRsVersion(version);
						}
					});
				}
			}).start();
		} else {
			// 获取过资源包内容，检测资源包是否更新
			long version = provider.getResourceMap().getVersion();
			checkRsVersion(version);
		}
	}

	public void onSongSearched(String songName, String lrc, SearchSongView view) {
		showLiveView();
	}

	public void requestShowPoster() {
		RequestParams params = new RequestParams();
		String url = BaseHttpRequest.resolveUrl(ApiEndpoints.yroomPostersPath, 1);
		String posterUrl = (url.contains("?") ? url + "&withBanner=true" : url + "?withBanner=true") + "&roomid=" + roomId;
		GetShowPosterParser parser = new GetShowPosterParser();
		new BaseHttpRequest(posterUrl, params, parser, this).sendGet(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap map = (HashMap) result;
				AudioShowActivity.this.handlePosterList(map);
			}
		});
	}

	/**
	 * 选择指定code的gift
	 */
	public boolean selectGiftByCode(int code) {
		boolean selected = false;
		for (int i = 0; i < boxItems.size(); i++) {
			if (boxItems.get(i).gameCode == code) {
				handleBoxItemClick(boxItems.get(i));
				selected = true;
				break;
			}
		}
		return selected;
	}

	public void showTreasureBoxDialog() {
		if (treasureBoxDialog == null) {
			treasureBoxDialog = new DialogHelper();
		}
		if (!treasureBoxDialog.isShowing()) {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("TreasureBox");
			builder.withPage("RoomHome");
			builder.withAction("TreasureBox");
			builder.withEvent(EventType.View);
			tracker.track(builder.build());
			if (treasureBoxView != null)
				treasureBoxView.release(); // the view it replaces is not shown again
			treasureBoxView = new RoomTreasureBoxView(AudioShowActivity.this);
			View mView = treasureBoxView.createFunctionView();
			treasureBoxDialog.showDialogWithStyle(this, mView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
			treasureBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					hideLiveShowPanel();
					resumeLiveView();
				}
			});
		}
	}

	public void triggerAnimationPlayback(int animRoomId, int uid, String grpUrl, int frameRate, String zipName,
			HashMap<String, Object> params) {
		if (animRoomId != roomId) {
			return;
		}
		String template;
		if (params == null) {
			template = null;
		} else {
			template = (String) params.get("playTemplate");
		}
		boolean audioMode = isAudioMode;
		// 语音模式下只播放自己、系统或当前主播模板的动画
		if ((!audioMode || audioMode && (uid == loginInfo.getUserId()
				|| uid == -9999 && ("system".equals(template)
						|| !TextUtils.isEmpty(anchorName) && anchorName.equals(template))))
				&& !isPaused && !hasItemOwned(template)
				&& !TextUtils.isEmpty(grpUrl) && grpUrl.startsWith("http") && !isPlaying
				&& !TextUtils.isEmpty(grpUrl) && grpUrl.startsWith("http") && !isPlaying) {
			HashMap<String, Object> customparams = params == null ? new HashMap<>() : params;
			customparams.put("auid", uid);
			new ShowRequest(grpUrl, new ShowRequest.ResultCallback() {

				@Override
				public void onResult(JSONObject object, int times) {
					if (object != null && object.optInt("roomid") == AudioShowActivity.this.roomId) {
						for (int j = 0; j < times; j++) {
							dispatchPlayTemplate(object);
						}
					}
				}
			}, frameRate, zipName, animRoomId, customparams).execute();
		}
	}

	public void resumeLiveView() {
		if (liveShowView != null) {
			liveShowView.resumeView();
		}
	}

	public void showGiftPanel() {
		if (animationMap == null) {
			Utils.showAppToastRes(R.string.gift_data_not_ready);
			return;
		}
		inputFragment.showGiftPanel(0);
	}

	public void scrollRedPacketQueue() {
		int state = (animViews != null && animViews.size() > 0) ? animViews.get(animViews.size() - 1).getState() : 0;
		if (state != 0) {
			// 红包弹窗未处于空闲状态时，先放入等待列表
			int j = redPacketQueue.size() - 1;
			GetRedPacketEnterBean jRedPacketData = redPacketQueue.get(j);
			pendingRedPackets.add(jRedPacketData);
			redPacketQueue.remove(jRedPacketData);
		} else {
			if (redPacketList != null && redPacketList.size() > 0) {
				int j = redPacketQueue.size() - 1;
				GetRedPacketEnterBean jRedPacketData = redPacketQueue.get(j);
				if (redPacketList.size() == 5) {
					redPacketQueue.add(redPacketList.get(0));
					redPacketList.remove(0);
				}
				redPacketList.add(jRedPacketData);
				redPacketQueue.remove(jRedPacketData);
			} else {
				moveRedPacketsToQueue();
			}
			refreshRedPacketViews();
		}
	}

	/**
	 * 关闭聊天菜单
	 */
	public void dismissChatMenu() {
		if (chatMenuDialog != null && chatMenuDialog.isMenuShowing()) {
			chatMenuDialog.closeMenu();
		}
	}

	public void showGiftPanelTab(int type) {
		if (animationMap == null) {
			Utils.showAppToastRes(R.string.gift_data_not_ready);
			return;
		}
		inputFragment.showGiftPanel(type);
	}

	// 发送解析回调，用以通知cocos应用程序状态
	protected void onGameRequestFinish(JSONObject result) {
		Utils.dismissProgressDialog();
		gameRequestBusy = false;
		if (result == null) {
			return;
		}
		String message = result.optString("message");
		if (result.optInt("statuscode") == -4050 || result.optInt("statuscode") == -300) {
			Utils.showGetMoneyDialog(this, message);
		} else if (result.optInt("statuscode") != 0) {
			Utils.showToastMessage(this, message);
		}
		AppLog.writeNamedLogFile(null, result.toString(), "AgameLog");
		runOnGLThread(new Runnable() {

			@Override
			public void run() {
				toSendRequestCallback(result.toString());
			}
		});

	}

	public void updateChatDialog(int mcode) {
		if (ActivityUtils.getTopActivity() instanceof ChatViewActivityDialog) {
			((ChatViewActivityDialog) ActivityUtils.getTopActivity()).applyChatState(mcode);
		}
	}

	public void refreshLiveShowView() {
		liveShowView.onResumeHook();
	}

	@Override
	protected void cocosAction() {
		nativeSetGiftGameAppType();
	}

	@Override
	protected void cocosDisplayButton() {
		setShouldHandleTouch(false);
		liveShowView.showPlaneButton();
		gameRunning = true;
	}

	public void notifyCocosState(final int code, final int state) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				appToCocoXMPPState(code, state);
			}
		});
	}

	public void applySpineMap() {
		if (roomInfo == null) {
			return;
		}
		RoomInfo.RoomThemeBean themeBean = roomInfo.getRoomTheme();
		if (themeBean == null) {
			return;
		}
		String spineMap = themeBean.getSpineMap();
		if (!TextUtils.isEmpty(spineMap)) {
			try {
				JSONObject object = new JSONObject(spineMap);
				int roomId = object.optInt("roomid");
				if (roomId == getRoomId()) {
					dispatchMessage(roomId, object, spineMap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendPhotosToChat(ArrayList<Photo> photos) {
		if (ActivityUtils.getTopActivity() instanceof ChatViewActivityDialog) {
			((ChatViewActivityDialog) ActivityUtils.getTopActivity()).sendPhotos(photos);
		}
	}

	public void clearChatDialogHistory() {
		if (ActivityUtils.getTopActivity() instanceof ChatViewActivityDialog) {
			((ChatViewActivityDialog) ActivityUtils.getTopActivity()).resetChatView();
		}
	}

	public void enterFullScreen(int staticEntryHeight, int type) {
		fullScreenLayout.setFitsSystemWindows(true);
		updateFlyingScreen(staticEntryHeight);
		// 重置
		onCleanupLayers();
		inputFragment.switchInputMode(type);
	}

	@Override
	public void finish() {
		AppLog.logDebug(getClass().getName(), "finish");
		shouldExit = true;
		leaveRoom();
		if (!ResourceManager.getPreLoadEnterRoom()) {
			EventBus.getDefault().post(new ResourceDownloadEvent(ResourceDownloadEvent.Type.START_DOWNLOAD));
		}
		if (liveShowView != null) {
			liveShowView.onFinish();
		}
		super.finish();
	}

	public void moveRedPacketsToQueue() {
		if (redPacketQueue != null && redPacketQueue.size() > 0) {
			if (redPacketQueue.size() > 5) {
				for (int m = 0; m < 5; m++) {
					redPacketList.add(redPacketQueue.get(0));
					redPacketQueue.remove(0);
				}
			} else {
				redPacketList = this.redPacketQueue;
				redPacketQueue = new ArrayList<>();
			}
		}
	}

	public void closeLiveShowPanel() {
		liveShowView.setPanelShown(false);
	}

	public void refreshWebView() {
		if (webView != null && webView.isShown()) {
			webView.loadUrl("javascript:refresh()");
		}
	}

	public void onLiveShowRefresh() {
		if (liveShowView != null) {
			liveShowView.showPkNum();
			liveShowView.setPkQipaoVisible(true);
		}
	}

	public void toggleSwitchState() {
		switchState = 1 - switchState;
		liveShowView.refreshSwitchState();
		AppPreferences.saveSwitchState(this, loginInfo.getUserId(), switchState);
	}

	public void hideStopContent() {
		stopContentLayout.setVisibility(View.GONE);
	}

	public void hideLiveShowPanel() {
		if (liveShowView != null) {
			liveShowView.hidePanel();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleClickEvent(NewsClickEvent mHandleClickEvent) {
		if (mHandleClickEvent == null || !ClickGuard
				.isAllowed(getClass().getCanonicalName())) {
			return;
		}
		switch (mHandleClickEvent.getType()) {
			case PULL_UP_POSTER:
				playPosterUrl(mHandleClickEvent.getUrl());
				break;
			case PULL_UP_GIFT: {
				YJLiveShowView yjLiveShowView = liveShowView;
				if (yjLiveShowView != null) {
					yjLiveShowView.openGiftPanel("超链接送礼");
				}
				break;
			}
			case PULL_UP_GIFT_NORMAL: {
				YJLiveShowView yjLiveShowView = liveShowView;
				if (yjLiveShowView != null) {
					yjLiveShowView.dismissContributionList();
					liveShowView.openGiftPanel("直播间送礼");
				}
				break;
			}
			case REFRESH_CONTRIBUTION:
				if (liveShowView != null) {
					ContributionData data = (ContributionData) mHandleClickEvent.getObj();
					liveShowView.updateContribution(data.getTotalContribute(), data.getTotalGift(), data.getShowTime());
				}
				break;
			case REFRESH_CONTRIBUTION_DATA: {
				YJLiveShowView yjLiveShowView = liveShowView;
				if (yjLiveShowView != null) {
					yjLiveShowView.refreshContribution();
				}
				break;
			}
			case PULL_UP_GIFT_BY_TAB_ID: {
				String tab_type = mHandleClickEvent.getUrl();
				int gift_tab = 0;
				try {
					gift_tab = Integer.valueOf(tab_type);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				YJLiveShowView yjLiveShowView = liveShowView;
				if (yjLiveShowView != null) {
					yjLiveShowView.openGiftPanelWithType("超链接送礼", gift_tab);
				}
				break;
			}
			default:
				break;
		}
	}
    public StartLiveView startLiveOverlay;
    private RoomPlayerView roomPlayerView;
    private String sourceTag;
    private RelativeLayout flyScreenContainer;
    private SeekBar playerSeekBar;
    private ImageView startButton;

    protected RoomPosterDialog roomPosterDialog;

    /**
     * 事件处理
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(EventMessage event) {
        switch (event.getType()) {
            case AUDIO_SHOW_ITEM_BEAUTY_DIALOG_DISMISS:
                if (startLiveOverlay != null) {
                    startLiveOverlay.showStartLayout();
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
                loginInfo = AppPreferences.loadLoginInfo(this);
                accountId = LoginSettings.getInstance().getAccountId();
                if (roomPagerController != null) {
                    roomPagerController.requestReset();
                    roomPagerController.releasePlayer();
                }
                if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() instanceof ChatViewActivityDialog) {
                    ChatViewActivityDialog dialog = (ChatViewActivityDialog) com.blankj.utilcode.util.ActivityUtils.getTopActivity();
                    dialog.updateUserInfo(loginInfo.getUserId());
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
                if (inputFragment != null && inputFragment.isKeyboardShowing()) {
                    return;
                }
                if ( chatMenuDialog != null && chatMenuDialog.isMenuShowing()) {
                    return;
                }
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
                finish();
                Utils.showToast("您的另一个设备已进入该直播间");
                break;
            case CANCEL_PK_INVITE:
                if (pkController != null) {
                    pkController.refreshOpenDialogs();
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

    public void stopRoomPlayer() {
        if (roomPlayerView != null) {
            roomPlayerView.restoreScreenMode();
        }
    }


    protected void initBeautyOverlay() {
        if (overlayDialog == null) {
            overlayDialog = new DialogHelper();
        }
        overlayDialog.setCancelableAndTouchOutside(false);
        startLiveOverlay = new StartLiveView(this);
        overlayView = startLiveOverlay.createView();
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                startLiveOverlay.updateBottomMargin();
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
        closeButton = startButton;
        playerSeekBar = ((SeekBar) findViewById(R.id.player_seekbar));
        TextView playerTimeView = (TextView) findViewById(R.id.player_time);
        playerPanel = ((LinearLayout) findViewById(R.id.player_panel));
        mediaLayout = playerPanel;
        startButton.setOnClickListener(playPauseListener);
        playerSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        playerSeekBar.setEnabled(true);
        stopContentLayout = findViewById(R.id.fl_stop_content2);
        stopContentLayout.setVisibility(View.GONE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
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
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.show_input_container, inputFragment, "input");
        transaction.commit();
        titleView = findViewById(R.id.tv_anchor_id);
        flyScreenContainer = (RelativeLayout) findViewById(R.id.fl_flying_screen_view_container);
        flyMessageHelper = new FlyMessageManager(this, flyScreenContainer);
        animContainer = (FrameLayout) findViewById(R.id.fl_anim_container);
        if (roomConnector == null) {
            roomConnector = new OpenfireConnector();
        }
        startUpdateTimer();
        initPkWebView();
        loadGiftResources();
        roomPosterDialog = new RoomPosterDialog();
    }

    /**
     * 隐藏音乐模式
     */
    public void hideMusicMode() {
        musicModeParent.setVisibility(View.GONE);
        liveShowView.setMessageLayoutVisible(true);
    }

    public void showTopicsBank(boolean state) {
        if (liveShowView != null) {
            liveShowView.showTopicsBank(state);
        }
    }

    public void showTopTopicsBank() {
        liveShowView.showTopTopicsBank();
    }

    /**
     * 关闭聊天弹窗
     */
    public void dismissChatDialog() {
        if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() instanceof ChatViewActivityDialog) {
            ((ChatViewActivityDialog) com.blankj.utilcode.util.ActivityUtils.getTopActivity()).finish();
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
        if (redPacketList.size() > 0) {
            int index = redPacketList.size() - 1;
            GetRedPacketEnterBean bean = redPacketList.get(index);
            redPacketList.remove(bean);
            if (pendingRedPackets != null && pendingRedPackets.size() > 0) {
                index = pendingRedPackets.size() - 1;
                bean = pendingRedPackets.get(index);
                pendingRedPackets.remove(bean);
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
        playerPanel.setVisibility(View.GONE);
    }

    public void resetGameOnGlThread() {
        if (ShowSelfApp.getInstance().paused) {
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

    public void hideSmallMsg() {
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
                    if (animationId < 10) {
                        EventBus.getDefault().post(new ErrorMessage(1, animationId));
                        EventBus.getDefault().post(new ProgressMessage(1, animationId));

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
        pkController.loadPkStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            HashMap param = new HashMap();
            cacheFile = FileHelper.createFile(this, Utils.getRootPath() + "/myPhoto/croptemp", -1);
            param.put("imagePath", cacheFile.getPath());
            addTask(new RequestTask2(1014, param), this);
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            ArrayList imagePathList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (imagePathList == null || imagePathList.size() == 0) {
                return;
            }
            sendPhotosToChat(imagePathList);
        }
        if (resultCode == RESULT_OK && requestCode == 500) {
            String notice = data.getStringExtra("notice");
            if (!baseInfoInRoom.getNotice().equals(notice)) {
                baseInfoInRoom.setNotice(notice);
            }
            anchorInfo.setGreetings(data.getStringExtra("greetings"));
        }
        if (resultCode == RESULT_OK && requestCode == 100) {
            int followType = data.getIntExtra("followType", 0);
            int uid = data.getIntExtra("id", 0);
            if (followType == 0 || uid == 0)
                return;
            if (anchorInfo != null && anchorInfo.getAnchor_uid() == uid && baseInfoInRoom != null) {
                if (followType == 1) {
                    baseInfoInRoom.setRelation(2);
                    liveShowView.setRelation(2);
                    clearChatDialog();
                } else if (followType == 2) {
                    baseInfoInRoom.setRelation(0);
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
            Utils.startCrop(this, uri, 1, 1, displayWidth / 4, displayWidth / 4);
        } else if (resultCode == RESULT_OK && requestCode == 202) {
            Uri uri = data == null ? null : data.getData();
            uri = uri == null ? null : Utils.convertUri(uri);
            if (uri == null) {
                Utils.showToast(this, R.string.network_get_photo_fail);
                return;
            }
            Utils.startCrop(this, uri, 1, 1, displayWidth / 4, displayWidth / 4);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCocoEngineReady() {
        ShowSelfApp.getInstance().initialized = true;
        sendAction(1);
    }

    @Override
    public void onCocosToAppMinimize(int id, String icon) {
        currentGameCode = id;
        if (liveShowView != null) {
            liveShowView.setMinimizedGameIcon(true, icon);
        }
    }

    @Override
    public void onCocosToAppPlayBubbleMsg(String message) {
        try {
            JSONObject json = new JSONObject(message);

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
        manager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        orientation = newConfig.orientation;
        // contentFrame is only set in push mode, so it is checked for null before every use.
        if (contentFrame != null)
            contentFrame.getLayoutParams().height = screenHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (contentFrame != null)
                contentFrame.getLayoutParams().height = screenHeight - Utils.getNavigationBarHeight(this);
        } else {
            if (contentFrame != null)
                contentFrame.getLayoutParams().height = screenHeight;
        }

        reportSwitchToHorizontal();
        updateLayoutForOrientation();
        super.onConfigurationChanged(newConfig);
    }
    private RelativeLayout advertiseLayout;
    private boolean roomEntered;
    private String cacheKey;
    private AttackDialog pendingAttackDialog;
    private boolean isStarted;
    private AttackDialog attackDialog;
    public AnchorBean anchorBean;
    public boolean isFirstEnter = true;
    private boolean isGiftMode;
    private List<RedPacketCountdownTimer> redPacketTimers;
    private boolean mShouldExitActivity;
    private String extraInfo;
    private boolean isRoomSwitching;
    public int seatCount;
    private int retryCount;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AppLog.logDebug(getClass().getName(), "onCreate Start");
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.audio_show);
        StatusBarUtils.initStatusBar(this, null);
        initRootLayout();

        accountId = LoginSettings.getInstance().getAccountId();
        loadResourceMap();
        loadPcResources();

        EventBus.getDefault().register(AudioShowActivity.this);
        if (!ResourceManager.getPreLoadEnterRoom()) {
            EventBus.getDefault().post(new DownloadServiceCommand(
                    DownloadServiceCommand.DownloadAction.STOP_DOWNLOAD));
        }

        messageDao = new MessageDao();
        pageIndex = ((int) (Math.random() * 5));
        activityHandler = new ActivityHandler(this);
        roomPosterController = new RoomPosterController(this,
                (RelativeLayout) findViewById(R.id.rl_show_poster_show),
                (RelativeLayout) findViewById(R.id.rl_show_poster_cover));
        searchSongView = (SearchSongView) findViewById(R.id.view_search_song);
        searchSongView.setActiviy(this);
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        redPacketContainer = (RelativeLayout) findViewById(R.id.rl_home_red_packet);
        redPacketContainer.setVisibility(View.GONE);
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
                    setShouldHandleTouch(false);
                    isBackground = true;
                    Cocos2dxHelper.onResume();
                    mGLSurfaceView.onResume();
                }
            }, 1000);

        bgmName = intent.getStringExtra("media_url");
        serverHost = intent.getStringExtra("shall_serv_ip");
        serverPort = intent.getIntExtra("shall_serv_port", 5222);

        gameConnection = new GameConnectionManager(this);

        /***
         * 拉流  RoomPlayerView
         * 推流  JinshanPushFragment
         * **/
        if (isAudioOnly) {
            ((ViewStub) findViewById(R.id.push_stream_view_stub)).inflate();
            contentFrame = (FrameLayout) findViewById(R.id.jinshan_push_container);
            contentFrame.getLayoutParams().height = screenHeight - Utils.getActivityStatusBarHeight(this);
            contentFrame.setOnTouchListener((view, event) -> onFragmentTouch(view, event));
            StatusBarUtils.setStatusBarColor(this, (ImmersiveStatusBar) findViewById(R.id.status_bar), R.color.BlackColor, true);
            pushPkController = new AudioPkController(this);
            pushBeautyPanel = new BeautyPanel(this);
            arAnimationManager = new FaceUnityPropManager(this);
            initBeautyOverlay();
            loadPoster(leftAvatar);

            pushFragment = JinshanPushFragment.newInstance(quality, streamUrl, isGameRunning);
            seatIndex = 1;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.jinshan_push_container, pushFragment, "jinshan");
            transaction.commit();

            AppPreferences.savePropUrls(null);
            liveShowView = (YJLiveShowView) findViewById(R.id.room_main_ui_view);
            liveShowView.setVisibility(View.GONE);
        } else {
            ((ViewStub) findViewById(R.id.pull_stream_view_stub)).inflate();
            roomPagerController = new RoomPagerController(this);
            int liveStatus = intent.getIntExtra("live_status", 0);
            playerView = roomPagerController.getPlayerView();
            playerView.refreshRoom(bgmName, liveStatus, streamUrl);
            leftLiveView = new YJLiveShowLeftView(this);
            liveShowView = new YJLiveShowView(this);
            viewPager = roomPagerController.getHorizontalPager();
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
        if (null != overlayView) {
            ViewGroup parent = (ViewGroup) overlayView.getParent();
            parent.removeView(overlayView);
        }
        AppLog.logDebug(getClass().getName(), "onDestroy start");
        fullScreenLayout.setFitsSystemWindows(false);
        super.onDestroy();
        EventBus.getDefault().unregister(AudioShowActivity.this);
        AppLog.logDebug(getClass().getName(), "onDestroy 0");
        if (updateTimer != null)
            updateTimer.cancel();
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
            intervalHandler = null;
        }
        if (messageThread != null) {
            messageThread.quit();
            messageThread = null;
        }
        if (treasureBoxView != null)
            treasureBoxView.release();
        if (uiHandler != null) {
            uiHandler.removeMessages(boxIndex);
            uiHandler = null;
        }
        AppLog.logDebug(getClass().getName(), "onDestroy 3");
        cancelHeartbeat();
        if (roomPagerController != null)
            roomPagerController.pausePlayer();
        if (gameConnection != null)
            gameConnection.shutdown();

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (flyMessageHelper != null)
            flyMessageHelper.resumeAll();
        roomPosterController.destroy();
        roomPosterDialog.destroy();
        AppLog.logDebug(getClass().getName(), "onDestroy 4");
        if (roomConnector != null) {
            try {
                roomConnector.removeListener(packetListener);
                roomConnector.closeConnection();
                AppLog.logInfo("ShowTimerTask", "called cleanup onDestroy");
                roomConnector.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            roomConnector = null;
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
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (isChatVisible) {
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
            if (event.getRepeatCount() == 0 && roomPosterController.isShowing()) {
                roomPosterController.hideAll();
                return true;
            }
            if (searchSongView != null && searchSongView.handleBackPress()) {
                showLiveView();
                return true;
            }
            if (isAudioOnly) {
                showStopLiveDialog();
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
        if (state == 1) {
            ShowSelfApp.getInstance().paused = true;
            if (gameConnection != null) {
                gameConnection.tryConnect();
            }
            runOnUiThread(this::applySpineMap);
        } else {
            ShowSelfApp.getInstance().paused = false;
            Utils.showAppToastRes(R.string.toast_text_game_data_exception);
        }

    }


    @Override
    protected void onGLSurfaceViewCreate() {
        if (!ShowSelfApp.getInstance().initialized) {
            return;
        }
        if (!ShowSelfApp.getInstance().paused)
            this.sendAction(1);
    }


    @Override
    protected void onGotoRoomLiveShow(int targetRoomId, int type) {

        AudioShowLauncher.openRoomSimple(this, targetRoomId, "");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getIntExtra("roomid", 0) == 0) {
            ShareManager.onNewIntent(intent);
            return;
        }
        if (isAudioOnly) return;
        isGiftPanelShown = false;
        currentTag = null;
        if (chatMenuDialog != null && chatMenuDialog.isMenuShowing()) {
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
        roomPagerController.onRoomChanged(roomId, bigAvatar, liveStatus, bgmName);

        replayId = intent.getIntExtra("replay_id", 0);
        streamUrl = intent.getStringExtra("halfOrFull");
        isGameRunning = intent.getBooleanExtra("landscapeEnabled", false);

        anchorNickname = intent.getStringExtra("remarkName");
        anchorGender = intent.getIntExtra("gender", 0);
        roomInfo = (RoomInfo) intent.getSerializableExtra("roomInfo");
        serverHost = intent.getStringExtra("shall_serv_ip");
        serverPort = intent.getIntExtra("shall_serv_port", 5222);

        refreshRoomPlayer();
        readBoxCodes(intent);
        loadTreasureBoxes();
        roomPosterController.pause();
        roomPosterDialog.hide();
        ShareManager.onNewIntent(intent);
        clearRedPackets();
        if (stopContentLayout != null && stopContentLayout.isShown()) //停播清除
            stopContentLayout.setVisibility(View.GONE);
        loginInfo = AppPreferences.loadLoginInfo(this);
        if (inputFragment != null) {
            inputFragment.clearGiftState();
            inputFragment.dismissSongDialog();
        }
        if (roomConnector != null) {
            try {
                roomConnector.removeListener(packetListener);
                roomConnector.closeConnection();
                AppLog.logInfo("ShowTimerTask", "called cleanup onNewintent");
                roomConnector.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // baseInfoInRoom is cleared so the network dialog and other room logic wait for the new room's
        // base info.
        baseInfoInRoom = null;
        if (ShowSelfApp.getInstance().paused) {
            applySpineMap();
        }
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            pendingMessages.clear();
        }

        if (liveShowView != null) {
            liveShowView.resetRoomState();
        }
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
        if (gameConnection != null)
            gameConnection.disconnect();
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
	private static final String TAG = "AudioShowActivity";
	private static final int TASK_SHOW_ENTER = 20001;
	private static final int TASK_FOLLOWERS_ACT = 20004;
	private static final int TASK_FOLLOW = 10052;
	private static final int TASK_GET_SEAT_LIST = 10133;
	private static final int TASK_GET_VIEWERLIST = 200036;
	private static final int TYPE_SILENT = 0;
	private static final int TYPE_SKIP = 1;
	private boolean isStopped;
	private LinearLayout mediaLayout;
	private int visitorUid;
	public int roomType;
	public int userGrade;
	public int vipLevel;
	private boolean isRequesting;
	private int textSizeIndex;
	private RoomPluginManager pluginManager;
	public int hasSubscribed = 0;
	private ArrayList<Integer> seatIdList;
	private boolean isFullScreen;

	private class RoomPacketListener implements PacketListener {
		@Override
		public void processPacket(Packet packet) {
			AudioShowActivity activity = AudioShowActivity.this;
			activity.runOnUiThread(activity.new PacketRunnable(packet));
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEventBusMsg(CallbackArgs callbackArgs){
		BoxItemBean boxItemBean =getBoxItem((String) callbackArgs.args[0]);
		if(boxItemBean!=null){
			boxItemBean.progress=(Integer)callbackArgs.args[1];
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		AppLog.logInfo(getClass().getName(), "onResume start");
		if(loginInfo!=null){
			if (loginInfo.getTaskDef() == TYPE_SILENT) {
				ShowSelfApp.setSilentMode(false);
			} else if (loginInfo.getTaskDef() == TYPE_SKIP) {
				ShowSelfApp.setSilentMode(true);
			}
		}
		restartHeartbeat();
		if (gameConnection != null) {
			gameConnection.resetHeartbeat();
		}
		if (roomPagerController != null) {
			roomPagerController.resumePlayer();
		}
		super.onResume();
		AppLog.logInfo(getClass().getName(), "onResume end");
		showNewsNotice();
	}

	@Override
	protected void onStart() {
		AppLog.logInfo(getClass().getName(), "onStart start");
		super.onStart();
		restartHeartbeat();
		isStopped = false;
		AppLog.logInfo(getClass().getName(), "onStart end");
	}

	@Override
	protected void onStop() {
		AppLog.logInfo(getClass().getName(), "onStop start");
		isStopped = true;
		cancelHeartbeat();
		super.onStop();
		AppLog.logInfo(getClass().getName(), "onStop end");
	}

	@Override
	public void onToAppPlayPlatFormAnimation(JSONObject jsonObject) {

			if (isGiftPanelShown) {
				return;
			}
			if(!TextUtils.isEmpty(jsonObject.optString("svga"))){
				EventBus.getDefault().post(new SvgaPlayEvent(0,jsonObject));
			}else if(!TextUtils.isEmpty(jsonObject.optString("vap"))){
				EventBus.getDefault().post(new VapPlayEvent(0,jsonObject));
			}


	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (orientation == 2) {
			activityHandler.sendEmptyMessageDelayed(1007, 200);

		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void enterMaximizedMode() {
		isPaused = false;
		setShouldHandleTouch(true);
		isChatVisible = true;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				showPlaneGmMaximize();
			}
		});
	}

	public void  showMediaLayout(){
		if(!mediaLayout.isShown()&&replayId!=0)
			mediaLayout.setVisibility(View.VISIBLE);
	}
	public void dismissProgress(Context context) {
		try {
			if (progressDialog != null && progressDialog.isShowing() ) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void showTextSizeDialog() {
		if (loginInfo == null) return;
		if (confirmDialog == null) {
			confirmDialog = new DialogHelper();
		}
		if(confirmDialog.isShowing()) return;
		textSizeIndex = AppPreferences.getPublicMsgSize(loginInfo.getUserId());
		View view = View.inflate(this, R.layout.layout_public_msg_size_item, null);

		final TextView sizeText=view.findViewById(R.id.tv_show_how_text);
		TextView t=view.findViewById(R.id.tv_public_msg_correct);
		if(textSizeIndex==0){
			sizeText.setTextSize(14);
		}else if(textSizeIndex==1){
			sizeText.setTextSize(16);
		}else {
			sizeText.setTextSize(18);
		}
		DragChooseView dragChooseView = (DragChooseView)view.findViewById(R.id.dragChooseView);
		dragChooseView.setTextData("标准", "大", "超大");
		dragChooseView.setdefaultSelectedItem(textSizeIndex);
		dragChooseView.setOnItemSelectedListener(new DragChooseView.DragChooseListener() {
			@Override
			public void onItemSelected(int position, String message) {
				textSizeIndex=position;
				if(textSizeIndex==0){
					sizeText.setTextSize(14);
				}else if(textSizeIndex==1){
					sizeText.setTextSize(16);
				}else {
					sizeText.setTextSize(18);
				}
			}
		});
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker tracker = Tracker.getInstance();
				TrackEventBuilder builder = TrackEventBuilder.create();
				builder.withCategory("TreasureBox");
				builder.withPage("TreasureBoxPage");
				builder.withAction("FontChange");
				builder.withEventType(EventType.Click);
				builder.addParam("uid", loginInfo.getUserId());
				builder.addParam("roomid", getRoomId());
				builder.addParam("status", textSizeIndex + 1);
				tracker.track(builder.build());

				Utils.showAppToastMessage("设置成功");
				AppPreferences.savePublicMsgSize(loginInfo.getUserId(), textSizeIndex);
				hideFloatDialog();
			}
		});
		confirmDialog.showDialogWithStyle(this, view, 1, Gravity.BOTTOM,
				ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtils.dp2px(295), 0, R.style.dialog_transparent);
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				hideLiveShowPanel();
			}
		});
	}


	@Override
	public void refresh(Object... args) {
		isRequesting = false;
		dismissProgress(null);
		int taskId = (Integer) args[0];
		if (taskId == TASK_FOLLOW) gameRequestBusy = false;
		if (shouldExit) {
			AppLog.logDebug(TAG, "refresh->mShouldExitActivity=true taskid is " + taskId);
			return;
		}
		Intent intent = null;
		HashMap<String, Object> data = (HashMap<String, Object>) args[1];
		if (data == null)
			return;
		int status = (Integer) data
				.get(ApiEndpoints.statusCodeKey);
		String message = (String) data
				.get(ApiEndpoints.messageKey);
		switch (taskId) {
			case 1014:
				if (ApiEndpoints.successCode == status) {
					if(cacheFile!=null)
					setPosterFile(cacheFile);
				} else {
					Utils.showToastMessage(AudioShowActivity.this, message);
				}
				break;
			case TASK_SHOW_ENTER:
				if (ApiEndpoints.successCode == status) {
					if (LoginSettings.getInstance().getLoginType() == -1) {
						ErrorLogger.logEvent(status, "get login type failed",
								String.format("serv_enterroom_shall.php", "" + roomId),
								"ROOM_PAGE");
						Intent loginIntent = new Intent();
						loginIntent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
						loginIntent.setPackage(Utils.getPackageName());
						loginIntent.putExtra("message", "请重新登录");
						loginIntent.putExtra("skip_to_page", 1);
						sendBroadcast(loginIntent);
						finish();
					} else {
						hasPendingExit = false;
						int wand = (Integer) data.get("wand");
						vipLevel = (Integer) data.get("vip");
						userGrade =(Integer) data.get("grade");
						ArrayList<BoxItemBean> list = (ArrayList<BoxItemBean>) data.get("shall_chests");


						baseInfoInRoom = (BaseInfoInRoom) data.get("roominfo");
						if (baseInfoInRoom != null) {
							if (baseInfoInRoom.getKick() == 1) {
								showPromptDialogThenFinish(baseInfoInRoom.getMsg());
								return;
							}

							startIntervalThread();

							hasSubscribed = (Integer) data.get("has_subscribed");
							anchorInfo = baseInfoInRoom.getAnchors() == null ? null
									: baseInfoInRoom.getAnchors().get(0);
							anchorInfo.setAnchor_gander(anchorGender);
							if (!TextUtils.isEmpty(anchorNickname))
								anchorInfo.setAnchor_nickname(anchorNickname);
							titleView.setText("房间号：" + roomId);
							// 1 for audio-only rooms, 2 otherwise
							int streamType = 2;
							if (isAudioOnly){
								streamType = 1;
								mediaLayout.setVisibility(View.GONE);
								}
							else {
								if(replayId==0){
									mediaLayout.setVisibility(View.GONE);
								}else{
									AppLog.logDebug("getMedia_url", "getMedia_url=" + anchorInfo.getMedia_url());
									mediaLayout.setVisibility(View.VISIBLE);
									playerView.setPlayUrl(anchorInfo.getMedia_url());
								}
								roomPagerController.applyScrollLock();
							}
							String chatResource = OpenfireConnector.APP_RESOURCE_PREFIX + "_" + roomId + "_"
									+ streamType;
							if(LoginSettings.isVisitorLogin()) {
								visitorUid = (int) data.get("visitor_uid");
								String resource_id = (String) data.get("resource_id");
								String visitor_pass = (String) data.get("visitor_pass");
								LoginSettings.getInstance().setCommonOrVisitorAccount(4, visitorUid + "", visitor_pass);
								chatResource = chatResource + "_" + resource_id;
							}
							if (roomConnector != null)
								roomConnector.setResource(chatResource);
							initShowView();
							if(anchorInfo!=null){
								showTopicsBank(anchorInfo.getAnchor_gander()==1?true:false);
							}
							inputFragment.initRoomViews();
							levelUrl = baseInfoInRoom.getLevelUrl();
							if (intervalHandler != null) {
								intervalHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (AudioShowActivity.this == null || shouldExit) {
											AppLog.logInfo(TAG, "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
											return;
										}
										try {
											requestOpenfireToken(loginInfo.getUserId());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 500l);
							}
							if(gameConnection!=null)gameConnection.enableAndStart();

							if (anchorInfo !=null && !TextUtils.isEmpty(enterTag)) {
								try {
									intent = SchemeRouter.buildIntentFromScheme(enterTag, this);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (intent != null) {
									String halfwebview=intent
											.getStringExtra("halfwebview");
									if(!TextUtils.isEmpty(halfwebview)){
										playPosterUrl(halfwebview);
									}

								}
							}
							requestRvgMoney();
						} else {
							// 获取房间信息失败
							showErrorDialog(R.string.dialog_text_get_baseinfo_failed);
						}


					}
				} else if (-4004 == status) {
					ShowSelfApp.setLoginMode(true);
					showLeaveDialog(message);
				} else if (ApiEndpoints.sessionExpiredCode == status || ApiEndpoints.serverUpgradeCode == status) {
					finish();
				} else {
					if (-4007 == status) {
						ErrorLogger.logEvent(status, message,
								String.format("serv_enterroom_shall.php", "" + roomId),
								"ROOM_PAGE");
					}
					showErrorDialog(R.string.dialog_text_can_not_connect_serv);
				}
				break;
			case TASK_FOLLOWERS_ACT:
				int action = (Integer) data.get("action");
				switch (action) {
					case 5:
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						break;
					case 6:
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

						break;
					case 7:
						// 取消管理员
						if (status == 0) {
							promoteManagerText.setText("取消管理员");
							promoteManagerIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.promote_manager));
							viewerList.role = 1;
						}
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						break;
					case 8:
						// 确定升为管理员
						if (status == 0) {
							promoteManagerText.setText("升为管理员");
							promoteManagerIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.cancel_promote_manager));
							viewerList.role = 0;
						}
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						break;
					case 22: {


						if (status == 0) {
							int on = (int) data.get("online");
							if (on != 2) {
								sendUserEnterMessage();
							}
						} else {
							sendUserEnterMessage();
						}
					}
					break;
					case 32:
						break;
					default:
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						break;
				}
				break;
			case TASK_GET_SEAT_LIST: {
				if (status == 0) {
					String avatar=(String) data.get("big_avatar");
					if(TextUtils.isEmpty(avatar)){
						return;
					}
					loadPoster(avatar);

				}
			}
			break;
			case TASK_GET_VIEWERLIST:
				if (status == 0) {
					ArrayList list = (ArrayList) data.get("memberList");
					int count = (int) data.get("count");
					if (liveShowView != null) {
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder builder = TrackEventBuilder.create();
						builder.withCategory("RoomMember");
						builder.withPage("RoomHome");
						builder.withAction("UserList");
						builder.withEventType(EventType.View);
						tracker.track(builder.build());

						liveShowView.setRoomMemberInfos(list);
						liveShowView.setAudiencesNum(count);
					}
				}
				break;
			case TASK_FOLLOW:
				if(status==ApiEndpoints.successCode||status==-770){
					Integer type = (Integer) data.get("type");
					int fuid = (int) data.get("fuid");
					int relation = (int) data.get("relation");
					if(type==1){
						if(fuid==anchorInfo.getAnchor_uid()){
							if(baseInfoInRoom!=null)baseInfoInRoom.setRelation(relation);
							liveShowView.setRelation(relation);
						}
						if(profileCard!=null){
							profileCard.updateRelation(relation);
						}

					}else if(type==2){
						if(fuid==anchorInfo.getAnchor_uid()){
							if(baseInfoInRoom!=null)baseInfoInRoom.setRelation(relation);
							liveShowView.setRelation(relation);
						}
						if(profileCard!=null){
							profileCard.updateRelation(relation);
						}
					}
					Utils.showToastMessage(getApplicationContext(),message);
				} else {
					Utils.showToastMessage(getApplicationContext(),message);
				}

				break;
		}
	}
	private TextView titleText;
	private String roomName;
	private String roomCover;
	private boolean isPublishing;

	static class UiHandler extends Handler {
		WeakReference<AudioShowActivity> activityRef;

		UiHandler(AudioShowActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			AudioShowActivity activity = activityRef.get();
			int what = message.what;
			if (what != 1001) {
				if (what == 1007) {
					activity.onSeatRefresh();
				}
			} else {
				activity.showCountdownStep();
			}
		}
	}

	public void dismissAudienceList() {
		if(liveShowView!=null)
		liveShowView.dismissAudienceList();
	}

	public void refreshRedPacketViews() {
		if (animViews != null && animViews.size() > 0) {
			for (int i = animViews.size() - 1; i > -1; i--) {
				RedPacketOpenDialog redPview = animViews.get(i);
				redPview.refreshDialog();
				animViews.remove(redPview);
			}
		}
		if (redPacketList != null && redPacketList.size() > 0) {
			for (int i = 0; i < redPacketList.size(); i++) {
				GetRedPacketEnterBean redPacket = redPacketList.get(i);
				int hasOpen=0;
				if(baseInfoInRoom.getRelation() != 0 && baseInfoInRoom.getRelation()!=1 || anchorInfo.getAnchor_uid()==loginInfo.getUserId()){
					hasOpen=1;
				}
				RedPacketOpenDialog redPacketView = new RedPacketOpenDialog(this, MyUtils.loadLoginInfo(this).getUserId(), redPacket.getSendNickName(),
						redPacket.getSendAvatar(), roomId, redPacket.getGameId(), redPacket.getSendUid(), redPacketList.size(), i, hasOpen);
				animViews.add(redPacketView);
			}
		}
	}

	@Override
	public void sendCocosXmppMsg(String msg) {
		if (gameConnection != null) gameConnection.sendMessageAsync(msg);
	}

	@Override
	public void sendGameRequest(String params, String url) {
		if (gameRequestBusy) {
			return;
		}
		gameRequestBusy = true;
		RequestParams requestParams = new RequestParams();
		JSONObject parseObject;
		int serviceType;
		String httpType;
		try {
			parseObject = new JSONObject(params);
			parseObject.put("roomid", getRoomId());
			if (parseObject.optInt("isHUD") != 2) {
				Utils.showProgressDialog(this, false, false);
			}
			serviceType = parseObject.optInt("serviceType");
			httpType = parseObject.optString("httpType");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		requestParams.setUrl(parseObject.toString());
		if (serviceType == 2) {
			url = BaseHttpRequest.resolveUrl(url, 1);
		} else {
			url = BaseHttpRequest.resolveUrl(url, 0);
		}
		BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, requestParams, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), this);
		if (httpType.equals("GET")) {
			baseHttpRequest.sendGet(new RequestCallback() {
				@Override
				public void onRequestFinish(BaseHttpRequest request, Object obj) {
					JSONObject jsonObject = (JSONObject) obj;
					onGameRequestFinish(jsonObject);
				}
			});
		} else {
			baseHttpRequest.sendMultipartText(new RequestCallback() {
				@Override
				public void onRequestFinish(BaseHttpRequest request, Object obj) {
					JSONObject jsonObject = (JSONObject) obj;
					onGameRequestFinish(jsonObject);
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showHalfBindPhonePage(EventMessage eventMessage) {
		if (eventMessage.getType() == EventMessage.EventType.SHOW_BIND_PHONE_H5_HALF_PAGE) {
			hideSoftInput();
			openBindPhone();
		}
	}

	@Override
	public void startPublishGame(String s) {
		if (pushFragment != null) {
			try {
				JSONObject obj = new JSONObject(s);
				final String streamAddr = obj.optString("channel");
				final int liveType = obj.optInt("duration");
				boolean isChangeGameType = obj.optBoolean("isChangeGameType", true);
				if (isChangeGameType) {
					gameType = RoomGameType.ANCHOR_GAME;
				}
				isPublishing = true;
				runOnUiThread(() -> switchMode(liveType, streamAddr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stopPublishGame() {
		gameConnection.cancelPublishTimer();
		gameType = RoomGameType.NONE;
		if (isPublishing) {
			isPublishing = false;
			if (pushFragment != null) {
				runOnUiThread(this::resetFragmentState);
			}
		}
	}

	public void hideSeatDialog() {
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismissIfShowing();
		}
		liveShowView.dismissRoomRecommend();
	}

	public void showRoleDialog(int position) {
		if (centerDialog == null) {
			centerDialog = new DialogHelper();
		}
		if (!centerDialog.isShowing()) {
			RoomManagePanel managementDialog = new RoomManagePanel(this, position, baseInfoInRoom.getRole());
				centerDialog.showDialogWithStyle(AudioShowActivity.this, managementDialog.createView(), 1.0f, Gravity.BOTTOM, -1, -2, 0, com.rendalio.ui.R.style.dialog_transparent);
		}
	}

	public void dismissGiftDialog() {
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.setOnDismissListener(null);
			popupDialog.dismissIfShowing();
		}
		liveShowView.dismissRoomRecommend();
	}

	public void sendGiftCountMsg() {
		if(!hasPendingExit){
			hasPendingExit = true;
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("type", 115);
				jsonData.put("uid", loginInfo.getUserId());
				jsonData.put("roomid", roomId);
				jsonData.put("subtype", pageIndex+1);
				jsonData.put("nickname", loginInfo.getUserName());
				ResponseCallback msg = new ResponseCallback(jsonData.toString());
				roomConnector.queueRequest(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (giftCount > 5) {
			giftCount = 5;
		}
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("type", 105);
			jsonData.put("uid", loginInfo.getUserId());
			jsonData.put("roomid", roomId);
			jsonData.put("subtype", pageIndex + 1);
			jsonData.put("count", giftCount);
			jsonData.put("avatar", loginInfo.getAvatar());
			ResponseCallback msg = new ResponseCallback(jsonData.toString());
			roomConnector.queueRequest(msg);
			giftCount = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showAnchorDialog() {
		if (anchorDialog == null) {
			anchorDialog = new DialogHelper();
		}
		if (!anchorDialog.isShowing()) {
			RoomManageController anchorSettingManagementDialog = new RoomManageController(AudioShowActivity.this, anchorInfo);
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				anchorDialog.showDialogWithStyle(AudioShowActivity.this, anchorSettingManagementDialog.createView(), 1.0f, Gravity.BOTTOM, -1, -2, 0, com.rendalio.ui.R.style.dialog_transparent);
			} else {
				anchorDialog.showDialogWithStyle(AudioShowActivity.this, anchorSettingManagementDialog.createView(), 1.0f, Gravity.RIGHT, DisplayUtils.dp2pxForContext(AudioShowActivity.this, 219.0f), -1, 0, com.rendalio.ui.R.style.dialog_transparent_land);
			}
			anchorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					liveShowView.showBottomPanel();
				}
			});
		}
	}

	public void hideOverlayDialog() {
		if (overlayDialog != null && overlayDialog.isShowing()) {
			overlayDialog.dismissIfShowing();
		}
		liveShowView.dismissRoomRecommend();
	}

	public void forwardXmppToCocos(JSONObject message) {
		if (ShowSelfApp.getInstance().cocosLoaded) {
			final String text = message.toString();
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					appToCocoXmppMessage(text);
				}
			});
		}
	}

	public void showShareDialog() {
		if(liveShowView!=null)
		liveShowView.showShareDialog();
	}

	public void dismissTreasureTip(){
		if(inputFragment!=null)
		inputFragment.dismissTreasureTip();
	}

	public boolean isChatMenuShowing() {
		if (chatMenuDialog != null) {
			return chatMenuDialog.isMenuShowing();
		}
		return false;
	}

	public void sendActionRequest(int action, int botUid, String roomTitle) {
		HashMap<Object, Object> data = new HashMap<>();
		data.put("roomid", roomId);
		data.put("fuid", botUid);
		data.put("action", action);
		data.put("note", roomTitle);
		addTask(new RequestTask2(TASK_FOLLOWERS_ACT, data), this);
	}

	public void resetShowLayout() {
		contentFrame.setVisibility(View.GONE);
		searchSongView.showSearchView();
		liveShowView.hideAnchorViews();
	}

	public void hideFloatDialog(){
		if (null != confirmDialog && confirmDialog.isShowing()){
			confirmDialog.dismissIfShowing();
		}
	}

	public boolean isOverlayShowing() {
		return overlayDialog != null && overlayDialog.isShowing();
	}

	public void dismissSeatPopup() {
		if (profileCard != null) {
			profileCard.dismissDialog();
		}
	}

	public boolean isGiftDialogShowing(){
		return popupDialog != null && popupDialog.isShowing();
	}

	public void sendLiveStatusOn(){
		try {
			JSONObject param = new JSONObject();
			param.put("type", 221);
			param.put("uid", loginInfo.getUserId());
			param.put("roomid", roomId);
			param.put("status", 3);
			param.put("live_status", 1);//直播状态
			ResponseCallback msg = new ResponseCallback(param.toString());
			roomConnector.queueRequest(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestPushStatus();
	}

	public void showSeatPopup(int position) {
		showSeatPopupAt(position, true);
	}

	public boolean isPropDialogShowing() {
		if (inputFragment != null) {
			return inputFragment.isPropDialogShowing();
		}
		return false;
	}

	public void sendLiveStatusOff(){
		try {
			JSONObject param = new JSONObject();
			param.put("type", 221);
			param.put("uid", loginInfo.getUserId());
			param.put("roomid", roomId);
			param.put("status", 4);
			ResponseCallback msg = new ResponseCallback(param.toString());
			roomConnector.queueRequest(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showSeatPopupAt(int position, boolean isVideo) {
		if (baseInfoInRoom == null) {
			return;
		}
		if(null == profileCard){
			profileCard = new UserProfileCard(this, this);
		}
		profileCard.setRole(baseInfoInRoom.getRole());
				profileCard.loadUser(position, isVideo);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PayEvent payEvent) {
		if (payEvent.getType() == PayEvent.PayEventType.SHOW_DIALOG) {
			playPosterUrl(payEvent.getMessage());
		} else {
			if (roomPosterController != null) {
				roomPosterController.refresh();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEventBusMsg(CommandArgs args) {
		String key = (String) args.args[0];
		BoxItemBean item = getBoxItem(key);
		if (null != item) {
			boolean isSuccess = (boolean) args.args[2];
			if (isSuccess && !isChatVisible && roomId == (int) args.args[3]) {
				int code = 0;
				try {
					code = Integer.parseInt(key);
					sendAction(code);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			item.downloadState = isSuccess ? 2 : 0;
			item.progress = isSuccess ? 100 : 0;
		}
	}

	private static native void nativeStartAnimation(String animName);

	/**
	 * Every message for this room goes to the game layer first; forwardXmppToCocos drops it while
	 * the engine is not loaded. Template messages then go to the room's views.
	 */
	private void dispatchMessage(int messageRoomId, JSONObject json, String source) {
		if (messageRoomId != roomId || json == null) {
			return;
		}
		forwardXmppToCocos(json);
		handleTemplateMessage(messageRoomId, json, source);
	}

	/** The first key's value, or the second key's when the first is missing or empty. */
	private String getStringOrFallback(JSONObject object, String key, String fallbackKey) {
		String value = object.optString(key);
		return TextUtils.isEmpty(value) ? object.optString(fallbackKey) : value;
	}

	/**
	 * The private chat menu shows the anchor's relation; after the relation changed it is closed
	 * and dropped, so the next openPrivateChat builds it again.
	 */
	private void clearChatDialog() {
		if (chatMenuDialog != null && chatMenuDialog.isMenuShowing()) {
			chatMenuDialog.dismissAllowingStateLoss();
		}
		chatMenuDialog = null;
	}

	/**
	 * The gift dialog is showing and its height has changed (a banner came or went): the chat
	 * messages are laid out again.
	 */
	private void showGiftDialog(int height) {
		if (liveShowView != null) {
			liveShowView.updateMessageHeight();
		}
	}

	/** Closes the chat input panel that a viewer-row action may have left open. */
	private void closeInputPanel() {
		if (inputFragment != null) {
			inputFragment.hideInput();
		}
	}

	/** Leaving the room stops this user's own stream and the room heartbeat. */
	private void leaveRoom() {
		stopPush();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void onSeatRefresh() {}

	private void onBackgroundDone() {}

	public void showAudienceList() {
		new ViewerDialogFragment().show(getSupportFragmentManager(), "viewer");
	}

	public void stopLivePush() {}

	public native void appToCocoMaximize();

	public native void appToCocoXMPPState(int code, int state);

	public native void appToCocoXmppMessage(String message);

	public native void hideRootWebView();

	public native void initSmallHostGm(String configUrl);

	public void showJqDialog() {}

	public native void nativeSetGiftGameAppType();

	@Override
	protected void onCocosInitDone() {
	}

	public native void playPlatFormAnimationFinish(String animName);

	public native void releaseRootLayer();

	public native void removeAnimation(int animationId);

	public native void removeGmLayer();

	public native void showPlaneGmMaximize();

	public native void toSendRequestCallback(String url);

	class RedPacketCountdownTimer extends CountDownTimer {
		GetRedPacketEnterBean redPacket;
		RedPacketCountdownView countdownView;

		public RedPacketCountdownTimer(long millisInFuture, long countDownInterval, GetRedPacketEnterBean redPacket, RedPacketCountdownView redPacketCountdownView) {
			super(millisInFuture, countDownInterval);
			this.redPacket = redPacket;
			this.countdownView = redPacketCountdownView;
		}

		@Override
		public void onFinish() {
			addRedPacket(redPacket);
			countdownViews.remove(countdownView);
			if (redPacketContainer.getChildAt(0) != null && redPacketContainer.getChildAt(0) == countdownView) {
				redPacketContainer.removeView(countdownView);
				if (countdownViews.size() > 0) {
					redPacketContainer.addView(countdownViews.get(0));
				} else {
					redPacketContainer.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String ms = String.valueOf(millisUntilFinished);
			int time = Integer.parseInt(ms);
			time = time / 1000;
			if (time == 0) {
				return;
			}
			StringBuffer timeBuffer = new StringBuffer();
			//分钟
			int m = time / 60;
			if (m >= 10) {
				timeBuffer.append(m + ":");
			} else if (m < 10 && m > 0) {
				timeBuffer.append("0" + m + ":");
			} else {
				timeBuffer.append("00:");
			}

			//秒
			int s = time % 60;
			if (s >= 10) {
				timeBuffer.append(s);
			} else if (s < 10 && s > 0) {
				timeBuffer.append("0" + s);
			} else {
				timeBuffer.append("00");
			}
			countdownView.setTimeData(timeBuffer.toString());
			if (redPacketContainer.getVisibility() != View.VISIBLE) {
				redPacketContainer.setVisibility(View.VISIBLE);
			}
		}
	}


	private class PacketRunnable implements Runnable {
		private Packet packet;

		public PacketRunnable(Packet packet) {
			this.packet = packet;
		}

        @Override
        public void run() {
            try {
                String str = ((org.jivesoftware.smack.packet.Message) this.packet).getBody();
                if (!TextUtils.isEmpty(str) && AudioShowActivity.this.baseInfoInRoom != null) {
                    final String source = str.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                    final JSONObject json = new JSONObject(source);
                    final int type = json.optInt("type");
                    int msgRoomId = json.optInt("roomid");
                    if (type != 222 && msgRoomId != AudioShowActivity.this.roomId) {
                        return;
                    }
                    dispatchMessage(msgRoomId, json, source);
                    switch (type) {
                        case 104:
                            liveShowView.setPaoPaoCount(json.optInt("flowerCount"));
                            return;
                        case 105: {
                            liveShowView.setPaoPaoCount(json.optInt("flowerCount"));
                            int paopaoSize = json.optInt("count");
                            int subtype = json.optInt("subtype");
                            String avatar = json.optString("avatar");
                            boolean showAvatar = json.optBoolean("showAvatar");
                            if (AudioShowActivity.this.loginInfo.getUserId() != json.optInt("uid")) {
                                liveShowView.schedulePlayTask(paopaoSize, subtype - 1, showAvatar ? avatar : "");
                            } else if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid") && showAvatar) {
                                liveShowView.schedulePlayTask(1, subtype - 1, avatar);
                            }
                            return;
                        }
                        case 107:
                        case 208:
                            if (json.optInt("isAppShow") != 2) {
                                String member_num = json.optString("vnum_plus_guest");
                                String guest = json.optString("guest");
                                if (!TextUtils.isEmpty(member_num) && !TextUtils.isEmpty(guest)) {
                                    AudioShowActivity.this.baseInfoInRoom.setMember_num(member_num);
                                }
                            }
                            return;
                        case 209: {
                            long hostValue = json.optLong("gift_add_hostvalue");
                            String toUid = json.optString("to_uid");
                            int coinAmount = json.optInt("coinAmount");
                            int senderUid = json.optInt("uid");
                            if (AudioShowActivity.this.anchorInfo != null
                                    && toUid.equals("" + AudioShowActivity.this.anchorInfo.getAnchor_uid())) {
                                AudioShowActivity.this.liveShowView.addHostValue(hostValue);
                                if (senderUid == AudioShowActivity.this.loginInfo.getUserId()) {
                                    AudioShowActivity.this.sentCoinAmount = AudioShowActivity.this.sentCoinAmount + coinAmount;
                                }
                            }
                            return;
                        }
                        case 114: {
                            JSONObject jSONObject = new JSONObject(json.optString("dataJson"));
                            if (jSONObject.optString("taskUrl") != null) {
                                playPosterUrl(jSONObject.optString("taskUrl"));
                            }
                            return;
                        }
                        case 116:
                            if (!AudioShowActivity.this.isAudioOnly) {
                                String url2 = json.optString("popUrl");
                                String alertdata = json.optString("data");
                                if (!TextUtils.isEmpty(alertdata)) {
                                    alertdata = URLEncoder.encode(alertdata);
                                }
                                int width1 = json.optInt("width");
                                int height1 = json.optInt("height");
                                if (url2.contains("?")) {
                                    url2 = url2 + "&alertData=" + alertdata;
                                } else {
                                    url2 = url2 + "?alertData=" + alertdata;
                                }
                                roomPosterDialog.showRoomPoster(AudioShowActivity.this, url2, alertdata, width1, height1,
                                        AudioShowActivity.this.roomId);
                            }
                            return;
                        case 121: {
                            String url2 = json.optString("subposterurl");
                            if (!TextUtils.isEmpty(url2)) {
                                liveShowView.refreshBannerWeb(url2, json.optString("data"));
                            }
                            return;
                        }
                        case 201:
                            AudioShowActivity.this.roomInfo.setLive_status(2);
                            AudioShowActivity.this.playerView.setLiveStatus(2);
                            AudioShowActivity.this.playerView.startPlayback(null);

                            json.put("uid", "");
                            return;
                        case 202:
                            updateAudience(json);
                            updateGiftRank(json);
                            return;

                        case 203:
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                if (AudioShowActivity.this.roomConnector != null) {
                                    JSONObject ack = new JSONObject();
                                    ack.put("type", 215);
                                    ack.put("subtype", 203);
                                    ack.put("uid", AudioShowActivity.this.loginInfo.getUserId());
                                    ack.put("responseid", json.optString("responseid"));
                                    ack.put("roomid", AudioShowActivity.this.roomId);
                                    AudioShowActivity.this.roomConnector.queueRequest(new ResponseCallback(ack.toString()));
                                }
                                AudioShowActivity.this.baseInfoInRoom.setSilent(1);
                            }
                            json.put("uid", "");
                            return;
                        case 204:
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid") && AudioShowActivity.this.roomConnector != null) {
                                Toast.makeText(AudioShowActivity.this.getApplicationContext(), R.string.dialog_text_get_kicked, Toast.LENGTH_SHORT).show();
                                AudioShowActivity.this.finish();
                            }
                            return;
                        case 205:
                            if (AudioShowActivity.this.roomConnector != null) {
                                JSONObject ack = new JSONObject();
                                ack.put("type", 215);
                                ack.put("subtype", 205);
                                ack.put("uid", AudioShowActivity.this.loginInfo.getUserId());
                                ack.put("responseid", json.optString("responseid"));
                                ack.put("roomid", AudioShowActivity.this.roomId);
                                AudioShowActivity.this.roomConnector.queueRequest(new ResponseCallback(ack.toString()));
                            }
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                AudioShowActivity.this.baseInfoInRoom.setRole(1);
                                Toast.makeText(AudioShowActivity.this, "主播把你设置为场控", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        case 206:
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                AudioShowActivity.this.baseInfoInRoom.setRole(0);
                                Toast.makeText(AudioShowActivity.this, "您已被取消场控身份", Toast.LENGTH_SHORT).show();
                            }
                            if (AudioShowActivity.this.roomConnector != null) {
                                JSONObject ack = new JSONObject();
                                ack.put("type", 215);
                                ack.put("subtype", 206);
                                ack.put("uid", AudioShowActivity.this.loginInfo.getUserId());
                                ack.put("responseid", json.optString("responseid"));
                                ack.put("roomid", AudioShowActivity.this.roomId);
                                AudioShowActivity.this.roomConnector.queueRequest(new ResponseCallback(ack.toString()));
                            }
                            return;
                        case 213:
                            if (AudioShowActivity.this.roomConnector != null) {
                                JSONObject ack = new JSONObject();
                                ack.put("type", 215);
                                ack.put("subtype", 213);
                                ack.put("uid", AudioShowActivity.this.loginInfo.getUserId());
                                ack.put("responseid", json.optString("responseid"));
                                ack.put("roomid", AudioShowActivity.this.roomId);
                                AudioShowActivity.this.roomConnector.queueRequest(new ResponseCallback(ack.toString()));
                            }
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                AudioShowActivity.this.baseInfoInRoom.setSilent(0);
                            }
                            return;
                        case 220: {
                            String member_num = json.optString("vnum_plus_guest");
                            String guest = json.optString("guest");
                            if (!TextUtils.isEmpty(member_num) && !TextUtils.isEmpty(guest)) {
                                AudioShowActivity.this.baseInfoInRoom.setMember_num(member_num);
                            }
                            return;
                        }
                        case 221: {
                            int liveStatus = json.optInt("liveStatus");
                            if (liveStatus == 3) {
                                if (AudioShowActivity.this.isAudioOnly) {
                                    showPromptDialogThenFinish(getString(R.string.dialog_text_get_kicked));
                                    sendLiveStatusOff();
                                }
                                if (!AudioShowActivity.this.isAudioOnly && AudioShowActivity.this.replayId == 0) {
                                    if (AudioShowActivity.this.anchorInfo != null && AudioShowActivity.this.anchorInfo.getAnchor_uid() == AudioShowActivity.this.loginInfo.getUserId()) {
                                        if (Utils.isActivityRunning(LiveStopActivity.class.getCanonicalName())) {
                                            return;
                                        }
                                        Intent intent = new Intent(AudioShowActivity.this, LiveStopActivity.class);
                                        intent.putExtra("isMaster", true);
                                        AudioShowActivity.this.startActivity(intent);
                                        AudioShowActivity.this.finish();
                                    } else {
                                        int visitCount = json.optInt("visitCount");
                                        int money = json.optInt("money");
                                        JSONArray roomList = json.optJSONArray("roomlist");
                                        if (roomList != null && roomList.length() == 2) {
                                            JSONObject roomObj1 = roomList.optJSONObject(0);
                                            JSONObject roomObj2 = roomList.optJSONObject(1);
                                            int roomId1 = roomObj1.optInt("roomid");
                                            int roomId2 = roomObj2.optInt("roomid");
                                            int visitor1 = roomObj1.optInt("visitor");
                                            int visitor2 = roomObj2.optInt("visitor");
                                            String nickname1 = roomObj1.optString("nickname");
                                            String nickname2 = roomObj2.optString("nickname");
                                            String avator1 = roomObj1.optString("big_avatar");
                                            String avator2 = roomObj2.optString("big_avatar");
                                            String levelUrl1 = roomObj1.optString("levelUrl");
                                            String levelUrl2 = roomObj2.optString("levelUrl");
                                            if (AudioShowActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                                AudioShowActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            }
                                            AudioShowActivity.this.hasVideoShown = true;
                                            showStopAudienceFragment(visitCount, roomId1, roomId2, avator1, avator2, visitor1, visitor2, nickname1, nickname2, money, levelUrl1, levelUrl2);
                                        }
                                        if (AudioShowActivity.this.inputFragment != null) {
                                            AudioShowActivity.this.inputFragment.hideSoftKeyboard();
                                            AudioShowActivity.this.inputFragment.dismissSongDialog();
                                            AudioShowActivity.this.inputFragment.dismissGiftDialog();
                                        }
                                        if (AudioShowActivity.this.centerDialog != null && AudioShowActivity.this.centerDialog.isShowing()) {
                                            AudioShowActivity.this.centerDialog.dismissIfShowing();
                                        }
                                        if (AudioShowActivity.this.anchorDialog != null && AudioShowActivity.this.anchorDialog.isShowing()) {
                                            AudioShowActivity.this.anchorDialog.dismissIfShowing();
                                        }
                                        if (AudioShowActivity.this.profileCard != null) {
                                            AudioShowActivity.this.profileCard.dismissDialog();
                                        }
                                    }
                                }
                                if (!AudioShowActivity.this.isAudioOnly && AudioShowActivity.this.replayId != 0) {
                                    AudioShowActivity.this.liveShowView.hideRightPanel();
                                }
                            }
                            AudioShowActivity.this.roomInfo.setLive_status(liveStatus);
                            AudioShowActivity.this.liveShowView.notifyAudienceChanged();
                            AudioShowActivity.this.playerView.setLiveStatus(liveStatus);
                            AudioShowActivity.this.playerView.startPlayback(null);
                            if (liveStatus == 1 && AudioShowActivity.this.replayId != 0) {
                                AudioShowActivity.this.liveShowView.showRightAnchor();
                            }
                            return;
                        }
                        case 222: {
                            String base64RichText = json.optString("base64RichText");
                            if (!TextUtils.isEmpty(base64RichText)) {
                                String richtext1 = new String(Base64.decode(json.optString("base64RichText"), Base64.DEFAULT));
                                JSONObject rich = new JSONObject(richtext1);
                                AudioShowActivity.this.liveShowView.showGlobalMsg(rich.optString("text"), rich.optString("redirecturl"));
                            } else {
                                AudioShowActivity.this.liveShowView.showGlobalMsg(json.optString("richtext"), null);
                            }
                            return;
                        }
                        case 223: {
                            String base64RichText2 = json.optString("base64RichText");
                            String richtext1 = "";
                            int subtype2 = json.optInt("subtype");
                            if (subtype2 == 6) {
                                sendAction(56);
                            }
                            if (subtype2 == 3) {
                                Utils.showToastMessage(AudioShowActivity.this, json.toString());
                            }
                            if (subtype2 == 4 || subtype2 == 5) {
                                if (!TextUtils.isEmpty(base64RichText2)) {
                                    richtext1 = new String(Base64.decode(base64RichText2, Base64.DEFAULT));
                                    JSONObject rich = new JSONObject(richtext1);
                                    AudioShowActivity.this.liveShowView.showSmallGlobalMsg(rich.optString("text"), rich.optString("redirecturl"));
                                } else {
                                    AudioShowActivity.this.liveShowView.showSmallGlobalMsg(json.optString("richtext"), null);
                                }
                            }

                            // user level up
                            if (subtype2 == 41 || subtype2 == 42) {
                                int userLevel = json.optInt("newlevel");
                                if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                    creditLevel = userLevel;
                                    AppPreferences.updateAccountInfo(AudioShowActivity.this, AudioShowActivity.this.loginInfo.getUserId(), AudioShowActivity.this.loginInfo.getAvatar(), AudioShowActivity.this.loginInfo.getUserName(), ResourceManager.getWealthUrl(creditLevel));
                                    AudioShowActivity.this.loginInfo.setCredit_level(creditLevel);
                                    AppPreferences.saveLoginInfo(AudioShowActivity.this, AudioShowActivity.this.loginInfo);
                                }
                                if (subtype2 == 41 && AudioShowActivity.this.liveShowView != null) {
                                    AudioShowActivity.this.liveShowView.loadAnchorAvatar(json.optString("normal_level_url"));
                                }

                            }
                            return;
                        }
                        case 232:
                            if (AudioShowActivity.this.isAudioOnly) {
                                AudioShowActivity.this.startStream(null, false);
                                return;
                            }
                            AudioShowActivity.this.playerView.startPlayback(null);
                            AudioShowActivity.this.playerPanel.setVisibility(View.GONE);
                            return;
                        case 234:
                            if (AudioShowActivity.this.isAudioOnly && json.optInt("subtype") == 43
                                    && json.optInt("uid") == AudioShowActivity.this.loginInfo.getUserId()) {
                                String unlock = json.optString("text");
                                if (!TextUtils.isEmpty(unlock)) {
                                    new PkUnlockDialog(AudioShowActivity.this, unlock).show();
                                }
                            }
                            refreshWebView();
                            liveShowView.handlePkSubtype(json);
                            // falls through to the red packet handling of 235
                        case 235: {
                            long anchorPkTime = new JSONObject(json.optString("dataJson")).optLong("basetime");
                            if (json.optInt("productId") != 7612 || LoginSettings.isVisitorLogin()) {
                                return;
                            }
                            int roomId3 = json.optInt("roomid");
                            JSONArray packetList = json.optJSONArray("packetList");
                            if (packetList != null) {
                                for (int i = 0; i < packetList.length(); i++) {
                                    JSONObject packetJson = packetList.optJSONObject(i);
                                    if (packetJson != null) {
                                        String avatar2 = packetJson.optString("avatar");
                                        String nickname2 = packetJson.optString("nickname");
                                        int sendUid = packetJson.optInt("uid");
                                        int gameId = packetJson.optInt("gameId");
                                        long dateLine = packetJson.optLong("dateline");
                                        GetRedPacketEnterBean data = new GetRedPacketEnterBean();
                                        data.setSendAvatar(avatar2);
                                        data.setSendNickName(nickname2);
                                        data.setGameId(gameId);
                                        data.setRoomId(roomId3);
                                        data.setSendUid(sendUid);
                                        data.setDateline(dateLine);
                                        data.setBasetime(anchorPkTime);
                                        if (dateLine - anchorPkTime > 0) {
                                            showRedPacketCountdown(data);
                                        } else {
                                            addRedPacket(data);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        case 241:
                            if (json.optInt("subtype") == 1) {
                                inputFragment.loadFlyScreenCount();
                                long hostValue = json.optLong("gift_add_hostvalue");
                                liveShowView.addHostValue(hostValue);
                            }
                            return;
                        case 252:
                            if (liveShowView != null) {
                                int roomId1 = json.getInt("roomid");
                                if (roomId1 != 0 && roomId1 == AudioShowActivity.this.roomId) {
                                    int user_id = json.getInt("uid");
                                    liveShowView.removeAudience(user_id);
                                }

                            }
                            return;
                        case 255:
                            if (AudioShowActivity.this.isAudioOnly) {
                                liveShowView.onHideHook();
                                int gameCode = json.optInt("gameCode", -1);
                                LoginSettings.getInstance().setChestDotGameCode(gameCode);
                                LoginSettings.getInstance().setChestRedDot(Boolean.TRUE);
                                if (AudioShowActivity.this.popupDialog != null && AudioShowActivity.this.popupDialog.isShowing() && AudioShowActivity.this.treasureBoxView != null) {
                                    AudioShowActivity.this.treasureBoxView.refreshPager();
                                }
                            }
                            return;
                        case 260: {
                            int subtype4 = json.optInt("subtype");
                            if (AudioShowActivity.this.isAudioOnly && subtype4 == 11) {
                                String dataJson = json.optString("dataJson");
                                // The payload is parsed as is, so an apostrophe inside a value
                                // stays text. The URL-encoded alertData keeps the raw text too.
                                String fixedJson = dataJson;
                                String alertData = dataJson;
                                if (!TextUtils.isEmpty(alertData)) {
                                    alertData = URLEncoder.encode(dataJson);
                                }
                                int width2 = json.optInt("width");
                                int height2 = json.optInt("height");
                                JSONObject jsonObject2 = new JSONObject(fixedJson);
                                String url3 = jsonObject2.optString("dialogueUrl");
                                if (!TextUtils.isEmpty(url3)) {
                                    roomPosterDialog.showPosterDialog(AudioShowActivity.this, url3, alertData, width2, height2,
                                            AudioShowActivity.this.roomId);
                                }
                            }

                            if (AudioShowActivity.this.isAudioOnly && subtype4 == 13
                                    && AudioShowActivity.this.roomId == json.optInt("roomid")) {
                                JSONObject jsonParam = json.optJSONObject("dataJson");
                                if (jsonParam != null) {
                                    PkLockDialog pkLockDialog = new PkLockDialog(AudioShowActivity.this, jsonParam);
                                    pkLockDialog.show();
                                }
                            }
                            return;
                        }
                        case 270:
                            liveShowView.handlePkGift(json);
                            return;
                        case 273:
                            if (liveShowView != null) {
                                liveShowView.handlePkResult(json);
                            }
                            return;
                        case 274:
                            if (liveShowView != null) {
                                liveShowView.handlePkMessage(json);
                            }
                            return;
                        case 276:
                            if (json.optInt("subtype") == 1) {
                                inputFragment.loadFlyScreenCount();
                            }
                            return;
                        case 278:
                            if (liveShowView != null) {
                                liveShowView.handlePkStatus(json);
                            }
                            return;
                        case 299:
                            if (ShowSelfApp.getInstance().paused) {
                                runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        appToCocoXmppMessage(json.toString());
                                    }
                                });
                            }
                            return;
                        case 334:
                            if (liveShowView != null) {
                                liveShowView.handlePosterUpdate(json);
                            }
                            return;
                        case 335:
                            if (liveShowView != null) {
                                liveShowView.postPkEvent(json, AudioShowActivity.this.anchorInfo.getAnchor_uid());
                            }
                            return;
                        case 337: {
                            AudioShowActivity.this.streamUrl = json.optString("dataJson");
                            AudioShowActivity.this.refreshRoomPlayer();
                            if (liveShowView != null) {
                                liveShowView.updateMessageHeight();
                            }
                            return;
                        }
                        case 350:
                            if (AudioShowActivity.this.roomConnector != null) {
                                AudioShowActivity.this.roomConnector.closeConnection();
                            }
                            finish();
                            Utils.showAppToastRes(R.string.text_already_push);
                            // falls through to the bound phone handling
                        case 400:
                            AppLog.logInfo("BindPhoneMsg", json.toString());
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                String phoneNumber = json.optString("phone_number");
                                if (!TextUtils.isEmpty(phoneNumber)) {
                                    AudioShowActivity.this.loginInfo.setMobile(phoneNumber);
                                    AudioShowActivity.this.loginInfo.setMobilestatus(1);
                                    AppPreferences.saveLoginInfo(AudioShowActivity.this, AudioShowActivity.this.loginInfo);
                                }
                            }
                            // falls through to the AR prop handling
                        case 3009: {
                            AppLog.logInfo("ArAnimation-佩戴脸萌消息", source);
                            int arId = json.optInt("ar_id");
                            if (arId > 0 && AudioShowActivity.this.arAnimationManager != null) {
                                arAnimationManager.onResourcePlay(json.optInt("duration", 1), arId, 1);
                            }
                            return;
                        }
                        case 3010: {
                            AppLog.logInfo("ArAnimation-取消脸萌消息", source);
                            JSONArray ar_ids = json.getJSONArray("ar_ids");
                            if (ar_ids != null && ar_ids.length() != 0 && AudioShowActivity.this.arAnimationManager != null) {
                                arAnimationManager.removeProps(ar_ids);
                            }
                            return;
                        }
                        default:
                            return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

	}
    private RelativeLayout panelLayout;
    private String enterSource;
    private int sentCoinAmount;
    private boolean gameReady;
    public int displayState;

    private class HeartbeatTask extends TimerTask {
        String msg = "";
        int count = -1;

        @Override
        public void run() {
            try {
                count++;
                if (isFinishing()) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    return;
                }
                if (!hasGlView) {
                    AudioShowActivity.this.sendAction(1);
                }
                if (pendingMessages != null && !pendingMessages.isEmpty()) {
                    if (isPaused) {
                        pendingMessages.clear();
                    } else {
                        if (isBackground && mGLSurfaceView != null) {
                            if (ShowSelfApp.getInstance().paused) {
                                JSONObject msg = pendingMessages.remove(0);
                                AudioShowActivity.this.dispatchPlayTemplate(msg);
                            }
                        }
                    }
                }
                // every 15 ticks: re-attach the packet listener and send a heartbeat
                if (count % 15 == 0 && Utils.isNetworkConnected(AudioShowActivity.this.getApplicationContext())) {
                    if (loginInfo == null) {
                        loginInfo = UserInfoManager.loadLoginInfo(AudioShowActivity.this.getApplicationContext());
                    }
                    if (roomConnector != null && !roomConnector.hasListener(packetListener)) {
                        roomConnector.addListener(packetListener);
                    }
                    count = 0;
                    if (TextUtils.isEmpty(msg)) {
                        msg = new JSONObject().put("type", 109).put("uid", loginInfo.getUserId()).put("roomid", roomId).toString();
                    }

                    ResponseCallback heartResponseListener = new ResponseCallback(msg) {

                        @Override
                        public void onResult(JSONObject result) {
                            AppLog.logDebug("ShowTimerTask", "+++++++++++++++++++++++++++++++.");
                            if (result == null) {
                                if (loginInfo != null && !isFinishing()) {
                                    AppLog.logInfo("ShowTimerTask", "empty response. Try to recover connection.");
                                    if (roomConnector != null) {
                                        roomConnector.closeConnection();
                                        roomConnector.connect(loginInfo.getUserId());
                                        if (!roomConnector.hasListener(packetListener)) {
                                            roomConnector.addListener(packetListener);
                                        }
                                    }
                                    AppLog.logInfo("ShowTimerTask", "7777777777777777777777777777");
                                }
                            }
                        }
                    };
                    if(roomConnector!=null) {
                        AppLog.logDebug("ShowTimerTask", "----------------------------------");
                        roomConnector.queueRequest(heartResponseListener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
