package com.alsania.ui.show;

import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.g_2;
import com.q.live.FaceUnityPropManager;
import com.q.xmpp.OpenfireConnector;
import com.q.xmpp.ResponseCallback;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.view.ChatMenuViewDialog;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.AppLog;
import com.alsania.utils.UserInfoManager;
import com.alsania.view.FullScreenRelativeLayout;

import app.gift.model.GiftItem;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity {
    private int roomId;
    public int roomMode;
    private g_2 fragmentManager;
    private Timer timer;
    public LoginResultInfo loginInfo;
    public BaseInfoInRoom roomInfo2;
    private IntervalHandler intervalHandler;
    private PropertyValuesHolder scaleHolder;
    private RelativeLayout rootLayout;
    private RelativeLayout redPacketContainer;
    private boolean isBackground;
    private XmppPacketListener packetListener;
    private String anchorNickname;
    private boolean shouldExit;
    private TextView titleView;
    private TextView subtitleView;
    public HashMap<String, ArrayList<GiftItem>> animationMap;
    private FullScreenRelativeLayout fullScreenLayout;
    private FaceUnityPropManager arAnimationManager;
    public RoomGameType gameType = RoomGameType.NONE;
    /**
     * Synchronized because the timer thread removes and clears entries while other threads may add
     * them.
     */
    private List<org.json.JSONObject> pendingMessages = Collections.synchronizedList(
            new ArrayList());
    public boolean isPaused;
    private boolean hasPendingExit;
    private ChatMenuViewDialog chatMenuDialog;
    public AnchorBean anchorInfo;
    public int displayState;
    /**
     * Starts null; heartbeats and reconnects are skipped until it is set.
     */
    private OpenfireConnector animationQueue = null;
    private boolean hasGlView;

    private class IntervalHandler extends Handler {

        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after exit has been requested are logged and ignored.
            if (AudioShowActivity.this == null || AudioShowActivity.this.shouldExit) {
                AppLog.logInfo("AudioShowActivity", "IntervalHandler->mShouldExitActivity=true");
                return;
            }
            if (intervalHandler == null)
                return;
            // Codes 1007 and 1001 are accepted here but cause no action.
            switch (msg.what) {
                case 1007:
                    break;
                case 1001:
                    break;
                default:
                    break;
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The error dialog shows when the network is down or the app is not in the foreground,
            // only after room info is set, and the double-click check limits repeats from bursts
            // of broadcasts.
            if (!Utils.isNetworkConnected(context) || !Utils.isAppInForeground(context)) {
                if (roomInfo2 != null && !Utils.isDoubleClick()) {
                    showErrorDialogNoAction(com.rendalio.ui.R.string.dialog_text_net_wrong);
                }
            }
        }
    }

    private class HeartbeatTask extends TimerTask {
        String msg = "";
        int count = -1;

        @Override
        public void run() {
            try {
                count++;
                // Cancelling the timer here stops further ticks once the activity is finishing.
                if (isFinishing()) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    return;
                }
                // Without a GL view, action 1 is sent on every tick.
                if (!hasGlView) {
                    AudioShowActivity.this.sendAction(1);
                }
                // Queued messages are dropped wholesale while paused; otherwise at most one is
                // taken per tick, and only when the activity is in the background, a GL view
                // exists and the app reports itself paused.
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
                    // The hasListener check keeps repeated ticks from attaching the same listener
                    // twice.
                    if (animationQueue != null && !animationQueue.hasListener(packetListener)) {
                        animationQueue.addListener(packetListener);
                    }
                    count = 0;
                    // The request body is built once from the first loaded login info and room id,
                    // then reused for every later heartbeat by this task.
                    if (TextUtils.isEmpty(msg)) {
                        msg = new JSONObject().put("type", 109).put("uid", loginInfo.getUserId()).put("roomid", roomId).toString();
                    }

                    ResponseCallback heartResponseListener = new ResponseCallback(msg) {

                        @Override
                        public void onResult(JSONObject result) {
                            AppLog.logDebug("ShowTimerTask", "+++++++++++++++++++++++++++++++.");
                            // A null result is taken as a dead connection: the connector is
                            // closed, reconnected with the same user id, and the packet listener
                            // is attached again, since the fresh connection may not carry it.
                            if (result == null) {
                                if (loginInfo != null && !isFinishing()) {
                                    AppLog.logInfo("ShowTimerTask", "empty response. Try to recover connection.");
                                    if (animationQueue != null) {
                                        animationQueue.closeConnection();
                                        animationQueue.connect(loginInfo.getUserId());
                                        if (!animationQueue.hasListener(packetListener)) {
                                            animationQueue.addListener(packetListener);
                                        }
                                    }
                                    AppLog.logInfo("ShowTimerTask", "7777777777777777777777777777");
                                }
                            }
                        }
                    };
                    if(animationQueue!=null) {
                        AppLog.logDebug("ShowTimerTask", "----------------------------------");
                        animationQueue.queueRequest(heartResponseListener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity in
     * memory.
     */
    static class ActivityHandler extends Handler {
        WeakReference<AudioShowActivity> activityReference;

        ActivityHandler(AudioShowActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioShowActivity activity = activityReference.get();
            switch (msg.what) {
                case 1007:
                    activity.onSeatRefresh();
                    break;
                case 1001:
                    activity.showCountdownStep();
                    break;
                default:
                    break;
            }
        }
    }

}
