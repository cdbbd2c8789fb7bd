package com.alsania.ui.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.g_2;
import com.lib.chat.ChatClient;
import com.q.live.FaceUnityPropManager;
import com.q.live.RoomPosterController;
import com.q.live.RoomPosterDialog;
import com.q.xmpp.OpenfireConnector;
import com.q.xmpp.ResponseCallback;
import com.rendalio.ui.R;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.PkLockDialog;
import com.alsania.show.view.PkUnlockDialog;
import com.alsania.ui.LiveStopActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.UserProfileCard;
import com.alsania.view.StartLiveView;
import com.alsania.view.DialogHelper;
import com.alsania.view.RoomTreasureBoxView;

import app.gift.model.GiftItem;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen driven by XMPP room messages, each a JSON body keyed by "type". PacketRunnable does
 * the parsing and dispatch. The fields hold room, anchor and login state that the handlers below
 * read and update.
 */
public class AudioShowActivity extends Cocos2dxActivity {
    private HandlerThread messageThread;
    private Timer timer;
    public RoomInfo roomInfo;
    private RelativeLayout panelLayout;
    private FrameLayout contentFrame;
    private LinearLayout bottomLayout2;
    private RelativeLayout bottomPanelBackground;
    private RelativeLayout bottomPanel;
    private RelativeLayout giftBoxLayout;
    private ChatClient chatClient;
    public StartLiveView beautyDialog;
    private RoomPlayerView playerView;
    private DialogHelper popupDialog;
    private DialogHelper centerDialog;
    private RoomPosterController liveController2;
    public DialogHelper anchorDialog;
    public YJLiveShowView liveShowView;
    private RoomPosterDialog giftManager;
    private int screenHeight;
    public UserProfileCard dataPanel;
    public int screenWidth;
    public int roomMode;
    public int creditLevel;
    private g_2 fragmentManager;
    private View overlayView;
    public InputFragment inputFragment;
    public boolean isPaused;
    private String cacheKey;
    public int seatIndex;
    private int roomId;
    private DialogHelper confirmDialog;
    private boolean hasGlView;
    public LoginResultInfo loginInfo;
    private SeekBar volumeSeekBar;
    public BaseInfoInRoom roomInfo2;
    public AnchorBean anchorInfo;
    private TextView titleView;
    public HashMap<String, ArrayList<GiftItem>> animationMap;
    private FaceUnityPropManager arAnimationManager;
    private TextView subtitleView;
    public boolean isAudioOnly;
    public String streamUrl;
    private ArrayList<GetRedPacketEnterBean> redPacketList;
    private DialogHelper loadingDialog2;
    private RoomTreasureBoxView dialogView;
    private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
    private boolean hasVideoShown;
    private int replayId;
    private FullScreenRelativeLayout fullScreenLayout;
    public boolean gameRunning = false;
    public boolean autoPlay = true;
    private OpenfireConnector animationQueue = null;
    private List<RedPacketCountdownTimer> countdownTimers;
    public int boxLevel;
    public int boxIndex;
    public List<BoxItemBean> boxItems;
    private boolean isGiftPanelShown;
    private ArrayList<Integer> blockedIds;
    private String cachedSessionId;
    private boolean gameRequestBusy;
    private String enterSource;
    private int lastSeatIndex;
    private int sentCoinAmount;
    private ArrayList<ShowPosterInfo> posterList;
    private boolean gameReady;
    private View.OnClickListener clickListener2;

