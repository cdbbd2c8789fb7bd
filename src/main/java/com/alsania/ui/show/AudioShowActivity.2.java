package com.alsania.ui.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import chat.entity.NotificationNumber;

import com.blankj.utilcode.util.AppUtils;
import com.q.live.RoomPagerController;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.view.SearchSongView;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.RedPacketCountdownView;
import com.alsania.view.RedPacketOpenDialog;
import com.alsania.view.webview.SJWebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AudioShowActivity extends Cocos2dxActivity {
    private NetworkChangeReceiver networkReceiver;
    private RelativeLayout guideRootLayout;
    private IntervalHandler intervalHandler;
    private RelativeLayout guideMaskLayout;
    private RelativeLayout guideStep3Layout;
    private RelativeLayout guideStep4Layout;
    private RelativeLayout guideStep1Layout;
    private RelativeLayout guideStep2Layout;
    private RelativeLayout fansStarGuideLayout;
    private RelativeLayout giftBoxGuideLayout;
    ViewerListInfo viewerList;
    private SJWebView webView;
    private RelativeLayout containerLayout;
    private RoomPlayerView playerView;
    private DialogHelper centerDialog;
    private DialogHelper popupDialog;
    public YJLiveShowView liveShowView;
    private RoomPagerController pagerController;
    public int roomMode;
    public int layoutMode;
    public InputFragment inputFragment;
    public boolean isAudioOnly;
    public int screenHeight;
    private ImageView closeButton;
    public BaseInfoInRoom roomInfo2;
    public AnchorBean anchorInfo;
    private TextView promoteManagerText;
    private ImageView promoteManagerIcon;
    public String streamUrl;
    private SearchSongView searchSongView;
    private boolean isGiftPanelShown;
    private String cachedSessionId;
    private int anchorGender;
    public boolean needRefresh = true;
    private int[] countdownIcons = {com.rendalio.ui.R.drawable.start_count_3, com.rendalio.ui.R.drawable.start_count_2,
            com.rendalio.ui.R.drawable.start_count_1};
    private boolean hasGlView;
    private List<GiftSeatBean> giftSeats;
    private int clickCount;
    private NotificationNumber notificationNumber;
    private List<RedPacketOpenDialog> animViews;
    private List<RedPacketCountdownView> countdownViews;
    private List<RedPacketCountdownTimer> countdownTimers;
    public int boxCount;
    public int boxIndex;
    public int guideMessageWhat;
    public int guideCountdown;
    public int guideStep;
    public List<BoxItemBean> boxItems;
    private boolean isChatVisible;
    private ArrayList<Integer> blockedIds;
    private boolean isGlobalPaused;
    private String textArrayKey;
    private String picArrayKey;
    private boolean isBackground;
    private String anchorNickname;
    private int boxLevel;
    private int lastSeatIndex;
    public Handler guideHandler;
    public Handler vipHandler;
    public Handler vipStateHandler;
    private boolean hasPendingExit;
    private ArrayList<ShowPosterInfo> posterList;
    public View.OnClickListener clickListener;
    private String fragmentTag;
    private boolean shouldExit;
    public boolean isPaused;
    private String avatarUrl;
    private boolean isRoomEntered;
    public boolean autoPlay;
    private BroadcastReceiver connectivityReceiver;
    public int seatIndex;
    private int lastRoomId;
    private SeekBar.OnSeekBarChangeListener mSeekBarListener;
    private boolean isAudioShown;
    private View.OnClickListener clickListener2;

    private class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // An outer instance reference can never be null here, so in practice only shouldExit
            // stops the handler.
            if (AudioShowActivity.this == null || shouldExit) {
                AppLog.logInfo("AudioShowActivity", "IntervalHandler->mShouldExitActivity=true");
                return;
            }

            if (AudioShowActivity.this.intervalHandler == null) {
                return;
            }
        }
    }

    public AudioShowActivity() {
        new ArrayList<>();
        hasGlView = false;
        giftSeats = new ArrayList<>();
        clickCount = 0;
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

        // Steps through the room guide overlays, one step per countdown
        guideHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (AudioShowActivity.this == null || shouldExit) {
                    AppLog.logInfo("AudioShowActivity", "mGuideHandler->mShouldExitActivity=true");
                    return;
                }
                try {
                    int what = message.what;
                    if (what == guideMessageWhat) {
                        // The countdown starts at 3 and drops by one per tick, so each guide step
                        // stays on screen for about four one-second ticks before the switch below
                        // advances it.
                        if (guideCountdown > 0) {
                            sendEmptyMessageDelayed(what, 1000L);
                        } else {
                            // Steps 1 to 3 always advance to the next overlay and re-arm the
                            // one-second tick; step 4 branches on the app version name, and only
                            // the two exact matches go on to a fifth overlay.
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
                                        // Turning this preference off on the 3.1.0 path is what
                                        // keeps the gift box guide from being offered again.
                                        AppPreferences.setGiftBoxGuideEnabled(false);
                                    } else {
                                        removeMessages(guideMessageWhat);
                                        guideStep4Layout.setVisibility(View.GONE);
                                        guideRootLayout.setVisibility(View.GONE);
                                        guideMaskLayout.setVisibility(View.GONE);
                                    }
                                    break;
                                // Step 5 only stops the ticks; the fans-star or gift-box overlay
                                // stays visible until its own click handler hides it.
                                case 5:
                                    removeMessages(what);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Runs after every tick, including the one that just advanced the step, so
                        // a step that set the countdown back to 3 leaves here with 2.
                        guideCountdown--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // This handler only logs when exiting; it takes no action on any message.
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
                // Message 100 hides the VIP entry only when needRefresh is false; message 101
                // hides it unconditionally. Both leave needRefresh true afterwards.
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
        // The custom view swap puts the fullscreen view in the web view's place within the same
        // parent and reverses it on hide; the parent found here must still hold the web view.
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
                // If a previous custom view callback is still pending, it is closed and this
                // request is dropped, so one show call after another never stacks two custom
                // views.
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
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are ignored before any branch runs, which keeps a second
                // dialog or activity from opening.
                if (Utils.isFastClick()) {
                    return;
                }
                switch (view.getId()) {
                    case com.rendalio.ui.R.id.ll_forbid_talk: {
                        // The viewer row stores its ViewerListInfo as the tag two parents above
                        // the tapped item; the actions here depend on that layout nesting.
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        if (tag != null) {
                            AudioShowActivity.this.manageViewer(1, tag);
                        }
                        break;
                    }
                    case com.rendalio.ui.R.id.ll_his_home: {
                        // A tag of 1 on the profile button marks an anonymous viewer, whose
                        // profile cannot be opened; a missing tag counts as not anonymous.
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
                        // The popup closes after the profile action whether or not a viewer tag
                        // was found.
                        if (popupDialog != null && popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }
                        break;
                    }
                    case com.rendalio.ui.R.id.ll_kicking_user: {
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        if (tag != null) {
                            AudioShowActivity.this.manageViewer(2, tag);
                        }
                        break;
                    }
                    case com.rendalio.ui.R.id.ll_promote_manager: {
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        if (tag != null) {
                            viewerList = tag;
                            promoteManagerText = (TextView) view.findViewById(com.rendalio.ui.R.id.tv_promote_manager);
                            promoteManagerIcon = (ImageView) view.findViewById(com.rendalio.ui.R.id.iv_promote_manager);
                            // Role 0 sends action 7 and role 1 sends action 8, each with an empty
                            // extra argument; role 2 only shows a toast, and other roles do
                            // nothing.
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
                        // Unlike the other row actions, this one reads the tag and the popup
                        // without null checks.
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        AudioShowActivity.this.openUserProfile(tag.uid, tag.nickname, tag.avatar);
                        popupDialog.dismiss();
                        AudioShowActivity.this.closeInputPanel();
                        AudioShowActivity.this.hideOverlayDialog();
                        break;
                    }
                    case com.rendalio.ui.R.id.ll_tip_off: {
                        ViewerListInfo tag = (ViewerListInfo) ((View) view.getParent().getParent()).getTag();
                        if (tag != null) {
                            // When the report page switch is 1, the report opens as a web page and
                            // the in-room report is skipped, even when the URL is empty and
                            // nothing opens.
                            if (ResourceManager.getConstantsInt("h5.user.report.enabled") == 1) {
                                String reportUrl = ResourceManager.getConstantsString("h5.user.report");
                                if (!TextUtils.isEmpty(reportUrl)) {
                                    // Query parameters are appended with "&" when the URL already
                                    // has a "?", otherwise with "?", e.g. "a?x=1" becomes
                                    // "a?x=1&uid=…".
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
                            inputFragment.reportUser(tag.uid);
                        }
                        break;
                    }
                    case com.rendalio.ui.R.id.rl_champion:
                    case com.rendalio.ui.R.id.rl_secondplace:
                    case com.rendalio.ui.R.id.rl_thirdplace:
                        // The top three seat views carry a GiftSeatBean tag; seats without one
                        // ignore taps.
                        if (view.getTag() != null) {
                            GiftSeatBean tag = (GiftSeatBean) view.getTag();
                            if (tag != null) {
                                AudioShowActivity.this.showSeatPopup(tag.getUid());
                            }
                        }
                        break;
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
                        // Raised after every tap, even past 4 or when the guide has closed, so
                        // taps beyond step 4 fall into the default case and do nothing.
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
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Message refresh broadcasts only update the chat count; the recall, follow and
                // nickname actions are handled in the other branch.
                if (!(ThemeColors.ACTION_REFRESH_MESSAGE.equals(intent.getAction())
                        || "com.alsania.receive_openfiremsg".equals(intent.getAction()))) {
                    if ("sjchat_recall".equals(intent.getAction())) {
                        int uid = intent.getIntExtra("userId", 0);
                        updateChatDialog(uid);
                        dismissChatMenu();
                    } else if ("sjchat_follow".equals(intent.getAction())) {
                        int relation = intent.getIntExtra("relation", -1);
                        // A relation of -1 means the extra was missing, and the broadcast is
                        // ignored.
                        if (relation != -1) {
                            if (roomInfo2 != null) {
                                roomInfo2.setRelation(relation);
                            }
                            if (liveShowView != null) {
                                liveShowView.setRelation(relation);
                            }
                            clearChatDialog();
                        }
                    } else if ("sjchat_change_nickname".equals(intent.getAction())) {
                        int fuid = intent.getIntExtra("fuid", 0);
                        String fnick = intent.getStringExtra("fnickname");
                        // The nickname changes only when the broadcast names the current anchor.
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
        lastRoomId = 0;
        mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags record the position; it is applied once when the touch ends, not
                // on every progress step.
                if (fromUser) {
                    AudioShowActivity.this.lastRoomId = progress;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AudioShowActivity.this.playerView.onVideoEvent(AudioShowActivity.this.lastRoomId);
                AudioShowActivity.this.playerView.getPlayerState(AudioShowActivity.this.lastRoomId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        };
        isAudioShown = false;
        clickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the button is updated, so true means the pause image is
                // shown and the player is paused.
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
}
