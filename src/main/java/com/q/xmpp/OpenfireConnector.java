/*
 * Manages one XMPP connection and does all its work on a private handler thread: connect,
 * queueRequest, closeConnection and cleanup only post messages, which ConnectorHandler then
 * carries out in posting order. Host and port must be set before connect, because the connection
 * object is created only once both are known, and the login password is whatever setPassword
 * supplied. A request wraps the callback's payload in CDATA inside a custom IQ, waits for the
 * matching reply, parses its text as JSON and hands the result to the callback on the handler
 * thread. Message listeners are also kept in a list so they can be registered again after an
 * account switch.
 */
package com.q.xmpp;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class OpenfireConnector {
    /**
     * Used as the start of the resource in ChatMessage; evaluated once when the class loads, from
     * the shared system info.
     */
    public static final String APP_RESOURCE_PREFIX = "showspace_A_" + SystemInfo.getShareSystem().getA_appver();
    /**
     * Listeners added through addListener; set to null by cleanup until initialize creates a new
     * list.
     */
    private List<PacketListener> listeners = null;
    private String resource = null;
    private String password = null;
    private String host = null;
    private int port = 0;
    private XMPPConnection connection = null;
    private ConnectorHandler handler = null;
    private HandlerThread handlerThread = null;
    private int status;

    static {
        // Class.forName forces the Smack ReconnectionManager class to be loaded and initialized
        // before any connection is made; a failure is only printed.
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OpenfireConnector() {
        AppLog.logInfo("Connector", "Connector singleton instance created");
        // Here host and port are still unset, so only the thread, handler and listener list come
        // into being; the connection waits for a later connect().
        initialize();
    }

    /**
     * Runs on the handler thread for connect(): logs in, registers the reply parser, and sends the
     * login broadcast only when login succeeded.
     */
    private boolean loginAndBroadcast(int uid) {
        boolean ok = this.authenticate(uid);

        // Registered on every attempt, even a failed one, so IQ replies carrying a request element
        // in the jabber:iq:showspace namespace are parsed into ResponseIQ, the type sendAndAwait
        // casts to.
        ProviderManager.getInstance().addIQProvider("request", "jabber:iq:showspace", new ResponseIQProvider());

        if (ok) {
            Intent intent = new Intent("com.alsania.action_openfire_login_success");
            ShowSelfApp.getInstance().sendBroadcast(intent);
        }

        return ok;
    }

    /**
     * Returns false for a negative uid, for missing credentials, or when any connect or login step
     * throws; otherwise brings the connection to a logged-in state for the credentials, choosing
     * steps by its current state.
     */
    private boolean authenticate(int uid) {
        if (uid < 0)
            return false;

        Credentials credentials = buildCredentials(uid);
        if (credentials == null)
            return false;

        if (credentials.getUsername() == null ||
                credentials.getPassword() == null) {
            return false;
        }

        try {
            // No connection yet: initialize builds one from host and port; if either is still
            // unset the connection stays null and the call ends in the catch below, returning
            // false.
            if (connection == null) {
                initialize();
                connection.connect();
                connection.login(credentials.getUsername(), credentials.getPassword(), resource);
            } else if (!connection.isConnected()) {
                connection.connect();
                if (!connection.isAuthenticated()) {
                    connection.login(credentials.getUsername(), credentials.getPassword(), resource);
                }
            } else if (!connection.isAuthenticated()) {
                connection.connect();
                connection.login(credentials.getUsername(), credentials.getPassword(), resource);
            } else {
                // Already logged in: getUser gives the full address, such as 1234@host/res, and
                // its part before @ is compared with the wanted username; on a mismatch the old
                // session ends with an unavailable presence and a fresh login follows.
                String name = connection.getUser().split("@")[0];
                if (!name.equals(credentials.getUsername())) {
                    Presence presence = new Presence(Presence.Type.unavailable);
                    connection.disconnect(presence);
                    connection.connect();
                    if (!connection.isAuthenticated()) {
                        connection.login(credentials.getUsername(), credentials.getPassword(), resource);
                    }
                    // disconnect drops the packet listeners, so the added ones are put back
                    for (PacketListener listener : listeners) {
                        // Only Message packets reach these listeners, the same filter addListener
                        // uses.
                        connection.addPacketListener(listener, new PacketTypeFilter(Message.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The username follows the login type stored in LoginSettings: the uid as text for types 0, 1,
     * 2, 5 and 8, the stored account for type 4, and nothing for types 3, 6 and 7, which therefore
     * always yield null.
     */
    private Credentials buildCredentials(int uid) {
        LoginSettings settings = LoginSettings.getInstance();
        int type = settings.getLoginType();
        String username = null;
        String password = null;

        switch (type) {
            case 0:
                username = uid + "";
                Map map0 = settings.getAccountsByType(type);
                password = map0.get("password") + "";
                break;
            case 1:
                username = uid + "";
                Map map1 = settings.getAccountsByType(type);
                password = "sina" + map1.get("account");
                break;
            case 2:
                username = uid + "";
                Map map2 = settings.getAccountsByType(type);
                password = "qq" + map2.get("account");
                break;
            case 3:
                break;
            case 4:
                Map map4 = settings.getAccountsByType(type);
                username = map4.get("account") + "";
                password = map4.get("password") + "";
                break;
            case 5:
                username = uid + "";
                Map map5 = settings.getAccountsByType(type);
                password = "wx" + map5.get("account");
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                username = uid + "";
                Map map8 = settings.getAccountsByType(type);
                String token8 = (String) map8.get("accesstoken");
                if (token8 != null && token8.length() >= 30)
                    password = "cm" + token8.substring(0, 30);
                break;
        }

        // 登录密码只取 setPassword() 设置的值，未设置时不登录
        if (TextUtils.isEmpty(this.password))
            return null;
        password = this.password;

        // Once a password is set, null comes back only when the login type produced no username.
        if (username == null || password == null)
            return null;

        return new Credentials(username, password);
    }

    /**
     * Creates each missing piece and leaves existing ones alone, so it can be called repeatedly;
     * the thread must come first because the handler needs its looper.
     */
    private void initialize() {
        AppLog.logInfo("Connector", "init() start");

        if (handlerThread == null) {
            handlerThread = new HandlerThread("openfire_connector");
            handlerThread.start();
            AppLog.logInfo("Connector", "init() -> created handler thread");
        }

        if (handler == null) {
            // getLooper waits until the started thread has prepared its looper, so the handler is
            // always bound to a running one.
            handler = new ConnectorHandler(handlerThread.getLooper());
            AppLog.logInfo("Connector", "init() -> created handler");
        }

        if (connection == null) {
            // Without both a non-empty host and a non-zero port no connection is made, and the
            // methods that need one return early or do nothing.
            if (!TextUtils.isEmpty(host) && port != 0) {
                ConnectionConfiguration conf = new ConnectionConfiguration(host, port);
                // Automatic reconnection is off; reconnecting happens only through a later
                // connect(), whose authenticate call reopens the socket.
                conf.setReconnectionAllowed(false);
                conf.setSendPresence(true);
                // The Smack debugger is turned on only when file logging is enabled.
                if (AppLog.fileLogEnabled) {
                    conf.setDebuggerEnabled(true);
                }
                // TLS is used when the server offers it, and the connection proceeds without it
                // otherwise.
                conf.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
                connection = new XMPPConnection(conf);
                AppLog.logInfo("Connector", "init() -> created XMPPConnection");
            }
        }

        if (listeners == null) {
            listeners = new ArrayList<>();
            AppLog.logInfo("Connector", "init() -> created listener list");
        }

        AppLog.logInfo("Connector", "init() end");
    }

    /**
     * True only when a connection exists, is open and has logged in; sendAndAwait sends nothing
     * otherwise.
     */
    private boolean isReady() {
        return connection != null &&
                connection.isConnected() &&
                connection.isAuthenticated();
    }

    /**
     * Sends the payload's toString inside CDATA as a SET request and blocks the handler thread
     * until a reply with the same packet id arrives or the Smack reply timeout passes; null means
     * not ready or no reply in time.
     */
    private ResponseIQ sendAndAwait(Object payload) {
        ResponseIQ result = null;
        if (!isReady())
            return result;

        RequestIQ iq = new RequestIQ("<![CDATA[" + payload.toString() + "]]>");
        iq.setType(IQ.Type.SET);

        PacketFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()),
                new PacketTypeFilter(IQ.class));

        // The collector is created before sending so that a fast reply cannot arrive in the gap
        // between send and wait and be lost.
        PacketCollector collector = connection.createPacketCollector(filter);
        connection.sendPacket(iq);

        AppLog.logDebug("ShowTimerTask", "111111111111111111111111111");
        // 带超时等待服务器响应
        result = (ResponseIQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        AppLog.logDebug("ShowTimerTask", "2222222222222222222222222222222");
        // Cancelling detaches the collector from the connection so it stops gathering later
        // packets.
        collector.cancel();

        AppLog.logDebug("ShowTimerTask", "333333333333333333333333333333333");
        return result;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @param resource the resource to set
     */
    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Does nothing while there is no connection, so listeners must be added after a connect() that
     * created one.
     */
    public void addListener(PacketListener listener) {
        if (connection == null) return;

        // Removing first keeps the listener registered once (a no-op when it is absent).
        connection.removePacketListener(listener);
        PacketFilter filter = new PacketTypeFilter(Message.class);
        connection.addPacketListener(listener, filter);

        // The list holds each listener once, matching its single registration on the connection.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        AppLog.logInfo("Connector", "added listener");
    }

    /**
     * 执行该方法内，connector将不可用，应用程序在退出前可调用此方法进行资源释放
     */
    public void cleanup() {
        // Posted like the other commands, so cleanup runs only after everything already queued;
        // arg1 3 selects it.
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 3;
            handler.sendMessage(msg);
        }

        AppLog.logInfo("ShowTimerTask", "called cleanup");
    }

    public void closeConnection() {
        // arg1 2 disconnects but keeps the connection object, so a later connect() can reopen it
        // and log in again.
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }

        AppLog.logInfo("Connector", "called closeConnect");
    }

    /**
     * 执行该方法后，connector将尝试连接服务器并尝试登录
     *
     * @param uid 登录用户ID
     */
    public void connect(int uid) {
        // initialize runs on the caller's thread so the handler and thread exist before posting;
        // the login itself runs later on the handler thread, with the uid carried in arg2.
        initialize();

        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 0;
            msg.arg2 = uid;
            handler.sendMessage(msg);
        }

        AppLog.logInfo("Connector", "called connect");
    }

    /**
     * False whenever the connection is absent, even if the list still holds entries.
     */
    public boolean hasListener(PacketListener listener) {
        return connection != null && listener != null &&
                listeners != null && listeners.contains(listener);
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Returns early without a connection, which also covers the state after cleanup, when the list
     * is null.
     */
    public void removeListener(PacketListener listener) {
        if (connection == null) return;

        connection.removePacketListener(listener);

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }

        AppLog.logInfo("Connector", "removed listener");
    }

    /**
     * 执行该方法，connector将生成一个ShowIQ并将其添加
     * 到发送队列，在后台线程中发送该ShowIQ
     *
     * @param callback 请求响应回调
     */
    public void queueRequest(final ResponseCallback callback) {
        AppLog.logDebug("ShowTimerTask", "0000000000000000000");
        // Without a live handler thread the request is dropped and the callback is never called.
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 1;
            msg.obj = callback;
            AppLog.logDebug("ShowTimerTask", "00000000000000000111");
            handler.sendMessage(msg);
        }

        AppLog.logInfo("Connector", "called sendIQ");
    }

    private class ConnectorHandler extends Handler {
        public ConnectorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Every command is posted with what 9999, and arg1 picks the action: 0 login, 1
            // request, 2 disconnect, 3 cleanup.
            switch (msg.arg1) {
                case 0:
                    int uid = msg.arg2;
                    loginAndBroadcast(uid);

                    // Written whether or not the login succeeded.
                    AppLog.logInfo("Connector", "XMPP connection connected");
                    break;
                case 1:
                    // With no connection the callback is not invoked at all; otherwise onResult
                    // always runs, getting null when not ready, on timeout, on a missing body or
                    // on any parse failure.
                    if (connection != null) {
                        final ResponseCallback callback = (ResponseCallback) msg.obj;
                        JSONObject withIQ = null;
                        try {
                            AppLog.logInfo("Connector", "Send ShowIQ");
                            ResponseIQ responseIQ = sendAndAwait(callback.payload);
                            if (responseIQ != null) {
                                AppLog.logInfo("Connector", "Got response: " + responseIQ.body);
                                String body = responseIQ.body;
                                if (body != null) {
                                    // Strips CDATA markers from the reply text before JSON
                                    // parsing, so <![CDATA[{"a":1}]]> becomes {"a":1}.
                                    body = body.replaceAll("<!\\[CDATA\\[", "");
                                    body = body.replaceAll("\\]\\]>", "");
                                    withIQ = new JSONObject(body);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        final JSONObject result = withIQ;
                        AppLog.logDebug("ShowTimerTask", "4444444444444444444444444444444444");
                        // onResult runs on the handler thread, so a callback that touches views
                        // has to post back to the main thread.
                        callback.onResult(result);
                        AppLog.logDebug("ShowTimerTask", "555555555555555555555555555555555");
                    }
                    break;
                case 2:
                    if (connection != null) {
                        connection.disconnect();
                        AppLog.logInfo("Connector", "XMPP connection disconnected");
                    }
                    break;
                case 3:
                    AppLog.logInfo("Connector", "cleanup start");

                    // Tears down in order: listeners, connection, queued commands, then the thread
                    // itself.
                    if (listeners != null) {
                        listeners.clear();
                        listeners = null;
                    }

                    if (connection != null) {
                        connection.disconnect();
                        connection = null;

                        AppLog.logInfo("Connector", "cleanup -> XMPPConnection instance cleaned");
                    }

                    if (handler != null) {
                        // Drops commands posted but not yet run, so their callbacks never fire;
                        // quit below still lets this message finish.
                        handler.removeMessages(9999);
                        handler = null;

                        AppLog.logInfo("Connector", "cleanup -> handler cleaned");
                    }

                    if (handlerThread != null) {
                        handlerThread.quit();
                        handlerThread = null;

                        AppLog.logInfo("Connector", "cleanup -> handler thread cleaned");
                    }

                    status = -1;

                    AppLog.logInfo("Connector", "cleanup end");
                    break;
            }
        }
    }

    /**
     * Holds the username and password pair that buildCredentials produces.
     */
    private class Credentials {
        private String username = null;
        private String password = null;

        public Credentials(String username, String password) {
            super();
            this.username = username;
            this.password = password;
        }

        public String getPassword() {
            return this.password;
        }

        public String getUsername() {
            return this.username;
        }
    }

    /**
     * Advances to the first start tag and, when it is a request element, stores its text as the
     * body; any other element yields a ResponseIQ with a null body.
     */
    public class ResponseIQProvider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            ResponseIQ responseIQ = new ResponseIQ();
            int eventType = parser.getEventType();
            String node1;
            while (eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }
            node1 = parser.getName();
            if ("request".equals(node1)) {
                // nextText returns the element's text and requires it to contain no child
                // elements.
                String stanza = parser.nextText();
                responseIQ.setBody(stanza);
            }
            return responseIQ;
        }
    }

    /**
     * Parsed reply to a RequestIQ; body is the raw text of the request element, still wrapped in
     * any CDATA markers.
     */
    public class ResponseIQ extends IQ {
        public String body;

        public ResponseIQ() {
            super();
        }

        public void setBody(String body) {
            this.body = body;
        }

        /**
         * Serializes as an empty request element; the received body is not written back out.
         */
        @Override
        public String getChildElementXML() {
            StringBuilder strBui = new StringBuilder();
            strBui.append("<request xmlns=\"jabber:iq:showspace\">");
            strBui.append("</request>");
            return strBui.toString();
        }

    }
}
