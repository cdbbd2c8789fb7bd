/*
 * Each query here opens the database through MessageDatabaseHelper and closes both cursor and
 * database in finally, so no connection is held between calls; the methods are synchronized on the
 * instance so those open-close cycles never overlap. Errors are logged and become 0, an empty or
 * partial list, or a no-op, so callers cannot tell a failure from no data. Many public methods
 * only forward to a base-class method or to another method here. The card methods forward to the
 * FoxMessageDao singleton and are not synchronized.
 */
package app.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import chat.entity.MessageInfo;
import chat.entity.MessageUserInfo;

import com.alsania.provider.FoxMessageDao;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat module's store of messages (T_message) and conversations (T_newuser) in
 * message_info.db. The message rows are kept by com.alsania.provider.MessageDao, which this class
 * extends; the conversation list, per-conversation counts and the chat screens' other queries are
 * added here. Card (VIP) checks go to FoxMessageDao, which holds those tables.
 */
public class MessageDao extends com.alsania.provider.MessageDao implements MessageCounter {

    /**
     * Built once per instance in the constructor from ShowSelfApp's context, so a MessageDao needs
     * the application instance to exist first.
     */
    private MessageDatabaseHelper helper;

    public MessageDao() {
        super();
        helper = new MessageDatabaseHelper(ShowSelfApp.getInstance().getApplicationContext());
    }

    /**
     * Send state of the message with this id, as the send scheduler polls it.
     */
    @Override
    public int getSendState(String key) {
        // Forwards to the base class's getState with the message id string.
        return getState(key);
    }

    /**
     * Moves the message from state to newState when it is still in state; false when it was
     * moved.
     */
    @Override
    public boolean updateSendStateIfMatch(String key, int state, int newState) {
        return updateStateIfMatch(key, state, newState);
    }

    public synchronized int getUnreadSum(int uid) {
        // The total over all of the user's conversations, from the base getUnreadCount(int), an
        // overload distinct from getUnreadCount(int, int) below.
        return getUnreadCount(uid);
    }

    public synchronized int getKefuUnreadCount(int uid) {
        // Forwards to the base class's service-center count.
        return getServiceCenterUnreadCount(uid);
    }

