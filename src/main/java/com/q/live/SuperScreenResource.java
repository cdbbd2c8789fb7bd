package com.q.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alsania.resource.ResourceManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.FileUtils;
import com.alsania.utils.UrlFileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SuperScreenResource {

    public interface LoadListener {
        void onLoaded(ArrayList<Bitmap> bitmaps);
    }

    private final static String cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "superScreenMsg";

    private String resourceName;

    private LoadListener loadListener;

    private ArrayList<Bitmap> bitmaps;

    private static ArrayList<String> downloadingUrls = new ArrayList<String>();

    public SuperScreenResource(String type) {
        String resourceUrl = ResourceManager.getConstantsString(type);
        String lastUrl = AppPreferences.getSuperFlyMsg(type);
        if (!resourceUrl.equals(lastUrl)) {
            clearCache(AppPreferences.getSuperFlyMsg(type));
            AppPreferences.saveSuperFlyMsg(type, resourceUrl);
        }

        File directory = new File(cacheDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        this.resourceName = resourceUrl;
    }

    public static void clearCache(String resourceUrl) {
        String imageDir = UrlFileNames.getFileName(resourceUrl);
        File directory = new File(cacheDir + File.separator + imageDir);
        if (directory.exists()) {
            File files[] = directory.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    // 防止压缩包条目解压到目标目录之外
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        return file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator);
    }

    private void unzipResource(File zippedFile) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zippedFile);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            ZipEntry zipEntry = null;
            String baseDir = zippedFile.getAbsolutePath().substring(0, zippedFile.getAbsolutePath().lastIndexOf("."));
            File unzipDirectory = new File(baseDir);
            unzipDirectory.mkdirs();

            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry.isDirectory()) {
                    String dirPath = baseDir + File.separator + zipEntry.getName();
                    File dir = new File(dirPath);
                    if (!isInsideDirectory(unzipDirectory, dir))
                        continue;
                    dir.mkdir();
                } else {
                    InputStream in = zipFile.getInputStream(zipEntry);
                    File file = new File(unzipDirectory, zipEntry.getName());
                    if (!isInsideDirectory(unzipDirectory, file))
                        continue;
                    if (file.exists())
                        file.delete();
                    FileUtils.copyStreamToFile(in, file);
                }
            }
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        zippedFile.delete();
    }

    private class DownloadTask extends AsyncTask<String, Void, String> { //文件下载的线程类

        @Override
        protected String doInBackground(String... fileURLs) {


            String url = fileURLs[0];
            downloadingUrls.add(url);
            HttpURLConnection conn;
            InputStream in;
            try {
                URL netUrl = new URL(url);
                conn = (HttpURLConnection) netUrl.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();

                in = conn.getInputStream();

                File tempFile = new File(cacheDir + File.separator + UrlFileNames.getFileName(url) + "temp.restemp");

                if (tempFile.exists())
                    tempFile.delete();

                FileUtils.copyStreamToFile(in, tempFile);

                if (tempFile.exists() && tempFile.length() > 0) {
                    File zipFile = new File(cacheDir + File.separator + UrlFileNames.getFileName(resourceName) + ".res");
                    if (zipFile.exists())
                        zipFile.delete();

                    tempFile.renameTo(zipFile);
                    tempFile.delete();

                    unzipResource(zipFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            downloadingUrls.remove(result);
            loadBitmapsFromDisk();
        }
    }

    public void load() {
        String imageName = UrlFileNames.getFileName(resourceName);
        File imageDir = new File(cacheDir + File.separator + imageName);
        if (!imageDir.exists()) {
            if (!downloadingUrls.contains(resourceName)) {
                new DownloadTask().execute(resourceName);
            }
        } else {
            loadBitmapsFromDisk();
        }
    }

    private void loadBitmapsFromDisk() {
        String imageName = UrlFileNames.getFileName(resourceName);
        File imageDir = new File(cacheDir + File.separator + imageName);
        if (imageDir.exists() && imageDir.isDirectory()) {
            bitmaps = new ArrayList<Bitmap>();
            File[] imageFiles = imageDir.listFiles();
            for (File imageFile : imageFiles) {
                if (imageFile.length() > 0) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(imageFile);
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        bitmaps.add(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        if (loadListener != null) {
            loadListener.onLoaded(bitmaps);
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
