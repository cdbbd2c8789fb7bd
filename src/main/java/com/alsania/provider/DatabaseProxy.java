/*
 * Thin wrapper around an open SQLiteDatabase that runs queries only while the database is open and
 * turns any exception into a logged null cursor. Callers must null-check the returned Cursor and
 * close it themselves.
 */
package com.alsania.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.utils.AppLog;

public class DatabaseProxy {
    private SQLiteDatabase database;

    public DatabaseProxy(SQLiteDatabase database) {
        this.database = database;
    }

    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        return queryWithDistinct(false, table, columns, selection, selectionArgs, groupBy, having,
                orderBy, null);
    }

    public Cursor queryWithDistinct(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
        Cursor cursor = null;
        // A null or closed database yields a null cursor without touching SQLite, the same result
        // a failed query gives.
        if (database != null && database.isOpen()) {
            try {
                cursor = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } catch (Exception e) {
                AppLog.logError("SQLiteDatabaseProxy", "query", e);
            }
        }
        return cursor;
    }

    /**
     * Same open check and null-on-failure rule as queryWithDistinct; selectionArgs bind in order
     * to the ? placeholders in sql.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        if (database != null && database.isOpen()) {
            try {
                cursor = database.rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                AppLog.logError("SQLiteDatabaseProxy", "rawQuery", e);
            }
        }
        return cursor;
    }

}
