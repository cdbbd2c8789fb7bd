/*
 * Manages the on-disk resource cache. It maps resource URLs to cached files and extraction
 * folders, creates directories and deletes them recursively, streams input into files with
 * throttled progress, and extracts zip archives. writeWithEvents is the shared writer; unzipFile
 * calls it for each entry with events turned off. Both return the exception instead of throwing
 * it. cacheDir is fixed at class load, from the application's files directory.
 */
package com.live.room.resource.loader.download;

import android.text.TextUtils;

import com.q.event.CallbackArgs;
import com.netease.LDNetDiagnoService.DeviceUtils;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.activity.UpdateAppActivity;
import com.alsania.utils.UrlFileNames;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileCache {

    public static final String cacheDir = ShowSelfApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + "coco.gmLayer.cache";


    public static void ensureDirs() {
        File dir = new File(com.alsania.utils.AppDirs.resourceDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File cDir = new File(cacheDir);
        if (!cDir.exists()) {
            cDir.mkdirs();
        }
    }

    public static void deleteDir(File dir) {
        clearDir(dir, true);
    }

    /**
     * Recurses through deleteDir, so nested folders are always removed; removeSelf only decides
     * whether dir itself is deleted. A null, missing or non-directory argument is ignored.
     */
    public static void clearDir(File dir, boolean removeSelf) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDir(file);
                }
            }
            if (removeSelf) {
                dir.delete();
            }
        }
    }


    public static File getCacheFile(String url) {
        return new File(getCachePath(url));
    }


    public static String getCachePath(String url) {
        return com.alsania.utils.AppDirs.resourceDir + File.separator + UrlFileNames.fileNameFor(url);
    }


    public static File getUnzipDir(String url) {
        return new File(getUnzipPath(url));
    }


    /**
     * Returns the text between the last "/" and the last ".zip", so "a/b/pack.zip" gives "pack".
     * If ".zip" is absent or comes before the last "/", substring throws. A null or empty URL
     * gives an empty name.
     */
    public static String getZipName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".zip"));
    }


    public static String getUnzipPath(String url) {
        return cacheDir + File.separator + getZipName(url);
    }


    /**
     * For fileCode "1" the key also carries the value from DeviceUtils.getVersion, so configId 7
     * gives "7_" followed by that value; any other code gives just "7".
     */
    public static String getVersionKey(String fileCode, int configId) {
        if ("1".equals(fileCode)) {
            return configId + "_" + DeviceUtils.getVersion(ShowSelfApp.getAppContext());
        } else {
            return String.valueOf(configId);
        }
    }


    public static File getResourceFile(PreLoadResourceInfo resourceInfo) {
        if (resourceInfo == null || TextUtils.isEmpty(resourceInfo.url)) {
            return null;
        }

        // sourceType 0 returns the cached file path and 1 the extraction folder; any other type, a
        // null info or an empty URL gives null.
        if (resourceInfo.sourceType == 0) {
            return getCacheFile(resourceInfo.url);
        } else if (resourceInfo.sourceType == 1) {
            return getUnzipDir(resourceInfo.url);
        } else {
            return null;
        }
    }

    /**
     * Appends the stream to file in 512 KB chunks and reports progress to listener. It closes
     * inputStream itself. On an error it deletes the file and returns without telling the
     * listener.
     */
    public static void writeWithProgress(InputStream inputStream, File file, long totalSize, UpdateAppActivity.ProgressListener listener) {

        OutputStream os = null;
        int percent;
        long totalWrite = 0;
        int lastPercent = 0;
        long lastTime = System.currentTimeMillis();

        try {
            os = new BufferedOutputStream(new FileOutputStream(file, true), 512 * 1024);
            byte[] buffer = new byte[512 * 1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, length);
                os.flush();

                totalWrite += length;
                // Float division avoids integer truncation: with a total of 10,485,760 bytes and
                // full 524,288-byte reads, this gives 5, 10, 15 and so on.
                percent = (int) (1.0f * totalWrite / totalSize * 100);
                long curTime = System.currentTimeMillis();

                // In that example, 5 is reported only if more than 100 ms have passed; otherwise
                // 10 is reported because it is more than 8 above 0. Reaching 100 is always
                // reported.
                if (curTime - lastTime > 100 || (percent - lastPercent > 8) || (percent == 100)) {  //时间和大小都控制，true
                    listener.onProgress(percent);
                    lastPercent = percent;
                    lastTime = curTime;
                }
            }

        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Works like writeWithProgress, but progress goes out as an EventBus CallbackArgs for
     * fileCode, only when containEnd is set, and is scaled into the range from startProgress to
     * endProgress. It returns null on success, or the caught exception after deleting the file. No
     * event is forced when the write completes.
     */
    public static Exception writeWithEvents(InputStream inputStream, File file, boolean containEnd, String fileCode, long totalSize, int startProgress, int endProgress) {

        OutputStream os = null;
        int percent;
        long totalWrite = 0;
        int lastPercent = startProgress;
        long lastTime = System.currentTimeMillis();

        try {
            os = new BufferedOutputStream(new FileOutputStream(file, true), 512 * 1024);
            byte[] buffer = new byte[512 * 1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, length);
                os.flush();

                if (containEnd) {
                    totalWrite += length;
                    // Maps the written fraction linearly into the range: with start 50 and end
                    // 100, half the bytes gives 50 + 0.5 * 50 = 75.
                    percent = (int) (startProgress + (1.0f * totalWrite / totalSize * (endProgress - startProgress)));
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastTime > 100 || (percent - lastPercent > 8)) {
                        EventBus.getDefault().post(new CallbackArgs(0, fileCode, percent));
                        lastPercent = percent;
                        lastTime = curTime;
                    }
                }
            }

            return null;
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }

            return e;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Extracts zip into its own path minus the extension, so "/c/pack.zip" goes into "/c/pack",
     * and clears that folder first when usePercent is set. On any error the partial folder is
     * deleted and the exception is returned. The archive is deleted in every case.
     */
    public static Exception unzipFile(File zip, boolean usePercent, String fileCode) {
        Exception error = null;
        File unzipFile = null;

        try {
            ZipFile zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> zipEntry = zipFile.entries();
            String destFilePath = zip.getAbsolutePath().substring(0, zip.getAbsolutePath().lastIndexOf("."));
            unzipFile = new File(destFilePath);
            if (usePercent) {
                deleteDir(unzipFile);
            }

            unzipFile.mkdirs();

            while (zipEntry.hasMoreElements()) {
                ZipEntry entry = zipEntry.nextElement();
                if (entry.isDirectory()) {
                    File dir = resolveEntry(unzipFile, entry.getName());
                    dir.mkdir();
                } else {
                    InputStream inputStream = zipFile.getInputStream(entry);
                    File file = resolveEntry(unzipFile, entry.getName());
                    if (file.exists()) {
                        file.delete();
                    }

                    // Entries are written without events, and a write error is rethrown so that
                    // the catch below removes the whole extraction.
                    Exception writeError = writeWithEvents(inputStream, file, false, fileCode, 0, 100, 100);
                    if (writeError != null) {
                        throw writeError;
                    }
                }
            }
            zipFile.close();

        } catch (Exception e) {
            // unzipFile is still null if opening the archive failed, and clearDir ignores null.
            deleteDir(unzipFile);
            error = e;
        } finally {
            zip.delete();
        }

        return error;
    }

    /**
     * Rejects name unless its canonical path is baseDir or lies inside it, so an entry "../x"
     * under "/c/pack" resolves to "/c/x" and throws. Appending the separator stops a sibling such
     * as "/c/pack2" from passing the prefix test.
     */
    private static File resolveEntry(File baseDir, String name) throws IOException {
        File target = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + name);
        }
        return target;
    }
}
