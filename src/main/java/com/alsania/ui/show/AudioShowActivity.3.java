package com.alsania.ui.show;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import chat.entity.MessageInfo;
import chat.entity.NotificationNumber;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.event.StreamCommand;
import com.q.live.GameConnectionManager;
import com.q.xmpp.OpenfireConnector;
import com.q.xmpp.ResponseCallback;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.StrBean;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.LiveStopAudienceFragment;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.ChatViewActivityDialog;
import com.alsania.ui.MessageActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.StorActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.ChatToastUtils;
import com.alsania.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.MusicModeView;
import com.alsania.view.SpeechRateDialog;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;
import com.taltatec.request.HttpHelper;

import app.message.MessageDao;
import app.gift.model.GiftItem;
import app.gift.model.GiftTemplate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity  {

    private FrameLayout contentFrame;
    private RelativeLayout rootLayout;
    public RoomInfo roomInfo;
    private int roomId;
    public boolean isAudioOnly;
    public int roomMode;
    public BaseInfoInRoom roomInfo2;
    public AnchorBean anchorInfo;
    public HashMap<String, ArrayList<GiftItem>> animationMap;
    public ArrayList<GiftTemplate> itemList;
    private MessageDao audioPlayer;
    private OpenfireConnector animationQueue = null;
    private ArrayList<GetRedPacketEnterBean> redPacketList;
    private RelativeLayout.LayoutParams alternateLayoutParams;
    private RelativeLayout.LayoutParams bottomParams;
    public int screenHeight;
    private PropertyValuesHolder scaleHolder;
    private PropertyValuesHolder alphaHolder;
    private int currentScene;
    public boolean isChatVisible;
    private boolean isBackground;
    private NotificationNumber notificationNumber;
    private FrameLayout stopContentLayout;
    private DialogHelper centerDialog;
    private FragmentManager fragmentManager;
    public LoginResultInfo loginInfo;
    private RelativeLayout redPacketContainer;
    private ImageView coverImage;
    private String roomCode;
    public int seatIndex;
    private LinearLayout bottomLayout2;
    public YJLiveShowView liveShowView;
    private boolean hasPendingExit;
    private JinshanPushFragment pushFragment;
    private DialogHelper popupDialog;
    private Timer timer;
    private Timer timer2;
    private XmppPacketListener packetListener;
    public int orientation;
    public boolean isGlobalPaused;
    private String enterTag;
    public boolean isPaused;
    private boolean isAttached;
    private String greetingText;
    private DialogHelper loadingDialog;
    public int giftCount = 0;
    public Handler uiHandler2;
    private GameConnectionManager bannerLoader;
    private BroadcastReceiver connectivityReceiver;
    public List<BoxItemBean> boxItems;
    private ArrayList<Integer> blockedIds;
    private boolean gameRequestBusy;
    private List<JSONObject> pendingMessages = Collections.synchronizedList(new ArrayList<>());
    public MusicModeView musicModeView;
    private TextView titleView;
    private TextView tipView;
    public View.OnClickListener onClickListener;
    private View.OnClickListener localClickListener;

    private void sendStartShowRequest(int showType) {
        if (gameRequestBusy) return;

        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomid", this.roomId);
        params.put("startshow", showType);
        params.put("greetings", this.greetingText);
        // Only one start-show request is issued while gameRequestBusy is set; a second call in
        // that window is dropped silently, not queued.
        addTask(new RequestTask2(20001, params), this);
    }

    private void startUpdateTimer() {
        timer2 = new Timer();
        // Fires immediately and then every 2000 ms until timer2 is cancelled. Each call makes a
        // new Timer, so calling it twice leaves two timers sending.
        timer2.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Any exception is caught here so that one failed send does not kill the Timer
                // thread, which would stop all later ticks.
                try {
                    if (giftCount > 0) {
                        sendGiftCountMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 2000);
    }


    private class XmppPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // Smack delivers packets on its own thread, so handling is moved to the UI thread
            // before any view is touched.
            runOnUiThread(new PacketRunnable(packet));
        }
    }

    private void onCloseClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        ChatToastUtils.cancel();
        ServiceCenterManager.getInstance().open(AudioShowActivity.this);
    }

    private void dispatchPlayTemplate(final JSONObject json) {
        String templateCode = json.optString("playTemplate");
        // A template the user already owns is skipped; only templates not owned are played.
        boolean isEnableTemplate = !hasItemOwned(templateCode);

        if (isPaused || !isEnableTemplate) {
            return;
        }

        // Messages are held in pendingMessages when there is no GL surface or the GL layer is not
        // active. They can only be played on the GL thread once that layer exists.
        if (mGLSurfaceView != null) {
            if (ShowSelfApp.getInstance().glLayerActive) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The json parameter is final and captured, so it reaches the GL thread
                        // unchanged.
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

    private void startStream(String streamUrl, boolean audioOnly) {
        liveShowView.setVisibility(View.VISIBLE);
        EventBus.getDefault().k(new StreamCommand(StreamCommand.StreamCommandType.START_STREAM, audioOnly, streamUrl));
    }

    private void openVipStore() {
        Intent intent = new Intent(this, StorActivity.class);
        intent.putExtra("enter_vip", true);
        startActivity(intent);
    }

    private void onMessageClick(MessageInfo msg, View v) {
        if (Utils.isFastClick()) {
            return;
        }
        ChatToastUtils.cancel();

        // Official accounts can always open a private chat, even when canChat is false for this
        // user.
        if (AppPreferences.canChat(loginInfo.getUserId()) || msg.getIsOfficial().equals("1")) {
            int numOfUnreadChat = audioPlayer.getUnreadCount(loginInfo.getUserId(), msg.getFrom());
            // The global unread count is lowered by this sender's unread messages before they are
            // marked read. After the update the count for this sender would read zero, so the
            // order matters.
            notificationNumber.setChatNum(notificationNumber.getChatNum() - numOfUnreadChat);
            audioPlayer.updateReadState(1, msg.getFrom(), loginInfo.getUserId());
            // The broadcast tells other screens to refresh their unread badges.
            sendBroadcast(new Intent(ThemeColors.ACTION_UNREAD_CHANGED));
            openChatWindow(msg.getFrom(), msg.getNickname(), msg.getAvatar(), msg.getIsOfficial());
            //聊天事件埋点：在房间内打开私聊
            sendPrivateChatStat("Room", msg.getFrom());
            sendNavigationStat("NavigationUser", msg.getFrom(), true);
        } else {
            // This falls back to the in-room message panel only when this activity is running and
            // the view and anchor are ready. Otherwise it opens the standalone message screen.
            if (Utils.isActivityRunning(AudioShowActivity.class.getCanonicalName()) && liveShowView != null && anchorInfo != null) {
                // Marks that the chat was opened from inside the room. openChatDialog reads this
                // flag to decide whether to send the "User" navigation stat.
                isAttached = true;
                liveShowView.showMessagePanel();
            } else {
                Intent intent = new Intent(AudioShowActivity.this, MessageActivity.class);
                startActivity(intent);
            }
            sendNavigationStat("UserProfile", 0, true);
        }
    }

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
                        // Confirming the dialog closes the room. The connection below is closed
                        // right away, without waiting for the user.
                        finish();
                    }

                }, false);
        // The connection is closed after the dialog is requested, so the user still sees the
        // message while the room is already disconnected.
        if (animationQueue != null) {
            animationQueue.close();
        }
    }

    private void restoreRootLayoutParams() {
        if (redPacketContainer != null) {


            // Landscape puts the red packet container back on bottomParams; applyRootLayoutParams
            // is the portrait counterpart.
            redPacketContainer.setLayoutParams(bottomParams);
        }
    }

    private void showPromptDialog2(String promptMessage) {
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
        if (animationQueue != null) {
            animationQueue.close();
        }
    }

    private boolean onFragmentTouch(View v, MotionEvent event) {
        // Every touch is passed to the push fragment, which must not be null here.
        pushFragment.handleTouch(event);
        //返回false意味着你点击了屏幕上的某个元素，这个元素的事件并没有被消耗，这时恢复到默认的touch事件。
        //如果返回true说明你点中了某个元素，并且事件被消耗了，就不再向下传递事件了。这个事件传递和View的布局相关。
        return false;
    }

    private void applyRootLayoutParams() {

        if (redPacketContainer != null) {

            redPacketContainer.setLayoutParams(alternateLayoutParams);
        }
    }

    private void releaseAndResetShow() {
        // The GL resources are released first, and then the flag is cleared. Clearing it first
        // would let dispatchPlayTemplate treat the layer as unusable while it still exists, or the
        // reverse.
        releaseRootLayer();//先释放gl资源

        ShowSelfApp.getInstance().glLayerActive = false;

    }

    private void readBoxCodes(Intent intent) {
        // The list is cleared before parsing, so on failure it stays empty or partly filled rather
        // than stale.
        blockedIds.clear();
        String boxJsonArray = intent.getStringExtra("playBoxCodes");
        String boxJsonArray2 = intent.getStringExtra("treasureBoxes");
        try {
            // A missing or malformed extra throws here. If playBoxCodes fails, treasureBoxes is
            // not read either, because both arrays are parsed before anything is added.
            JSONArray array1 = new JSONArray(boxJsonArray);
            JSONArray array2 = new JSONArray(boxJsonArray2);
            // Entries that are not numbers become 0 through optInt.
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

    private void switchMode(int mode, String streamUrl) {
        hideBottomPanel();
        bannerLoader.setMode(mode);
        // Pushing starts only after the bottom panel is hidden and the loader mode is set.
        pushFragment.startPush(streamUrl);
    }




    private void showSpeechDialogOncePerDay() {
        // The key holds the day and the user id, so the dialog shows at most once per user per
        // calendar day. A new day gives a new key.
        String key = "IS_SHOW_ANCHOR_SPEECH_DIALOG_" + com.blankj.utilcode.util.s.a(
                com.blankj.utilcode.util.s.b("yyyy_MM_dd")
        ) + "_" + loginInfo.getUserId();

        if (!com.blankj.utilcode.util.l_2.c().a(key)) {
            // The flag is written before the dialog is shown, so a crash while showing does not
            // repeat the dialog that day.
            com.blankj.utilcode.util.l_2.c().k(key, true, true);
            new SpeechRateDialog(this).show();
        }
    }


    private void resetFragmentState() {
        pushFragment.reset();
    }

    private void loadGiftResources() {
        // Both lists are loaded off the UI thread. Until the thread finishes, animationMap and
        // itemList may still be null or hold their old values.
        new Thread() {
            @Override
            public void run() {
                animationMap = ResourceManager.getSJGiftListData();
                itemList = ResourceManager.getSJGiftTplsListData();
            }
        }.start();
    }

    private void requestOpenfireToken(int roomId) {
        HashMap<String, Object> params = new HashMap<>();
        // rebuild=true is sent on every request for a new token.
        params.put("rebuild", Boolean.valueOf(true));
        String apiPath = String.format("/v2/openfire/admin/token/%d", roomId);
        HttpHelper
                .getRequest(apiPath, params)
                .subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int code, String message, BaseResponse response) {
                        // A non-zero code leaves roomCode unchanged and does not connect; nothing
                        // is retried.
                        if (code == 0) {
                            StrBean strBean = (StrBean) response.parseData(StrBean.class);
                            roomCode = strBean.getStr();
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

    private void clearInvalidGameCode() {
        // This applies only in audio mode. A stored game code is kept only if some enabled box has
        // the same code; otherwise the code is reset to -1 and games are disabled.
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

    private void openChatDialog(Bundle bundle) {
        // If a chat dialog is already on top, no second one is stacked.
        Activity activity = com.blankj.utilcode.util.a_2.c();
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

    private void hideBackgroundView() {
        if (liveShowView != null && liveShowView.backgroundView != null) {
            liveShowView.backgroundView.setVisibility(View.GONE);
            // Clearing the background drawable as well as hiding the view releases its bitmap.
            liveShowView.backgroundView.setBackground(null);
        }
    }


    private void updateLayoutForOrientation() {
        // When isBackground is set, the GM layer and animations are removed on the GL thread. The
        // flag is checked again there because it may change before the runnable runs.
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
            // The container gets the screen height minus the status bar. For example, 1920 - 72 =
            // 1848 px.
            pushFragment.resizeContainer(roomMode, screenHeight - Utils.getStatusBarHeight(this));
        }


        // layoutParams1 is built here and not used in this method.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            restoreRootLayoutParams();


            liveShowView.switchToLandscape();
            // Landscape uses a 75 dp left margin and a 7 dp bottom margin. Portrait below uses 8
            // dp and 44 dp, which keeps the row clear of the portrait bottom bar.
            layoutParams2.setMargins(DisplayUtils.dip2px(AudioShowActivity.this, 75), 0,
                    0, DisplayUtils.dip2px(AudioShowActivity.this, 7));
            bottomLayout2.setLayoutParams(layoutParams2);
            onSeatRefresh();

        } else {
            applyRootLayoutParams();


            liveShowView.switchToPortrait();
            layoutParams2.setMargins(DisplayUtils.dip2px(AudioShowActivity.this, 8), 0, 0,
                    DisplayUtils.dip2px(AudioShowActivity.this, 44));
            bottomLayout2.setLayoutParams(layoutParams2);
            onCleanupLayers();

        }
    }

    private void handleRoomAnimation(JSONObject playTemplate) {
        int targetRoomId = playTemplate.optInt("roomid");
        // Templates for other rooms are ignored, so a message from a shared channel cannot play
        // here.
        if (targetRoomId != roomId) return;
        if (isBackground && mGLSurfaceView != null) {
            nativeStartAnimation(playTemplate.toString());
        }
    }

    private void updatePushStatus(boolean needPushStream) {
        if (!isAudioOnly) {
            return;
        }

        RequestParams params = new RequestParams();

        ResponseParser parser = new ResponseParser(2);
        // pushStatus is put in the query string as "true" or "false". The response is ignored.
        String url = BaseHttpRequest.resolveUrl("v2/rooms/" + roomId + "/pushStatus?pushStatus=" + needPushStream, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
            }
        });
    }

    private void showStopAudienceFragment(int audienceCount, int levelLineUid, int magicLineUid,
                                          String audienceNiceId, String audienceAvatar, int levelLineMsgType,
                                          int magicLineMsgType, String treasureAvatar, String levelName, int audienceLevel,
                                          String introduction, String treasureDesc) {
        // An existing fragment found under enterTag is reused and refreshed instead of creating a
        // second one.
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
        // If the fragment is already attached, only the container is shown again, which avoids
        // adding the same fragment twice.
        if (fragment.isAdded()) {//判断Fragment是否添加到某个Activity中。一般由add()方法添加进Activity后，该方法返回true。
            stopContentLayout.setVisibility(View.VISIBLE);
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.r(R.id.fl_stop_content2, fragment, enterTag);
        transaction.i();
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismissIfShowing();
        }
        stopContentLayout.setVisibility(View.VISIBLE);
    }

    private String getStringWithFallback(JSONObject json, String key1, String key2) {
        String value = json.optString(key1);

        // key2 is read only when key1 is missing or empty, so an empty key1 is treated the same as
        // an absent one.
        if (TextUtils.isEmpty(value)) {
            value = json.optString(key2);
        }
        return value;
    }


    private void cancelHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void sendUserEnterMessage() {
        // Nothing is sent until room info exists and the connector has a host and a non-zero port.
        if (roomInfo2 == null || animationQueue == null || TextUtils.isEmpty(animationQueue.getServerHost()) || animationQueue.getServerPort() == 0) {
            return;
        }
        animationQueue.setUserId(AppPreferences.getLoginInfo(getApplicationContext()).getUserId());
        // In stealth mode the connector's user id is still set, but no enter message (type 104) is
        // broadcast.
        if (!Utils.isStealthMode()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 104);
                // Anonymous users send currentScene as their uid instead of a real user id.
                jsonObject.put("uid", LoginSettings.isAnonymous() ? currentScene : loginInfo.getUserId());
                jsonObject.put("roomid", roomId);
                jsonObject.put("avatar", loginInfo.getAvatar());
                jsonObject.put("nickname", loginInfo.getUserName());
                ResponseCallback imCallback = new ResponseCallback(jsonObject.toString());
                animationQueue.send(imCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void restartHeartbeat() {
        // Any earlier timer is cancelled first, so restarting never leaves two heartbeats running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A user whose kick value is 1 gets no heartbeat. Others get one after 1 s, then every 1
        // s.
        if (roomInfo2 != null && roomInfo2.getKick() != 1) {
            timer = new Timer();
            timer.schedule(new HeartbeatTask(), 1000, 1000);
        }
    }


}
