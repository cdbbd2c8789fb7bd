package com.alsania.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import chat.entity.MessageInfo;
import chat.entity.MessageUserInfo;

import com.alsania.resource.ResourceManager;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

public class MessageDao implements MessageStateStore {

    private MessageDatabaseHelper dbHelper;
    SQLiteDatabase db;

    public MessageDao() {
        dbHelper = new MessageDatabaseHelper(ShowSelfApp.getInstance().getApplicationContext());

    }

    private MessageInfo queryLatestMessage(int uid, int from, int to) {
        int min = ResourceManager.getServiceCenterMinUid();
        int max = ResourceManager.getServiceCenterMaxUid();
        Cursor cursor;
        String sql;
        if (from >= min && from <= max || to >= min && to <= max) {
            //communication with service center,all server center
            sql = "select * from T_message where uid = " + uid + " and (( _to BETWEEN " + min + " AND " + max + " ) " +
                    "or ( _from BETWEEN " + min + " AND " + max + "))  order by sysdateline desc, _id desc limit 0, 1";
        } else {
            //communication with user
            int peerUid;
            if (uid == from){
                peerUid = to;
            } else {
                peerUid = from;
            }
            sql = "select * from T_message where uid = " + uid + " and (_to = " + peerUid + " or _from = " + peerUid + ") " +
                    " order by sysdateline desc, _id desc limit 0, 1";
        }
        cursor = db.rawQuery(sql, null);
        MessageInfo object = null;
        while (cursor.moveToNext()) {
            object = new MessageInfo(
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
            object.setId(cursor.getString(cursor.getColumnIndex("_id")));
            object.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
            break;
        }
        return object;
    }

    private MessageInfo findMessageById(String id) {
        MessageInfo object = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from T_message where _id = ?", new String[]{id});
            while (cursor.moveToNext()) {
                object = new MessageInfo(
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
                object.setId(cursor.getString(cursor.getColumnIndex("_id")));
                object.setId(cursor.getString(cursor.getColumnIndex("_id")));
                object.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
                break;
            }
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != db) {
                db.close();
            }

        }
    }

