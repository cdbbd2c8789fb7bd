/*
 * Creates and versions the SQLite database file that caches resource rows. It holds one table
 * whose columns mirror the fields ShowResStore writes, plus an auto-increment row key of its own.
 * onCreate builds the table from the column constants, and onUpgrade drops and rebuilds it, so
 * cached rows are discarded whenever the schema version changes.
 */
package com.alsania.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.alsania.utils.AppLog;

public class ShowResDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "show_res";
    private static final String DATABASE_NAME = "show_res.db";
    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on
     * existing installs, which empties the cache.
     */
    private static int VERSION = 2;

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SUB_TYPE = "subtype";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_CONTENT = "content";



    public ShowResDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // BaseColumns._ID is the auto-increment key and is separate from COLUMN_ID, so the same
        // resource id can appear in several rows; SQLite does not enforce the VARCHAR(200) length.
        sql.append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(BaseColumns._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_ID)
                .append(" INTEGER,")
                .append(COLUMN_TYPE)
                .append(" INTEGER,")
                .append(COLUMN_SUB_TYPE)
                .append(" INTEGER,")
                .append(COLUMN_GENDER)
                .append(" INTEGER,")
                .append(COLUMN_KEY)
                .append(" INTEGER,")
                .append(COLUMN_CONTENT)
                .append(" VARCHAR(200)")
                .append(")");
        //创建表
        AppLog.logDebug("syncRes",sql.toString());
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cached data is treated as disposable: instead of being migrated, the table is dropped
        // and recreated empty with the current schema.
        if (oldVersion != VERSION){
            //删除旧表后重建
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
