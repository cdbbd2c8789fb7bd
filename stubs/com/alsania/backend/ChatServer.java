/*
 * Stand-in for the app's chat server, which can't be had here: Apache Vysper (an XMPP server) on a free loopback port,
 * started by StandInBackend. Its domain is HOST, the host that the login reply gives the app as xmpp_server, so the
 * JIDs that Smack builds ("<uid>@" + service name) are its own. Its accounts are the backend's users: a uid logs in
 * with a token that /v2/openfire/admin/token/{uid} gave (ChatBackend) or with the account's password. As Vysper
 * 0.7 does, it asks for STARTTLS (TLS 1.2, test keystore chat-server.jks beside this file, password "chatserver") and
 * offers SASL PLAIN only after it, which the app's clients (all with TLS enabled) go through. Chats to a
 * user who isn't logged in are kept in memory and delivered when the user comes online. The app's own server behaviour
 * is added as a Vysper module: each chat message with a "_seq" (other than a read notice, type 4) that it relays to a
 * known user goes out with the server's time in its body ("sysdateline", ms), by which the app's chats sort what they
 * receive, and is answered to its sender with {"type":0,"_seq":"<the message's _seq>"}, which the app takes as "sent".
 */
package com.alsania.backend;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.filterchain.IoFilterChain;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.DefaultWriteRequest;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLFragment;
import org.apache.vysper.xml.fragment.XMLSemanticError;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityFormatException;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.Module;
import org.apache.vysper.xmpp.modules.core.base.handler.MessageHandler;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.protocol.DefaultHandlerDictionary;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.XMPPCoreStanza;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class ChatServer {
    /** The host that the app connects to, and the server's domain. */
    public static final String HOST = "127.0.0.1";
    static final String KEYSTORE = "stubs/com/alsania/backend/chat-server.jks";
    private static final String PASSWORD = "chatserver";

    private final XMPPServer server = new XMPPServer(HOST);
    private final LoopbackEndpoint endpoint = new LoopbackEndpoint();
    private final Accounts accounts;

    ChatServer(BackendState state) throws IOException {
        accounts = new Accounts(state);
        OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
        storage.add(accounts);
        storage.add(new MemoryRosterManager());
        storage.add(new MemoryOfflineStorageProvider());
        server.setStorageProviderRegistry(storage);
        server.setTLSCertificateInfo(new File(KEYSTORE), PASSWORD);
        server.addEndpoint(endpoint);
        try {
            server.start();
            // Vysper asks for "TLS", which offers TLS 1.3, after whose handshake the SSL filter of its MINA 2.0.2
            // loses the stream: the server offers TLS 1.2, with the same keystore
            ((DefaultServerRuntimeContext) server.getServerRuntimeContext()).setTlsContextFactory(ChatServer::tls12);
        } catch (Exception e) {
            throw new IOException("the chat server can't start", e);
        }
        state.chatPort = port();
        addModule(new AckModule());
        addModule(new RoomXmppModule(state));
    }

    private static SSLContext tls12() throws GeneralSecurityException, IOException {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(managers.getKeyManagers(), null, null);
        return tls;
    }

    /** Adds a Vysper module (handlers of the app's own requests) to the running server. */
    public void addModule(Module module) {
        server.addModule(module);
    }

    public int port() {
        return endpoint.acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        server.stop();
    }

    /** The backend's users as the server's accounts, with the chat token or the account's password. */
    private static final class Accounts implements UserAuthorization, AccountManagement {
        private final BackendState state;

        Accounts(BackendState state) {
            this.state = state;
        }

        private JSONObject user(Entity jid) {
            try {
                return jid.getNode() == null ? null : state.user(Integer.parseInt(jid.getNode()));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            JSONObject user = user(jid);
            return user != null && password != null && !password.isEmpty()
                    && (tokens(user).contains(password) || password.equals(user.optString("password")));
        }

        private static List<Object> tokens(JSONObject user) {
            JSONArray tokens = user.optJSONArray(ChatBackend.TOKEN);
            List<Object> list = new ArrayList<>();
            for (int i = 0; tokens != null && i < tokens.length(); i++) {
                list.add(tokens.opt(i));
            }
            return list;
        }

        @Override
        public boolean verifyCredentials(String username, String password, Object credentials) {
            try {
                return verifyCredentials(EntityImpl.parse(username), password, credentials);
            } catch (EntityFormatException e) {
                return false;
            }
        }

        @Override
        public boolean verifyAccountExists(Entity jid) {
            return user(jid) != null;
        }

        @Override
        public void addUser(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are the backend's users");
        }

        @Override
        public void changePassword(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are the backend's users");
        }
    }

    /**
     * Relays messages as Vysper does; each chat message with a "_seq" to a known user goes out stamped with its time
     * and is answered with its ack.
     */
    private final class AckModule extends DefaultModule {
        @Override
        public String getName() {
            return "chat acks";
        }

        @Override
        public String getVersion() {
            return "1";
        }

        @Override
        protected void addHandlerDictionaries(List<HandlerDictionary> dictionaries) {
            dictionaries.add(new DefaultHandlerDictionary(new MessageHandler() {
                @Override
                protected Stanza executeCore(XMPPCoreStanza stanza, ServerRuntimeContext context, boolean outbound,
                        SessionContext session) {
                    MessageStanza message = new MessageStanza(stanza);
                    if (!outbound || session == null || message.getMessageType() != MessageStanzaType.CHAT
                            || stanza.getTo() == null || !accounts.verifyAccountExists(stanza.getTo())) {
                        return super.executeCore(stanza, context, outbound, session);
                    }
                    try {
                        XMLElement text = stanza.getSingleInnerElementsNamed("body");
                        JSONObject body = new JSONObject(text == null || text.getInnerText() == null ? "{}"
                                : text.getInnerText().getText());
                        if (!body.has("_seq") || body.optInt("type") == 4) {
                            // a receipt or a read notice: nothing that the app waits on
                            return super.executeCore(stanza, context, outbound, session);
                        }
                        // the server's time of the message (ms, a long as the app's notices read it), by which the
                        // app's chats order what they receive
                        super.executeCore(stamped(stanza, text, body.put("sysdateline", System.currentTimeMillis())),
                                context, outbound, session);
                        JSONObject ack = new JSONObject().put("type", 0).put("_seq", body.get("_seq").toString());
                        return new StanzaBuilder("message", NamespaceURIs.JABBER_CLIENT)
                                .addAttribute("from", context.getServerEnitity().getFullQualifiedName())
                                .addAttribute("to", session.getInitiatingEntity().getFullQualifiedName())
                                .addAttribute("type", "chat")
                                .startInnerElement("body", NamespaceURIs.JABBER_CLIENT).addText(ack.toString())
                                .endInnerElement().build();
                    } catch (JSONException | XMLSemanticError e) {
                        return super.executeCore(stanza, context, outbound, session); // not the app's JSON
                    }
                }
            }));
        }

        /** The message with this body in place of its own. */
        private XMPPCoreStanza stamped(Stanza stanza, XMLElement text, JSONObject body) {
            List<XMLFragment> inner = new ArrayList<>(stanza.getInnerFragments());
            inner.set(inner.indexOf(text), new XMLElement(text.getNamespaceURI(), text.getName(),
                    text.getNamespacePrefix(), text.getAttributes(), List.of(new XMLText(body.toString()))));
            return XMPPCoreStanza.getWrapper(new Stanza(stanza.getNamespaceURI(), stanza.getName(),
                    stanza.getNamespacePrefix(), stanza.getAttributes(), inner, stanza.getDeclaredNamespaces()));
        }
    }

    /**
     * MINA 2.0.2's SslFilter, which Vysper puts first in a session's chain at STARTTLS, leaves what comes in one read
     * after the client's last handshake message (the client's new stream) unread until the next read, so a login
     * waits for its timeout: once the session has the filter (as the "proceed" goes out), TlsRecords goes before it.
     */
    private static final class TlsWatch extends IoFilterAdapter {
        @Override
        public void filterWrite(NextFilter next, IoSession session, WriteRequest request) throws Exception {
            IoFilterChain.Entry ssl = session.getFilterChain().getEntry(SslFilter.class);
            if (ssl != null && !session.getFilterChain().contains(TlsRecords.class)) {
                session.getFilterChain().addBefore(ssl.getName(), "tlsRecords", new TlsRecords());
            }
            next.filterWrite(session, request);
        }
    }

    /** Hands the SslFilter one whole TLS record a read (a record: 5 bytes of header, its length at 3). */
    private static final class TlsRecords extends IoFilterAdapter {
        private final IoBuffer pending = IoBuffer.allocate(512).setAutoExpand(true);

        @Override
        public void messageReceived(NextFilter next, IoSession session, Object message) throws Exception {
            pending.put((IoBuffer) message).flip();
            while (pending.remaining() >= 5
                    && pending.remaining() >= 5 + pending.getUnsignedShort(pending.position() + 3)) {
                byte[] record = new byte[5 + pending.getUnsignedShort(pending.position() + 3)];
                pending.get(record);
                next.messageReceived(session, IoBuffer.wrap(record));
            }
            pending.compact();
        }
    }

    /**
     * Vysper marks a session's stream as opened only after the write of its opening returns, so the reply to the
     * client's next stanza (the "proceed" to STARTTLS), written on another thread at once, can come as a second stream
     * opening that the client can't read: only the stream element itself is written as one. Its encoder (one for all
     * sessions) takes one write at a time.
     */
    private static final class StreamProlog extends IoFilterAdapter {
        @Override
        public void filterWrite(NextFilter next, IoSession session, WriteRequest request) throws Exception {
            if (request.getMessage() instanceof StanzaWriteInfo) {
                StanzaWriteInfo write = (StanzaWriteInfo) request.getMessage();
                boolean stream = "stream".equals(write.getStanza().getName());
                if (write.isWriteProlog() != stream) {
                    request = new DefaultWriteRequest(new StanzaWriteInfo(write.getStanza(), stream),
                            request.getFuture(), request.getDestination());
                }
            }
            synchronized (StreamProlog.class) {
                next.filterWrite(session, request);
            }
        }
    }

    /** Vysper's TCP endpoint, bound to a free port on loopback. */
    private static final class LoopbackEndpoint implements Endpoint {
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        @Override
        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            acceptor.getFilterChain().addLast("tlsWatch", new TlsWatch());
            acceptor.getFilterChain().addLast("cdata", new RoomXmppModule.Cdata());
            acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            acceptor.getFilterChain().addLast("streamProlog", new StreamProlog());
            XmppIoHandlerAdapter adapter = new XmppIoHandlerAdapter();
            adapter.setServerRuntimeContext(context);
            acceptor.setHandler(adapter);
            acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }
}
