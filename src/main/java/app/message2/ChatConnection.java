/*
 * Keeps one XMPP connection (Smack) in a static field and builds login, message sending and
 * receipts on it. init creates the connection from stored login info. reconnect obtains
 * credentials, from prefs or a fetched token, and calls login, which connects, authenticates,
 * announces presence, then hooks the connection listener and SJChatService's message listener.
 * sendMessage and sendReceipt need isConnected to be true. checkConnection, called by
 * MessageScheduler before each send, reconnects or rebuilds the connection. Logins, reconnections
 * and error closes are broadcast on the context from setContext, which must be set before login.
 */
package app.message2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.chat.ChatManager;
import app.request.ResponseHandler;
import app.ui.util.GiftPrefs;

import chat.entity.MessageDataInfo;
import chat.entity.SjChatLoginResultInfo;
import chat.service.SJChatService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatConnection {


    /**
     * Shared by every instance, so it outlives disconnect clearing the singleton; null until
     * createConnection finds a server.
     */
    private static XMPPConnection xmppConnection;
    private Context context;
    /**
     * Kept so the next addConnectionListener can remove it; without this, repeated logins would
     * stack listeners and repeat each broadcast.
     */
    private ConnectionListener connectionListener;




    static {
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Listeners are added only to a connected connection. Each successful login replaces the
     * previous listener.
     */
    private void addConnectionListener() {
        if (!xmppConnection.isConnected())
            return;
        if (connectionListener != null)
            xmppConnection.removeConnectionListener(connectionListener);
        connectionListener = new ConnectionListener() {

            public void reconnectionSuccessful() {
                Intent intent = new Intent("com.alsania.action_openfire_login_success");
                context.sendBroadcast(intent);
                // After an automatic reconnection, every pending send task is posted again at once
                // instead of waiting for its 10-second retry.
                MessageScheduler.getInstance(context).resendAll();
            }

            public void reconnectionFailed(Exception e) {
            }

            public void reconnectingIn(int sec) {
            }

            // Only an error close is broadcast; a deliberate disconnect reaches connectionClosed,
            // which does nothing.
            public void connectionClosedOnError(Exception arg0) {
                Intent intent = new Intent("com.alsania.action_openfire_connect_close");
                context.sendBroadcast(intent);
            }

            public void connectionClosed() {
            }
        };
        xmppConnection.addConnectionListener(connectionListener);
    }

    /**
     * Lazily builds SJChatService's packet listener, then removes and re-adds it so it stays
     * registered once however often this runs; the filter passes only Message packets. Nothing is
     * registered while the service instance is null.
     */
    private void registerPacketListener() {
        SJChatService chatService = SJChatService.getInstance();
        if (chatService != null) {
            if (chatService.packetListener == null) {
                chatService.initPacketListener();
            }
            xmppConnection.removePacketListener(chatService.packetListener);
            xmppConnection.addPacketListener(chatService.packetListener,
                    new PacketTypeFilter(Message.class));
        }
    }

    /**
     * Returns true only when this call logged in or switched user. An already authenticated
     * session for the same name returns false and sends no success broadcast. Any exception
     * returns the flag reached so far and skips packet-listener registration and the broadcast.
     */
    private boolean login(String loginName, String password) {

        boolean flag = false;
        try {
            if (xmppConnection == null) {
                createConnection();
                xmppConnection.connect();
                xmppConnection.login(loginName, password, version);
                Presence presence = new Presence(Presence.Type.available);
                xmppConnection.sendPacket(presence);
                flag = true;
            } else {
                if (!xmppConnection.isConnected()) {
                    xmppConnection.connect();
                    if (!xmppConnection.isAuthenticated()) {
                        xmppConnection.login(loginName, password, version);
                    }
                    Presence presence = new Presence(Presence.Type.available);
                    xmppConnection.sendPacket(presence);
                    flag = true;
                } else {
                    if (!xmppConnection.isAuthenticated()) {
                        xmppConnection.connect();
                        xmppConnection.login(loginName, password, version);
                        Presence presence = new Presence(Presence.Type.available);
                        xmppConnection.sendPacket(presence);
                        flag = true;
                    } else {
                        // Compares the local part of the current JID with loginName, e.g.
                        // 1001@host splits to 1001; a different user is marked unavailable,
                        // disconnected and logged in afresh.
                        String[] logins = xmppConnection.getUser().split("@");
                        if (!logins[0].equals(loginName)) {
                            Presence presence1 = new Presence(Presence.Type.unavailable);
                            xmppConnection.sendPacket(presence1);
                            xmppConnection.disconnect();
                            xmppConnection.connect();
                            if (!xmppConnection.isAuthenticated()) {
                                xmppConnection.login(loginName, password, version);
                            }
                            Presence presence2 = new Presence(Presence.Type.available);
                            xmppConnection.sendPacket(presence2);
                            flag = true;
                        }
                    }
                }
            }
            // Reached on every path that does not throw, including the same-user case, so the
            // connection listener is refreshed each time.
            addConnectionListener();
        } catch (Exception e) {
            e.printStackTrace();
            return flag;
        }

        try {
            registerPacketListener();
            if (flag) {
                Intent intent = new Intent("com.alsania.action_openfire_login_success");
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Time of the last forced rebuild in checkConnection, allowing at most one per minute; static
     * so it survives the singleton being cleared.
     */
    private static long lastReconnectTime = 0;

    /**
     * Set to null by disconnect, which makes isConnected return false until checkConnection
     * restores it or getInstance builds a fresh object without this one's context or ids.
     */
    private volatile static ChatConnection instance;


    private ChatConnection() {
    }


    public static ChatConnection getInstance() {
        if (instance == null) {
            synchronized (ChatConnection.class) {
                if (instance == null) {
                    instance = new ChatConnection();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when a connection already exists, so new settings take effect only after
     * disconnect. Server and port come from the cached fields or from GiftPrefs login info, and an
     * empty server leaves the connection null. The new connection allows Smack's automatic
     * reconnection and gets the message listener before it connects.
     */
    private void createConnection() {

        if (xmppConnection == null) {
            String xmppServer;
            int xmppPort;
            if (useCachedConfig) {
                xmppServer = this.xmppServer;
                xmppPort = this.xmppPort;
            } else {
                SjChatLoginResultInfo config = GiftPrefs.getLoginInfo();
                xmppServer = config.getXmppServer();
                xmppPort = config.getXmppPort();
            }
            if (TextUtils.isEmpty(xmppServer))
                return;

            ConnectionConfiguration configuration = new ConnectionConfiguration(xmppServer, xmppPort);
            configuration.setReconnectionAllowed(true);
            configuration.setSendPresence(true);
            configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            xmppConnection = new XMPPConnection(configuration);
            registerPacketListener();
        }
    }


    /**
     * Also clears the singleton, so later getInstance calls build a new object; does nothing when
     * no connection exists.
     */
    public synchronized void disconnect() {
        if (xmppConnection != null) {
            xmppConnection.disconnect();
            xmppConnection = null;
            instance = null;
        }
    }


    public int getPrimaryId() {
        return primaryId;
    }

    public int getSecondaryId() {
        return secondaryId;
    }

    private int primaryId;
    private int secondaryId;


    /**
     * Static and shared by all logins; passed to Smack's login as the resource of the session.
     */
    public static String version = "";

    /**
     * With the cached flag, the user id and password come from GiftPrefs. Otherwise a chat token
     * is fetched, and login runs in its callback with the given primaryId as user name and the
     * token as password, after this synchronized method has returned.
     */
    public synchronized void reconnect(final int primaryId) {
        if (useCachedConfig) {
            String user_name = GiftPrefs.getInstance().getUserId() + "";
            String password = GiftPrefs.getPassword(context);
            login(user_name, password);
        } else {
            ChatManager.getInstance().fetchChatToken(new ResponseHandler() {
                @Override
                public void onToken(String token) {
                    String user_name = primaryId + "";
                    String password = token;
                    login(user_name, password);
                }
            });
        }
    }

    private String xmppServer;
    private int xmppPort;
    private boolean useCachedConfig = false;

    public void setContext(Context context) {
        this.context = context;

    }


    /**
     * Stores the ids and builds the connection from GiftPrefs login info but does not connect; the
     * first login happens through reconnect or checkConnection.
     */
    public void init(int primaryId, int secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        useCachedConfig = false;
        createConnection();
    }

    public boolean isCachedConfig() {
        return useCachedConfig;
    }


    /**
     * Re-registers the message listener on every call as a side effect. True only when the
     * connection and the singleton both exist and the connection is connected and authenticated.
     */
    public synchronized boolean isConnected() {
        if (xmppConnection != null && instance != null) {
            registerPacketListener();
            if (xmppConnection.isConnected() && xmppConnection.isAuthenticated()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns 1 when Smack accepted the message, and 0 when not connected, when the text is null
     * or empty, or when sending threw. The recipient is the trimmed id plus '@' and the service
     * name, e.g. " 1001 " on service host gives 1001@host; a new Chat is created for every
     * message.
     */
    public synchronized int sendMessage(String destinationId, String textMsg, Context context) {

        boolean isSendSuccess = false;

        boolean connect = this.isConnected();
        if (connect && textMsg != null && !textMsg.equals("")) {
            try {
                String destinationId2 = destinationId.trim() + "@" + xmppConnection.getServiceName();
                org.jivesoftware.smack.ChatManager chatManager = xmppConnection.getChatManager();
                org.jivesoftware.smack.Chat newChat = chatManager.createChat(destinationId2, null);
                newChat.sendMessage(textMsg);
                isSendSuccess = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSendSuccess ? 1 : 0;
    }

    /**
     * Sends {"_res": id} back to the local part of the sender's JID; nothing is sent when dataInfo
     * is null or its id is empty.
     */
    public void sendReceipt(Packet message, MessageDataInfo dataInfo) {
        String ns = message.getFrom();
        String num[] = ns.trim().split("@");
        if (dataInfo != null && !TextUtils.isEmpty(dataInfo.getId())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("_res", dataInfo.getId());
                sendMessage(num[0], jsonObject.toString(), null);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * n is MessageScheduler's attempt count. A missing session triggers reconnect. When n is 3
     * (the fourth attempt) and more than 60 000 ms have passed since the last rebuild, the
     * connection is torn down and rebuilt whatever its state.
     */
    public synchronized void checkConnection(int n) {
        if (this.isConnected() == false) {
            reconnect(GiftPrefs.getInstance().getUserId());
        }
        if (n == 3
                && System.currentTimeMillis() - ChatConnection.lastReconnectTime > 1 * 60 * 1000) {
            ChatConnection.lastReconnectTime = System.currentTimeMillis();
            disconnect();
            // disconnect nulled the singleton; restoring this object keeps its context and ids for
            // the login that follows.
            instance = this;
            createConnection();
            reconnect(GiftPrefs.getInstance().getUserId());
        }

    }

}