    /**
     * Unread count of one conversation.
     */
    public synchronized int getNotReadNum(int uid, int fuid) {
        // Null until opened, so finally closes only what was actually opened.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // rawQuery takes only String arguments, so the ids are joined with an empty string,
            // for example 7 becomes "7".
            cursor = db.rawQuery("select notreadnum from T_newuser where uid = ? and fuid = ?",
                    new String[]{uid + "", fuid + ""});
            // Only the first matching row is read; with no row, as for a conversation never
            // stored, the result is 0.
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query also gives 0, the same as no unread messages.
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                // Closing after every call makes each method reopen the database; the instance
                // lock keeps one call here from closing it while another uses it.
                db.close();
            }
        }
    }

    public synchronized int getUnreadCount(int uid, int fuid) {
        // Counts one conversation, unlike getUnreadSum, which counts all of them.
        return getNotReadNum(uid, fuid);
    }

    public synchronized boolean isMessageExists(MessageInfo messageInfo) {
        // Forwards to the base hasMessage.
        return hasMessage(messageInfo);
    }

    public synchronized long saveMessage(MessageInfo messageInfo) throws Exception {
        // Exceptions from the insert propagate, unlike the queries here that log and swallow them.
        return insertMessage(messageInfo);
    }

    public synchronized void saveUserInfo(MessageUserInfo userInfo, boolean isForward) throws Exception {
        // Exceptions propagate here as well; isForward is passed on unchanged.
        saveNewUser(userInfo, isForward);
    }

    public synchronized void deleteByMessageKey(String messageKey) {
        deleteMessageByKey(messageKey);
    }

    public synchronized void deleteMessageById(String id, long relationId) {
        deleteMessage(id, relationId);
    }

    /**
     * markConversationRead, markRead and updateReadState all call the same base markMessagesRead
     * with unchanged arguments; updateUnreadStatus calls updateReceivedState instead.
     */
    public synchronized void markConversationRead(int state, int from, int uid) {
        markMessagesRead(state, from, uid);
    }

    public synchronized void markRead(int state, int from, int uid) {
        markMessagesRead(state, from, uid);
    }

    public synchronized void updateUnreadStatus(int state, int from, int uid) {
        updateReceivedState(state, from, uid);
    }

    public synchronized void updateReadState(int state, int from, int uid) {
        markMessagesRead(state, from, uid);
    }

    public synchronized List<MessageInfo> listMessages(int uid, int fuid, int from, int limit) {
        // listMessages and queryMessages are the same base getMessageList call.
        return getMessageList(uid, fuid, from, limit);
    }

    public synchronized List<MessageInfo> queryMessages(int uid, int fuid, int from, int limit) {
        return getMessageList(uid, fuid, from, limit);
    }

    /**
     * Messages of the conversation with any uid between min and max (both included), newest first,
     * with the same msgType marking as getMessageList.
     */
    public synchronized List<MessageInfo> listMessagesInRange(int uid, int min, int max, int from, int limit) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Created before the try so that the catch can return the rows already read.
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        try {
            db = helper.getReadableDatabase();
            // A message matches when either its sender or its receiver lies in the range, and
            // between includes both ends. limit takes the offset then the count: from 20 and limit
            // 20 return rows 21 to 40. _id breaks ties between equal sysdateline values.
            cursor = db.rawQuery("select * from T_message where uid = ? and ((_to between ? and ?) or (_from between ? and ?))"
                            + " order by sysdateline desc, _id desc limit ?, ?",
                    new String[]{uid + "", min + "", max + "", min + "", max + "", from + "", limit + ""});
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so their order in the table does not matter.
                MessageInfo object = new MessageInfo(
                        cursor.getInt(cursor.getColumnIndex("_from")),
                        cursor.getInt(cursor.getColumnIndex("_to")),
                        cursor.getString(cursor.getColumnIndex("message")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getInt(cursor.getColumnIndex("state")),
                        cursor.getLong(cursor.getColumnIndex("dateline")),
                        cursor.getInt(cursor.getColumnIndex("uid")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getDouble(cursor.getColumnIndex("latitude")),
                        cursor.getDouble(cursor.getColumnIndex("longitude")),
                        cursor.getString(cursor.getColumnIndex("avatar")),
                        cursor.getInt(cursor.getColumnIndex("gender")),
                        cursor.getInt(cursor.getColumnIndex("audioduration")),
                        cursor.getString(cursor.getColumnIndex("thumburl")),
                        cursor.getString(cursor.getColumnIndex("gift_string")),
                        cursor.getLong(cursor.getColumnIndex("sysdateline")),
                        cursor.getString(cursor.getColumnIndex("nickname"))
                );
                // _id, messageKey, redirectUrl and memeSize are not constructor arguments, so they
                // are set after construction.
                object.setId(cursor.getString(cursor.getColumnIndex("_id")));
                object.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
                object.setRedirectUrl(cursor.getString(cursor.getColumnIndex("redirectUrl")));
                object.setMemeSize(cursor.getString(cursor.getColumnIndex("memeSize")));
                // Types 10 and 11 become kind 2 and type 25 becomes 3; any other row is 0 when uid
                // sent it and 1 otherwise. The type checks come first, so a type 25 message sent
                // by uid is 3, not 0.
                if (object.getType() == 10 || object.getType() == 11) {
                    object.setMsgType(2);
                } else if (object.getType() == 25) {
                    object.setMsgType(3);
                } else if (object.getFrom() == uid) {
                    object.setMsgType(0);
                } else {
                    object.setMsgType(1);
                }
                list.add(object);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            // Rows added before an error are returned too, so a failure mid-read yields a partial
            // page.
            return list;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized List<MessageInfo> queryOfficialMessages(int uid, int min, int max, int from, int limit) {
        // The same query as listMessagesInRange under another name.
        return listMessagesInRange(uid, min, max, from, limit);
    }

    /**
     * One page of the conversation list, latest first.
     */
    public synchronized List<MessageUserInfo> listUsers(int uid, int offset, int size) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<MessageUserInfo> list = new ArrayList<MessageUserInfo>();
        try {
            db = helper.getReadableDatabase();
            // Latest conversation first by dateline, with the higher _id first on ties; offset and
            // size page the rows the same way as listMessagesInRange.
            cursor = db.rawQuery("select * from T_newuser where uid = ? order by dateline desc, _id desc limit ?, ?",
                    new String[]{uid + "", offset + "", size + ""});
            while (cursor.moveToNext()) {
                MessageUserInfo user = new MessageUserInfo(
                        cursor.getInt(cursor.getColumnIndex("_from")),
                        cursor.getInt(cursor.getColumnIndex("_to")),
                        cursor.getString(cursor.getColumnIndex("message")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getInt(cursor.getColumnIndex("state")),
                        cursor.getLong(cursor.getColumnIndex("dateline")),
                        cursor.getInt(cursor.getColumnIndex("uid")),
                        cursor.getString(cursor.getColumnIndex("avatar")),
                        cursor.getInt(cursor.getColumnIndex("gender")),
                        cursor.getString(cursor.getColumnIndex("nickname")),
                        cursor.getInt(cursor.getColumnIndex("relation")),
                        cursor.getInt(cursor.getColumnIndex("fuid")));
                // The unread count, messageKey, isOfficial and redirectUrl are not constructor
                // arguments, so they are set afterwards.
                user.setNotReadNum(cursor.getInt(cursor.getColumnIndex("notreadnum")));
                user.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
                user.setIsOfficial(cursor.getString(cursor.getColumnIndex("isOfficial")));
                user.setRedirectUrl(cursor.getString(cursor.getColumnIndex("redirectUrl")));
                list.add(user);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes the conversation row and every message exchanged with fuid.
     */
    public synchronized void deleteConversation(int uid, int fuid) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.delete("T_newuser", "uid = ? and fuid = ?", new String[]{uid + "", fuid + ""});
            // A message matches when fuid is either its sender or its receiver, so both directions
            // of the conversation go.
            db.delete("T_message", "uid = ? and (_from = ? or _to = ?)", new String[]{uid + "", fuid + "", fuid + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Empties both tables for every uid, not only the current user's.
            db.delete("T_message", null, null);
            db.delete("T_newuser", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Sets the state of the message with this key, and of the conversation row it last wrote.
     */
    public synchronized void updateStateByKey(int state, String messageKey) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            // The conversation row whose messageKey is this message's gets the same state, so the
            // list preview follows the message; a key that matches nothing changes no rows and
            // raises no error.
            db.update("T_message", values, "messageKey = ?", new String[]{messageKey});
            db.update("T_newuser", values, "messageKey = ?", new String[]{messageKey});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void updateState(int state, String messageKey) {
        updateStateByKey(state, messageKey);
    }

    /**
     * Stores the uploaded file's url and thumbnail on the message with this key.
     */
    public synchronized void updateMessageUrls(String messageKey, String url, String thumbUrl) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Both columns are always written; a null thumbUrl is stored as SQL NULL.
            values.put("url", url);
            values.put("thumburl", thumbUrl);
            db.update("T_message", values, "messageKey = ?", new String[]{messageKey});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void updateMediaUrl(String messageKey, String url, String thumbUrl) {
        // Same as updateMessageUrls.
        updateMessageUrls(messageKey, url, thumbUrl);
    }

    public synchronized void updateNickname(int uid, int fuid, String nickname) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("nickname", nickname);
            // Only the conversation row changes; stored messages keep the nickname they were saved
            // with.
            db.update("T_newuser", values, "uid = ? and fuid = ?", new String[]{uid + "", fuid + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Calls updateNickname per element, so the database opens and closes once per user; a null
     * list throws a NullPointerException.
     */
    public synchronized void updateNicknames(List<MessageUserInfo> users) {
        for (MessageUserInfo user : users) {
            updateNickname(user.getUid(), user.getFuid(), user.getNickname());
        }
    }

    public boolean checkVipLimit(String type, int auid, int buid) {
        // Card rules are read from FoxMessageDao through its singleton.
        return FoxMessageDao.getInstance().checkVipRuleLimit(type, auid, buid);
    }

    /**
     * hasCard, getCardTip and useCard forward to checkVipLimit, getChatReplay and incrementVipNum
     * with the same arguments.
     */
    public boolean hasCard(String type, int auid, int buid) {
        return checkVipLimit(type, auid, buid);
    }

    public String getChatReplay(int type, int subtype, int gender, String key) {
        return FoxMessageDao.getInstance().getPrivilegePrompt(type, subtype, gender, key);
    }

    public String getCardTip(int type, int subtype, int gender, String key) {
        return getChatReplay(type, subtype, gender, key);
    }

    public void incrementVipNum(int auid, int buid, String type) {
        // This takes auid, buid, then type, while checkVipLimit takes type first; keep the orders
        // apart when calling.
        FoxMessageDao.getInstance().increaseVipNum(auid, buid, type);
    }

    public void useCard(int auid, int buid, String type) {
        incrementVipNum(auid, buid, type);
    }
}
