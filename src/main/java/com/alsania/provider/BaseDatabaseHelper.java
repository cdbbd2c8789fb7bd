/*
 * Base SQLite helper whose subclasses hand out database access only through openProxy, which wraps
 * the open database in a DatabaseProxy. The inherited getReadableDatabase and getWritableDatabase
 * are overridden to return null, so callers that skip openProxy get no database object. openProxy
 * tries the readable connection first and falls back to the writable one, logging and returning
 * null on failure instead of throwing.
 */
package com.alsania.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsania.utils.AppLog;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Empty, so opening a file that has no schema creates no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    @Deprecated
    public synchronized SQLiteDatabase getWritableDatabase() {
        return null;
    }

    @Override
    @Deprecated
    public synchronized SQLiteDatabase getReadableDatabase() {
        return null;
    }

    /**
     * Both super calls assign only on success, so every exception path leaves sqLiteDatabase null
     * and the method returns null rather than a proxy.
     */
    public synchronized DatabaseProxy openProxy() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = super.getReadableDatabase();
            if (sqLiteDatabase == null) {
                sqLiteDatabase = super.getWritableDatabase();
            }
        } catch (IllegalStateException e) {
            AppLog.logError("BaseDatabaseHelper", "getReadableDatabaseProxy", e);
            sqLiteDatabase = null;
        } catch (SQLiteException e) {
            AppLog.logError("BaseDatabaseHelper", "getReadableDatabaseProxy", e);
            // We should close the db of our own.
            this.closeDatabase(sqLiteDatabase);
        } catch (NullPointerException e) {
            AppLog.logError("BaseDatabaseHelper", "getReadableDatabaseProxy", e);
            this.closeDatabase(sqLiteDatabase);
        }
        if (sqLiteDatabase == null) {
            return null;
        }
        return new DatabaseProxy(sqLiteDatabase);
    }

    private void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }
}
