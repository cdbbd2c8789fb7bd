/*
 * Runs the chat input bar and the pop-up panels of a live audio room screen hosted by
 * AudioShowActivity: typed, emoji and topic-bank input, danmu (fly-screen) messages, the gift
 * sender, the prop panel and the treasure-box actions, the song-request dialog, reports and
 * room-wide muting. Most server calls are queued as RequestTask2 jobs through showActivity.addTask
 * with this fragment's handler, and their replies reach handleResult, which switches on the
 * request type and writes the new balance into showActivity.baseInfoInRoom. onCreate binds
 * showActivity and context, and initRoomViews then binds the views, login info, role and anchor
 * that the input methods use. The two song lists share one paging scheme: each has a start index,
 * a requesting flag, a queued-refresh flag and a has-more flag, driven by pull-to-refresh and by
 * scrolling to the list end.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import chat.Emoji.SJEmoji.view.EmojiView;

import com.airbnb.lottie.LottieAnimationView;
import com.renmezo.ImageLoader;
import com.alsania.adapter.ClickSongAdapter;
import com.alsania.adapter.SelectSongAdapter;
import com.app.dialog.DialogListener;
import com.app.dialog.GiftSendDialog;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.m.adapter.GiftPagerAdapter;
import com.q.xmpp.ResponseCallback;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.blankj.utilcode.util.KeyboardUtils;
import com.rendalio.ui.R;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SelectSongInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.view.TopTopicsBankView;
import com.alsania.show.view.TopicsBankView;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.UserPermissions;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.DialogHelper;
import com.alsania.view.KeyboardHeightWatcher;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.RedPacketSendDialog;
import com.alsania.view.ReportTypeDialog;
import com.renmezo.ImageLoader2;

import app.core.common.emoji.EmojiUtils;
import app.gift.model.GiftItem;
import app.gift.model.ReceiverUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both list callbacks itself, so the song dialog's two PullToRefreshViews and two
 * ListViews all report to this one object, and currentTab decides which list a callback acts on.
 */