    private MessageInfo findMessageByKey(String messageKey) {
        MessageInfo object = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from T_message where messageKey = ?", new String[]{messageKey});
            while (cursor.moveToNext()) {
                object = new MessageInfo(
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
                object.setId(cursor.getString(cursor.getColumnIndex("_id")));
                object.setId(cursor.getString(cursor.getColumnIndex("_id")));
                object.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
                break;
            }
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != db) {
                db.close();
            }

        }
    }

    private synchronized void updateNewUserFromMessage(MessageInfo messageInfo, int preState) throws Exception {
        boolean haveRead = preState == 1;
        boolean isSend = false;
        int fuid;
        if (messageInfo.getUid() == messageInfo.getFrom()) {
            fuid = messageInfo.getTo();
            isSend = true;
        } else {
            fuid = messageInfo.getFrom();
        }
        Cursor cursor = null;
        int min = ResourceManager.getServiceCenterMinUid();
        int max = ResourceManager.getServiceCenterMaxUid();
        if (fuid >= min && fuid <= max) {
            //communication with service center,all server center
            String sql = "select * from T_newuser where uid = " + messageInfo.getUid() + " and ( fuid BETWEEN " + min + " AND " + max + " ) ";
            cursor = db.rawQuery(sql, null);
        } else {
            cursor = db.rawQuery("SELECT * from T_newuser where uid = ? and fuid = ? ", new String[]{messageInfo.getUid() + "", fuid + ""});
        }
        if (cursor != null && cursor.moveToNext()) {
            //a conversation row already exists
            if (!isSend && !haveRead)  //not send message and have not read before 
                db.execSQL(
                        "update T_newuser set " +
                                "notreadnum = notreadnum - 1, " +
                                "type = ?, state = ?, " +
                                "messageKey = ?, message = ? , _from = ?, _to = ? , dateline = ?, gender = ? where uid = ? and fuid = ? ",
                        new String[]{
                                "" + messageInfo.getType(),
                                "" + messageInfo.getState(),
                                messageInfo.getMessageKey(),
                                messageInfo.getMessage(),
                                "" + messageInfo.getFrom(),
                                "" + messageInfo.getTo(),
                                "" + messageInfo.getDateline(),
                                "" + messageInfo.getGender(),
                                "" + messageInfo.getUid(),
                                "" + fuid
                        });
            else
                db.execSQL(
                        "update T_newuser set " +
                                "type = ? , state = ?, " +
                                "messageKey = ?, message = ? , _from = ?, _to = ? , dateline = ?, gender = ? where uid = ? and fuid = ? ",
                        new String[]{
                                "" + messageInfo.getType(),
                                "" + messageInfo.getState(),
                                messageInfo.getMessageKey(),
                                messageInfo.getMessage(),
                                "" + messageInfo.getFrom(),
                                "" + messageInfo.getTo(),
                                "" + messageInfo.getDateline(),
                                "" + messageInfo.getGender(),
                                "" + messageInfo.getUid(),
                                "" + fuid
                        });

        }
    }

    /*
     * check message state
     * */
    @Override
    public synchronized int getState(String id) {
        Cursor cursor = null;
        int state = 0;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "select state from T_message where _id = ?";
            cursor = db.rawQuery(sql, new String[]{id});
            while (cursor.moveToNext()) {
                state = cursor.getInt(0);
                break;
            }
            return state;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

    }

    /*
     * check message state, update message state when satisfied conditon
     * */
    @Override
    public synchronized boolean updateStateIfMatch(String id, int state, int newState) {
        boolean predicateResult = true;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from T_message where state = ? and _id = ?", new String[]{state + "", id});
            while (cursor.moveToNext()) {
                predicateResult = false;
                break;
            }
            if (predicateResult) {
                //no message with this id in the expected state
                return true;
            }
            ContentValues values = new ContentValues();
            values.put("state", newState);
            db.update("T_message", values, "state=? and _id = ?", new String[]{state + "", id});
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = db.rawQuery("select * from T_message where _id = ?", new String[]{id});
            while (cursor.moveToNext()) {
                int from = cursor.getInt(cursor.getColumnIndex("_from"));
                int to = cursor.getInt(cursor.getColumnIndex("_to"));
                db.execSQL("update T_newuser set state = ?  where _from = ? and _to = ? and state = ?", new String[]{newState + "", from + "", to + "", state + ""});
                break;
            }
            return predicateResult;
        } catch (Exception e) {
            e.printStackTrace();
            return predicateResult;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void deleteMessage(String id, long relationId) {
        try {
            MessageInfo message = findMessageById(id);
            if (message != null) {
                /*
                 * the new user data was created by the last message
                 * need update new user info after deleted message
                 * */
                db = dbHelper.getWritableDatabase();
                db.execSQL("delete from T_message where _id = ?", new String[]{id});
                MessageInfo messageInfo = queryLatestMessage(message.getUid(), message.getFrom(), message.getTo());
                if (messageInfo != null) {
                    updateNewUserFromMessage(messageInfo, message.getState());
                } else {
                    db.execSQL("delete from T_newuser where dateline = ?", new String[]{relationId + ""});
                }
            } else {
                db = dbHelper.getWritableDatabase();
                db.execSQL("delete from T_message where _id = ?", new String[]{id});
                db.execSQL("delete from T_newuser where dateline = ?", new String[]{relationId + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db)
                db.close();
        }
    }

    public synchronized int getUnreadCount(int uid) {
        int unreadCount = 0;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "select sum(notreadnum) from T_newuser where uid = " + uid;
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                unreadCount = cursor.getInt(0);
                break;
            }
            return unreadCount;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized List<MessageInfo> getMessageList(int uid, int userId, int from, int limit) {
        Cursor cursor = null;
        List<MessageInfo> messageInfos = null;
        try {
            db = dbHelper.getWritableDatabase();
            messageInfos = new ArrayList<MessageInfo>();
            String sql = "select * from T_message where uid = " + uid + " and ( _to = " + userId + " or _from = " + userId + " ) " +
                    "order by sysdateline desc, _id desc" +
                    " limit " + from + ", " + limit;
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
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
                object.setId(cursor.getString(cursor.getColumnIndex("_id")));
                object.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
                String url = cursor.getString(cursor.getColumnIndex("redirectUrl"));

                object.setRedirectUrl(url);

                String memeSize = cursor.getString(cursor.getColumnIndex("memeSize"));
                object.setMemeSize(memeSize);

                if (object.getType() == 10 || object.getType() == 11) {
                    object.setMsgType(2);
                } else if (object.getType() == 25) {
                    object.setMsgType(3);
                } else {
                    if (object.getFrom() == uid)
                        object.setMsgType(0);
                    else
                        object.setMsgType(1);
                }

                messageInfos.add(object);
            }
            return messageInfos;
        } catch (Exception e) {
            e.printStackTrace();
            return messageInfos;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized int getServiceCenterUnreadCount(int uid) {
        int sum = 0;
        Cursor cursor = null;
        int min = ResourceManager.getServiceCenterMinUid();
        int max = ResourceManager.getServiceCenterMaxUid();
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "select sum(notreadnum) from T_newuser where uid = " + uid + " and _from BETWEEN " + min + " AND " + max;
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                sum = cursor.getInt(0);
                break;
            }
            return sum;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized long insertMessage(MessageInfo messageInfo) throws Exception {
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("type", messageInfo.getType());
            cv.put("state", messageInfo.getState());
            cv.put("message", messageInfo.getMessage());
            cv.put("url", messageInfo.getUrl());
            cv.put("latitude", messageInfo.getLatitude());
            cv.put("longitude", messageInfo.getLongitude());
            cv.put("_from", messageInfo.getFrom());
            cv.put("_to", messageInfo.getTo());
            cv.put("dateline", messageInfo.getDateline());
            cv.put("uid", messageInfo.getUid());
            cv.put("avatar", messageInfo.getAvatar());
            cv.put("gender", messageInfo.getGender());
            cv.put("audioduration", messageInfo.getDuration());
            cv.put("thumburl", messageInfo.getThumburl());
            cv.put("_seq", messageInfo.getId());
            cv.put("gift_string", messageInfo.getmGiftNote());
            cv.put("sysdateline", messageInfo.getSysdateline());
            cv.put("nickname", messageInfo.getNickname());
            cv.put("messageKey", messageInfo.getMessageKey());
            cv.put("redirectUrl", messageInfo.getRedirectUrl());

            return db.insert("T_message", null, cv);
        } finally {
            if (null != db)
                db.close();
        }
    }

    public synchronized void saveNewUser(MessageUserInfo messageUserInfo, boolean isForward) throws Exception {
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            int min = ResourceManager.getServiceCenterMinUid();
            int max = ResourceManager.getServiceCenterMaxUid();
            if (messageUserInfo.getFuid() >= min && messageUserInfo.getFuid() <= max) {
                //communication with service center,all server center
                String sql = "select * from T_newuser where uid = " + messageUserInfo.getUid() + " and ( fuid BETWEEN " + min + " AND " + max + " ) ";
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = db.rawQuery("SELECT * from T_newuser where uid = ? and fuid = ? ", new String[]{
                        messageUserInfo.getUid() + "", messageUserInfo.getFuid() + ""});
            }

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    if (isForward) {
                        db.execSQL("update T_newuser set type = ?," +
                                        " nickname = ? , relation = ?, state = ?, " +
                                        "messageKey = ? ," +
                                        "message = ? , _from = ?, _to = ? ," +
                                        " dateline = ?, avatar = ? , gender = ?, isOfficial = ? ," +
                                        " redirectUrl = ? " +
                                        "where uid = ? and fuid = ? ",
                                new String[]{
                                        "" + messageUserInfo.getType(),
                                        messageUserInfo.getNickname(),
                                        "" + messageUserInfo.getRelation(),
                                        "" + messageUserInfo.getState(),
                                        messageUserInfo.getMessageKey(),
                                        messageUserInfo.getMessage(),
                                        "" + messageUserInfo.getFrom(),
                                        "" + messageUserInfo.getTo(),
                                        "" + messageUserInfo.getDateline(),
                                        messageUserInfo.getAvatar(),
                                        "" + messageUserInfo.getGender(),
                                        messageUserInfo.getIsOfficial(),
                                        messageUserInfo.getRedirectUrl(),
                                        "" + messageUserInfo.getUid(),
                                        "" + messageUserInfo.getFuid()
                                });
                    } else {
                        db.execSQL("update T_newuser set notreadnum = notreadnum + 1, type = ?," +
                                        " nickname = ? , relation = ?, state = ?," +
                                        " messageKey = ? ,message = ? , _from = ?, _to = ? ," +
                                        " dateline = ?, avatar = ? , gender = ?, isOfficial = ? ," +
                                        " redirectUrl = ? " +
                                        "where uid = ? and fuid = ?",
                                new String[]{
                                        "" + messageUserInfo.getType(),
                                        messageUserInfo.getNickname(),
                                        "" + messageUserInfo.getRelation(),
                                        "" + messageUserInfo.getState(),
                                        messageUserInfo.getMessageKey(),
                                        messageUserInfo.getMessage(),
                                        "" + messageUserInfo.getFrom(),
                                        "" + messageUserInfo.getTo(),
                                        "" + messageUserInfo.getDateline(),
                                        messageUserInfo.getAvatar(),
                                        "" + messageUserInfo.getGender(),
                                        messageUserInfo.getIsOfficial(),
                                        messageUserInfo.getRedirectUrl(),
                                        "" + messageUserInfo.getUid(),
                                        "" + messageUserInfo.getFuid()
                                });
                    }
                } else {
                    if (isForward) {
                        db.execSQL(
                                "insert into T_newuser (type,nickname,relation,state,messageKey,message,_from,notreadnum,fuid,_to,dateline,uid,avatar,gender,isOfficial,redirectUrl) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        "" + messageUserInfo.getType(),
                                        messageUserInfo.getNickname(),
                                        "" + messageUserInfo.getRelation(),
                                        "" + messageUserInfo.getState(),
                                        messageUserInfo.getMessageKey(),
                                        messageUserInfo.getMessage(),
                                        "" + messageUserInfo.getFrom(),
                                        "0",
                                        "" + messageUserInfo.getFuid(),
                                        "" + messageUserInfo.getTo(),
                                        "" + messageUserInfo.getDateline(),
                                        "" + messageUserInfo.getUid(),
                                        messageUserInfo.getAvatar(),
                                        "" + messageUserInfo.getGender(),
                                        messageUserInfo.getIsOfficial(),
                                        messageUserInfo.getRedirectUrl(),
                                });
                    } else {
                        db.execSQL(
                                "insert into T_newuser (type,nickname,relation,state,messageKey,message,_from,notreadnum,fuid,_to,dateline,uid,avatar,gender,isOfficial,redirectUrl) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        "" + messageUserInfo.getType(),
                                        messageUserInfo.getNickname(),
                                        "" + messageUserInfo.getRelation(),
                                        "" + messageUserInfo.getState(),
                                        messageUserInfo.getMessageKey(),
                                        messageUserInfo.getMessage(),
                                        "" + messageUserInfo.getFrom(),
                                        "1",
                                        "" + messageUserInfo.getFuid(),
                                        "" + messageUserInfo.getTo(),
                                        "" + messageUserInfo.getDateline(),
                                        "" + messageUserInfo.getUid(),
                                        messageUserInfo.getAvatar(),
                                        "" + messageUserInfo.getGender(),
                                        messageUserInfo.getIsOfficial(),
                                        messageUserInfo.getRedirectUrl(),
                                });
                    }

                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db)
                db.close();
        }
    }

    /**
     * 检查是否有该消息
     */
    public synchronized boolean hasMessage(MessageInfo messageInfo) {
        String id = messageInfo.getId();
        if (TextUtils.isEmpty(id))
            return false;
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from T_message where _seq = ?", new String[]{
                id
        });
        try {
            if (cursor.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } finally {
            cursor.close();
            db.close();
        }
    }


    public synchronized void deleteMessageByKey(String messageKey) {
        try {
            MessageInfo message = findMessageByKey(messageKey);
            if (message != null) {
				/*
				 * 最后一条消息生成了会话信息，删除该消息后需要更新会话信息
				 * */
                db = dbHelper.getWritableDatabase();
                db.delete("T_message", "messageKey = ?", new String[]{messageKey});
                MessageInfo messageInfo = queryLatestMessage(message.getUid(), message.getFrom(), message.getTo());
                if (messageInfo != null) {
                    updateNewUserFromMessage(messageInfo, message.getState());
                } else {
                    db.delete("T_newuser", "messageKey = ?", new String[]{messageKey});
                }
            } else {
                db = dbHelper.getWritableDatabase();
                db.delete("T_newuser", "messageKey = ?", new String[]{messageKey});
                db.delete("T_message", "messageKey = ?", new String[]{messageKey});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db)
                db.close();
        }
    }

    /**
     * 更新消息发送信息
     */
    public synchronized void updateMessageStatus(String messageId, int state) {
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            db.execSQL("update T_message set state = " + state + " where _id = ? and ( state = 2 or state = 4 )", new Object[]{messageId});
            String sql = "select _from, _to from T_message where _id = ?";
            cursor = db.rawQuery(sql, new String[]{messageId});
            while (cursor.moveToNext()) {
                int from = cursor.getInt(0);
                int to = cursor.getInt(1);
                db.execSQL("update T_newuser set state = " + state + " where _from = " + from + " and _to = " + to + " and ( state=2 or state = 4 )");
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db)
                db.close();
        }
    }

    /**
     * 更新用户消息的接收发送状态
     */
    public synchronized void updateStateForUser(int uid) {
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", 3);
            db.update("T_message", values, "state = 6 and uid = ?", new String[]{String.valueOf(uid)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db)
                db.close();
        }
    }

    /*
     *  update message state have read, update user list unread message number
     * */
    public synchronized void markMessagesRead(int state, int from, int uid) {
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            db.update("T_message", values, "state=? and _from = ? and uid = ?", new String[]{String.valueOf(3), String.valueOf(from), String.valueOf(uid)});
            db.execSQL("update T_newuser set notreadnum = 0  where uid = ? and fuid = ?", new String[]{uid + "", from + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db)
                db.close();
        }
    }

    /*
     * update state of message received,reset list data sent number
     * */
    public synchronized void updateReceivedState(int state, int to, int uid) {
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            db.update("T_message", values, "state=? and _to = ? and uid = ?", new String[]{"3", to + "", uid + ""});
            db.execSQL("update T_newuser set state = ?  where _from = ? and _to = ? and state = ?", new String[]{state + "", uid + "", to + "", "3"});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db)
                db.close();
        }
    }

}
