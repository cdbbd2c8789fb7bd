/*
 * Keeps one process-wide Smack XMPP connection to the chat server, built lazily from the stored
 * login info. It logs the current user in with a password derived from the login type, and
 * broadcasts app intents on login success, on reconnection success, and when the connection closes
 * on error. The connection, the singleton and the last forced-reconnect time are static and shared
 * by every caller. Callers get the instance, call login or ensureConnected, and then
 * sendChatMessage, which refuses to send unless isLoggedIn reports connected and authenticated.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.notificationbox.ChatMessageSender;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

import java.util.Map;

public class OpenfireManager {
    private static OpenfireManager instance = null;
    private static XMPPConnection connection = null;
    /**
     * Time in milliseconds of the last forced full reconnect in ensureConnected; starting at 0
     * lets the first reason-3 call qualify.
     */
    private static long lastReconnectTime = 0;
    /**
     * Resource part sent with every login: a fixed prefix plus the app version, computed once when
     * the class loads.
     */
    public static String loginResource = "showself_A_" + SystemInfo.getShareSystem().getA_appver();

    static {
        try {
            // Class.forName initializes the named class, so its static initialization runs before
            // any connection is built here; a failure is only printed.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OpenfireManager() {

    }
    /**
     * Returns without adding anything when not connected; otherwise it skips each broadcast
     * whenever Utils.isDoubleClick returns true.
     */
    private void addConnectionListener() {
        if(!connection.isConnected()) {
            return;
        }
        connection.addConnectionListener(new ConnectionListener() {
            @Override
            public void connectionClosed() {

            }
            @Override
            public void connectionClosedOnError(Exception e) {
                if (!Utils.isDoubleClick()) {
                    Intent action = new Intent("com.alsania.action_openfire_connect_close");
                    ShowSelfApp.getInstance().sendBroadcast(action);
                }
            }
            @Override
            public void reconnectingIn(int seconds) {

            }
            @Override
            public void reconnectionSuccessful() {
                if (!Utils.isDoubleClick()) {
                    Intent action = new Intent("com.alsania.action_openfire_login_success");
                    ShowSelfApp.getInstance().sendBroadcast(action);
                    // After an automatic reconnection, queued outgoing chat messages are handed
                    // back to the sender.
                    ChatMessageSender.getInstance(ShowSelfApp.getInstance()).resendPending();
                }
            }

            @Override
            public void reconnectionFailed(Exception e) {

            }
        });
    }

    /**
     * Does nothing while the service is not running; otherwise it creates the service's listener
     * on first use and attaches it for Message packets only.
     */
    private static void registerPacketListener() {
        ShowselfService service = ShowselfService.getInstance();
        if (service != null) {
            if (service.packetListener == null) {
                service.initPacketListener();
            }
            // Smack keeps one entry per listener: dropping it first leaves it registered once.
            connection.removePacketListener(service.packetListener);
            connection.addPacketListener(service.packetListener, new PacketTypeFilter(Message.class));
        }
    }
    /**
     * Chooses a path by connection state: none yet, disconnected, connected but not authenticated,
     * or authenticated. success becomes true only on a path that sends available presence. If the
     * same user is already authenticated, it stays false and no success broadcast goes out.
     */
    private boolean connectAndLogin(String username, String password) {
        boolean success = false;
        try {
           try {
               if (connection == null) {
                   // initConnection leaves connection null when no server address is stored;
                   // connect then throws, which is caught below, so the method returns false.
                   initConnection();
                   connection.connect();
                   connection.login(username,password,loginResource);
                   Presence presence = new Presence(Presence.Type.available);
                   connection.sendPacket(presence);
                   success = true;
               }else {
                   if(!connection.isConnected()) {
                       connection.connect();
                       if (!connection.isAuthenticated()) {
                           connection.login(username,password,loginResource);
                       }
                       Presence presence = new Presence(Presence.Type.available);
                       connection.sendPacket(presence);
                       success = true;
                   }else if(!connection.isAuthenticated()){
                       connection.connect();
                       connection.login(username,password, loginResource);
                       Presence presence = new Presence(Presence.Type.available);
                       connection.sendPacket(presence);
                       success = true;
                   }else {
                       String jid = connection.getUser();
                       // The JID has the form local@domain/resource, so "1234@host/res" gives
                       // "1234" for comparison with the requested username.
                       String managedUsername = jid.split("@")[0];
                       // another user is logged in on this connection
                       if (!managedUsername.equals(username)) {
                           // Leaves as the old user with unavailable presence, then reconnects and
                           // logs in as the new one on the same connection object.
                           Presence presence = new Presence(Presence.Type.unavailable);
                           connection.disconnect(presence);
                           connection.connect();
                           if (!connection.isAuthenticated()) {
                               connection.login(username,password,loginResource);
                           }
                           Presence presence1 = new Presence(Presence.Type.available);
                           connection.sendPacket(presence1);
                           success = true;
                       }
                   }
               }
               addConnectionListener();
            } catch (Exception e) {
               e.printStackTrace();
               // An exception in any step returns what success held then, skipping listener
               // registration and the broadcast.
               return success;
           }
            registerPacketListener();
            if (success) {
                Intent action = new Intent("com.alsania.action_openfire_login_success");
                ShowSelfApp.getInstance().sendBroadcast(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Not synchronized. Each call retries initConnection, so a connection appears once stored
     * login info has a server address.
     */
    public static OpenfireManager getInstance() {
        if (instance == null) {
            instance = new OpenfireManager();
        }
        initConnection();
        return instance;
    }

    /**
     * Builds the connection only when none exists and a server address is stored. Reconnection is
     * allowed and security mode is set to enabled, so Smack uses TLS when the server offers it.
     */
    private static void initConnection() {
        if (connection == null) {
            LoginResultInfo loginInfo = UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(loginInfo.getXmppServer())) {
                ConnectionConfiguration config = new ConnectionConfiguration(loginInfo.getXmppServer(), loginInfo.getXmppPort());
                AppLog.logWarn("SJChatOfManager:", "ip:" + loginInfo.getXmppServer() + "---port:" + loginInfo.getXmppPort());
                config.setReconnectionAllowed(true);
                config.setSendPresence(true);
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
                connection = new XMPPConnection(config);
                registerPacketListener();
            }
        }
    }
    /**
     * Also drops the singleton, so isLoggedIn returns false until getInstance creates a new
     * instance.
     */
    public synchronized void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
            instance = null;
        }
    }
    /**
     * The username is always user_id in decimal; the password depends on the stored login type.
     * For example, type 2 with account "abc" gives "qqabc". Type 8 with a token of at least 30
     * characters gives "cm" plus its first 30. Any other type, or a shorter or missing token,
     * leaves the password null.
     */
    public synchronized boolean login(int user_id) {
        LoginSettings settings = LoginSettings.getInstance();
        String username = null;
        String password = null;
        int loginType = settings.getLoginType();
        switch (loginType) {
            case 0://shouji
                Map<?, ?> zhuce = settings.getAccountsByType(loginType);
                username = "" + user_id;
                password = "" + zhuce.get("password");
                break;

            case 1://weibo
                Map<?, ?> weibo = settings.getAccountsByType(loginType);
                username = "" + user_id;
                String sinaAccount = "sina" + weibo.get("account");
                password = sinaAccount;
                break;
            case 2://qq
                Map<?, ?> qq = settings.getAccountsByType(loginType);
                username = "" + user_id;
                String qqaccount = "qq" + qq.get("account");
                password = qqaccount;
                break;
            case 5://weixin
                Map<?, ?> weixin = settings.getAccountsByType(loginType);
                username = "" + user_id;
                String wxaccount = "wx" + weixin.get("account");
                password = wxaccount;
                break;
            case 8://quick
                Map<?, ?> quick = settings.getAccountsByType(loginType);
                username = "" + user_id;
                String quickToken = (String) quick.get("accesstoken");
                if (quickToken != null && quickToken.length() >= 30)
                    password = "cm" + quickToken.substring(0, 30);
                break;
        }
        return connectAndLogin(username, password);
    }

    /**
     * Re-registers the packet listener on every check; removing it before adding keeps it attached
     * once.
     */
    public synchronized boolean isLoggedIn() {
        if (connection == null || instance == null) {
            return false;
        }
        registerPacketListener();
        return connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Returns 1 after handing the message to Smack, or 0 when not logged in, when the text is
     * empty, or when sending throws.
     */
    public synchronized int sendChatMessage(String to, String message, Context context) {
        int result = 0;
        if (!isLoggedIn()) {
            return result;
        }
        if (message == null || message.equals("")) {
            return result;
        }
        try {
            String friendId = to.trim();
            // Recipient JID is the trimmed id plus "@" plus the server's service name, so " 42 "
            // becomes "42@" followed by that name.
            String user = friendId + "@" + connection.getServiceName();
            // A new Chat with no listener is created for every message.
            Chat chat = connection.getChatManager().createChat(user, null);
            chat.sendMessage(message);
           result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * First logs in again if needed. Then, when reason is 3, it tears the connection down and
     * rebuilds it at most once a minute, so a reason-3 call can log in twice.
     */
    public synchronized void ensureConnected(int reason) {
        if (!isLoggedIn()) {
            LoginResultInfo loginInfo = UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance());
            int userId = loginInfo.getUserId();
            login(userId);
        }
        // reconnect from scratch at most once a minute
        if (reason == 3) {
            long now = System.currentTimeMillis();
            // Example: last reconnect at 30000 ms and now at 100000 ms gives 70000 > 60000, so it
            // reconnects and stores 100000. A call at 130000 ms gives 30000 and is skipped.
            if (now - lastReconnectTime > 60*1000) {
                lastReconnectTime = now;
                // disconnect also nulls the singleton, so isLoggedIn reports false after this
                // until getInstance runs again, even if the login below succeeds.
                disconnect();
                initConnection();
                LoginResultInfo loginInfo = UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance());
                int userId = loginInfo.getUserId();
                login(userId);
            }
        }
    }
}
