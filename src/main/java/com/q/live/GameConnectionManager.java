/*
 * Keeps an XMPP chat connection open for a live game room and relays its JSON messages between the
 * server and the hosting activity. A login round first asks an HTTP endpoint for a token, falling
 * back to a second request when that token is empty. It then opens and authenticates the
 * connection on a dedicated worker thread, and failures re-enter the chain every three seconds up
 * to a cap. A timer sends a heartbeat every five seconds and forces a new login round when no type
 * 400 message arrives between two sends. Incoming messages are filtered by age and type on the
 * worker thread before going to the activity; enableAndStart must run first, and shutdown ends the
 * worker thread for good.
 */
package com.q.live;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.q.http.BaseHttpRequest;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.xmpp.ChatMessage;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.taltatec.crypto.StringUtils2;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameConnectionManager {

    private final AudioShowActivity activity;
    private final PacketReceiver packetListener;
    private final ConnectionWatcher connectionListener;
    /**
     * The worker thread and its handler carry every login and send; shutdown sets both to null,
     * after which postToWorker silently drops tasks.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    private LoginResultInfo loginInfo;
    private Timer heartbeatTimer;
    /**
     * Shared between the heartbeat timer and the worker thread: null means the next heartbeat
     * starts fresh, an empty string means a heartbeat is waiting for a reply, and any other value
     * is the last type 400 message received.
     */
    private String heartbeatState;
    private CountDownTimer publishTimer;

    private XMPPConnection connection = null;

    /**
     * Counts login rounds since the last success; scheduleRetry stops once it reaches 600, so at
     * most about 600 × 3 s, roughly 30 minutes, of automatic retries.
     */
    private int reconnectAttempts = 0;
    private boolean connected = false;
    /**
     * Set by tryConnect and cleared when a round ends either way, so a second tryConnect during a
     * round does nothing.
     */
    private boolean loggingIn = false;
    /**
     * Gate set only by enableAndStart; before it, tryConnect and the retries it drives do nothing.
     */
    private boolean started = false;

    static {
        // Loading Smack's ReconnectionManager runs its static initialization before any connection
        // is built; a failure is only printed.
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the worker thread at once, so each manager owns one live thread until shutdown.
     */
    public GameConnectionManager(AudioShowActivity activity) {
        this.activity = activity;
        this.packetListener = new PacketReceiver();
        this.connectionListener = new ConnectionWatcher();
        workerThread = new HandlerThread("gameOfThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Runs on the worker thread after a scheduled delay; it gives up if the activity is gone,
     * otherwise counts the attempt and re-enters the guarded tryConnect.
     */
    private void retryLogin() {
        if (!Utils.isContextAlive(activity)) return;
        reconnectAttempts++;
        tryConnect();
    }

    /**
     * Sends only when connected and authenticated; otherwise the message is dropped, not queued,
     * and send errors are printed and swallowed.
     */
    private void sendPacket(final Object obj) {
        try {
            if (isConnectionReady()) {
                connection.sendPacket(new ChatMessage(activity, obj.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback token request, a multipart POST carrying the user id, used when the GET in
     * fetchPcToken returned an empty token; its reply goes to onLoginTokenRequested.
     */
    private void requestLoginToken() {
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        String url = BaseHttpRequest.resolveUrl("v2/users/pcoftoken", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.sendMultipartText((req, result) -> onLoginTokenRequested(req, result));
    }

    private void scheduleRetry() {
        // With 600 attempts already made, or after shutdown cleared the handler, no retry is
        // queued and logins stop until tryConnect is called from elsewhere.
        if (reconnectAttempts >= 600 || workerHandler == null) return;
        workerHandler.postDelayed(() -> retryLogin(), 3000);
    }

    /**
     * Replaces any running timer so only one heartbeat task runs; the first tick fires after one
     * second, then every second.
     */
    private void startHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new HeartbeatTask(), 1000, 1000);
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Runs on the worker thread: tears down any previous connection, then connects and logs in
     * with an account name built from the user id, the token as password and a resource string
     * built from SystemInfo values. Returns false on any exception, which the callers turn into a
     * retry.
     */
    private boolean connect(LoginResultInfo loginInfo, String pcToken) {
        try {
            if (connection != null) {
                connection.disconnect();
                connection.removeConnectionListener(connectionListener);
                connection.removePacketListener(packetListener);
                connection = null;
            }
            String name = "im" + loginInfo.getUserId() + "@game.example";
            String nick = "showspace_A_" + SystemInfo.getShareSystem().getA_appver() + "_1_" + SystemInfo.getShareSystem().getIdfaClearDU();
            ConnectionConfiguration config = new ConnectionConfiguration(ResourceManager.getRoomPcOfIp(), ResourceManager.getRoomPcOfPort(), "game.example");
            config.setReconnectionAllowed(true);
            config.setSendPresence(true);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            connection = new XMPPConnection(config);
            connection.connect();
            connection.login(name, pcToken, nick);
            // The connection listener is attached only if the connection is still up after login;
            // it reports closes and triggers new login rounds.
            if (connection.isConnected()) connection.addConnectionListener(connectionListener);
            // Smack has no lookup of added listeners: removing first keeps the listener on once.
            connection.removePacketListener(packetListener);
            connection.addPacketListener(packetListener, new PacketTypeFilter(Message.class));
            // The heartbeat restarts on each successful login with a fresh task, and so a fresh
            // heartbeat payload.
            startHeartbeat();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * First step of each login round: a GET with the user id in the path, answered through
     * onPcTokenFetched.
     */
    private void fetchPcToken() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl(String.format("v2/users/pcoftoken/%d", loginInfo.getUserId()), 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.sendGet((req, result) -> onPcTokenFetched(req, result));
    }

    private boolean isConnectionReady() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Expects statuscode 0 and data.entities[0].token; only the first entity is read. A non-empty
     * token logs in on the worker thread, an empty one falls back to requestLoginToken, and any
     * other shape, an empty array or a parse error falls through to a retry.
     */
    private void onPcTokenFetched(BaseHttpRequest req, Object result) {
        JSONObject data = (JSONObject) result;
        if (data != null && data.optInt("statuscode") == 0) {
            JSONObject value = data.optJSONObject("data");
            if (value != null) {
                JSONArray items = value.optJSONArray("entities");
                try {
                    if (items != null && items.length() > 0) {
                        String token = items.getJSONObject(0).optString("token");
                        if (!StringUtils2.isEmpty(token)) {
                            postToWorker(() -> loginWithToken(token));
                        } else {
                            requestLoginToken();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Every failure path above ends here, so the round closes and another is queued three
        // seconds later.
        loggingIn = false;
        scheduleRetry();
    }

    /**
     * Runs on the UI thread; reloads the stored login info each round, so connect and the
     * heartbeat use the current user id.
     */
    private void loadUserAndLogin() {
        loginInfo = AppPreferences.loadLoginInfo(activity);
        fetchPcToken();
    }

    /**
     * Completes a round started by requestLoginToken: on success reports state (2, 1) to the
     * activity and resets the attempt count, otherwise queues a retry.
     */
    private void loginWithFetchedToken(String token) {
        connected = connect(loginInfo, token);
        loggingIn = false;
        if (!connected) {
            scheduleRetry();
        } else {
            activity.notifyCocosState(2, 1);
            reconnectAttempts = 0;
        }
    }

    /**
     * Same outcome handling as loginWithFetchedToken, for a token returned by the first GET.
     */
    private void loginWithToken(String token) {
        connected = connect(loginInfo, token);
        loggingIn = false;
        if (!connected) {
            scheduleRetry();
        } else {
            activity.notifyCocosState(2, 1);
            reconnectAttempts = 0;
        }
    }

    /**
     * Parsed like onPcTokenFetched but with no further fallback: an empty token here also ends in
     * a retry.
     */
    private void onLoginTokenRequested(BaseHttpRequest req, Object result) {
        JSONObject data = (JSONObject) result;
        if (data != null && data.optInt("statuscode") == 0) {
            JSONObject value = data.optJSONObject("data");
            if (value != null) {
                JSONArray items = value.optJSONArray("entities");
                try {
                    if (items != null && items.length() > 0) {
                        String token = items.getJSONObject(0).optString("token");
                        if (!StringUtils2.isEmpty(token)) {
                            postToWorker(() -> loginWithFetchedToken(token));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        loggingIn = false;
        scheduleRetry();
    }

    /**
     * Final teardown: clears pending work, queues the disconnect, then quitSafely still runs that
     * already-due task before the looper ends. Afterwards the handler is null, so later
     * postToWorker, sendMessageAsync and scheduleRetry calls do nothing.
     */
    public void shutdown() {
        try {
            stopHeartbeat();
            cancelPublishTimer();
            // Drops queued retries and sends so none of them runs after the disconnect.
            workerHandler.removeCallbacksAndMessages(null);
            postToWorker(new Runnable() {
                public void run() {
                    if (connection != null) {
                        connection.disconnect();
                        connection.removePacketListener(packetListener);
                        connection = null;
                    }
                }
            });
            workerThread.quitSafely();
            workerHandler = null;
            workerThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like shutdown but keeps the worker thread and the publish countdown, so tryConnect can log
     * in again later.
     */
    public void disconnect() {
        try {
            stopHeartbeat();
            workerHandler.removeCallbacksAndMessages(null);
            postToWorker(new Runnable() {
                public void run() {
                    if (connection != null) {
                        connection.disconnect();
                        connection.removePacketListener(packetListener);
                        connection = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the heartbeat state so the next heartbeat starts from its first step, then starts a
     * login round if the guards in tryConnect allow.
     */
    public void resetHeartbeat() {
        try {
            heartbeatState = null;
            tryConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将任务投递到工作线程执行；如果已在工作线程则直接执行。
     */
    public final void postToWorker(Runnable r) {
        // After shutdown both are null and the task is dropped without running.
        if (workerHandler == null || workerThread == null) return;
        if (Thread.currentThread() != workerThread) {
            workerHandler.post(r);
        } else {
            r.run();
        }
    }

    /**
     * Callable from any thread; the send itself happens on the worker thread.
     */
    public void sendMessageAsync(final Object obj) {
        postToWorker(() -> sendPacket(obj));
    }

    /**
     * Restarts the countdown; when it runs out the activity's stopPublishGame is called, and a
     * zero or negative value only cancels. Example: 90 seconds gives 90000 ms.
     */
    public void startPublishTimer(int remainSeconds) {
        cancelPublishTimer();
        if (remainSeconds > 0) {
            long millisInFuture = remainSeconds * 1000;
            publishTimer = new PublishCountdown(millisInFuture, 1000);
            publishTimer.start();
        }
    }

    /**
     * Cancels but keeps the reference, so a later call cancels the same timer again.
     */
    public void cancelPublishTimer() {
        if (publishTimer != null) {
            publishTimer.cancel();
        }
    }

    /**
     * Sets the gate that tryConnect checks, then starts the first login round.
     */
    public void enableAndStart() {
        started = true;
        tryConnect();
    }

    /**
     * Starts one login round only if the activity is alive, enableAndStart has run, no round is in
     * progress and the app-wide paused flag is true; the round itself begins on the UI thread.
     */
    public void tryConnect() {
        if (!Utils.isContextAlive(activity)) return;
        if (!started) return;
        if (loggingIn) return;
        if (!ShowSelfApp.getInstance().paused) return;
        loggingIn = true;
        activity.runOnUiThread(() -> loadUserAndLogin());
    }

    /**
     * Calls stopPublishGame when time runs out; per-tick callbacks do nothing.
     */
    class PublishCountdown extends CountDownTimer {
        public PublishCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            activity.stopPublishGame();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Runs on the Timer thread once a second; the counter starts at -1, so the first run sends and
     * then every fifth run does, at 1 s, 6 s, 11 s and so on.
     */
    private class HeartbeatTask extends TimerTask {
        int tickCount = -1;
        /**
         * Built once per task, so every heartbeat from one task carries the timestamp of its first
         * send.
         */
        String heartbeatJson = "";

        @Override
        public void run() {
            try {
                tickCount++;
                // Stops its own timer when the activity is finishing, ending heartbeats without
                // starting a login round.
                if (activity.isFinishing()) {
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                        heartbeatTimer = null;
                    }
                    return;
                }
                if (tickCount % 5 == 0) {
                    tickCount = 0;
                    if (TextUtils.isEmpty(heartbeatJson)) {
                        heartbeatJson = new JSONObject()
                                .put("messageId", 400)
                                .put("timestamp", System.currentTimeMillis())
                                .put("type", -1)
                                .put("uid", loginInfo.getUserId())
                                .put("roomId", activity.getRoomId())
                                .toString();
                    }
                    // A send sets the state to empty and a type 400 message received on the worker
                    // thread replaces it. Example: send at 1 s, reply at 3 s, so at 6 s the state
                    // is non-empty and another send follows; with no reply the state is still
                    // empty at 6 s.
                    if (heartbeatState == null) {
                        heartbeatState = "";
                        sendMessageAsync(heartbeatJson);
                    } else if ("".equals(heartbeatState)) {
                        heartbeatState = null;
                        stopHeartbeat();
                        tryConnect();
                    } else {
                        heartbeatState = "";
                        sendMessageAsync(heartbeatJson);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ConnectionWatcher implements ConnectionListener {
        public void connectionClosed() {
            activity.notifyCocosState(2, 0);
        }

        /**
         * Unlike connectionClosed, a close on error also requests a login round and drops the
         * heartbeat, which the next successful connect restarts.
         */
        public void connectionClosedOnError(Exception e) {
            activity.notifyCocosState(2, 0);
            tryConnect();
            heartbeatState = null;
            stopHeartbeat();
        }

        public void reconnectingIn(int i) {
        }

        /**
         * Smack's own reconnection succeeded, so the retry count starts over.
         */
        public void reconnectionSuccessful() {
            reconnectAttempts = 0;
        }

        public void reconnectionFailed(Exception e) {
        }
    }

    /**
     * Called on Smack's thread; processing moves to the worker thread, so messages are handled in
     * arrival order alongside sends and logins.
     */
    private class PacketReceiver implements PacketListener {
        public void processPacket(Packet packet) {
            if (!Utils.isContextAlive(activity)) return;
            postToWorker(new ProcessMessageTask(packet));
        }
    }

    private class ProcessMessageTask implements Runnable {
        private final Packet packet;

        public ProcessMessageTask(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            if (!Utils.isContextAlive(activity)) return;
            try {
                String msg = ((org.jivesoftware.smack.packet.Message) packet).getBody();
                if (!TextUtils.isEmpty(msg)) {
                    // Removes CDATA markers so a wrapped body parses as plain JSON.
                    msg = msg.replaceAll("<!\\[CDATA\\[", "").replaceAll("]]>", "");
                    JSONObject message = new JSONObject(msg);
                    long ts = message.optLong("timestamp");
                    // A missing or zero timestamp always passes; otherwise the message must be at
                    // most 300000 ms old. Example: a message stamped 301 s ago is dropped.
                    if (ts == 0 || System.currentTimeMillis() - ts <= 5 * 60 * 1000) {
                        int type = message.optInt("type");
                        // Type 400 messages become the heartbeat state instead of being forwarded,
                        // types 209, 3009 and 3010 are dropped, and every other type goes to the
                        // activity.
                        if (type == 400) {
                            heartbeatState = message.toString();
                        } else if (type != 209 && type != 3009 && type != 3010) {
                            activity.forwardXmppToCocos(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
