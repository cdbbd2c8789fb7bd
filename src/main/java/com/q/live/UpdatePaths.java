/*
 * Holds the location for a downloaded update APK; apkFile stays null until prepareApkDir creates
 * <external cache>/update and points it at the fixed file name.
 */
package com.q.live;

import com.alsania.ui.ShowSelfApp;

import java.io.File;

public class UpdatePaths {

    // 更新APK保存路径
    public static File apkFile;

    public static void prepareApkDir() {
        File dir = new File(
                ShowSelfApp.getAppContext().getExternalCacheDir().getAbsolutePath() + "/update");
        if (!dir.exists()) dir.mkdirs();
        apkFile = new File(dir, "elbedex.apk");
    }

}