public class InputFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    private Context context;
    private InputMethodManager inputMethodManager;
    private ImageView chatSwitchButton;
    private Button sendSongButton;
    private EditText songNameInput;
    private EditText chatEditText;
    private TextView giftMoneyText;
    private TextView clickSongTab;private TextView checkSongTab;private TextView propMoneyText;
    private ViewPager giftPager;
    private RadioGroup giftRadioGroup;
    private TextView giftReceiverText; // 宝箱窗口 中间label 礼物接受人
    private EmojiView emojiView;
    private ImageView danmuButton;
    /**
     * Flipped by the danmu button; while true, sendChatText sends text to the fly-screen endpoint
     * instead of as room chat.
     */
    private boolean danmuEnabled;
    /**
     * Free danmu count from the flyscreen endpoint's data.count; a value above zero is shown in
     * the input hint while danmu is on.
     */
    private int freeDanmuCount;
    /**
     * Null until initRoomViews runs; hideInput treats null as views not yet bound and returns
     * after resetting the mode.
     */
    public RelativeLayout inputLayout;
    private View hideInputView;
    private ImageLoader imageLoader;
    private RelativeLayout clickSongLayout;
    private RelativeLayout checkSongLayout;
    /**
     * Set to 2 or 3 by onTreasureItemClick; showPropPanel reads this field, not its own parameter
     * of the same name, to choose which prop category to list.
     */
    private int propType;
    /**
     * Props grouped by category name, filled from the 20007 reply and set back to null after a
     * successful purchase so the next panel opening fetches it again.
     */
    private LinkedHashMap<String, ArrayList<ShowProp>> propMap;
    /**
     * Number of eight-item pages in the prop pager; GiftPagerChangeListener also uses it to map a
     * page to its indicator.
     */
    private int pageCount = 0;
    private RadioGroup.LayoutParams radioLayoutParams;
    private TopicsBankView topicsBank;
    private InputFragment.InputClickListener clickHandler;
    DialogHelper songDialog;
    public DialogHelper giftDialog; // 宝箱窗口
    private GiftSendDialog chatController;
    private ListView clickSongList;
    private ListView checkSongList;
    private PullToRefreshView clickSongRefresh;
    private PullToRefreshView checkSongRefresh;
    /**
     * 1 means the song-request tab is shown, 2 the selected-song tab; onHeaderRefresh and onScroll
     * choose the list by this value.
     */
    private int currentTab;
    /**
     * The user that prop, report, flag-note and fly-screen requests are aimed at; initRoomViews
     * sets it to the first anchor.
     */
    public int targetUid;
    private ClickSongAdapter clickSongAdapter;
    private SelectSongAdapter checkSongAdapter;
    ArrayList<ClickSongInfo> clickSongItems = new ArrayList<>();
    ArrayList<SelectSongInfo> selectSongItems = new ArrayList<>();
    /**
     * Offset sent as startindex for the next page of each song list; a header refresh sets it to 0
     * and each returned page adds its size.
     */
    private int clickSongStartIndex;
    private int checkSongStartIndex;
    private int pageSize = 20;
    /**
     * True while a page request of that list is in flight, so loadMore calls and scroll events do
     * not send a second one; handleResult clears it on the reply.
     */
    private boolean clickSongRequesting = false;
    private boolean checkSongRequesting = false;
    /**
     * Set by onHeaderRefresh when a refresh arrives while a page request is in flight; the reply
     * to the older request is then dropped and a fresh first page is requested.
     */
    private boolean clickSongRefreshQueued = false;
    private boolean checkSongRefreshQueued = false;
    /**
     * Becomes false once a page comes back with fewer than pageSize items or none, which stops
     * onScroll from asking for more.
     */
    private boolean clickSongHasMoreFlag = true;
    private boolean checkSongHasMore = true;
    private LoadingMoreView clickSongFooter;
    private LoadingMoreView checkSongFooter;
    private InputFragment.ClickSongClickListener clickSongListener;
    private InputFragment.CheckSongClickListener checkSongListener;
    /**
     * Last state reported by onScrollStateChanged; onScroll pages only while this is not idle.
     */
    private int scrollState;
    private String songName;
    /**
     * Price of one song request, read from pointCoin in the 30000 reply; both song listeners
     * compare the balance with it, and it stays 0 until that reply arrives.
     */
    private int clickSongCoin;
    AudioShowActivity showActivity;
    private TopTopicsBankView topTopicsBank;
    /**
     * Gift receiver uid; 0 and -1 steer sendChatText down different paths, onUserSelected and
     * initAnchorInfo overwrite it, and a successful action 12 or 53 gift reply sets it back to 0.
     */
    private int anchorUid = 0;

    /**
     * Copied from baseInfoInRoom in initRoomViews when that role is 0, 1 or 2; sendChatText treats
     * 2 differently from 0 and 1.
     */
    private int role;
    private String anchorNickname;
    /**
     * Logged-in user id, loaded in onCreate and used by buyProp as the buyer and as the receiver
     * of self-owned props.
     */
    private int myUid;

    /**
     * Passes the text to the activity's action request with action 3 and the caller's subtype.
     */
    public void sendTextToRoom(String msg, int subtype) {
        showActivity.sendActionRequest(3, subtype, msg);
    }

    public void mentionUser(String text) {
        atMode = true;
        atTarget = text;
        chatEditText.setText("@" + text);
        chatEditText.setSelection(chatEditText.getText().toString().length()); // 光标位置
        switchInputMode(0);
    }

    private boolean atMode; // 是否是艾特模式
    private String atTarget;
    private LoginResultInfo loginInfo;
    /**
     * lastSendTime and lastMessage throttle low-grade users in sendChatText; lastMessage is
     * written by sendChatMessage when it builds a chat payload.
     */
    private long lastSendTime = 0L;
    private String lastMessage = "";
    /**
     * Keeps showNoticeView from opening a second red-packet dialog; it stays false until
     * resetNoticeFlag is called.
     */
    private boolean noticeFlag = true;

    public void resetNoticeFlag() {
        noticeFlag = true;
    }

    private final int INPUT_MODE_HIDDEN = -1;
    private final int INPUT_MODE_KEYBOARD = 0;
    private final int INPUT_MODE_EMOJI = 1;
    private final int INPUT_MODE_BANK = 2;

    /**
     * Current input mode, one of the constants above; switchInputMode returns early when asked for
     * the mode already set.
     */
    private int inputMode = INPUT_MODE_HIDDEN;


    public void dismissSongDialog() {
        if (songDialog != null && songDialog.isShowing()) {
            songDialog.dismissIfShowing();
        }
    }

    /**
     * Wires the two topic-bank views so a picked topic is sent at once.
     */
    @Override
    protected void initView() {
        initTopTopicsBank();
        initTopicsBank();
    }

    public void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismissIfShowing();
        }
    }

    public void dismissTreasureTip() {
        if (chatController != null && chatController.isPopupShowing()) {
            chatController.dismissPopup();
        }
    }

    /**
     * Inflates show_input with the application context stored in onCreate.
     */
    @Override
    protected View createContentView() {
        return View.inflate(context, R.layout.show_input, null);
    }

    /**
     * Handles the two tab labels and the send button of the song dialog built in
     * showClickSongDialog.
     */
    class ClickSongClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.tv_click_song:
                    // Tab 1 shows the request pane; unlike tab 2 it does not start a refresh,
                    // because showClickSongDialog already loaded that list.
                    currentTab = 1;
                    clickSongLayout.setVisibility(View.VISIBLE);
                    checkSongLayout.setVisibility(View.GONE);
                    clickSongTab.setBackgroundResource(R.drawable.show_gift_tab_select);
                    clickSongTab.setTextColor(
                            Color.parseColor("#000000")
                    );
                    checkSongTab.setBackgroundDrawable(null);
                    checkSongTab.setTextColor(
                            Color.parseColor("#ae9381")
                    );
                    break;
                case R.id.tv_select_song:
                    // currentTab is set before startHeaderRefresh because onHeaderRefresh chooses
                    // which list to reload from this value; the selected-song list is reloaded
                    // from index 0 on every switch.
                    currentTab = 2;
                    checkSongLayout.setVisibility(View.VISIBLE);
                    clickSongLayout.setVisibility(View.GONE);
                    checkSongTab.setBackgroundResource(R.drawable.show_gift_tab_select);
                    checkSongTab.setTextColor(
                            Color.parseColor("#000000")
                    );
                    clickSongTab.setBackgroundDrawable(null);
                    clickSongTab.setTextColor(
                            Color.parseColor("#ae9381")
                    );
                    checkSongRefresh.startHeaderRefresh();
                    break;
                case R.id.bt_clicksong_send:
                    songName = songNameInput.getText().toString();
                    // An empty name only shows a toast; otherwise the balance is checked against
                    // clickSongCoin and, on confirm, sendSongRequest posts type 30002 with the
                    // typed name.
                    if (songName != null && !"".equals(songName)) {
                        if (showActivity.baseInfoInRoom.getMoney() >= clickSongCoin) {
                            Utils.createCustomDialog(showActivity, null, String.format(getString(R.string.dialog_text_ask_click_song), clickSongCoin),
                                    getString(R.string.negative),
                                    getResources().getColor(R.color.custom_dialog_negative),
                                    getString(R.string.positive),
                                    getResources().getColor(R.color.custom_dialog_positive),
                                    new BooleanCallback() {

                                        @Override
                                        public void onResult(boolean confirm) {
                                            if (confirm) {
                                                sendSongRequest();
                                            }
                                        }
                                    }, true);
                        } else {
                            // With too little balance the dialog offers recharge instead; nothing
                            // is sent.
                            Utils.createCustomDialog(showActivity, null, getString(R.string.dialog_text_gold_low),
                                    getString(R.string.negative),
                                    getResources().getColor(R.color.custom_dialog_negative),
                                    getString(R.string.positive),
                                    getResources().getColor(R.color.custom_dialog_positive),
                                    new BooleanCallback() {

                                        @Override
                                        public void onResult(boolean confirm) {
                                            if (confirm)
                                                RechargeHelper.openRecharge(showActivity);
                                        }
                                    }, true);
                        }
                    } else {
                        Utils.showToastRes(context, R.string.toast_text_please_input_song_name);
                    }

                    break;
            }
        }
    }

    /**
     * Attached to the rows of ClickSongAdapter, so it fires from the request tab's list; it
     * confirms the price and then sends the row's song as a 30002 request.
     */
    class CheckSongClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The view tag wins over the view id; for a tag of 5 requestClickSong(5) puts 5 into
            // songId.
            final int position = v.getTag() == null ? v.getId() : ((Integer) v.getTag());
            if (showActivity.baseInfoInRoom.getMoney() >= clickSongCoin) {
                Utils.createCustomDialog(showActivity, null, String.format(getString(R.string.dialog_text_ask_click_song), clickSongCoin),
                        getString(R.string.negative),
                        getResources().getColor(R.color.custom_dialog_negative),
                        getString(R.string.positive),
                        getResources().getColor(R.color.custom_dialog_positive),
                        new BooleanCallback() {

                            @Override
                            public void onResult(boolean confirm) {
                                if (confirm) {
                                    requestClickSong(position);
                                }
                            }
                        }, true);
            } else {
                Utils.createCustomDialog(showActivity, null, getString(R.string.dialog_text_gold_low),
                        getString(R.string.negative),
                        getResources().getColor(R.color.custom_dialog_negative),
                        getString(R.string.positive),
                        getResources().getColor(R.color.custom_dialog_positive),
                        new BooleanCallback() {

                            @Override
                            public void onResult(boolean confirm) {
                                if (confirm)
                                    RechargeHelper.openRecharge(showActivity);
                            }
                        }, true);
            }
        }

    }

    /**
     * When true, the next dismissal of giftDialog skips the CancelSendGift tracking event and
     * resets this to false.
     */
    private boolean ignoreDismiss; // 如果切换dialog，忽略dismiss

    public void openRoomPage(int adType) {
        showActivity.sendAction(adType);
    }


    /**
     * Runs on the main thread; onDestroy sets the field to null, so a message delivered after that
     * is dropped, and what 0 is never forwarded because several methods use it as a token for
     * removeMessages(0).
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            if (msg.what != 0) {
                // handleResult reads msg.what as the request type and msg.obj as the reply map.
                handleResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    private boolean sending = false;

    public boolean isSending() {
        return sending;
    }

    /**
     * Prepares the lazily created GiftSendDialog with the user, anchor, room, current balance,
     * item list and animation map, and a gift count of 1; this method itself does not call
     * showDialog, which happens in afterGiftSent.
     */
    public void showGiftPanel(final int category) {
        resetTreasureAnimation();

        if (chatController == null) {
            chatController = new GiftSendDialog(showActivity);
        }
        chatController.categoryId = category;
        chatController.setGiftCount(1);
        chatController.initData(
                loginInfo.getUserId(),
                showActivity.anchorInfo.getAnchor_uid(),
                showActivity.getRoomId(),
                showActivity.baseInfoInRoom.getMoney(),
                showActivity.itemList,
                showActivity.animationMap,
                new DialogListener() {

                    @Override
                    public void onSelected(final int errcode, final String errmsg) {
                        // Only -301 and -302 get a dialog here: -301 offers the guard flow, -302
                        // shows a plain prompt, and any other code is ignored.
                        if (errcode == -301) {
                            showOpenGuardDialog(errmsg);
                        } else if (errcode == -302) {
                            showPromptDialog(errmsg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (songDialog != null) {
                            songDialog.dismissIfShowing();
                        }
                    }

                    @Override
                    public void onShow() {
                        // Stops the pending-gift badge whenever the sender opens or sends, so the
                        // badge never runs behind the open dialog.
                        handler.removeMessages(0);
                        resetTreasureAnimation();

                    }

                    @Override
                    public void onHide() {
                        showActivity.showMsgView();
                    }

                    @Override
                    public void dismiss() {
                        showActivity.updateVolumeLevel(0);
                        showActivity.hideLiveShowPanel();
                        showActivity.resumeLiveView();
                    }

                    @Override
                    public void onConfirm() {
                        showActivity.hideSmallMsg();
                        showActivity.enableSong();
                    }

                    @Override
                    public void onTabChanged(int id, String name) {
                        // Tab 0 closes the current sender and reopens it for anchorUid; any other
                        // tab only shows its name and hides the live panel.
                        if (id == 0) {
                            afterGiftSent(anchorUid);
                        } else {
                            Utils.showAppToastMessage(name);
                            showActivity.hideLiveShowPanel();
                        }

                    }

                    @Override
                    public void onRefresh() {
                        // Each refresh adds the sender's gift count to the badge through
                        // updateGiftBadge.
                        updateGiftBadge();
                    }

                    @Override
                    public void onGiftSend(int action, int gift_id, String name,
                                           String message, String icon, int status,
                                           View actionFrom, String extendObject) {

                        handler.removeMessages(0);
                        resetTreasureAnimation();
                    }

                    @Override
                    public void onCountdown(long money) {
                        // Keeps the room's shared balance in step with the value the sender
                        // reports.
                        showActivity.baseInfoInRoom.setMoney(money);
                    }
                });
        chatController.refreshMoney();


    }

    /**
     * Dispatches a treasure-box item by its type code; most cases record a tracking event, close
     * the seat dialog and then open a page, dialog or request, and unknown types do nothing.
     */
    public void onTreasureItemClick(int type, int position, int subType) {
        switch (type) {
            case 1: {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("TreasureBox");
                builder.withPage("WardPage");
                builder.withAction("Ward");
                builder.withEventType(EventType.Click);
                tracker.track(builder.build());
                boolean useNewGuard = ResourceManager.getUseNewGuard();
                // With the new guard page, anchorId is appended with & when the configured URL
                // already has a query and with ? otherwise, so "page?a=1" becomes
                // "page?a=1&anchorId=42" for anchor 42; a null URL does nothing.
                if (useNewGuard) {
                    String url = ResourceManager.getRoomGuardNewUrl();
                    if (url != null) {
                        if (url.contains("?")) {
                            url += "&anchorId=" + showActivity.anchorInfo.getAnchor_uid();
                        } else {
                            url += "?anchorId=" + showActivity.anchorInfo.getAnchor_uid();
                        }
                        showActivity.playPosterUrl(url);
                        showActivity.hideSeatDialog();
                    }
                } else {
                    // Both prop cases pass 3 to showPropPanel; the category is picked by the
                    // propType field set here. Without cached props a 20007 request is sent and
                    // its reply fills propMap and opens the panel.
                    propType = 2;
                    if (propMap != null && propMap.size() > 0) {
                        showPropPanel(0, 3);
                    } else {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("anchor_uid", targetUid);
                        RequestTask2 loadProp = new RequestTask2(20007, map);
                        showActivity.addTask(loadProp, context, handler);
                    }
                }
                break;
            }
            case 2:
                propType = 3;
                showActivity.hideOverlayDialog();
                if (propMap != null && propMap.size() > 0) {
                    showPropPanel(0, 3);
                } else {
                    HashMap<Object, Object> map = new HashMap<>();
                    map.put("anchor_uid", targetUid);
                    RequestTask2 loadProp = new RequestTask2(20007, map);
                    showActivity.addTask(loadProp, context, handler);
                }
                break;
            case 3: {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                // subType 0 is tracked as a treasure-box view, any other value as a left-swipe
                // click carrying the room id.
                if (subType == 0) {
                    builder.withCategory("TreasureBox");
                    builder.withPage("TreasureBoxPage");
                    builder.withAction("Charge");
                    builder.withEventType(EventType.View);
                } else {
                    builder.withCategory("RoomSwipeLeft");
                    builder.withPage("ChargePage");
                    builder.withAction("Room");
                    builder.withEventType(EventType.Click);
                    builder.addParam("roomId", showActivity.getRoomId());
                }
                tracker.track(builder.build());
                showActivity.hideSeatDialog();
                RechargeHelper.openRecharge(showActivity);
                break;
            }
            case 9:
                showActivity.hideSeatDialog();
                // Does not open the song dialog directly; the 30001 reply decides whether it
                // opens.
                requestCheckSongs();

                break;
            case 11: {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("TreasureBox");
                builder.withPage("GiftPage");
                builder.withAction("Room");
                builder.withEventType(EventType.View);
                tracker.track(builder.build());
                showActivity.hideSeatDialog();
                openGiftPack();
                break;
            }
            case 15: {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("TreasureBox");
                builder.withPage("TreasureBoxPage");
                builder.withAction("Manager");
                builder.withEventType(EventType.Click);
                tracker.track(builder.build());
                showActivity.hideSeatDialog();
                showActivity.showRoleDialog(1);
                break;
            }
            case 18:
                showActivity.hideSeatDialog();
                showNoticeView();
                break;
            case 5128:
                Utils.createCustomDialog(getActivity(),
                        null,
                        "是否开启全场禁言功能？",
                        "取消",
                        getResources().getColor(R.color.custom_dialog_negative),
                        "确认",
                        getResources().getColor(R.color.custom_dialog_positive),
                        new BooleanCallback() {
                            @Override
                            public void onResult(boolean confirm) {
                                if (confirm) {
                                    // Only a confirmed dialog sends the room-wide mute request.
                                    muteAllChat();
                                }
                            }
                        },
                        false
                        );
                break;
            case 21: {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("TreasureBox");
                builder.withPage("TreasureBoxPage");
                builder.withAction("Report");
                builder.withEventType(EventType.Click);
                tracker.track(builder.build());
                // When the config flag is 1 the report opens as an H5 page with uid, roomId and
                // isAnchor=1 appended after ? or &; an empty URL does nothing, and any other flag
                // value opens the native report dialog.
                if (ResourceManager.getConstantsInt("h5.user.report.enabled") == 1) {
                    String url = ResourceManager.getConstantsString("h5.user.report");
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains("?")) {
                            url += "&";
                        } else {
                            url += "?";
                        }
                        url += "uid=" + targetUid + "&roomId="+ showActivity.getRoomId() + "&isAnchor=1";
                        Intent intent = new Intent();
                        intent.setClass(context, HtmlDisplayActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("url", url);
                        intent.putExtra("noTitleBar", true);
                        showActivity.startActivity(intent);
                    }
                } else {
                    showReportDialog(targetUid);

                }
                break;
            }
            case 22: {
                // 加入家族
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("TreasureBox");
                builder.withPage("TreasureBoxPage");
                builder.withAction("Army");
                builder.withEventType(EventType.Click);
                builder.addParam("roomId", showActivity.getRoomId());
                tracker.track(builder.build());
                showActivity.hideSeatDialog();
                // The reply, type 200029, opens either the join page or the member page.
                requestArmyStatus();
                break;
            }
            case 25: {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("TreasureBox");
                builder.withPage("WardPage");
                builder.withAction("User");
                builder.withEventType(EventType.Click);
                tracker.track(builder.build());
                showActivity.hideSeatDialog();
                showActivity.showRoleDialog(2);
                break;
            }
            case 26:
                // Closes the activity's gift dialog before showing the treasure-box dialog so the
                // two are not open together.
                showActivity.dismissGiftDialog();
                showActivity.showTreasureBoxDialog();
                break;

            default:
                break;
        }
    }



    /**
     * Close hides the strip, "more" switches to the topic-bank input mode, and a picked topic is
     * sent with keepInput true so text already typed stays in the box.
     */
    private void initTopTopicsBank() {
        topTopicsBank = (TopTopicsBankView) findViewById(R.id.topTopicsBankView);

        topTopicsBank.setOnTopTopicsBankClickListener(new TopTopicsBankView.TopicClickListener() {
            @Override
            public void onCloseClick(View v) {
                super.onCloseClick(v);
                v.setVisibility(View.GONE);
            }

            @Override
            public void onMoreClick(View v) {
                switchInputMode(INPUT_MODE_BANK);
            }

            @Override
            public void onTopicSelected(String text) {
                sendChatText(text, true);
            }
        });
    }

    /**
     * Shows the report type picker as a full-width bottom sheet for the given uid.
     */
    public void showReportDialog(int uid) {
        DialogHelper dialog = new DialogHelper();
        ReportTypeDialog reportTypeDialog = new ReportTypeDialog(context, dialog, this, uid);
        dialog.showDialog(showActivity, reportTypeDialog.createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    private void initTopicsBank() {
        topicsBank = (TopicsBankView) findViewById(R.id.topicsBankView);
        topicsBank.setOnTopicsBankClickListener(new TopicsBankView.OnTopicsClickListener() {
            @Override
            public void onTopicSelected(String text) {
                sendChatText(text, true);
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("Room");
                builder.withPage("Chat");
                builder.withAction("RecommendedMessageMore");
                builder.withEventType(EventType.Success);
                tracker.track(builder.build());
            }
        });
    }

    /**
     * Reads the first anchor from baseInfoInRoom, so the anchors list must not be empty when this
     * runs.
     */
    private void openGiftPack() {
        Intent intent = new Intent(showActivity, GiftPackActivity.class);
        intent.putExtra("roomid", showActivity.getRoomId());
        intent.putExtra("anchor_uid", showActivity.baseInfoInRoom.getAnchors().get(0).getAnchor_uid());
        startActivity(intent);
    }

    /**
     * True only when the activity exists, is not audio-only, has anchorInfo, and the anchor is not
     * the logged-in user; login info is reloaded from preferences on each call.
     */
    private boolean canSendToAnchor() {
        if (showActivity != null && !showActivity.isAudioOnly) {
            if (showActivity.anchorInfo != null) {
                LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(requireContext());
                return showActivity.anchorInfo.getAnchor_uid() != loginInfo.getUserId();
            }
        }
        return false;
    }

    private int armyGroupId;
    /**
     * Set while a 200029 request is pending so repeated taps send one request; the reply clears it
     * whatever its code.
     */
    private boolean armyRequestPending;

    private void requestArmyStatus() {
        if (!armyRequestPending) {
            armyRequestPending = true;
            HashMap<Object, Object> map = new HashMap<>();

            map.put("uid", loginInfo.getUserId());
            RequestTask2 task = new RequestTask2(
                    200029, map);
            showActivity.addTask(task, context, handler);
        }
    }

    /**
     * Single-button prompt; the null callback means the confirm button only closes it.
     */
    private void showPromptDialog(String message) {
        Utils.createCustomDialog(
                showActivity,
                getString(R.string.prompt),
                message,
                null,
                0,
                getString(R.string.dialog_button_confirm),
                getResources().getColor(R.color.custom_dialog_positive),
                null,
                true
        );
    }

    private void showOpenGuardDialog(String message) {
        Utils.createCustomDialog(
                showActivity,
                getString(R.string.prompt),
                message,
                getString(R.string.dialog_button_text_open_negative),
                getResources().getColor(R.color.custom_dialog_negative),
                getString(R.string.dialog_button_text_open),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            // A confirmed dialog reruns treasure item 1, the guard flow, unless it
                            // is a double tap.
                            if (Utils.isDoubleClick()) {
                                return;
                            }
                            onTreasureItemClick(1, 0, 0);
                        }
                    }
                },
                true
        );
    }

    /**
     * Used for the -300 and -310 codes of purchases, gifts and fly-screen; confirm opens recharge.
     */
    private void showNoBalanceDialog(String message) {
        Utils.createCustomDialog(
                showActivity,
                getString(R.string.send_gift_alert),
                message,
                getString(R.string.negative),
                getResources().getColor(R.color.custom_dialog_negative),
                getString(R.string.get_money_free),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            if (Utils.isDoubleClick())
                                return;
                            RechargeHelper.openRecharge(showActivity);
                        }
                    }
                },
                true
        );
    }


    /**
     * Hides the keyboard, then posts type 30002 with the typed song name as pointName;
     * requestClickSong uses the same type with songId, so both share one reply branch.
     */
    private void sendSongRequest() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        //这里发送请求
        HashMap<Object, Object> map = new HashMap<>();
        map.put("roomid", showActivity.getRoomId());
        map.put("uid", loginInfo.getUserId());
        map.put("nickname", loginInfo.getUserName());
        map.put("pointName", songName);
        RequestTask2 request = new RequestTask2(30002, map);
        showActivity.addTask(request, context, handler);
    }

    /**
     * args[0] is the request type and args[1] the reply map; the progress dialog is hidden first
     * for every reply, and a null map ends handling there.
     */
    private void handleResult(Object... args) {
        Utils.hideProgressDialog(showActivity);
        int type = (Integer) args[0];
        final HashMap<String, Object> result = (HashMap<String, Object>) args[1];
        if (result != null) {
            int code = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            switch (type) {
                case 10085: { // 购买道具
                    if (code == 0) {
                        // Clearing the cache makes the next prop panel opening fetch fresh data
                        // that includes the new purchase.
                        propMap = null;

                        int money = (Integer) result.get("money");
                        int event_cost = (Integer) result.get("event_cost");
                        // A money value of 0 leaves the stored balance unchanged.
                        if (money != 0) {
                            if(showActivity.baseInfoInRoom != null) {
                                showActivity.baseInfoInRoom.setMoney(money);
                            }
                        }
                        // The polling amount is the event cost times the affinity value configured
                        // for key "13"; a cost of 10 with a value of 3 starts polling with 30.
                        int showTempMoney = event_cost * ShowSelfApp.getAffinityValue("13");//亲密度取配置表中的值
                        showActivity.startStatusPolling(showTempMoney);
                        Utils.showToastMessage(context, message);
                    } else if(code == -300 || code ==-310){
                        showNoBalanceDialog(message);
                    }else {
                        Utils.showToastMessage(context, message);
                    }
                }
                break;
                case 20004: {
                    int action = (Integer) result.get("action");
                    // Action 33 covers batch gifts; actions 12 and 53 cover single sends,
                    // including the flag notes from sendFlagNote, and other actions are ignored.
                    if (action == 33) {//批量发礼物
                        if (code == 0) {
                            LinkedHashMap giftList = (LinkedHashMap) result.get("gift_list");
                            int money = (Integer) result.get("money");

                            if(showActivity.baseInfoInRoom != null) {
                                showActivity.baseInfoInRoom.setMoney(money);
                            }

                            HashMap<String, ArrayList<GiftItem>> animationMap = showActivity.animationMap;
                            // Drops the cached 背包 group from the activity's animationMap after a
                            // batch send, then afterGiftSent reopens the sender for anchorUid.
                            if (animationMap != null && animationMap.containsKey("背包")) {
                                showActivity.animationMap.remove("背包");
                            }

                            afterGiftSent(anchorUid);

                        } else {
                            Utils.showToastMessage(context, message);
                        }
                    } else if (action == 12 || action == 53) {
                        if (code == 0) {
                            // anchorUid goes back to 0 after a successful single send; clearInput
                            // keeps the text only if the last sendChatText asked for it.
                            anchorUid = 0;
                            clearInput();
                            int money = (Integer) result.get("money");
                            if(showActivity.baseInfoInRoom != null) {
                                showActivity.baseInfoInRoom.setMoney(money);
                            }
                            int eventTypeId = (Integer) result.get("eventTypeId");
                            int cost = (Integer) result.get("event_cost");

                            // Polling starts only when both values are non-zero; for eventTypeId 5
                            // and cost 100 the amount is 100 times the affinity value for "5".
                            if (eventTypeId != 0 && cost != 0) {
                                //亲密度取配置表中的值
                                int showTempMoney = cost * ShowSelfApp.getAffinityValue(String.valueOf(eventTypeId));
                                showActivity.startStatusPolling(showTempMoney);
                            }

                            hideInput();

                            Utils.showToastMessage(context, message);
                        } else if(code == -300 || code ==-310){
                            showNoBalanceDialog(message);
                        }else {
                            Utils.showToastMessage(context, message);
                        }
                    }
                }
                break;
                case 20007:
                    if (code == 0) {
                        propMap = (LinkedHashMap<String, ArrayList<ShowProp>>) result.get("prop_list");
                        showPropPanel(0, 3);
                    } else {
                        Utils.showToastMessage(context, message);
                    }
                    break;
                case 200029: {
                    armyRequestPending = false;

                    if (code == 0) {
                        int isJoin = (int) result.get("isJoin");
                        armyGroupId = (int) result.get("armyGroupId");
                        int role = (int) result.get("role");

                        // isJoin 0 opens the join page, 1 opens the member page with the group id
                        // as jid, and any other value does nothing.
                        if (isJoin == 0) {
                            Intent intent = new Intent(showActivity, JoinTeamGroupActivity.class);
                            showActivity.startActivity(intent);

                        } else if (isJoin == 1) {
                            Intent intent = new Intent(showActivity, TeamPersonActivity.class);
                            intent.putExtra("jid", armyGroupId);
                            showActivity.startActivity(intent);
                        }

                    } else {
                        Utils.showToastMessage(context, message);
                    }
                    break;
                }
                case 30000:
                    // The requesting flag is cleared on any reply, so a failed page can be
                    // requested again.
                    clickSongRequesting = false;
                    // A refresh was queued while this page was loading, so the page is discarded
                    // and the first page is requested; the requesting flag is already clear, which
                    // lets loadMoreClickSongs go through.
                    if (clickSongRefreshQueued) {
                        clickSongRefreshQueued = false;
                        loadMoreClickSongs();
                        break;
                    }
                    clickSongRefresh.finishHeaderRefresh();
                    if (code == 0) {
                        ArrayList list = (ArrayList) result.get("songlist");
                        clickSongCoin = (Integer) result.get("pointCoin");
                        // Index 0 means this reply is a first page, so old rows are dropped before
                        // adding; with pageSize 20, a page of 20 keeps paging on and moves the
                        // index to 20, and a following page of 7 turns it off at 27.
                        if (clickSongStartIndex == 0) {
                            clickSongItems.clear();
                        }
                        if (list != null && !list.isEmpty()) {
                            clickSongItems.addAll(list);
                            if (list.size() < pageSize) {
                                clickSongHasMoreFlag = false;
                            } else {
                                clickSongHasMoreFlag = true;
                            }
                            clickSongStartIndex += list.size();
                        } else {
                            clickSongHasMoreFlag = false;
                        }
                        if (clickSongHasMoreFlag) {
                            // Footer state 0 is used while more pages may come, 2 when the list is
                            // complete, and 1 while a later page is loading.
                            clickSongFooter.setFooterState(0);
                        } else {
                            clickSongFooter.setFooterState(2);
                        }
                        clickSongAdapter.setSongs(clickSongItems);
                        clickSongAdapter.notifyDataSetChanged();
                        break;
                    }
                    Utils.showToastMessage(context, message);
                    break;
                // Type 30001 is shared by two callers. requestCheckSongs sets clickSongLoading to
                // ask whether the song dialog may open at all, and loadMoreCheckSongs leaves it
                // false to page the selected-song list. The flag is cleared on any reply.
                case 30001:
                    // A queued refresh applies only to a paging reply, so a gate reply from
                    // requestCheckSongs is never discarded here.
                    if (!clickSongLoading && checkSongRefreshQueued) {
                        checkSongRefreshQueued = false;
                        checkSongRequesting = false;
                        loadMoreCheckSongs();
                        break;
                    }
                    if (code == 0) {
                        if (clickSongLoading) {
                            // A missing isclicksong key counts as -1 and opens the dialog; only 1
                            // blocks it with a toast.
                            int isClickSong = result.containsKey("isclicksong")
                                    ? ((Integer) result.get("isclicksong")).intValue() : -1;
                            if (isClickSong == 1) {
                                Utils.showAppToastRes(R.string.toast_text_cannot_song);
                            } else {
                                showClickSongDialog();
                            }
                        } else {
                            checkSongRequesting = false;
                            checkSongRefresh.finishHeaderRefresh();
                            ArrayList list = (ArrayList) result.get("pointSongList");
                            // Same paging rule as the request list: index 0 replaces the rows, a
                            // short or empty page ends paging.
                            if (checkSongStartIndex == 0) {
                                selectSongItems.clear();
                            }
                            if (list != null && !list.isEmpty()) {
                                selectSongItems.addAll(list);
                                if (list.size() < pageSize) {
                                    checkSongHasMore = false;
                                } else {
                                    checkSongHasMore = true;
                                }
                                checkSongStartIndex += list.size();
                            } else {
                                checkSongHasMore = false;
                            }
                            if (checkSongHasMore) {
                                checkSongFooter.setFooterState(0);
                            } else {
                                checkSongFooter.setFooterState(2);
                            }
                            checkSongAdapter.setSongs(selectSongItems);
                            checkSongAdapter.notifyDataSetChanged();
                        }
                        clickSongLoading = false;
                        break;
                    }
                    // On failure the paging flags are reset only for a paging reply; the gate flag
                    // is cleared in either case.
                    if (!clickSongLoading) {
                        checkSongRequesting = false;
                        checkSongRefresh.finishHeaderRefresh();
                    }
                    clickSongLoading = false;
                    Utils.showToastMessage(context, message);
                    break;
                case 30002:
                    if (code == 0) {
                        Utils.showToastRes(context, R.string.toast_text_song_succeed);
                        // On success the song name box is emptied and the balance taken from
                        // newMoney.
                        songNameInput.setText("");
                        int newMoney = (Integer) result.get("newMoney");
                        if (showActivity.baseInfoInRoom != null) {
                            showActivity.baseInfoInRoom.setMoney(newMoney);
                        }
                        break;
                    }
                    Utils.showToastMessage(context, message);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * keepInput comes from the latest sendChatText call; topic sends pass true so a draft in the
     * box survives.
     */
    private void clearInput() {
        if(!keepInput){
            chatEditText.setText("");
        }
    }

    /**
     * Does nothing while a request for this list is in flight; the footer shows state 0 for a
     * first page and state 1 when appending.
     */
    private void loadMoreCheckSongs() {
        if (!checkSongRequesting) {
            checkSongRequesting = true;
            if (checkSongStartIndex == 0) {
                checkSongFooter.setFooterState(0);
            } else {
                checkSongFooter.setFooterState(1);
            }
            HashMap<Object, Object> map = new HashMap<>();
            map.put("roomid", showActivity.getRoomId());
            map.put("startindex", checkSongStartIndex);
            map.put("recordnum", pageSize);
            RequestTask2 request = new RequestTask2(30001, map);
            showActivity.addTask(request, context, handler);
        }
    }

    /**
     * True from requestCheckSongs until its 30001 reply, marking that reply as the song-dialog
     * gate rather than a page of the selected list.
     */
    private boolean clickSongLoading;

    /**
     * Same guard and footer rule as loadMoreCheckSongs, for request type 30000.
     */
    private void loadMoreClickSongs() {
        if (!clickSongRequesting) {
            clickSongRequesting = true;
            if (clickSongStartIndex == 0) {
                clickSongFooter.setFooterState(0);
            } else {
                clickSongFooter.setFooterState(1);
            }
            HashMap<Object, Object> map = new HashMap<>();
            map.put("roomid", showActivity.getRoomId());
            map.put("startindex", clickSongStartIndex);
            map.put("recordnum", pageSize);
            RequestTask2 request = new RequestTask2(30000, map);
            showActivity.addTask(request, context, handler);
        }
    }

    /**
     * Sends the room-wide mute to the silent-all path formatted with the room id; the progress
     * dialog is hidden on any reply, and a reply that is not a JSONObject shows nothing more.
     */
    private void muteAllChat() {
        if (Utils.isDoubleClick()) {
            return;
        }
        Utils.showProgressDialogWithTitle(getActivity(), null, false, false);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = String.format(ApiEndpoints.yroomSilentAllPath, showActivity.getRoomId());
        url = BaseHttpRequest.resolveUrl(url, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.sendText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                Utils.hideProgressDialog(getActivity());
                if (response instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) response;
                    // Status 0 shows success and records SuccessBlock; any other status records
                    // CancelBlock and shows the server message.
                    if (jsonObject.optInt("statuscode") == 0) {
                        Utils.showToastMessage(getActivity(), "禁言成功");
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder builder = TrackEventBuilder.create();
                        builder.withCategory("ActionToUserPage");
                        builder.withPage("TreasureBoxPage");
                        builder.withAction("SuccessBlock");
                        builder.withEventType(EventType.Click);
                        tracker.track(builder.build());
                    } else {
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder builder = TrackEventBuilder.create();
                        builder.withCategory("ActionToUserPage");
                        builder.withPage("TreasureBoxPage");
                        builder.withAction("CancelBlock");
                        builder.withEventType(EventType.Click);
                        tracker.track(builder.build());
                        String message = jsonObject.optString("message");
                        Utils.showToastMessage(getActivity(), message);
                    }
                }
            }
        });
    }

    /**
     * Sends 30001 with the current selected-list offset but without setting checkSongRequesting,
     * so handleResult must tell this call apart through clickSongLoading.
     */
    private void requestCheckSongs() {
        clickSongLoading = true;
        HashMap<Object, Object> map = new HashMap<>();
        map.put("roomid", showActivity.getRoomId());
        map.put("startindex", checkSongStartIndex);
        map.put("recordnum", pageSize);
        RequestTask2 request = new RequestTask2(30001, map);
        showActivity.addTask(request, context, handler);
    }

    /**
     * Called with the tapped row's value, sent as songId under the same type 30002 as a typed
     * request.
     */
    private void requestClickSong(int index) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("roomid", showActivity.getRoomId());
        map.put("uid", loginInfo.getUserId());
        map.put("nickname", loginInfo.getUserName());
        map.put("songId", index);

        RequestTask2 request = new RequestTask2(30002, map);
        showActivity.addTask(request, context, handler);
    }

    /**
     * Builds a new dialog each time, closing any open one first, and rebinds every song field to
     * the new views, so older references are replaced; the row lists and their offsets persist
     * between openings.
     */
    public void showClickSongDialog() {
        if (songDialog != null && songDialog.isShowing()) {
            songDialog.dismissIfShowing();
        }

        songDialog = new DialogHelper();
        View view = View.inflate(showActivity, R.layout.show_clicksong_dialog, null);

        currentTab = 1;
        clickSongListener = new InputFragment.ClickSongClickListener();
        checkSongListener = new InputFragment.CheckSongClickListener();

        clickSongRefresh = (PullToRefreshView) view.findViewById(R.id.refresh_clicksong);
        checkSongRefresh = (PullToRefreshView) view.findViewById(R.id.refresh_checksong);
        clickSongLayout = (RelativeLayout) view.findViewById(R.id.rl_clicksong);
        checkSongLayout = (RelativeLayout) view.findViewById(R.id.rl_checksong);
        clickSongTab = (TextView) view.findViewById(R.id.tv_click_song);
        checkSongTab = (TextView) view.findViewById(R.id.tv_select_song);
        songNameInput = (EditText) view.findViewById(R.id.tv_input_song);
        sendSongButton = (Button) view.findViewById(R.id.bt_clicksong_send);
        closeSongButton = (ImageView) view.findViewById(R.id.iv_clicksong_close);
        clickSongList = (ListView) view.findViewById(R.id.lv_clicksong);
        checkSongList = (ListView) view.findViewById(R.id.lv_checksong);

        sendSongButton.setOnClickListener(clickSongListener);
        checkSongAdapter = new SelectSongAdapter(context);
        checkSongFooter = new LoadingMoreView(getActivity());
        View checkFooterView = checkSongFooter.createView();
        // Footers are added before setAdapter, which older ListView versions require.
        checkSongList.addFooterView(checkFooterView);
        checkSongList.setAdapter(checkSongAdapter);
        checkSongList.setOnScrollListener(this);

        clickSongAdapter = new ClickSongAdapter(showActivity.getRoomId(), loginInfo, checkSongListener, context);

        clickSongFooter = new LoadingMoreView(getActivity());
        View clickFooterView = clickSongFooter.createView();
        clickSongList.addFooterView(clickFooterView);
        clickSongList.setAdapter(clickSongAdapter);
        clickSongList.setOnScrollListener(this);

        clickSongRefresh.setOnHeaderRefreshListener(this);
        // Starting the header refresh loads the first page of the request list through
        // onHeaderRefresh; the selected list loads only when its tab is chosen.
        clickSongRefresh.startHeaderRefresh();
        checkSongRefresh.setOnHeaderRefreshListener(this);

        clickSongTab.setOnClickListener(clickSongListener);
        checkSongTab.setOnClickListener(clickSongListener);

        songDialog.showDialog(showActivity, view, 1.0f, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        closeSongButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                songDialog.dismissIfShowing();
            }
        });

    }

    private ImageView closeSongButton;

    /**
     * Shows one prop in a centered dialog; an empty remain means the prop is not owned, so the
     * button buys, otherwise it renews.
     */
    public void showPropDetail(final ShowProp prop) {
        final DialogHelper dialog = new DialogHelper();
        View view = View.inflate(context, R.layout.show_car_detail_layout, null);

        ImageView prop_pic = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
        TextView name = (TextView) view.findViewById(R.id.tv_content);
        TextView price = (TextView) view.findViewById(R.id.tv_show_prop_gold);
        TextView renew_price = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
        TextView duration = (TextView) view.findViewById(R.id.tv_show_prop_duration);
        TextView descr = (TextView) view.findViewById(R.id.show_prop_descr);
        Button buy = (Button) view.findViewById(R.id.bt_buy);

        imageLoader.displayImage(prop.pic_url, prop_pic);
        name.setText(prop.name);
        price.setText(prop.price + getString(R.string.text_buy_unit));
        renew_price.setText(prop.renew_price + getString(R.string.text_buy_unit));
        descr.setVisibility(TextUtils.isEmpty(prop.descr) ? View.GONE : View.VISIBLE);
        descr.setText(prop.descr);
        // Duration is shown in days.
        duration.setText(prop.duration + "天");

        descr.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (!"".equals(prop.remain)) {
            buy.setText(R.string.text_renew);
        }
        buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isDoubleClick()) {
                    return;
                }
                String message = "";
                if ("".equals(prop.remain)) {
                    message = getString(R.string.dialog_text_ask_buy);
                } else {
                    message = getString(R.string.dialog_text_ask_renew);
                }

                Utils.createCustomDialog(showActivity, null, message,
                        getString(R.string.negative),
                        getResources().getColor(R.color.custom_dialog_negative),
                        "确定",
                        getResources().getColor(R.color.custom_dialog_positive),
                        new BooleanCallback() {

                            @Override
                            public void onResult(boolean confirm) {
                                // Both answers close the detail dialog and the song dialog; only
                                // confirm calls buyProp, and each path ignores a double tap.
                                if (confirm) {
                                    if (Utils.isDoubleClick()) {
                                        return;
                                    }
                                    dialog.cancelIfShowing();
                                    buyProp(prop);
                                    if (songDialog != null) {
                                        songDialog.dismissIfShowing();
                                    }
                                } else {
                                    if (Utils.isDoubleClick()) {
                                        return;
                                    }
                                    dialog.cancelIfShowing();
                                    if (songDialog != null) {
                                        songDialog.dismissIfShowing();
                                    }
                                }
                            }
                        }, true);
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancelIfShowing();
            }
        });

        dialog.showDialogWithAnimation(showActivity, view, 1.0f, Gravity.CENTER,
                R.style.anim_sclae_inout_style);
    }

    /**
     * Replaces the activity's gift dialog with the prop panel; the height passed to
     * updateVolumeLevel is the gift view height plus its hint height, and the sender's dismiss
     * path passes 0.
     */
    public void showPropPanel(int anchorUid, int propType) {
        // 显示宝箱窗口
        showActivity.dismissGiftDialog();
        int height = getResources().getDimensionPixelSize(R.dimen.gift_view_height) + getResources().getDimensionPixelSize(R.dimen.gift_view_hint_height);
        showActivity.updateVolumeLevel(height);
        // Stores the receiver given by the caller; the shown callers pass 0.
        this.anchorUid = anchorUid;

        giftDialog = new DialogHelper();
        View view = View.inflate(showActivity, R.layout.show_other_function_dialog, null);
        giftMoneyText = (TextView) view.findViewById(R.id.tv_show_gift_money);
        propMoneyText = (TextView) view.findViewById(R.id.tv_show_prop_money);
        giftPager = (ViewPager) view.findViewById(R.id.vp_show_gift_scroll);
        RelativeLayout currentAnchor = (RelativeLayout) view.findViewById(R.id.rl_gift_changeP);
        giftReceiverText = (TextView) view.findViewById(R.id.tv_gift_receiver);

        RelativeLayout rechargeRelative = (RelativeLayout) view.findViewById(R.id.rv_gift_receiver);
        ImageView giftRechargeIcon = (ImageView) view.findViewById(R.id.iv_show_gift_recharge);

        giftRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        giftMoneyText.setText(String.valueOf(showActivity.baseInfoInRoom.getMoney()));
        propMoneyText.setText(String.valueOf(showActivity.baseInfoInRoom.getMoney()));

        giftReceiverText.setText(anchorNickname);

        // rechargeRelative gets its own InputClickListener, while the other views share
        // clickHandler from initRoomViews.
        rechargeRelative.setOnClickListener(new InputClickListener());
        view.findViewById(R.id.tv_show_gift_recharge_tag).setOnClickListener(clickHandler);
        giftMoneyText.setOnClickListener(clickHandler);
        giftRechargeIcon.setOnClickListener(clickHandler);
        currentAnchor.setOnClickListener(clickHandler);

        // Old page indicators are removed and the gift badge reset before the pager is filled
        // again.
        giftRadioGroup.removeAllViews();
        handler.removeMessages(0);
        resetTreasureAnimation();

        // The prop layout and pager are set up only when the argument is 3 and props are cached;
        // otherwise the dialog opens with its default layout.
        if (propType == 3 && propMap != null) {
            view.findViewById(R.id.ll_show_tab).setVisibility(View.GONE);
            view.findViewById(R.id.rl_show_gift_change_count).setVisibility(View.GONE);
            view.findViewById(R.id.rl_show_prop_change_count).setVisibility(View.VISIBLE);
            ArrayList<ShowProp> propList = null;
            if (this.propType == 3) {
                propList = propMap.get("座驾");
            } else {
                propList = propMap.get("守护");
            }
            if (propList != null) {
                // pageCount is size divided by 8 rounded up: 16 props give 2 pages, 17 give 3, and
                // an empty list gives 0.
                if (propList.size() % 8 == 0) {
                    pageCount = propList.size() / 8;
                } else {
                    pageCount = propList.size() / 8 + 1;
                }
                addPageIndicators(pageCount);
                giftPager.setOnPageChangeListener(new InputFragment.GiftPagerChangeListener());
                giftPager.setAdapter(new GiftPagerAdapter(context, propList, this));

            }
            view.findViewById(R.id.bt_show_prop_bt).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RechargeHelper.openRecharge(showActivity);
                }
            });

        }

        giftDialog.showDialogWithStyle(showActivity, view, 1.0f, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                R.style.dialog_transparent);
        // Every dismissal hides the live panel and resumes the live view; the tracking event is
        // skipped once when ignoreDismiss is set.
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭宝箱窗口
                if (ignoreDismiss) {
                    ignoreDismiss = false;
                } else {
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Gift");
                    builder.withPage("RoomGift");
                    builder.withAction("CancelSendGift");
                    builder.withEventType(EventType.Click);
                    tracker.track(builder.build());
                }
                showActivity.hideLiveShowPanel();
                showActivity.resumeLiveView();
            }
        });
    }

    /**
     * Opens the red-packet dialog once per flag reset and only when login info is loaded.
     */
    private void showNoticeView() {
        // 防止多次点击
        if (loginInfo != null && noticeFlag) {
            new RedPacketSendDialog(InputFragment.this, showActivity, showActivity.getRoomId(), loginInfo.getUserId());
            noticeFlag = false;
        }

    }

    /**
     * Closes the popup and the activity's gift dialog and clears the badge before showing the
     * sender for fuid; chatController must already exist, as showGiftPanel, initAnchorInfo or
     * initRoomViews create it.
     */
    private void afterGiftSent(int fuid) {
        if (chatController != null && chatController.isPopupShowing()) {
            chatController.dismissPopup();
        }
        showActivity.dismissGiftDialog();
        handler.removeMessages(0);
        resetTreasureAnimation();
        chatController.showDialog(fuid);
    }

    /**
     * A closed keyboard hides the whole input bar only in keyboard mode; switchInputMode sets the
     * emoji or bank mode before hiding the keyboard, so those switches do not close the bar.
     */
    private void listenKeyboard() {
        KeyboardHeightWatcher.attach(showActivity, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardClosed(int keyboardHeight) {
                if (inputMode == INPUT_MODE_KEYBOARD) {
                    hideInput();
                }
            }

            @Override
            public void onKeyboardOpened(int keyboardHeight) {
            }
        });
    }

    /**
     * Cancels the badge animation if running, hides the badge and sets the pending count back to
     * 0.
     */
    public void resetTreasureAnimation() {
        LottieAnimationView animationView = showActivity.liveShowView.giftLottieView;
        if (animationView != null && animationView.isAnimating()) {
            showActivity.liveShowView.giftLottieView.cancelAnimation();
        }
        showActivity.liveShowView.giftBadgeLayout.setVisibility(View.GONE);
        showActivity.liveShowView.giftCountText.setText("");
        pendingGiftCount = 0;
    }

    /**
     * Gifts added up on the badge since the last reset; updateGiftBadge shows at most 9999.
     */
    public int pendingGiftCount = 0;
    public String receiverNote = "";

    /***
     * 显示礼物按钮
     */
    private void updateGiftBadge() {


        // A set all-in flag is cleared and that refresh skipped; otherwise the sent count is
        // added, so a pending 9995 plus 10 gives 10005 and the badge shows 9999.
        if (chatController.isAllInConfirmed()) {
            chatController.setAllInConfirmed(false);
        } else if (chatController.isAllInSending()) {
            chatController.setAllInSending(false);
        } else {
            String pendingCount;
            if (!showActivity.liveShowView.giftBadgeLayout.isShown()) {
                showActivity.liveShowView.giftBadgeLayout.setVisibility(View.VISIBLE);
            }
            pendingGiftCount += chatController.getGiftCount();
            if (pendingGiftCount > 9999) {
                pendingCount = "9999";
            } else {
                pendingCount = pendingGiftCount + "";
            }
            showActivity.liveShowView.giftCountText.setText(pendingCount);
            ImageLoader2.loadImageFromView(chatController.getSendSource(), showActivity.liveShowView.giftIconView);
            showActivity.liveShowView.giftLottieView.playAnimation();
        }
    }

    /**
     * Registers the anchor from anchorInfo as a gift receiver, creating the sender if needed.
     */
    public void initAnchorInfo() {
        anchorNickname = showActivity.anchorInfo.getAnchor_nickname();
        anchorUid = showActivity.anchorInfo.getAnchor_uid();
        if (chatController == null) {
            chatController = new GiftSendDialog(showActivity);
        }
        chatController.addReceiver(anchorUid, anchorNickname, receiverNote);
    }

    /**
     * Must run before any input mode or send method, since it binds the views, input manager,
     * login info, role and first anchor; existing receivers of the sender are cleared.
     */
    public void initRoomViews() {
        anchorUid = showActivity.baseInfoInRoom.getAnchors().get(0).getAnchor_uid();
        anchorNickname = showActivity.baseInfoInRoom.getAnchors().get(0).getAnchor_nickname();
        targetUid = anchorUid;
        if (chatController == null) {
            chatController = new GiftSendDialog(showActivity);
        }
        chatController.clearReceivers();
        inputLayout = (RelativeLayout) findViewById(R.id.rl_input);
        hideInputView = findViewById(R.id.view_hide_input);
        chatSwitchButton = (ImageView) findViewById(R.id.iv_chat_switch);
        chatEditText = (EditText) findViewById(R.id.et_chat_context);
        danmuButton = (ImageView) findViewById(R.id.iv_danmu);
        TextView chatSendButton = (TextView) findViewById(R.id.btn_chat_send);
        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        // Indicator size is 4 dp square with a 4 dp left margin; addPageIndicators rebuilds the
        // same params if they are still null.
        radioLayoutParams = new RadioGroup.LayoutParams(DisplayUtils.dp2pxForContext(context, 4f),
                DisplayUtils.dp2pxForContext(context, 4f));
        radioLayoutParams.leftMargin = DisplayUtils.dp2pxForContext(context, 4f);
        inputMethodManager = (InputMethodManager) chatEditText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        loginInfo = AppPreferences.loadLoginInfo(showActivity);
        // Roles other than 0, 1 and 2 leave the field at its previous value.
        if (showActivity.baseInfoInRoom.getRole() == 1) {

            role = 1;
        } else if (showActivity.baseInfoInRoom.getRole() == 2) {
            role = 2;
        } else if (showActivity.baseInfoInRoom.getRole() == 0) {
            role = 0;
        }
        clickHandler = new InputFragment.InputClickListener();
        chatSendButton.setOnClickListener(clickHandler);
        chatSwitchButton.setOnClickListener(clickHandler);
        chatEditText.setOnClickListener(clickHandler);
        hideInputView.setOnClickListener(clickHandler);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String icon) {
                chatEditText.append(EmojiUtils.convert(icon));
            }
        });

        danmuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips danmu mode, swaps the icon and sets the hint; with danmu on and 3
                // free sends the hint is formatted with 3.
                danmuEnabled = !danmuEnabled;
                if (danmuEnabled) {
                    danmuButton.setImageResource(R.drawable.icon_danmu_pink);
                    if (freeDanmuCount > 0) {
                        chatEditText.setHint(String.format(getString(R.string.danmu_hint_with_free_danmu), freeDanmuCount));
                    } else {
                        chatEditText.setHint(R.string.danmu_hint_without_free_danmu);
                    }
                } else {
                    danmuButton.setImageResource(R.drawable.icon_danmu_gray);
                    chatEditText.setHint(getResources().getString(R.string.input_hint_txt));
                }

            }
        });
        // Fetches the free danmu count once views are bound so the hint can show it.
        loadFlyScreenCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be AudioShowActivity; the cast fails for any other host.
        showActivity = (AudioShowActivity) getActivity();
        context = showActivity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        myUid = AppPreferences.loadLoginInfo(context).getUserId();

        // Attached before super.onCreate, so the keyboard listener exists before any view is
        // created.
        listenKeyboard();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pending replies are removed and the handler nulled so no result reaches this fragment
        // after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (songDialog != null) {
            songDialog.dismissIfShowing();
        }
        super.onDestroy();
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Paging runs only during a scroll, so a layout pass alone never requests a page.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The test holds when the last visible row is the last row, footer included; with
            // first 15, visible 6 and total 21, 15 + 6 - 1 equals 20, so the next page loads.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                if (currentTab == 1) {
                    if (clickSongHasMoreFlag && !clickSongRequesting) {
                        loadMoreClickSongs();
                    }
                } else if (currentTab == 2) {
                    if (checkSongHasMore && !checkSongRequesting) {
                        loadMoreCheckSongs();
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    private boolean keepInput = false;

    /**
     * Routes one message by state: bind-phone check, empty and length checks, then danmu, role 2
     * chat, a flag note when anchorUid is -1, or chat limited by grade, interval, repeats and
     * length.
     */
    public void sendChatText(String text, boolean keepInput) {
        if(UserPermissions.isMobileUnbound()) {
            showActivity.openBindPhone();
            return;
        }
        LoginSettings settings = LoginSettings.getInstance();
        this.keepInput = keepInput;
        if (TextUtils.isEmpty(text) || text.matches("\\s*")) {
            // Only non-empty all-whitespace text is cleared from the box; in every empty case @
            // mode ends.
            if (text.matches("\\s+")) {
                clearInput();
            }
            Utils.showAppToastRes(R.string.toast_text_please_input_sth);
            atMode = false;
        } else {
            // The limit is inclusive: 100 characters are accepted, 101 rejected.
            if (text.length() > 100) {
                Utils.showAppToastRes(R.string.tolong_alertmessage);
                return;
            } else {
                if (danmuEnabled) {
                    // Danmu needs the user not to be muted and the text to fit the fly-screen word
                    // limit from login info; a text over the limit shows the server's alert.
                    if (showActivity.baseInfoInRoom != null && showActivity.baseInfoInRoom.getSilent() == 1) {
                        Utils.showToastMessage(context, "您已被禁言");
                        return;
                    }
                    if (isWithinFlyScreenWords(text)) {
                        sendFlyScreen(text);
                        atMode = false;
                    } else {
                        Utils.showToastMessage(context, loginInfo.getFly_screen_alertmessage());
                    }
                } else {
                    // Role 2 skips every throttle and sends as type 106.
                    if (role == 2) {
                        sendChatMessage(106, 1, text);
                        atMode = false;
                    } else if (role == 0 || role == 1) {
                        if (anchorUid == -1) {
                            // anchorUid -1 sends the text as a flag note, flag 0 when alert 53 is
                            // marked shown and 2 otherwise.
                            if (AppPreferences.isShowAlert(53)) {
                                sendFlagNote(0, text);
                            } else {
                                sendFlagNote(2, text);
                            }

                        } else {
                            if (showActivity.baseInfoInRoom != null && showActivity.baseInfoInRoom.getSilent() == 1) {
                                Utils.showToastMessage(context, "您已被禁言");
                                return;
                            }
                            // Limits apply only when the user's grade is below min_wealth_credit
                            // and lastPosition is 0; then the interval in milliseconds, a repeat
                            // of the last text and the length are checked in that order.
                            if (settings.getUserGrade() < loginInfo.getMin_wealth_credit() && showActivity.lastPosition == 0) {
                                if ((System.currentTimeMillis() - lastSendTime) > loginInfo.getMin_sendmsg_interval()) {
                                    if (!lastMessage.equals(text)) {
                                        if (atMode) {
                                            // In @ mode the "@name" prefix is left out: "@Amy hi"
                                            // with target "Amy" counts 7 - 3 - 1 = 3 characters.
                                            if (((text.length()) - atTarget.length() - 1) > loginInfo.getMax_msglength_forlimitation()) {
                                                Utils.showToastMessage(context, loginInfo.getMsg_tolong_alertmessage());
                                            } else {
                                                lastSendTime = System.currentTimeMillis();
                                                sendChatMessage(107, 1, text);
                                                atMode = false;
                                            }
                                        } else {
                                            if (text.length() > loginInfo.getMax_msglength_forlimitation()) {
                                                Utils.showToastMessage(context, loginInfo.getMsg_tolong_alertmessage());
                                            } else {
                                                lastSendTime = System.currentTimeMillis();
                                                sendChatMessage(107, 1, text);
                                                atMode = false;
                                            }
                                        }
                                    } else {
                                        Utils.showAppToastMessage(loginInfo.getRepeat_sendmsg_alertmessage());
                                    }
                                } else {
                                    Utils.showAppToastMessage(loginInfo.getMin_sendmsg_alertmessage());
                                }
                            } else {
                                // Users past the grade check send with subtype argument 1 when
                                // anchorUid is 0 and 2 otherwise.
                                if (anchorUid == 0)
                                {
                                    sendChatMessage(107, 1, text);
                                } else {
                                    sendChatMessage(107, 2, text);
                                }
                                atMode = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the text length is at most the fly-screen word limit, so a text exactly at the
     * limit is allowed.
     */
    private boolean isWithinFlyScreenWords(String message) {
        int limitation = loginInfo.getFly_screen_words();
        return message.length() <= limitation;
    }

    /**
     * Shows a progress dialog that handleResult hides, then sends action 53 to targetUid as type
     * 20004 with the given flag.
     */
    private void sendFlagNote(final int mode, String note) {
        Utils.showDefaultProgressDialog(showActivity);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("roomid", showActivity.getRoomId());
        map.put("fuid", targetUid);
        map.put("action", 53);
        map.put("note", note);
        map.put("flag", mode);

        RequestTask2 task = new RequestTask2(20004,
                map);
        showActivity.addTask(task, context, handler);
    }

    /**
     * Posts fuid and text as multipart to the room's flyscreen path; success needs status 0 and a
     * data object, which updates balance, free count and hint before hiding the input.
     */
    private void sendFlyScreen(String message) {
        RequestParams params = new RequestParams();
        params.putInt("fuid", targetUid);
        params.putString("text", message);

        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = String.format(BaseHttpRequest.resolveUrl("v2/yrooms/%s/flyscreen", 1), "" + showActivity.getRoomId());
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                if(!(response instanceof JSONObject)){
                    return;
                }
                JSONObject jsonObject = (JSONObject) response;
                int statuscode = jsonObject.optInt("statuscode");
                String message = jsonObject.optString("message");
                if (statuscode == 0 && jsonObject.optJSONObject("data") != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int newMoney = data.optInt("money");
                    if(showActivity.baseInfoInRoom != null) {
                        showActivity.baseInfoInRoom.setMoney(newMoney);
                    }
                    clearInput();
                    Utils.showToastMessage(context, jsonObject.optString("message"));

                    freeDanmuCount = data.optInt("count");
                    if (danmuEnabled) {
                        //刷新之后的弹幕免费次数文案
                        if (freeDanmuCount > 0) {
                            chatEditText.setHint(String.format(getString(R.string.danmu_hint_with_free_danmu), freeDanmuCount));
                        } else {
                            chatEditText.setHint(R.string.danmu_hint_without_free_danmu);
                        }
                    }
                    hideInput();
                } else if(statuscode == -300 || statuscode ==-310){
                    showNoBalanceDialog(message);
                }else {
                    Utils.showToastMessage(context, message);
                }
            }
        });
    }

    /**
     * Sends the box text with keepInput false, so the box is emptied after a send.
     */
    private void sendChatInput() {
        String text = chatEditText.getText().toString();
        sendChatText(text, false);
    }

    /**
     * Type 0 props are bought for the buyer, type 1 for targetUid, and other types carry no fuid;
     * a non-empty remain renews with renew_id and type 2, otherwise buys with admin_pid and type
     * 1.
     */
    final void buyProp(ShowProp prop) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uid", myUid);
        if (prop.type == 0) {
            map.put("fuid", myUid);
        } else if (prop.type == 1) {
            map.put("fuid", targetUid);
        }
        if (!"".equals(prop.remain)) {// 续费
            map.put("type", 2);
            map.put("admin_pid", prop.renew_id);
        } else {
            map.put("type", 1);
            map.put("admin_pid", prop.admin_pid);
        }
        map.put("used", 2);
        map.put("roomid", showActivity.getRoomId());
        RequestTask2 task = new RequestTask2(
                10085, map);
        showActivity.addTask(task, context, handler);
    }

    /**
     * Builds the room message JSON: 105 carries only identity fields, while 106 and 107 both build
     * a type 107, subtype 1 text payload and record the text in lastMessage.
     */
    private void sendChatMessage(int type, int subtype, String content) {
        JSONObject json = new JSONObject();
        switch (type) {
            case 105:
                try {
                    json.put("type", 105).put("roomid", showActivity.getRoomId())
                            .put("uid", loginInfo.getUserId())
                            .put("nickname", loginInfo.getUserName())
                            .put("avatar", loginInfo.getAvatar());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 106:
            case 107:
                try {
                    json.put("type", 107).put("subtype", 1)
                            .put("from_uid", loginInfo.getUserId())
                            .put("roomid", showActivity.getRoomId()).put("from_avatar", loginInfo.getAvatar())
                            .put("nickname", loginInfo.getUserName()).put("text", content)
                            .put("uid", loginInfo.getUserId())
                            .put("levelUrl", showActivity.levelUrl);
                    lastMessage = content;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        // The box is cleared as soon as the payload is built, before the 200 ms delay.
        clearInput();
        // On a status 0 reply for a type 106 payload the returned msgid is added to the json
        // object.
        ResponseCallback callback = new ResponseCallback(json.toString()) {
            @Override
            public void onResult(JSONObject jResponse) {
                if (jResponse != null) {
                    if (jResponse.optJSONObject("status") != null && jResponse.optJSONObject("status").optInt("statuscode") == 0 && json.optInt("type") == 106) {
                        try {
                            json.put("msgid", jResponse.optInt("msgid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // Queues the request after 200 ms; without a room connector nothing is sent, but the input
        // is still hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showActivity != null) {
                    if(showActivity.getRoomConnector() != null) {
                        showActivity.getRoomConnector().queueRequest(callback);
                    }
                    hideInput();
                }
            }
        },200);

    }

    /**
     * inputMode is reset before the null check, so the mode returns to hidden even if called
     * before initRoomViews has bound the views.
     */
    public void hideInput() {
        inputMode = INPUT_MODE_HIDDEN;
        showActivity.updateFlyingScreen(0);
        if (inputLayout == null) {
            return;
        }
        inputLayout.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
        topicsBank.setVisibility(View.GONE);
        // After hiding the bar, emoji view and topic bank, the keyboard is closed and the activity
        // restores the live panel, live view and top topics strip.
        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        showActivity.hideLiveShowPanel();
        showActivity.refreshLiveShowView();
        showActivity.showTopTopicsBank();
    }

    public void hideSoftKeyboard() {
        // hide keyboard once
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void clearGiftState() {
        if (chatController != null) {
            // Delegates the reset to the gift sender when it exists.
            chatController.resetPaodao();
        }

    }

    public boolean isPropDialogShowing() {
        if (giftDialog != null && giftDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public boolean isKeyboardShowing() {
        return KeyboardUtils.isSoftInputVisible(requireActivity());
    }

    /**
     * Keeps the page indicators in step with the prop pager.
     */
    class GiftPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            ((RadioButton) giftRadioGroup.getChildAt(arg0 % pageCount)).setChecked(true);
        }
    }

    /**
     * Indicators are added only for more than one page, all sharing one layout params object, and
     * the first is checked.
     */
    private void addPageIndicators(int pageCount) {
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                final RadioButton indicator = new RadioButton(context);
                indicator.setBackgroundResource(R.drawable.show_gift_radio);
                if (radioLayoutParams == null) {
                    radioLayoutParams = new RadioGroup.LayoutParams(DisplayUtils.dp2pxForContext(context, 4f),
                            DisplayUtils.dp2pxForContext(context, 4f));
                    radioLayoutParams.leftMargin = DisplayUtils.dp2pxForContext(context, 4f);
                }
                indicator.setLayoutParams(radioLayoutParams);
                giftRadioGroup.addView(indicator);
            }
            ((RadioButton) giftRadioGroup.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * GETs the room's flyscreen path; the reply is ignored once the activity is exiting or when it
     * is not a JSONObject, and status 0 with data updates the free count and hint.
     */
    public void loadFlyScreenCount() {
        RequestParams params = new RequestParams();

        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = String.format(BaseHttpRequest.resolveUrl("v2/yrooms/%s/flyscreen", 1), "" + showActivity.getRoomId());
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                if (showActivity.isExiting()) {
                    return;
                }
                if(!(response instanceof JSONObject)){
                    return;
                }
                JSONObject jsonObject = (JSONObject) response;
                int statuscode = jsonObject.optInt("statuscode");
                if (statuscode == 0 && jsonObject.optJSONObject("data") != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    freeDanmuCount = data.optInt("count");
                    if (danmuEnabled) {
                        //刷新之后的弹幕免费次数文案
                        if (freeDanmuCount > 0) {
                            chatEditText.setHint(String.format(getString(R.string.danmu_hint_with_free_danmu), freeDanmuCount));
                        } else {
                            chatEditText.setHint(R.string.danmu_hint_without_free_danmu);
                        }
                    }
                }
            }
        });
    }

    public void clearNoticeAndGift() {
        if (chatController != null) {
            // Forwards to the sender's sendGift when the sender exists.
            chatController.sendGift();
        }
    }

    /**
     * Makes the picked user the gift receiver, adds and selects them in the sender, then asks the
     * activity to show the gift panel; an unbound phone opens the bind flow instead.
     */
    public void onUserSelected(ReceiverUser user) {
        if(UserPermissions.isMobileUnbound()) {
            showActivity.openBindPhone();
            return;
        }
        anchorNickname = user.getNickname();
        anchorUid = user.getUid();
        if (chatController != null) {
            chatController.addReceiverAndSelect(user);
        }
        showActivity.showGiftPanel();
    }

    class InputClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // One double-tap guard covers every button routed through this listener.
            if (Utils.isDoubleClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.view_hide_input:
                    // 隐藏输入窗口
                    hideInput();
                    break;
                case R.id.tv_show_gift_money:
                case R.id.iv_show_gift_recharge:
                case R.id.tv_show_gift_recharge_tag:
                    // The three recharge views close the song and prop dialogs before opening
                    // recharge.
                    if (songDialog != null)
                        songDialog.dismissIfShowing();
                    if (giftDialog != null && giftDialog.isShowing())
                        giftDialog.dismissIfShowing();
                    // 去充值
                    RechargeHelper.openRecharge(showActivity);
                    break;
                case R.id.et_chat_context:// 输入框点击
                    switchInputMode(INPUT_MODE_KEYBOARD);
                    break;
                case R.id.iv_chat_switch:
                    // The switch button toggles between emoji and keyboard; from any other mode it
                    // goes to emoji.
                    if (inputMode == INPUT_MODE_EMOJI) {
                        switchInputMode(INPUT_MODE_KEYBOARD);
                    } else {
                        switchInputMode(INPUT_MODE_EMOJI);
                    }
                    break;
                case R.id.btn_chat_send:
                    sendChatInput();
                    break;
                default:
                    break;

            }
        }



    }

    /**
     * Resets the list offset; if a request is in flight, the queued flag makes its reply be
     * discarded and the first page requested then, because loadMore returns early while
     * requesting.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (currentTab == 1) {
            clickSongStartIndex = 0;
            clickSongRefreshQueued = clickSongRequesting;
            loadMoreClickSongs();
        } else if (currentTab == 2) {
            checkSongStartIndex = 0;
            checkSongRefreshQueued = checkSongRequesting;
            loadMoreCheckSongs();
        }
    }


    /**
     * Shows the input bar in the given mode; when the bar was hidden the top topics strip is
     * refreshed for the anchor's gender, or hidden if the user may not send to the anchor.
     */
    public void switchInputMode(int inputMode) {
        if (this.inputMode == inputMode){
            return;
        }
        this.inputMode = inputMode;
        boolean sendToMan = false;
        if (!inputLayout.isShown()) {
            if(canSendToAnchor()) {
                topTopicsBank.setVisibility(View.VISIBLE);
                if (showActivity != null && showActivity.anchorInfo != null){
                    // sendToMan is true when the anchor's gender value is 1, and stays false when
                    // the bar was already visible.
                    sendToMan = showActivity.anchorInfo.getAnchor_gander() == 1;
                    topTopicsBank.refreshTopics(sendToMan);
                }
            }else{
                topTopicsBank.setVisibility(View.GONE);
            }
        }
        chatEditText.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);
        chatEditText.setFocusable(true);
        chatEditText.setFocusableInTouchMode(true);


        if (this.inputMode == INPUT_MODE_EMOJI) {
            chatSwitchButton.setImageResource(R.drawable.icon_emoji);
            topicsBank.setVisibility(View.GONE);
            emojiView.setVisibility(View.VISIBLE);
            // In emoji mode the mode is already stored before hiding the keyboard, so the keyboard
            // listener does not close the bar.
            showActivity.checkRoot();
            hideSoftKeyboard();
        } else if (this.inputMode == INPUT_MODE_BANK) {
            // Bank mode opens the topic bank only when the user may send to the anchor; otherwise
            // the bar is shown with the mode set and no panel change.
            if (canSendToAnchor()) {
                topicsBank.setVisibility(View.VISIBLE);
                topicsBank.refresh(sendToMan);
                emojiView.setVisibility(View.GONE);
                chatSwitchButton.setImageResource(R.drawable.icon_emoji_pink);
                hideSoftKeyboard();
            }
        } else {
            chatEditText.requestFocus();
            topicsBank.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            chatSwitchButton.setImageResource(R.drawable.icon_emoji_pink);
            // The keyboard is requested 100 ms after focus is taken.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(chatEditText, 0);
                }
            }, 100);
        }

    }

    @Override
    public void onDataLoaded() {
    }
}
