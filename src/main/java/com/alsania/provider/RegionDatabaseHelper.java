/*
 * Supplies the prebuilt china_Province_city_zone.db to BaseDatabaseHelper by copying it from the
 * app assets into the database path. The copy runs in the constructor, so each new instance
 * overwrites the file, and getInstance builds only one instance while the static field holds it.
 * The tables come from the copied file, so onCreate and onUpgrade add nothing.
 */
package com.alsania.provider;

import android.database.sqlite.SQLiteDatabase;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RegionDatabaseHelper extends BaseDatabaseHelper {
    private static RegionDatabaseHelper instance;

    public RegionDatabaseHelper() {
        // With onUpgrade empty, a version change only updates the stored version number.
        super(ShowSelfApp.getInstance(), "china_Province_city_zone.db", null, 2);
        try {
            InputStream fis = ShowSelfApp.getInstance().getAssets().open("china_Province_city_zone.db");
            // The path is asked from the Context.
            File f = ShowSelfApp.getInstance().getDatabasePath("china_Province_city_zone.db").getParentFile();
            // Creates the databases directory if it is missing, because FileOutputStream cannot
            // create parent directories.
            if (!f.exists())
                f.mkdir();
            // 将找到的输入流写入文件
            File dbfie = ShowSelfApp.getInstance().getDatabasePath("china_Province_city_zone.db");
            if (!dbfie.exists()) {
                dbfie.createNewFile();
            }
            copyStream(fis, dbfie);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first callers construct the helper, and therefore copy the
     * file, only once.
     */
    public static synchronized RegionDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new RegionDatabaseHelper();
        }
        return instance;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, then closes both streams; exceptions are
     * printed, not thrown to the caller.
     */
    public static void copyStream(InputStream is, File file) {
        try {
            OutputStream os = new FileOutputStream(file);
            byte[] data = new byte[8192];
            int length = -1;
            while ((length = is.read(data, 0, data.length)) != -1) {
                os.write(data, 0, length);
            }
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
