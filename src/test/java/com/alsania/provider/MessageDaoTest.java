/*
 * Robolectric tests that drive MessageDao and check both its answers and, through conversation(),
 * the T_newuser conversation row itself. receive stores an incoming packet in a fixed order: it
 * skips the packet if hasMessage already knows it, otherwise it updates the conversation with
 * saveNewUser and then inserts the message. message builds rows with uid ME and the given time
 * passed twice, and incoming adds a sequence id.
 */
package com.alsania.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import chat.entity.MessageInfo;
import chat.entity.MessageUserInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat store's rules: receiving and reading, the order of a conversation, send states, deleting. */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {
    /**
     * The signed-in user and the chat partner; conversation rows are looked up with uid ME and
     * fuid PEER.
     */
    private static final int ME = 10, PEER = 20;
    private final MessageDao dao = new MessageDao();

    @Test
    public void receivedMessagesCountAsUnreadOnceUntilTheConversationIsRead() throws Exception {
        MessageInfo first = incoming("hi", 100, "1", "k1");
        receive(first);
        receive(incoming("there", 101, "2", "k2"));
        assertTrue(dao.hasMessage(first));
        // The duplicate is skipped by hasMessage in receive, so the unread count stays 2.
        receive(first); // a packet delivered again is not stored again
        assertEquals(2, dao.getUnreadCount(ME));
        // The conversation row keeps the newest text and the unread count, read back as text,
        // hence "2".
        assertEquals("there|2", conversation("message") + "|" + conversation("notreadnum"));

        // Reading clears the unread count and sets the state of every stored message to 1.
        dao.markMessagesRead(1, PEER, ME);
        assertEquals(0, dao.getUnreadCount(ME));
        for (MessageInfo m : dao.getMessageList(ME, PEER, 0, 10)) {
            assertEquals(1, m.getState());
        }
    }

    @Test
    public void conversationPagesNewestFirstWithDisplayKinds() throws Exception {
        dao.insertMessage(message(ME, PEER, 1, 2, "mine", 100, "a"));
        dao.insertMessage(message(PEER, ME, 10, 3, "gift", 200, "b"));
        // This has the same time as "b" but is inserted later, so it comes first: ties in time are
        // ordered by row.
        dao.insertMessage(message(PEER, ME, 1, 3, "same time, later row", 200, "c"));
        // This comes from user 30, so it is not part of this conversation, and the second page
        // holds only "a".
        dao.insertMessage(message(30, ME, 1, 3, "someone else", 300, "d"));
        List<MessageInfo> page = dao.getMessageList(ME, PEER, 0, 2);
        assertEquals(2, page.size());
        assertEquals("c", page.get(0).getMessageKey());
        // The display kind follows sender and type: the incoming type-1 text gives 1, the incoming
        // type-10 message gives 2, and the own message gives 0.
        assertEquals(1, page.get(0).getMsgType());
        assertEquals(2, page.get(1).getMsgType());
        List<MessageInfo> next = dao.getMessageList(ME, PEER, 2, 2);
        assertEquals(1, next.size());
        assertEquals(0, next.get(0).getMsgType());
    }

    @Test
    public void sendStateMovesOnlyFromTheStatesEachCallerExpects() throws Exception {
        // insertMessage returns the new row id, which the state calls below use as the message id;
        // state 2 is the sending state.
        String id = String.valueOf(dao.insertMessage(message(ME, PEER, 1, 2, "out", 100, "s")));
        MessageUserInfo row = new MessageUserInfo(ME, PEER, "out", 1, 2, 100, ME, null, 0, "peer", 0, PEER);
        row.setMessageKey("s");
        dao.saveNewUser(row, true);
        assertEquals("0", conversation("notreadnum")); // own message adds no unread

        dao.updateMessageStatus(id, 3); // server ack of a sending message
        assertEquals(3, dao.getState(id));
        // The ack is also copied into the conversation's state column.
        assertEquals("3", conversation("state"));
        dao.updateMessageStatus(id, 4); // an ack moves only sending/failed messages
        assertEquals(3, dao.getState(id));

        assertFalse(dao.updateStateIfMatch(id, 3, 1)); // false: it was in 3 and moved
        assertEquals(1, dao.getState(id));
        assertTrue(dao.updateStateIfMatch(id, 3, 5)); // true: not in 3, left alone
        assertEquals(1, dao.getState(id));
    }

    @Test
    public void deletingTheLastMessageRewindsThenRemovesTheConversation() throws Exception {
        receive(incoming("older", 100, "1", "k1"));
        receive(incoming("newer", 101, "2", "k2"));
        // Deleting the newest message rewinds the conversation to the one before it, and its
        // unread count drops from 2 to 1.
        dao.deleteMessageByKey("k2");
        assertEquals("older|1", conversation("message") + "|" + conversation("notreadnum"));
        dao.deleteMessageByKey("k1");
        // Deleting the last message removes the conversation row itself, so conversation() returns
        // null.
        assertEquals(0, dao.getMessageList(ME, PEER, 0, 10).size());
        assertEquals(null, conversation("message"));
    }

    /** ShowselfService's path for an incoming chat packet. */
    private void receive(MessageInfo m) throws Exception {
        if (!dao.hasMessage(m)) {
            // The conversation entry runs from PEER to ME with state 3, the same state incoming
            // gives the message.
            MessageUserInfo u = new MessageUserInfo(PEER, ME, m.getMessage(), m.getType(), 3,
                    m.getDateline(), ME, null, 0, "peer", 0, PEER);
            u.setMessageKey(m.getMessageKey());
            dao.saveNewUser(u, false);
            dao.insertMessage(m);
        }
    }

    private static MessageInfo incoming(String text, long time, String seq, String key) {
        MessageInfo m = message(PEER, ME, 1, 3, text, time, key);
        m.setId(seq);
        return m;
    }

    private static MessageInfo message(int from, int to, int type, int state, String text, long time, String key) {
        MessageInfo m = new MessageInfo(from, to, text, type, state, time, ME, null, 0, 0, null, 0, 0, null, null,
                time, "n");
        m.setMessageKey(key);
        return m;
    }

    private static String conversation(String column) {
        SQLiteDatabase db = new MessageDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("select " + column + " from T_newuser where uid = ? and fuid = ?",
                new String[] {ME + "", PEER + ""})) {
            // Null when the conversation row is missing; numbers come back as their text.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
