/*
 * Stores and reads per-user guide messages with their actions, quick-reply texts, and VIP rules
 * and usage counters, all in one SQLite database reached through a single lazily created instance.
 * Each public method takes the shared connection from openDatabase and gives it back in finally
 * with closeDatabase, so the connection is closed only when the last caller holding it is done.
 * Messages sit in foxmessage and their actions in action, joined by uid and foxid. Limits per rule
 * type are kept in vipinfo, where -1 means unlimited. Usage counts per auid, buid and type are
 * kept in vipnuminfo, where syntype 1 marks rows that getVipLimitInfos hands out. Database errors
 * are logged or printed and then swallowed, so callers get the method's default value instead of
 * an exception.
 */
package com.alsania.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import chat.entity.GuideActionInfo;
import chat.entity.GuideMessageInfo;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.VipLimitInfo;
import com.alsania.domain.VipRuleInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Meant to be used only through getInstance, so every caller shares one helper, one connection and
 * one open count.
 */
public class FoxMessageDao {

    /**
     * Built once in the constructor with the application context, so it does not hold on to any
     * activity.
     */
    private FoxMessageDatabaseHelper dbHelper;

    /**
     * Package-private and shared by all methods; each method assigns it from openDatabase. While
     * the open count is above zero, every caller gets the same handle back.
     */
    SQLiteDatabase database;

    /**
     * Set once by getInstance and never cleared.
     */
    private static FoxMessageDao instance;

    /**
     * Number of callers that currently hold the connection. It is raised by openDatabase and
     * lowered by closeDatabase.
     */
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Cached login used for the user id and gender. It is reloaded by clearVipLimitInfo,
     * getVipInfo and saveVipRules before they use it.
     */
    private LoginResultInfo loginInfo;


