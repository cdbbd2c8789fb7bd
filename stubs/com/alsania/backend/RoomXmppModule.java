/*
 * Part of the stand-in backend (see StandInBackend, ChatServer): the live room's side of the chat server, as a Vysper
 * module. The room sends its requests as IQ sets of <request xmlns="jabber:iq:showspace"> with a JSON body in a CDATA
 * section and waits for an IQ result with the same id and a JSON body ({"status":{"statuscode":0}}); what happens in a
 * room reaches everyone in it as Message stanzas with a JSON body. Requests: 104 entering (the room then gets its
 * audience as a 202 message), 109 the heartbeat, 105 a bubble and 107 a chat line (both passed on to the room; the chat
 * line with template "roomChat" of the resource lists, which shows it in the room's chat list), 221 with status 4 the
 * anchor's live off (RoomBackend.endShow). Who is in a room (its
 * room session did 104) is kept in BackendState's table "room_users" {uid, roomid, time}, which RoomBackend reads; a user
 * leaves it when its room session ends. RoomBackend's calls hand it the messages that they give a room (toRoom). Vysper's parser reads no CDATA sections: Cdata, a filter before its codec,
 * turns them into escaped text.
 */
package com.alsania.backend;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.vysper.xml.fragment.XMLSemanticError;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

final class RoomXmppModule extends DefaultModule {
    static final String NAMESPACE = "jabber:iq:showspace";
    /** The module of each backend, which RoomBackend hands the messages of its calls to. */
    private static final Map<BackendState, RoomXmppModule> MODULES = Collections.synchronizedMap(new WeakHashMap<>());
    private final BackendState state;
    /** The room session of each user that entered a room: its full JID. */
    private final Map<Integer, Entity> sessions = new ConcurrentHashMap<>();
    private ServerRuntimeContext context;

    RoomXmppModule(BackendState state) {
        this.state = state;
        MODULES.put(state, this);
    }

    /** A message to everyone in a room of the backend whose state this is, once its chat server runs. */
    static void toRoom(BackendState state, int roomid, JSONObject body) {
        RoomXmppModule module = MODULES.get(state);
        if (module != null && module.context != null) {
            module.send(roomid, body);
        }
    }

    @Override
    public String getName() {
        return "live room";
    }

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public void initialize(ServerRuntimeContext context) {
        super.initialize(context);
        this.context = context;
    }

