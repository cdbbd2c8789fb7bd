/*
 * Stores room chat messages in R_message through RoomMessageDatabaseHelper and acts as their
 * MessageStateStore. Every method is synchronized on the DAO and shares the database field,
 * opening a connection per call and, except in exists, closing it before returning. A message's
 * own id is stored in _seq for duplicate checks, while the state methods key on the local _id row
 * id.
 */
package com.alsania.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alsania.domain.RoomMessageInfo;
import com.alsania.ui.ShowSelfApp;

public class RoomMessageDao implements MessageStateStore {
    private RoomMessageDatabaseHelper helper;
    /**
     * Reassigned on every call and shared across methods, all of which are synchronized on this
     * instance.
     */
    SQLiteDatabase database;

    public RoomMessageDao() {
        this.helper = new RoomMessageDatabaseHelper(ShowSelfApp.getInstance());
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails; thrown
     * exceptions reach the caller after the finally block closes the connection.
     */
    public synchronized  long insert(RoomMessageInfo info) throws Exception {
        long result = 0;
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", info.getType());
            values.put("state", info.getState());
            values.put("message", info.getMessage());
            values.put("url", info.getUrl());
            values.put("familyid", info.getFamilyid());
            values.put("uid", info.getUid());
            values.put("dateline", info.getDateline());
            values.put("avatar", info.getAvatar());
            values.put("audioduration", info.getDuration());
            values.put("thumburl", info.getThumburl());
            values.put("username", info.getUsername());
            values.put("loginuserid", info.getLoginuserid());
            values.put("latitude", info.getLatitude());
            // The message id is stored in _seq, the column that exists looks up.
            values.put("_seq", info.getId());
            values.put("sysdateline", info.getSysdateline());
            result = database.insert("R_message", null, values);
        } finally {
            if(database !=null){
                database.close();
            }

        }
        return result;
    }

    public synchronized boolean exists(RoomMessageInfo info) {
        // A message without an id is never treated as already stored.
        if (TextUtils.isEmpty(info.getId())) {
            return false;
        }
        database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from R_message where _seq = ?", new String[]{info.getId()});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    public synchronized void setState(String messageId, int state) {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            // Only rows currently in state 2 or 4 change; for any other state the update touches
            // nothing and reports nothing.
            database.update("R_message", values, "_id = ? and ( state=2 or state = 4 )", new String[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
	@Override
	public synchronized int getState(String messageId) {
		int result = 0;
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			String sql = "select state from R_message where _id = ?";
			cursor = database.rawQuery(sql, new String[]{messageId});
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return result;
	}

	/**
	 * Returns true when no row with the given state exists or the lookup fails,
	 * false once a matching row was found.
	 */
	@Override
	public synchronized boolean updateStateIfMatch(String messageId, int originalState, int newState) {
		boolean result = true;
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			cursor = database.rawQuery(
					"select * from R_message where state = ? and _id = ?", new String[]{originalState + "", messageId});
			// The update repeats the state condition, so the row changes only if it still holds
			// originalState. Example: with originalState 2 and newState 3, a row in state 2
			// returns false and is set to 3, while a row in state 4 returns true and is left
			// untouched.
			if (!cursor.moveToNext()) {
				result = true;
			} else {
				result = false;
				ContentValues cv = new ContentValues();
				cv.put("state", newState);
				database.update("R_message", cv, "state=? and _id = ?", new String[]{originalState + "", messageId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}
		}
		return result;
	}
}
