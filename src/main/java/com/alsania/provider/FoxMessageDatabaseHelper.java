/*
 * Creates and versions the foxmessage.db SQLite file at schema version 3. onCreate builds six
 * tables, four of them from SQL strings held in fields so that onUpgrade can reuse one. Any
 * upgrade, whatever the old version, runs only the propguide CREATE statement.
 */
package com.alsania.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FoxMessageDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Table DDL is kept in fields so onCreate and onUpgrade share the same text.
     */
    private String createVipInfoSql = "create table vipinfo (_id integer primary key autoincrement, uid varchar(10), type varchar(10), num integer)";
    private String createVipNumInfoSql = "create table vipnuminfo (_id integer primary key autoincrement, auid varchar(10), buid varchar(10), type varchar(10), num integer, syntype varchar(10))";
     private String createChatReplaySql = "create table chatreplay (_id integer primary key autoincrement, uid varchar(10), id varchar(10), type varchar(10), subtype varchar(10), gender integer, key text, content text)";
     private String createPropGuideSql = "create table propguide (_id integer primary key autoincrement, uid varchar(10), fuid varchar(10), type varchar(10), num varchar(10), expire text)";


    public FoxMessageDatabaseHelper(Context context) {
        super(context, "foxmessage.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // foxmessage and action are created from inline SQL, so onUpgrade can reach only the
        // field-held statements.
        db.execSQL("create table foxmessage (_id integer primary key autoincrement, uid varchar(10), foxid varchar(10), foximage varchar(100))");
        db.execSQL("create table action (_id integer primary key autoincrement, uid varchar(10), foxid varchar(10), action_type varchar(10), action_sub_type varchar(10), content varchar(1000), first_button varchar(50), fuid varchar(10), avatar varchar(100), nickname varchar(50), act_id varchar(10), act_title varchar(100), act_rule varchar(100), act_status varchar(10), pid varchar(100), bigurl varchar(100), praise_num varchar(10), comment_num varchar(10), is_prise varchar(10), gender varchar(10))");
        db.execSQL(createVipInfoSql);
        db.execSQL(createVipNumInfoSql);
          db.execSQL(createChatReplaySql);
        db.execSQL(createPropGuideSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // A plain create table with no if not exists, so it succeeds only when the existing file
         // has no propguide table.
         db.execSQL(createPropGuideSql);
    }
}
