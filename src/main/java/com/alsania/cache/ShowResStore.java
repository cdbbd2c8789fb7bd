/*
 * Writes resource records into the table defined by ShowResDbHelper, either one at a time or as a
 * batch inside one transaction; both methods are synchronized on the store so writers do not
 * interleave.
 */
package com.alsania.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.show.bean.ShowResInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;

/**
 * 资源存储
 */
public class ShowResStore {
    private ShowResDbHelper dbHelper;

    public ShowResStore() {
        dbHelper = new ShowResDbHelper(ShowSelfApp.getInstance().getApplicationContext());
    }

    public synchronized void insertRes(ShowResInfo resInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ShowResDbHelper.COLUMN_ID, resInfo.id);
        values.put(ShowResDbHelper.COLUMN_TYPE, resInfo.type);
        values.put(ShowResDbHelper.COLUMN_SUB_TYPE, resInfo.subType);
        values.put(ShowResDbHelper.COLUMN_GENDER, resInfo.gender);
        values.put(ShowResDbHelper.COLUMN_KEY, resInfo.key);
        values.put(ShowResDbHelper.COLUMN_CONTENT, resInfo.content);
        // The row id (or -1) returned by insert is not checked, so a failed insert passes without
        // notice.
        db.insert(ShowResDbHelper.TABLE_NAME, null, values);
    }

    /**
     * insertRes is synchronized on the same monitor, so the nested call re-enters without blocking
     * and each row joins the open transaction; marking success before endTransaction commits all
     * rows together, and the database is closed afterwards.
     */
    public synchronized void insertAll(ArrayList<ShowResInfo> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (ShowResInfo resInfo : list) {
            insertRes(resInfo);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