    /**
     * Handler bound to a caller-supplied Looper, so messages run on that looper's thread and not
     * necessarily the UI thread. Once the activity is exiting or intervalHandler is cleared, every
     * message is dropped.
     */
    private class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The exit flag is checked first, so work queued before the activity began finishing
            // is discarded and does not touch views being torn down.
            if (AudioShowActivity.this == null || AudioShowActivity.this.shouldExit) {
                AppLog.logInfo("AudioShowActivity", "IntervalHandler->mShouldExitActivity=true");
                return;
            }
            if (AudioShowActivity.this.intervalHandler == null) {
                return;
            }
            int what = msg.what;
        }
    }

    /**
     * Shows the network error dialog when connectivity drops or the app leaves the foreground. It
     * only does so once room info has loaded, and Utils.isDoubleClick keeps rapid repeat
     * broadcasts from stacking dialogs.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((!Utils.isNetworkConnected(context) || !Utils.isAppInForeground(context))
                    && AudioShowActivity.this.roomInfo2 != null && !Utils.isDoubleClick()) {
                showErrorDialogNoAction(R.string.dialog_text_net_wrong);
            }
        }
    }

    /**
     * Parses one chat packet and routes it by "type". Any exception, including a cast failure, bad
     * JSON or a null field, is caught at the bottom, so one malformed message only loses itself
     * and the remaining cases need no local error handling.
     */
    private class PacketRunnable implements Runnable {
        private Packet packet;

        @Override
        public void run() {
            try {
                String str = ((org.jivesoftware.smack.packet.Message) this.packet).getBody();
                if (!TextUtils.isEmpty(str) && AudioShowActivity.this.roomInfo2 != null) {
                    // The CDATA wrapper markers are stripped so the rest parses as plain JSON. For
                    // example, "<![CDATA[{\"type\":104}]]>" becomes "{\"type\":104}".
                    final String source = str.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                    final JSONObject json = new JSONObject(source);
                    final int type = json.optInt("type");
                    int msgRoomId = json.optInt("roomid");
                    // Messages for another room are ignored. Type 222 is the only exception and
                    // passes whatever its roomid is, so those messages show in every room.
                    if (type != 222 && msgRoomId != AudioShowActivity.this.roomId) {
                        return;
                    }
                    // The generic dispatch runs before the type switch, so it sees every message
                    // for this room, including types with no case below.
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
                            // Other users' messages play the full count, with the avatar only when
                            // showAvatar is set. The current user's own message plays once, and
                            // only when showAvatar is set, so that user never sees a multi-count
                            // replay of their own send.
                            if (AudioShowActivity.this.loginInfo.getUserId() != json.optInt("uid")) {
                                liveShowView.schedulePlayTask(paopaoSize, subtype - 1, showAvatar ? avatar : "");
                            } else if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid") && showAvatar) {
                                liveShowView.schedulePlayTask(1, subtype - 1, avatar);
                            }
                            return;
                        }
                        case 107:
                        case 208:
                            // An isAppShow value of 2 leaves the member count untouched. Both
                            // fields must be non-empty, though only vnum_plus_guest is stored.
                            if (json.optInt("isAppShow") != 2) {
                                String member_num = json.optString("vnum_plus_guest");
                                String guest = json.optString("guest");
                                if (!TextUtils.isEmpty(member_num) && !TextUtils.isEmpty(guest)) {
                                    AudioShowActivity.this.roomInfo2.setMember_num(member_num);
                                }
                            }
                            return;
                        case 209: {
                            long hostValue = json.optLong("gift_add_hostvalue");
                            String toUid = json.optString("to_uid");
                            int coinAmount = json.optInt("coinAmount");
                            int senderUid = json.optInt("uid");
                            // Host value only counts when the gift targets this room's anchor.
                            // to_uid arrives as a string, so the anchor uid is turned into a
                            // string for the comparison. Only the current user's own coins add to
                            // sentCoinAmount.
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
                            // dataJson is a JSON string nested inside the message and has to be
                            // parsed a second time. optString never returns null, so the check
                            // below always passes and an empty taskUrl is still passed on.
                            JSONObject jSONObject = new JSONObject(json.optString("dataJson"));
                            if (jSONObject.optString("taskUrl") != null) {
                                String url1 = jSONObject.optString("taskUrl");
                                playPosterUrl(url1);
                            }
                            return;
                        }
                        case 116:
                            if (!AudioShowActivity.this.isAudioOnly) {
                                String url2 = json.optString("popUrl");
                                String alertdata = json.optString("data");
                                if (!TextUtils.isEmpty(alertdata)) {
                                    // alertData is URL-encoded before it is appended, so it cannot
                                    // break the query string. The separator depends on whether
                                    // popUrl already has a query. For example, "a?x=1" becomes
                                    // "a?x=1&alertData=…".
                                    alertdata = URLEncoder.encode(alertdata);
                                }
                                int width1 = json.optInt("width");
                                int height1 = json.optInt("height");
                                if (url2.contains("?")) {
                                    url2 = url2 + "&alertData=" + alertdata;
                                } else {
                                    url2 = url2 + "?alertData=" + alertdata;
                                }
                                giftManager.showRoomPoster(AudioShowActivity.this, url2, alertdata, width1, height1,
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
                            // Status 2 is written to both the room model and the player before
                            // playback restarts, so the player reloads against the new status.
                            AudioShowActivity.this.roomInfo.setLive_status(2);
                            AudioShowActivity.this.playerView.setLiveStatus(2);
                            AudioShowActivity.this.playerView.startPlayback(null);

                            // The uid is blanked after handling. The json object is shared with
                            // the earlier dispatchMessage call and any later reader of the same
                            // object.
                            json.put("uid", "");
                            return;
                        case 202:
                            updateAudience(json);
                            updateGiftRank(json);
                            return;

                        case 203:
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                // The acknowledgement goes out as type 215, with subtype set to
                                // the type being answered and the server's responseid echoed back.
                                // The same reply shape is used for 205, 206 and 213.
                                if (AudioShowActivity.this.animationQueue != null) {
                                    JSONObject sCyDj = new JSONObject();
                                    sCyDj.put("type", 215);
                                    sCyDj.put("subtype", 203);
                                    sCyDj.put("uid", AudioShowActivity.this.loginInfo.getUserId());
                                    sCyDj.put("responseid", json.optString("responseid"));
                                    sCyDj.put("roomid", AudioShowActivity.this.roomId);
                                    AudioShowActivity.this.animationQueue.queueRequest(new ResponseCallback(sCyDj.toString()));
                                }
                                // The silent flag is set even when there is no connection to
                                // acknowledge on. Type 213 clears it again.
                                AudioShowActivity.this.roomInfo2.setSilent(1);
                            }
                            json.put("uid", "");
                            return;
                        case 204:
                            // Kick handling is ignored without a live connection. The activity
                            // finishes only when the kicked uid is the current user.
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid") && AudioShowActivity.this.animationQueue != null) {
                                Toast.makeText(AudioShowActivity.this.getApplicationContext(), R.string.dialog_text_get_kicked, Toast.LENGTH_SHORT).show();
                                AudioShowActivity.this.finish();
                            }
                            return;
                        case 205:
                            if (AudioShowActivity.this.animationQueue != null) {
                                JSONObject sCyDj = new JSONObject();
                                sCyDj.put("type", 215);
                                sCyDj.put("subtype", 205);
                                sCyDj.put("uid", AudioShowActivity.this.loginInfo.getUserId());
                                sCyDj.put("responseid", json.optString("responseid"));
                                sCyDj.put("roomid", AudioShowActivity.this.roomId);
                                AudioShowActivity.this.animationQueue.queueRequest(new ResponseCallback(sCyDj.toString()));
                            }
                            // The acknowledgement is sent for every uid. The role changes only
                            // when the message names the current user.
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                AudioShowActivity.this.roomInfo2.setRole(1);
                                Toast.makeText(AudioShowActivity.this, "主播把你设置为场控", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        case 206:
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                AudioShowActivity.this.roomInfo2.setRole(0);
                                Toast.makeText(AudioShowActivity.this, "您已被取消场控身份", Toast.LENGTH_SHORT).show();
                            }
                            if (AudioShowActivity.this.animationQueue != null) {
                                JSONObject sCyDj = new JSONObject();
                                sCyDj.put("type", 215);
                                sCyDj.put("subtype", 206);
                                sCyDj.put("uid", AudioShowActivity.this.loginInfo.getUserId());
                                sCyDj.put("responseid", json.optString("responseid"));
                                sCyDj.put("roomid", AudioShowActivity.this.roomId);
                                AudioShowActivity.this.animationQueue.queueRequest(new ResponseCallback(sCyDj.toString()));
                            }
                            return;
                        case 213:
                            if (AudioShowActivity.this.animationQueue != null) {
                                JSONObject sCyDj = new JSONObject();
                                sCyDj.put("type", 215);
                                sCyDj.put("subtype", 213);
                                sCyDj.put("uid", AudioShowActivity.this.loginInfo.getUserId());
                                sCyDj.put("responseid", json.optString("responseid"));
                                sCyDj.put("roomid", AudioShowActivity.this.roomId);
                                AudioShowActivity.this.animationQueue.queueRequest(new ResponseCallback(sCyDj.toString()));
                            }
                            if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                AudioShowActivity.this.roomInfo2.setSilent(0);
                            }
                            return;
                        case 220: {
                            String member_num = json.optString("vnum_plus_guest");
                            String guest = json.optString("guest");
                            if (!TextUtils.isEmpty(member_num) && !TextUtils.isEmpty(guest)) {
                                AudioShowActivity.this.roomInfo2.setMember_num(member_num);
                            }
                            return;
                        }
                        case 221: {
                            int liveStatus = json.optInt("liveStatus");
                            // Status 3 ends the live. In audio-only mode a prompt shows and the
                            // status-off message is sent. Otherwise, on a live (not replay) room,
                            // the anchor is moved to LiveStopActivity and viewers get the
                            // end-of-show panel.
                            if (liveStatus == 3) {
                                if (AudioShowActivity.this.isAudioOnly) {
                                    showPromptDialog2(getString(R.string.dialog_text_get_kicked));
                                    sendLiveStatusOff();
                                }
                                if (!AudioShowActivity.this.isAudioOnly && AudioShowActivity.this.replayId == 0) {
                                    if (AudioShowActivity.this.anchorInfo != null && AudioShowActivity.this.anchorInfo.getAnchor_uid() == AudioShowActivity.this.loginInfo.getUserId()) {
                                        // The early return skips the status updates further down.
                                        // It also prevents a second stop screen when a duplicate
                                        // status 3 arrives.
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
                                        // The end panel only shows when exactly two recommended
                                        // rooms come back. With any other count, only the dialogs
                                        // get closed.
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
                                            // The end panel is portrait-only, so a landscape
                                            // viewer is rotated first.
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
                                        if (AudioShowActivity.this.dataPanel != null) {
                                            AudioShowActivity.this.dataPanel.dismissDialog();
                                        }
                                    }
                                }
                                if (!AudioShowActivity.this.isAudioOnly && AudioShowActivity.this.replayId != 0) {
                                    AudioShowActivity.this.liveShowView.hideRightPanel();
                                }
                            }
                            // These status updates run for every status value, not only status 3,
                            // as long as no earlier return was taken.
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
                                // Base64 rich text carries its own JSON holding text and
                                // redirecturl. The plain richtext fallback has no redirect.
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
                            // The subtypes are checked separately rather than as else-if branches,
                            // so each check runs on every 223 message.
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
                                // Subtypes 41 and 42 are both level-up messages. Only the current
                                // user's own level is saved to preferences. Subtype 41 also
                                // reloads the anchor's level image.
                                int userLevel = json.optInt("newlevel");
                                if (AudioShowActivity.this.loginInfo.getUserId() == json.optInt("uid")) {
                                    creditLevel = userLevel;
                                    AppPreferences.updateAccountInfo(AudioShowActivity.this, AudioShowActivity.this.loginInfo.getUserId(), AudioShowActivity.this.loginInfo.getAvatar(), AudioShowActivity.this.loginInfo.getUserName(), ResourceManager.getWealthUrl(creditLevel));
                                    AudioShowActivity.this.loginInfo.setCredit_level(creditLevel);
                                    AppPreferences.saveLoginInfo(AudioShowActivity.this, AudioShowActivity.this.loginInfo);
                                }
                                if (subtype2 == 41 && AudioShowActivity.this.liveShowView != null) {
                                    String levelUrl0 = json.optString("normal_level_url");
                                    AudioShowActivity.this.liveShowView.loadAnchorAvatar(levelUrl0);
                                }

                            }
                            return;
                        }
                        case 232:
                            // In audio-only mode the stream is restarted and the method returns.
                            // Otherwise the player restarts and the bottom layout is hidden.
                            if (AudioShowActivity.this.isAudioOnly) {
                                AudioShowActivity.this.startStream(null, false);
                                return;
                            }
                            AudioShowActivity.this.playerView.startPlayback(null);
                            AudioShowActivity.this.bottomLayout2.setVisibility(View.GONE);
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
                            // basetime is read before the productId check, so any 234 or 235
                            // message whose dataJson does not parse as JSON throws. The catch
                            // block below swallows the error.
                            long anchorPkTime = new JSONObject(json.optString("dataJson")).optLong("basetime");
                            // Red packets are only handled for product id 7612, and visitor logins
                            // never get them.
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
                                        // A packet whose dateline is after basetime has not opened
                                        // yet and gets a countdown. For example, dateline 1005 and
                                        // basetime 1000 start a countdown. Equal or earlier values
                                        // are added straight away.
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
                                // getInt throws when a field is missing, which ends this message
                                // through the catch block. A roomid of 0 is never treated as a
                                // match.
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
                                // A missing gameCode is stored as -1. The red dot is set whether
                                // or not the dialog is open, and the pager only refreshes when it
                                // is showing.
                                int gameCode = json.optInt("gameCode", -1);
                                LoginSettings.getInstance().setChestDotGameCode(gameCode);
                                LoginSettings.getInstance().setChestRedDot(Boolean.TRUE);
                                if (AudioShowActivity.this.popupDialog != null && AudioShowActivity.this.popupDialog.isShowing() && AudioShowActivity.this.dialogView != null) {
                                    AudioShowActivity.this.dialogView.refreshPager();
                                }
                            }
                            return;
                        case 260: {
                            int subtype4 = json.optInt("subtype");
                            if (AudioShowActivity.this.isAudioOnly && subtype4 == 11) {
                                String dataJson = json.optString("dataJson");
                                // The copy used for parsing has its single quotes turned into
                                // double quotes. The URL-encoded alertData keeps the raw text with
                                // its original quotes.
                                String fixedJson = dataJson.replace("'", "\"");
                                String alertData = dataJson;
                                if (!TextUtils.isEmpty(alertData)) {
                                    alertData = URLEncoder.encode(dataJson);
                                }
                                int width2 = json.optInt("width");
                                int height2 = json.optInt("height");
                                JSONObject jsonObject2 = new JSONObject(fixedJson);
                                String url3 = jsonObject2.optString("dialogueUrl");
                                if (!TextUtils.isEmpty(url3)) {
                                    giftManager.showPosterDialog(AudioShowActivity.this, url3, alertData, width2, height2,
                                            AudioShowActivity.this.roomId);
                                }
                            }

                            if (AudioShowActivity.this.isAudioOnly && subtype4 == 13
                                    && AudioShowActivity.this.roomId == json.optInt("roomid")) {
                                // For subtype 13, dataJson is read as an embedded object. For
                                // subtype 11 above, it is a quoted string.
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
                            // The raw message is forwarded to the game layer on the GL thread only
                            // while the app's paused flag is set.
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
                            String streamUrl2 = json.optString("dataJson");
                            AudioShowActivity.this.streamUrl = streamUrl2;
                            AudioShowActivity.this.refreshRoomPlayer();
                            if (liveShowView != null) {
                                liveShowView.updateMessageHeight();
                            }
                            return;
                        }
                        case 350:
                            if (AudioShowActivity.this.animationQueue != null) {
                                AudioShowActivity.this.animationQueue.closeConnection();
                            }
                            // The connection is closed before finish so no further messages
                            // arrive. There is no return, so execution carries on into the 400 and
                            // 3009 handling.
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
                                // A missing duration defaults to 1. Ids of zero or below are
                                // ignored.
                                arAnimationManager.onResourcePlay(json.optInt("duration", 1), arId, 1);
                            }
                            return;
                        }
                        case 3010: {
                            AppLog.logInfo("ArAnimation-取消脸萌消息", source);
                            // getJSONArray throws when ar_ids is missing, so the null check never
                            // sees null. An empty array does nothing.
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
}