    @Override
    protected void addHandlerDictionaries(List<HandlerDictionary> dictionaries) {
        dictionaries.add(new NamespaceHandlerDictionary(NAMESPACE, new DefaultIQHandler() {
            @Override
            protected boolean verifyNamespace(Stanza stanza) {
                return verifyInnerNamespace(stanza, NAMESPACE);
            }

            @Override
            protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
                JSONObject reply = new JSONObject();
                try {
                    reply.put("status", new JSONObject().put("statuscode", request(stanza, session) ? 0 : -1));
                } catch (JSONException | XMLSemanticError | RuntimeException e) {
                    e.printStackTrace();
                }
                return StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.RESULT, stanza.getID())
                        .startInnerElement("request", NAMESPACE).addText(reply.toString()).endInnerElement().build();
            }
        }));
    }

    /** Carries out one request of a room session; false for one that it doesn't know. */
    private boolean request(IQStanza stanza, SessionContext session) throws JSONException, XMLSemanticError {
        StringBuilder text = new StringBuilder();
        for (XMLText part : stanza.getSingleInnerElementsNamed("request").getInnerTexts()) {
            text.append(part.getText());
        }
        JSONObject json = new JSONObject(text.toString().trim());
        int uid = Integer.parseInt(session.getInitiatingEntity().getNode());
        int roomid = json.optInt("roomid");
        leaveEnded();
        switch (json.optInt("type")) {
            case 104:
                sessions.put(uid, new EntityImpl(session.getInitiatingEntity().getBareJID(),
                        context.getResourceRegistry().getUniqueResourceForSession(session)));
                List<JSONObject> present = state.table("room_users");
                synchronized (present) {
                    present.removeIf(row -> row.optInt("uid") == uid);
                    present.add(new JSONObject().put("uid", uid).put("roomid", roomid).put("time", System.currentTimeMillis()));
                }
                sendAudience(roomid);
                return true;
            case 107:
                json.put("templates", new JSONArray().put("roomChat"));
                send(roomid, json);
                return true;
            case 105:
                send(roomid, json);
                return true;
            case 109:
                return true;
            case 221:
                // the anchor's "live off" (status 4) ends its show, as its stop screen does
                if (json.optInt("status") == 4 && new RoomBackend(state).anchorOf(roomid) == state.user(uid)) {
                    new RoomBackend(state).endShow(state.user(uid));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Drops the users whose room session has ended from their rooms, and tells those rooms. */
    private void leaveEnded() throws JSONException {
        List<JSONObject> present = state.table("room_users");
        List<Integer> rooms = new ArrayList<>();
        for (Map.Entry<Integer, Entity> user : sessions.entrySet()) {
            if (context.getResourceRegistry().getSessionContext(user.getValue().getResource()) == null) {
                sessions.remove(user.getKey());
                synchronized (present) {
                    for (JSONObject row : new ArrayList<>(present)) {
                        if (row.optInt("uid") == user.getKey()) {
                            present.remove(row);
                            rooms.add(row.optInt("roomid"));
                        }
                    }
                }
            }
        }
        for (int roomid : rooms) {
            sendAudience(roomid);
        }
    }

    /** The room's audience, as the room shows it (202, subtype 1: the whole list). */
    private void sendAudience(int roomid) throws JSONException {
        JSONArray users = new JSONArray();
        for (int uid : inRoom(roomid)) {
            JSONObject user = state.user(uid);
            users.put(new JSONObject().put("uid", uid).put("nickname", user.optString("nickname"))
                    .put("avatar", user.optString("avatar")));
        }
        send(roomid, new JSONObject().put("type", 202).put("subtype", 1).put("roomid", roomid)
                .put("totalCount", users.length()).put("users", users));
    }

    /** A message to everyone in the room whose room session is on. */
    private void send(int roomid, JSONObject body) {
        for (int uid : inRoom(roomid)) {
            Entity to = sessions.get(uid);
            if (to == null) {
                continue;
            }
            Stanza message = StanzaBuilder.createMessageStanza(context.getServerEnitity(), to, null, body.toString())
                    .build();
            try {
                context.getStanzaRelay().relay(to, message, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
            } catch (DeliveryException e) {
                e.printStackTrace();
            }
        }
    }

    private List<Integer> inRoom(int roomid) {
        List<Integer> uids = new ArrayList<>();
        List<JSONObject> present = state.table("room_users");
        synchronized (present) {
            for (JSONObject row : present) {
                if (row.optInt("roomid") == roomid && state.user(row.optInt("uid")) != null) {
                    uids.add(row.optInt("uid"));
                }
            }
        }
        return uids;
    }

    /**
     * Turns the CDATA sections of what a client sends into escaped text, which Vysper's parser reads; a marker split
     * between two reads waits for the next one. Goes before the XMPP codec (after TLS, which Vysper puts first).
     */
    static final class Cdata extends IoFilterAdapter {
        private static final byte[] OPEN = "<![CDATA[".getBytes(StandardCharsets.US_ASCII);
        private static final byte[] CLOSE = "]]>".getBytes(StandardCharsets.US_ASCII);

        @Override
        public void messageReceived(NextFilter next, IoSession session, Object message) throws Exception {
            if (!(message instanceof IoBuffer)) {
                next.messageReceived(session, message);
                return;
            }
            IoBuffer in = (IoBuffer) message;
            byte[] pending = (byte[]) session.getAttribute("cdata.pending", new byte[0]);
            byte[] bytes = new byte[pending.length + in.remaining()];
            System.arraycopy(pending, 0, bytes, 0, pending.length);
            in.get(bytes, pending.length, in.remaining());
            boolean inside = (Boolean) session.getAttribute("cdata.inside", false);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i = 0;
            while (i < bytes.length) {
                byte[] marker = inside ? CLOSE : OPEN;
                int n = 0;
                while (n < marker.length && i + n < bytes.length && bytes[i + n] == marker[n]) {
                    n++;
                }
                if (n == marker.length) {
                    inside = !inside;
                    i += n;
                } else if (i + n == bytes.length && n > 0) {
                    break; // the start of a marker: the rest comes with the next read
                } else {
                    byte b = bytes[i++];
                    out.write(!inside ? new byte[] {b} : b == '<' ? "&lt;".getBytes(StandardCharsets.US_ASCII)
                            : b == '>' ? "&gt;".getBytes(StandardCharsets.US_ASCII)
                            : b == '&' ? "&amp;".getBytes(StandardCharsets.US_ASCII) : new byte[] {b});
                }
            }
            byte[] rest = new byte[bytes.length - i];
            System.arraycopy(bytes, i, rest, 0, rest.length);
            session.setAttribute("cdata.pending", rest);
            session.setAttribute("cdata.inside", inside);
            if (out.size() > 0) {
                next.messageReceived(session, IoBuffer.wrap(out.toByteArray()));
            }
        }
    }
}