    /**
     * Requires the ShowSelfApp instance to exist already, because both the helper and the login
     * info are built from its application context.
     */
    private FoxMessageDao() {
        dbHelper = new FoxMessageDatabaseHelper(ShowSelfApp.getInstance().getApplicationContext());
        // The login info is read when the singleton is created, and read again by each method
        // that uses it, so those methods follow the user that is logged in at the time of the call.
        loginInfo = AppPreferences.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext());
    }

    /**
     * The first call creates the instance and later calls return it. The second null check inside
     * the lock stops two threads that both passed the first check from creating two instances.
     */
    public static FoxMessageDao getInstance() {
        if (instance == null) {
            synchronized (FoxMessageDao.class) {
                if (instance == null) {
                    instance = new FoxMessageDao();
                }
            }
        }
        return instance;
    }

    /**
     * Only the caller that raises the count from 0 to 1 asks the helper for a writable database;
     * the others reuse the stored handle. For example, two overlapping callers push the count to 1
     * (open) and then 2 (reuse). Being synchronized together with closeDatabase, an open can never
     * interleave with a close.
     */
    private synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Every openDatabase must be matched by exactly one call here. Continuing the example, the
     * first release drops the count from 2 to 1 and leaves the connection open, and the second
     * drops it to 0 and closes it. An unmatched release would close the connection under a caller
     * still using it.
     */
    private synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            // Closing database
            database.close();
        }
    }

    /**
     * Returns the user's messages with their actions attached, or an empty list when there are
     * none. Because the catch covers every Exception, a failure partway through returns only the
     * messages read before it.
     */
    public List<GuideMessageInfo> getAllFoxMessages(int uid) {
        List<GuideMessageInfo> list = new ArrayList<GuideMessageInfo>();
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            database = openDatabase();
            // Highest foxid first, so the order is reversed from the order in which addFoxMessage
            // stores messages.
            cursor = database.rawQuery("select * from foxmessage where uid = ? order by foxid desc", new String[] { "" + uid });
            while (cursor.moveToNext()) {
                GuideMessageInfo info = new GuideMessageInfo();
                String foxid = cursor.getString(cursor.getColumnIndex("foxid"));
                info.setFoxid(foxid);
                String foximage = cursor.getString(cursor.getColumnIndex("foximage"));
                info.setFoximage(foximage);
                // Opened once per message. The previous cursor2 is closed before it is replaced,
                // and the last one is closed in finally.
                if (cursor2 != null) {
                    cursor2.close();
                }
                // Filtered by both foxid and uid, the same pair addFoxMessage writes and the
                // delete methods match on.
                cursor2 = database.rawQuery("select * from action where foxid = ? and uid = ?", new String[]{foxid, "" + uid});

                // A fresh list per message, left empty when no action rows match, so each message
                // gets a non-null list from here.
                List<GuideActionInfo> actions = new ArrayList<>();
                while (cursor2.moveToNext()) {
                    GuideActionInfo actionInfo = new GuideActionInfo();
                    // Columns are read by name, so the order of columns in the action table does
                    // not matter here.
                    String action_type = cursor2.getString(cursor2.getColumnIndex("action_type"));
                    actionInfo.setAction_type(action_type);
                    String action_sub_type = cursor2.getString(cursor2.getColumnIndex("action_sub_type"));
                    actionInfo.setAction_sub_type(action_sub_type);
                    String content = cursor2.getString(cursor2.getColumnIndex("content"));
                    actionInfo.setContent(content);
                    String firstButton = cursor2.getString(cursor2.getColumnIndex("first_button"));
                    actionInfo.setFirst_button(firstButton);
                    String fuid = cursor2.getString(cursor2.getColumnIndex("fuid"));
                    actionInfo.setFuid(fuid);
                    String avatar = cursor2.getString(cursor2.getColumnIndex("avatar"));
                    actionInfo.setAvatar(avatar);
                    String nickname = cursor2.getString(cursor2.getColumnIndex("nickname"));
                    actionInfo.setNickname(nickname);
                    String actId = cursor2.getString(cursor2.getColumnIndex("act_id"));
                    actionInfo.setAct_id(actId);
                    String actTitle = cursor2.getString(cursor2.getColumnIndex("act_title"));
                    actionInfo.setAct_title(actTitle);
                    String actRule = cursor2.getString(cursor2.getColumnIndex("act_rule"));
                    actionInfo.setAct_rule(actRule);
                    String actStatus = cursor2.getString(cursor2.getColumnIndex("act_status"));
                    actionInfo.setAct_status(actStatus);
                    String pid = cursor2.getString(cursor2.getColumnIndex("pid"));
                    actionInfo.setPid(pid);
                    String bigurl = cursor2.getString(cursor2.getColumnIndex("bigurl"));
                    actionInfo.setBigurl(bigurl);
                    String praiseNum = cursor2.getString(cursor2.getColumnIndex("praise_num"));
                    actionInfo.setPraise_num(praiseNum);
                    String commentNum = cursor2.getString(cursor2.getColumnIndex("comment_num"));
                    actionInfo.setComment_num(commentNum);
                    String isPrise = cursor2.getString(cursor2.getColumnIndex("is_prise"));
                    actionInfo.setIs_prise(isPrise);
                    String gender = cursor2.getString(cursor2.getColumnIndex("gender"));
                    actionInfo.setGender(gender);
                    actions.add(actionInfo);
                }
                info.setAction_arrays(actions);
                list.add(info);
            }
        } catch (Exception e) {
            AppLog.logWarn("FoxMessageDao", "getAllFoxMessages()--error");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        return list;
    }

    /**
     * Inserts the message and its actions, then trims the user's history against max. For example,
     * with max 50 and 50 stored, the insert makes 51, so the lowest foxid and its actions are
     * removed, leaving 50. Each call removes at most one message: 53 stored with max 50 ends at
     * 52.
     */
    public void addFoxMessage(int uid, GuideMessageInfo info, int max) {
        Cursor cursor = null;
        try {
            database = openDatabase();
            // Only the first action decides whether the whole message is skipped. A message with a
            // null or empty list is stored without actions.
            if (info.getAction_arrays() != null && !info.getAction_arrays().isEmpty()
                    && ("27".equals(info.getAction_arrays().get(0).getAction_sub_type())
                    || "34".equals(info.getAction_arrays().get(0).getAction_sub_type()))) {
                // messages of sub type 27 or 34 are not stored
            } else {
                // The message row goes in before its actions. Every action row reuses this uid and
                // foxid so it can be found and deleted with the message later.
                database.execSQL("insert into foxmessage (uid,foxid,foximage) values (?,?,?)", new String[] { "" + uid, info.getFoxid(), info.getFoximage() });

                List<GuideActionInfo> action_arrays = info.getAction_arrays();
                if (action_arrays != null && action_arrays.size() > 0) {
                    for (int i = 0; i < action_arrays.size(); i++) {
                        GuideActionInfo guideActionInfo = action_arrays.get(i);
                        // Nineteen columns, nineteen placeholders and nineteen values in the same
                        // order; adding a column means changing all three together.
                        database.execSQL("insert into action (uid,foxid,action_type,action_sub_type,content,first_button,fuid,avatar,nickname,act_id,act_title,act_rule,act_status,pid,bigurl,praise_num,comment_num,is_prise,gender) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] { "" + uid, info.getFoxid(), guideActionInfo.getAction_type(), guideActionInfo.getAction_sub_type(), guideActionInfo.getContent(), guideActionInfo.getFirst_button(), guideActionInfo.getFuid(), guideActionInfo.getAvatar(), guideActionInfo.getNickname(), guideActionInfo.getAct_id(), guideActionInfo.getAct_title(), guideActionInfo.getAct_rule(), guideActionInfo.getAct_status(), guideActionInfo.getPid(), guideActionInfo.getBigurl(), guideActionInfo.getPraise_num(), guideActionInfo.getComment_num(), guideActionInfo.getIs_prise(), guideActionInfo.getGender() });
                    }
                }

                // Counted after the inserts, so the new message is included in the total compared
                // with max.
                int count = 0;
                cursor = database.rawQuery("select count(*) from foxmessage where uid = ?", new String[] { "" + uid });
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                // Closed here because the same variable is reassigned to the oldest-id query
                // below.
                cursor.close();
                if (count > max) {
                    // Lowest foxid for this user; limit 1 is what caps the trimming at one message
                    // per call.
                    cursor = database.rawQuery("SELECT foxid from foxmessage WHERE uid = ? ORDER BY foxid asc limit 1", new String[]{"" + uid});
                    while (cursor.moveToNext()) {
                        int foxid = cursor.getInt(0);
                        // Deleting from both tables with the same pair leaves no action rows
                        // behind for the removed message.
                        database.execSQL("DELETE from foxmessage where foxid = ? and uid = ?", new Integer[]{foxid, uid});
                        database.execSQL("DELETE from action where foxid = ? and uid = ?", new Integer[]{foxid, uid});
                    }
                }
            }
        } catch (SQLException e) {
            AppLog.logWarn("FoxMessageDao", "addFoxMessage()--error");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
    }

    /**
     * Deletes only the usage rows whose auid is the logged-in user.
     */
    public void clearVipLimitInfo() {
        loginInfo = AppPreferences.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext());
        try {
            database = openDatabase();
            // The user id is bound as a string, as saveVipLimitInfos and increaseVipNum bind auid
            // when they write these rows.
            database.execSQL("delete from vipnuminfo where auid = ?", new Object[] { "" + loginInfo.getUserId() });
        } catch (SQLException e) {
            AppLog.logWarn("FoxMessageDao", "clearVipLimitInfo--error");
            e.printStackTrace();
        } finally {
            if (database != null) {
                closeDatabase();
            }
        }
    }

    /**
     * Deletes one message and its actions for this user only. A null or empty foxid returns before
     * the database is opened, so no open/close pair is used.
     */
    public void deleteFoxMessageById(String foxid, int uid) {
        if (foxid == null ||  "".equals(foxid)) {
            return;
        }
        try {
            database = openDatabase();
            database.execSQL("delete from foxmessage where foxid = ? and uid = ?", new String[] { foxid, "" + uid });
            database.execSQL("delete from action where foxid = ? and uid = ?", new String[] { foxid, "" + uid });
        } catch (SQLException e) {
            AppLog.logWarn("FoxMessageDao", "deleteFoxMessageById--error");
            e.printStackTrace();
        } finally {
            if (database != null) {
                closeDatabase();
            }
        }
    }

    /**
     * Clears five tables for every user, including VIP rules, usage counters and propguide; the
     * quick-reply rows in chatreplay are kept.
     */
    public void deleteAllFoxMessages() {
        try {
            database = openDatabase();
            database.execSQL("delete from foxmessage");
            database.execSQL("delete from action");
            database.execSQL("delete from vipinfo");
            database.execSQL("delete from vipnuminfo");
            database.execSQL("delete from propguide");
        } catch (SQLException e) {
            AppLog.logWarn("FoxMessageDao", "deleteAllFoxMessages--error");
            e.printStackTrace();
        } finally {
            if (database != null) {
                closeDatabase();
            }
        }
    }

    /**
     * Returns the highest foxid stored for the user, or 0 when there is none or the query fails.
     * For example, ids 3, 7 and 5 give 7.
     */
    public int getLastFoxMessageId(int uid) {
        int foxid = 0;
        Cursor cursor = null;
        try {
            database = openDatabase();
            cursor = database.rawQuery("SELECT foxid from foxmessage where uid = ? ORDER BY foxid desc limit 1", new String[] {""+uid});
            // limit 1 means this loop reads at most one row.
            while (cursor.moveToNext()) {
                foxid = cursor.getInt(0);
            }
        } catch (SQLException e) {
            AppLog.logWarn("FoxMessageDao", "getLastFoxMessageId--error");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        return foxid;
    }

    /**
     * Same count query used for trimming in addFoxMessage.
     */
    public int getFoxMessageCount(int uid) {
        // Stays 0 when the query fails, so an error looks the same as having no messages.
        int count = 0;
        Cursor cursor = null;
        try {
            database = openDatabase();
            cursor = database.rawQuery("select count(*) from foxmessage where uid = ?", new String[] {""+uid});
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException e) {
            AppLog.logWarn("FoxMessageDao", "addFoxMessage()--error");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        return count;
    }

    /**
     * Returns the content of a type 100 reply for the given subtype and key, or null when none
     * matches. The login is reloaded first so the gender filter uses the current user.
     */
    public String getVipInfo(int key, int subtype) {
        loginInfo = AppPreferences.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext());
        String content = null;
        Cursor cursor = null;
        try {
            database = openDatabase();
            // subtype 1 is also filtered by the gender of the logged-in user
            if (subtype == 1) {
                cursor = database.rawQuery("select * from chatreplay where type = 100 and subtype = ? and key = ? and gender = ?", new String[]{"" + subtype, "" + key, "" + loginInfo.getGender()});
            } else {
                cursor = database.rawQuery("select * from chatreplay where type = 100 and subtype = ? and key = ?", new String[]{"" + subtype, "" + key});
            }
            // Only the first matching row is used; without an order by, SQLite decides which row
            // that is when several match.
            if (cursor.moveToNext()) {
                content = cursor.getString(cursor.getColumnIndex("content"));
            }
        } catch (SQLException e) {
            AppLog.logWarn("FoxMessageDao", "getVipInfo()--error");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        return content;
    }

    /**
     * Upserts each reply by id, selecting first and then updating or inserting. The list must not
     * be null; only SQLException is caught, but finally still releases the connection.
     */
    public void insertQuickReplies(List<QuickReply> quickReplies) {
        Cursor cursor = null;
        try {
            database = openDatabase();
            for (QuickReply reply : quickReplies) {
                cursor = database.rawQuery("select * from chatreplay where id = ?", new String[]{"" + reply.getId()});
                if (cursor.moveToNext()) {
                    // The id stays the same and every other column is overwritten with the reply's
                    // values.
                    database.execSQL("update chatreplay set type = ?,subtype = ?,gender = ?,key = ?,content = ? where id = ?", new String[]{"" + reply.getType(), "" + reply.getSubtype(), "" + reply.getGender(), reply.getKey(), reply.getContent(), "" + reply.getId()});
                } else {
                    database.execSQL("insert into chatreplay (id,type,subtype,gender,key,content) values (?,?,?,?,?,?)", new String[]{"" + reply.getId(), "" + reply.getType(), "" + reply.getSubtype(), "" + reply.getGender(), reply.getKey(), reply.getContent()});
                }
                // Closed on each pass because the next reply's query reassigns the cursor.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            AppLog.logWarn("FoxMessageDao", "insertQuickReplayContent()--error");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
    }
    /**
     * Returns the content for the type and key, or an empty string when nothing matches.
     * getVipInfo and getPrivilegePrompt return null in that case instead. Only SQLiteException is
     * caught.
     */
    public String getChatReplayContent(int type, String key) {
        String content = "";
        Cursor cursor = null;
        try {
            // type is an int, so it is written into the SQL as a number, while key is bound as a
            // parameter.
            String order = "SELECT content FROM chatreplay WHERE type = " + type + " and key = ?";
            database = openDatabase();
            cursor = database.rawQuery(order, new String[]{key});
            if (cursor.moveToNext()) {
                content = cursor.getString(0);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        return content;
    }

    /**
     * Needs an exact match on all four fields and returns null otherwise. Here the gender comes
     * from the caller, unlike getVipInfo, which takes it from the stored login.
     */
    public String getPrivilegePrompt(int type, int subtype, int gender, String key) {
        String content = null;
        Cursor cursor = null;
        try {
            database = openDatabase();
            cursor = database.rawQuery("select * from chatreplay where type = ? and subtype = ? and gender = ? and key = ?", new String[]{"" + type, "" + subtype, "" + gender, key});
            if (cursor.moveToNext()) {
                content = cursor.getString(cursor.getColumnIndex("content"));
            }
        } catch (SQLException e) {
            AppLog.logWarn("FoxMessageDao", "privilegePrompt()--error");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        return content;
    }

    /**
     * Writes the current user's rule limits. The count taken first picks one path for the whole
     * list: with no stored rules every entry is inserted, otherwise each entry updates the row of
     * its type. On the update path, a type with no stored row matches nothing and is not added.
     */
    public void saveVipRules(List<VipRuleInfo> list) {
        loginInfo = AppPreferences.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext());
        Cursor cursor = null;
        try {
            database = openDatabase();
            // Counted once before the loop, so rows inserted inside the loop do not switch later
            // entries to the update path.
            cursor = database.rawQuery("SELECT count(*) from vipinfo where uid = ?", new String[] {""+loginInfo.getUserId()});
            int num= 0;
            while (cursor.moveToNext()) {
                num = cursor.getInt(0);
            }
            for (int i = 0; i < list.size(); i++) {
                if (num > 0) {
                    ContentValues values = new ContentValues();
                    values.put("num", list.get(i).getNum());
                    database.update("vipinfo", values, "uid= ? and type = ?", new String[]{"" + loginInfo.getUserId(), list.get(i).getType()});
                } else {
                    database.execSQL("insert into vipinfo (uid, type, num) values (?,?,?)", new String[]{"" + loginInfo.getUserId(), list.get(i).getType(), "" + list.get(i).getNum()});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
    }

    /**
     * Upserts usage rows keyed by auid, buid and type. Both paths set syntype to 0, which keeps
     * these rows out of getVipLimitInfos until increaseVipNum marks them again.
     */
    public void saveVipLimitInfos(List<VipLimitInfo> list) {
        Cursor cursor = null;
        try {
            database = openDatabase();
            for(VipLimitInfo info: list){
                cursor = database.rawQuery("SELECT * from vipnuminfo where auid = ? and buid = ? and type = ?", new String[]{info.getAuid(), info.getBuid(), info.getType()});
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("num", info.getNum());
                        values.put("syntype", "0");
                        database.update("vipnuminfo", values, "auid= ? and buid = ? and type = ?", new String[]{info.getAuid(), info.getBuid(), info.getType()});
                    } else {
                        database.execSQL("insert into vipnuminfo (auid, buid, type, num, syntype) values (?,?,?,?,?)", new String[]{info.getAuid(), info.getBuid(), info.getType(), info.getNum() + "", "0"});
                    }
                    // Closed on each pass because the next entry's query reassigns the cursor;
                    // finally checks isClosed so the last one is not closed twice.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
    }

    /**
     * Adds one to the usage count for the pair and type, or creates the row with 1 when none
     * exists. For example, num 3 becomes 4. Both paths set syntype to 1, so getVipLimitInfos
     * returns the row.
     */
    public void increaseVipNum(int auid, int buid, String type) {
        Cursor cursor = null;
        try {
            database = openDatabase();
            cursor = database.rawQuery("SELECT * from vipnuminfo where auid = ? and buid = ? and type = ?", new String[]{"" + auid, buid + "", type});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    database.execSQL("update vipnuminfo set num = num + 1, syntype = 1 where auid = ? and buid = ? and type = ?",
                            new String[]{"" + auid, buid + "", type});
                } else {
                    database.execSQL("insert into vipnuminfo (auid, buid, type, num, syntype) values (?,?,?,?,?)",
                            new String[]{"" + auid, buid + "", type, "1", "1"});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
    }

    // 1 when the user's rule of type 6 has num 0, otherwise 2
    public int getVipStatus(int uid) {
        // Starting at 2 means a missing type 6 row gives status 2. For example, num 0 gives 1, num
        // 5 gives 2, and no row gives 2.
        int num = 2;
        Cursor cursor = null;
        try {
            database = openDatabase();
            String sql = "select num from vipinfo where type = 6 and uid = '" + uid + "'";
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                num = cursor.getInt(0);
                // Closed here, so finally checks isClosed before closing it again.
                cursor.close();
            }
            if (num == 0) {
                // Returning from inside try still runs finally, so the connection is released on
                // this path too.
                return 1;
            } else {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        // Reached only when an exception was caught, so a failure reports status 2.
        return 2;
    }

    // usage records marked for sync, leaving out the types whose rule is unlimited (-1)
    public List<VipLimitInfo> getVipLimitInfos(int uid) {
        List<VipLimitInfo> vipLimitInfoList = new ArrayList<>();
        Cursor cursor = null;
        Cursor cursor_temp = null;
        try {
            database = openDatabase();
            // Each type with an unlimited rule adds one exclusion. For example, types 3 and 5 give
            // " and type != '3' and type != '5'". With none, rest stays empty and every marked row
            // is returned.
            String sql = "select type from vipinfo where num = -1 and uid = '" + uid + "'";
            cursor_temp = database.rawQuery(sql, null);

            String rest = "";
            while(cursor_temp.moveToNext()){
                int type = cursor_temp.getInt(0);
                rest = rest + " and type != " + "'" + type +"'";
            }
            cursor_temp.close();

            String sql2 = "select * from vipnuminfo where syntype = '1'" + " and " + "auid" + " = " + "'" + uid + "'";
            cursor = database.rawQuery(sql2+rest, null);
            while(cursor.moveToNext()){
                // Reads by position: column 0 is skipped, and positions 1 to 5 follow the order in
                // which the inserts above list auid, buid, type, num and syntype. Changing the
                // table's column order would change what is read here.
                VipLimitInfo vipLimitInfo = new VipLimitInfo(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getString(5));
                vipLimitInfoList.add(vipLimitInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor_temp != null && !cursor_temp.isClosed()) {
                cursor_temp.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        return vipLimitInfoList;
    }

    /**
     * Returns true while the summed type 2 usage of the user is below the type 1 rule,
     * when the rule is missing, or when it is -1 (unlimited).
     * @param auid
     * @return
     */
    public boolean checkVipNumLimit(int auid) {
        Cursor cursor = null;
        Cursor cursor_sum = null;
        try {
            database = openDatabase();
            // 获取原本定义的最大值
            String sql = "select num from vipinfo where type = '1' and uid = '" + auid + "'";
            cursor = database.rawQuery(sql, null);
            // The -1 start is never compared, because the no-row branch returns first.
            int real_num = -1;
            if (cursor.moveToFirst()) {
                real_num = cursor.getInt(0);
                cursor.close();
            } else {
                // Closed before the early return, so finally skips it through the isClosed check.
                cursor.close();
                return true;
            }
            if (real_num == -1) {
                return true;
            }
            int num = -1;
            // Sums type 2 usage across every buid and compares the total with the type 1 rule. For
            // example, rule 10 with a sum of 9 allows, and a sum of 10 refuses.
            String sql_sum = "select sum(num) from vipnuminfo where type = '2' and auid = '" + auid + "'";
            cursor_sum = database.rawQuery(sql_sum, null);
            // If no row comes back, num stays -1, which is below any limit of zero or more, so the
            // check allows.
            if (cursor_sum.moveToFirst()) {
                num = cursor_sum.getInt(0);
                cursor_sum.close();
            }
            if (num < real_num) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (cursor_sum != null && !cursor_sum.isClosed()) {
                cursor_sum.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        // Reached only after an exception, so a failure allows the action.
        return true;
    }

    /**
     * Returns true while the usage of the type between auid and buid is below the rule,
     * when the rule is missing, or when it is -1 (unlimited).
     * @param type
     * @param auid
     * @param buid
     * @return
     */
    public boolean checkVipRuleLimit(String type, int auid, int buid) {
        Cursor cursor = null;
        Cursor cursor_sum = null;
        try {
            database = openDatabase();
            // 获取原本定义的最大值
            String sql = "select num from vipinfo where type = ? and uid = ?";
            cursor = database.rawQuery(sql, new String[]{type, "" + auid});
            int real_num = -1;
            if (cursor.moveToFirst()) {
                real_num = cursor.getInt(0);
                cursor.close();
            } else {
                cursor.close();
                return true;
            }
            if (real_num == -1) {
                return true;
            }
            int num = -1;
            // Reads the single counter for this exact type and user pair instead of a sum. For
            // example, rule 3 allows at num 2 and refuses at num 3. With no row, num stays -1 and
            // the check allows.
            String sql_sum = "select num from vipnuminfo where type = ? and auid = ? and buid = ?";
            cursor_sum = database.rawQuery(sql_sum, new String[]{type, "" + auid, "" + buid});
            if (cursor_sum.moveToFirst()) {
                num = cursor_sum.getInt(0);
                cursor_sum.close();
            }
            if (num < real_num) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (cursor_sum != null && !cursor_sum.isClosed()) {
                cursor_sum.close();
            }
            if (database != null) {
                closeDatabase();
            }
        }
        // Reached only after an exception, so a failure allows the action.
        return true;
    }
}
