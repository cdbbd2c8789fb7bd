package chat.service;

import androidx.core.content.ContextCompat;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import chat.entity.MessageDataInfo;
import chat.entity.MessageInfo;
import chat.entity.MessageUserInfo;
import chat.entity.NotificationNumber;
import chat.entity.SjChatLoginResultInfo;

import app.chat.ChatManager;
import app.message.MessageDao;
import app.message2.ChatConnection;
import app.message2.MessageScheduler;
import app.ui.util.CommonUtils;
import app.ui.util.GiftPrefs;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Background service that receives chat packets, stores them through MessageDao and rebroadcasts
 * them inside the app. It also keeps a foreground-only timer and a repeating alarm, driven by app
 * lifecycle broadcasts.
 */
public class SJChatService extends Service {
    private ChatActionReceiver actionReceiver;
    private Timer timer;
    /**
     * save the singleton instance of the service.
     */
    private static SJChatService instance;

    /**
     * Created once in onCreate; packet handling assumes it is non-null from then on.
     */
    private MessageDao chatManager;
    public PacketListener packetListener;
    private SjChatLoginResultInfo loginInfo;

    public static SJChatService getInstance() {
        return instance;
    }

    /**
     * Checks only the single top task. This returns false if the list is empty, so callers treat
     * "unknown" as background.
     */
    @SuppressWarnings("deprecation")
    private boolean isAppInForeground() {
        boolean isForeground = false;
        String packageName = getPackageName();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() > 0) {
            ComponentName topAcitivity = tasks.get(0).topActivity;
            String topPackageName = topAcitivity.getPackageName();
            isForeground = packageName.equals(topPackageName);
        }
        return isForeground;
    }

    /**
     * Does nothing without a session. Any earlier timer is always cancelled first, so repeated
     * foreground or launch broadcasts never stack timers.
     */
    private void startNotificationTimer() {
        if (loginInfo == null || loginInfo.getSessionId() == null) {
            return;
        }
        cancelNotificationTimer();

        timer = new Timer();
        // Read from the login info captured when the timer starts; later changes to the interval
        // take effect only when the timer is restarted.
        int notificationInterval = loginInfo.getNotificationInterval();
        // if notificationInterval is less than 60, then reset it to 60 seconds.
        if (notificationInterval < 60) {
            notificationInterval = 60;
        }

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Login info can be missing or have user id 0 when the service starts before
                    // login, so it is reloaded from prefs on each tick.
                    if (loginInfo == null || loginInfo.getUserId() == 0) {
                        loginInfo = GiftPrefs.getLoginInfo();
                    }
                    // The timer keeps firing in the background but does no work there. Only
                    // onReceive cancels it.
                    if (!isAppInForeground()) {
                        return;
                    }
                    if (loginInfo.getSessionId() == null) {
                        return;
                    }
                    // A value of 0 means no stored update time, which forces a refresh. Otherwise
                    // the refresh runs once the time is more than one day old: 24*60*60*1000 =
                    // 86,400,000 ms, which fits in an int.
                    long fansTime = GiftPrefs.getLastUpdateTime(loginInfo.getUserId());
                    if (fansTime == 0) {
                        GiftPrefs.updateUserData(loginInfo.getUserId());
                    } else if (System.currentTimeMillis() - fansTime > 24 * 60 * 60 * 1000) {
                        GiftPrefs.updateUserData(loginInfo.getUserId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, notificationInterval * 1000);
    }

    /**
     * schedules a repeating alarm that restarts this service with the mid_notification action,
     * only while the app is in the foreground.
     */
    private void scheduleAlarm() {
        // Cancelling comes before the foreground check, so calling this while in the background
        // removes the alarm and sets none.
        cancelAlarm();
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (!isAppInForeground()) {
            return;
        }
        int alarmInterval = GiftPrefs.getInstance().getAlarmInterval();
        Intent intent = new Intent(getApplicationContext(), SJChatService.class);
        intent.setAction("com.alsania.ui.mid_notification");
        // This must match the intent built in cancelAlarm (same component, action and request code
        // 0), or cancel will not find this alarm.
        PendingIntent sender = PendingIntent.getService(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME does not wake the device. The first trigger is immediate, and the
        // interval is in seconds from prefs, multiplied to milliseconds.
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), alarmInterval * 1000,
                sender);
    }

    /**
     * Runs the connection check off the main thread, and only when the user is not logged out and
     * has a non-zero user id.
     */
    private void syncUserData() {
        if (GiftPrefs.isLoggedOut()) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (loginInfo == null || loginInfo.getUserId() == 0) {
                    loginInfo = GiftPrefs.getLoginInfo();
                }
                if (loginInfo.getUserId() != 0) {
                    ChatConnection.getInstance().checkConnection(0);
                }
            }
        };
        thread.start();
    }

    /**
     * cancels the repeating mid_notification alarm.
     */
    private void cancelAlarm() {
        try {
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), SJChatService.class);
            intent.setAction("com.alsania.ui.mid_notification");
            PendingIntent sender = PendingIntent.getService(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled Timer cannot be reused, so the reference is cleared and startNotificationTimer
     * always builds a new one.
     */
    private void cancelNotificationTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Disconnects on a worker thread so the broadcast receiver that calls this does not block on
     * network teardown.
     */
    private void flushChatCache() {
        if (GiftPrefs.isLoggedOut()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChatConnection.getInstance().disconnect();
            }
        }).start();
    }

    public void initPacketListener() {
        packetListener = new PacketMessageListener();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded before anything else so that the reconnect thread and the timer below can read
        // the user id and session.
        loginInfo = GiftPrefs.getLoginInfo();
        instance = this;
        actionReceiver = new ChatActionReceiver();
        // When isPushEnabled() returns false, all stored messages are deleted every time the
        // service is created.
        if (chatManager == null) {
            chatManager = new MessageDao();
            boolean isNoDisturb = ChatManager.getInstance().isPushEnabled();
            if (!isNoDisturb) {
                chatManager.deleteAll();
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alsania.action_enter_background");
        intentFilter.addAction("com.alsania.action_enter_foreground");
        intentFilter.addAction("com.alsania.action_finish_launch");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Reconnects only when no config is cached and the user is logged in; this runs on a
        // thread because it touches the network.
        if (!ChatConnection.getInstance().isCachedConfig() && !GiftPrefs.isLoggedOut()) {
            new Thread() {
                @Override
                public void run() {
                    ChatConnection.getInstance().reconnect(loginInfo.getUserId());
                }
            }.start();
        }

        // if current user has a session, then start notification timer
        startNotificationTimer();

        // schedule the mid_notification alarm
        scheduleAlarm();

        // Any failure to get or listen to telephony is swallowed, so service start never depends
        // on call-state access.
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        // Re-set on each start so getInstance() returns this service even after a restart.
        instance = this;
        super.onStart(intent, startId);
    }

    @ Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // Alarm-triggered starts only refresh missing login info. The timer and alarm are left
        // untouched.
        if (action != null && action.equals("com.alsania.ui.mid_notification")) {
            if (loginInfo == null || loginInfo.getUserId() == 0) {
                loginInfo = GiftPrefs.getLoginInfo();
            }
        }
        return super.onStartCommand(intent, flags,

        startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
        cancelNotificationTimer();
        if (instance == this) {
            instance = null;
        }
    }

    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only RINGING triggers the pause broadcast; the other call states do nothing here.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    sendBroadcast(new Intent("com.alsania.pause_play"));
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    public class PacketMessageListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            try {
                // Empty bodies and non-chat message types are ignored, and no receipt is sent for
                // them.
                Message msg = (Message) packet;
                long time = System.currentTimeMillis() / 1000;
                String body = msg.getBody();
                if (loginInfo == null || loginInfo.getUserId() == 0) {
                    loginInfo = GiftPrefs.getLoginInfo();
                }
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                if (msg.getType() == Message.Type.chat) {
                    //chat消息的处理
                    MessageDataInfo info = MessageDataInfo.jsonToMessageDataInfo(body);
                    long dateline = info.getDateline();
                    switch (info.getType()) {

                        // Type 0 acknowledges one of our own messages. The id must parse as a
                        // long; otherwise the exception skips the status update and the broadcast.
                        case 0x00:
                            MessageScheduler.getInstance(getApplicationContext())
                                    .cancelTask(Long.parseLong(info.getId()));
                            // Status 3 is the same value that incoming messages below are stored
                            // with.
                            chatManager.updateMessageStatus(info.getId(), 3); // mark the local
                            // message
                            // status as sent
                            sendBroadcast(new Intent("com.alsania.send_openfiremsg_success"), null);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 8:
                        case 10:
                        case 11:
                        case 12:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                            // Sender and receiver ids come from the part of the JID before "@".
                            // For example, "1234@host" gives 1234, which must parse as an int.
                            String[] from = packet.getFrom().trim().split("@");
                            String[] to = packet.getTo().trim().split("@");
                            MessageInfo messages = new MessageInfo(Integer.parseInt(from[0]), Integer.parseInt(to[0]),
                                    info.getMessage(), info.getType(), 3, info.getDateline(), Integer.parseInt(to[0]),
                                    info.getUrl(), info.getLatitudue(), info.getLongitude(), info.getAvatar(),
                                    info.getGender(), info.getDuration(), info.getThumburl(), info.getGiftNote(),
                                    info.getSysdateline(),info.getUsername());
                            messages.setId(info.getId());
                            messages.setMessageKey(info.getMessageKey());
                            messages.setRedirectUrl(info.getRedirectUrl());
                            messages.setIsOfficial(info.getIsOfficial());
                            messages.setMemeSize(info.getMemeSize());
                            // Types 10 and 11 get msgType 2, type 25 gets 3, and all other types
                            // get 0 or 1 depending on the sender.
                            if (messages.getType() == 10
                                    || messages.getType() == 11) {
                                messages.setMsgType(2); // message that is not
                                // displayed
                            } else if (messages.getType() == 25) {
                                messages.setMsgType(3);
                            } else {
                                // 0 = sent by the current user, 1 = received
                                messages.setMsgType(
                                        messages.getFrom() == loginInfo.getUserId() ? 0 : 1);
                            }
                            MessageUserInfo userInfo = new MessageUserInfo(Integer.parseInt(from[0]),
                                    loginInfo.getUserId(), info.getMessage(), info.getType(), 3, dateline,
                                    loginInfo.getUserId(), info.getAvatar(), info.getGender(), info.getUsername(),
                                    info.getRelation(), Integer.parseInt(from[0]));
                            userInfo.setIsOfficial(info.getIsOfficial());
                            userInfo.setMessageKey(info.getMessageKey());
                            userInfo.setRedirectUrl(info.getRedirectUrl());
                            userInfo.setMemeSize(info.getMemeSize());

                            boolean ifNotificate = true;
                            //get the "do not disturb" setting
                            boolean isNoDisturb = ChatManager.getInstance().isPushEnabled();
                            // When isPushEnabled() returns false, messages from senders that
                            // CommonUtils.isInRange accepts are neither stored nor broadcast.
                            if (!isNoDisturb && CommonUtils.isInRange(messages.getFrom())){
                                ifNotificate = false;
                            }

                            // The duplicate check keeps redelivered packets from being stored or
                            // counted twice.
                            boolean isMessageExists = chatManager.isMessageExists(messages);

                            if (!isMessageExists && ifNotificate) {
                                chatManager.saveUserInfo(userInfo, false);
                                chatManager.saveMessage(messages);
                                // Unread counts are recomputed from the database after the save,
                                // so they include this message.
                                chatManager.updateUnreadStatus(1, messages.getFrom(), loginInfo.getUserId());
                                NotificationNumber.getShareNotificationNum()
                                        .setChatNum(chatManager.getUnreadCount(loginInfo.getUserId()));
                                NotificationNumber.getShareNotificationNum()
                                        .setKefuChatNum(chatManager.getKefuUnreadCount(loginInfo.getUserId()));
                                Intent intentbroadcast = new Intent();
                                intentbroadcast.setAction("com.alsania.receive_openfiremsg");
                                intentbroadcast.setPackage(getPackageName());
                                Bundle mBundle = new Bundle();
                                mBundle.putString("from", from[0]);
                                mBundle.putInt("type", info.getType());
                                mBundle.putSerializable("messageInfo", messages);
                                intentbroadcast.putExtras(mBundle);
                                // Ordered and limited to this package, so in-app receivers can
                                // handle it in priority order.
                                sendOrderedBroadcast(intentbroadcast, null);
                            }
                            // A receipt is always sent, even for duplicates and suppressed
                            // messages, so the server stops redelivering them.
                            ChatConnection.getInstance().sendReceipt(packet, info);
                            break;
                        // Type 4 stores nothing. It only marks the sender unread, refreshes the
                        // chat count and notifies.
                        case 4:
                            String[] from1 = packet.getFrom().trim().split("@");
                            chatManager.updateUnreadStatus(1, Integer.parseInt(from1[0]), loginInfo.getUserId());
                            NotificationNumber.getShareNotificationNum()
                                    .setChatNum(chatManager.getUnreadCount(loginInfo.getUserId()));
                            Intent newendIntent = new Intent();
                            newendIntent.setAction("com.alsania.receive_openfiremsg");
                            newendIntent.setPackage(getPackageName());
                            Bundle newBundle = new Bundle();
                            newBundle.putString("from", from1[0]);
                            newBundle.putInt("type", info.getType());
                            newendIntent.putExtras(newBundle);
                            sendOrderedBroadcast(newendIntent, null);
                            ChatConnection.getInstance().sendReceipt(packet, info);
                            break;

                        // Recall: the message is deleted by its key before the receipt and
                        // broadcast are sent, so listeners reload data that is already updated.
                        case 9:
                            //remove msg from db
                            chatManager.deleteByMessageKey(info.getMessageKey());

                            ChatConnection.getInstance().sendReceipt(packet, info);
                            //notify activity
                            Intent recallIntent = new Intent("sjchat_recall");
                            recallIntent.setPackage(getPackageName());
                            recallIntent.putExtra("userId", info.getUserId());
                            sendBroadcast(recallIntent);

                            break;

                        // Handled like the generic types, but without the isInRange suppression or
                        // the kefu count. The receiver is taken from the login user id, not the
                        // packet.
                        case 26: {
                            String[] from2 = packet.getFrom().trim().split("@");
                            MessageInfo messagelock = new MessageInfo(Integer.parseInt(from2[0]),
                                    loginInfo.getUserId(), info.getMessage(), info.getType(), 3, info.getDateline(),
                                    loginInfo.getUserId(), info.getUrl(), info.getLatitudue(), info.getLongitude(),
                                    info.getAvatar(), info.getGender(), info.getDuration(), info.getThumburl(),
                                    info.getGiftNote(), info.getSysdateline(),info.getUsername());
                            messagelock.setId(info.getId());
                            messagelock.setMessageKey(info.getMessageKey());
                            messagelock.setIsOfficial(info.getIsOfficial());

                            MessageUserInfo usersInfo2 = new MessageUserInfo(Integer.parseInt(from2[0]),
                                    loginInfo.getUserId(), info.getMessage(), info.getType(), 3, dateline,
                                    loginInfo.getUserId(), info.getAvatar(), info.getGender(), info.getUsername(),
                                    info.getRelation(), Integer.parseInt(from2[0]));
                            usersInfo2.setMessageKey(info.getMessageKey());

                            boolean isMessageExist = chatManager.isMessageExists(messagelock);

                            if (!isMessageExist) {
                                chatManager.saveUserInfo(usersInfo2, false);
                                chatManager.saveMessage(messagelock);
                                chatManager.updateUnreadStatus(1, messagelock.getFrom(), loginInfo.getUserId());
                                NotificationNumber.getShareNotificationNum()
                                        .setChatNum(chatManager.getUnreadCount(loginInfo.getUserId()));
                                Intent intentbroadcast = new Intent();
                                intentbroadcast.setAction("com.alsania.receive_openfiremsg");
                                intentbroadcast.setPackage(getPackageName());
                                Bundle mBundle = new Bundle();
                                mBundle.putString("from", from2[0]);
                                mBundle.putInt("type", info.getType());
                                mBundle.putSerializable("messageInfo", messagelock);
                                intentbroadcast.putExtras(mBundle);
                                sendOrderedBroadcast(intentbroadcast, null);
                            }
                            ChatConnection.getInstance().sendReceipt(packet, info);
                            break;
                        }
                        default:
                            // Unknown types are passed to ChatManager rather than dropped, and no
                            // receipt is sent for them.
                            ChatManager.getInstance().handlePacket(packet);
                            break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class ChatActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.alsania.action_enter_background".equals(intent.getAction())) {
                    // Going to the background stops the timer and resets the alarm. scheduleAlarm
                    // only cancels here if the app is no longer on top. The connection is then
                    // dropped.
                    cancelNotificationTimer();
                    scheduleAlarm();
                    flushChatCache();
                } else if ("com.alsania.action_enter_foreground".equals(intent.getAction())) {
                    // Foreground and launch restart the timer and alarm and check the connection;
                    // the order among these three does not matter.
                    startNotificationTimer();
                    syncUserData();
                    scheduleAlarm();
                } else if ("com.alsania.action_finish_launch".equals(intent.getAction())) {
                    startNotificationTimer();
                    // 启动APP时，检测连接
                    syncUserData();
                    scheduleAlarm();
                }
            }
        }
    }
}
