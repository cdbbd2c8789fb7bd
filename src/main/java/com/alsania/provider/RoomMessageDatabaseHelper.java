/*
 * Creates roommessage_info.db at schema version 3 with the single R_message table and two indexes,
 * one on loginuserid plus familyid and one on _seq. onUpgrade brings older files to a sysdateline
 * column holding 0 instead of null.
 */
package com.alsania.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RoomMessageDatabaseHelper extends SQLiteOpenHelper {
    private String createTableSql = "create table R_message (_id integer primary key autoincrement, type INTEGER, state INTEGER, message varchar(10),url varchat(100),familyid INTEGER,uid INTEGER, dateline LONG, avatar varchar(100), audioduration INTEGER,thumburl varchar(100),username varchar(10),loginuserid INTEGER, latitude DOUBLE, longitude DOUBLE, _seq TEXT, sysdateline LONG )";
    private static final int DB_VERSION = 3;
    public RoomMessageDatabaseHelper(Context context) {
        super(context, "roommessage_info.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
        db.execSQL("CREATE INDEX if not exists [rooms_familyids] ON R_message ([loginuserid], [familyid])");
        db.execSQL("CREATE INDEX if not exists [rooms_seq] ON R_message ([_seq])");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Because of the else-if, a version 1 file gets the new column with default 0 and skips
        // the null cleanup, while a version 2 file instead has its null sysdateline values set to
        // 0.
        if (oldVersion == 1) {
            db.execSQL("alter table R_message add sysdateline LONG default 0");
        } else if (oldVersion == 2) {
            db.execSQL("update R_message set sysdateline = 0 where sysdateline is null");
        }
    }
}
