/*
 * Saves a bitmap to the shared Pictures folder with a resource watermark drawn in its bottom-right
 * corner, and separately downloads URLs into the app cache. Each call starts its own background
 * thread. saveImage reports through an ImageSaveCallback whose methods are always posted to the
 * handler, so they run on that handler's thread rather than on the worker. A non-null bitmap gets
 * onStart and then onSuccess or onFailed, while a null bitmap gets only onFailed.
 */
package com.app.image.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;

import com.rendalio.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.UrlFileNames;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSaver {
    private static ImageSaver instance;
    /**
     * Created along with the instance, so it binds to the looper of the thread that first calls
     * getInstance, and every callback runs there.
     */
    private Handler handler = new Handler();

    /**
     * Lazily creates the single shared instance on the first call; later calls return that same
     * object.
     */
    public static ImageSaver getInstance() {
        if (instance == null) {
            instance = new ImageSaver();
        }
        return instance;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the source with the watermark laid over it; a
     * null source yields null, and the source itself is never drawn into.
     */
    private static Bitmap addWatermark(Bitmap bitmap, Bitmap watermarkBitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(bmp);
        cv.drawBitmap(bitmap, 0, 0, null);// 在 0，0坐标开始画入原图
        Paint p = new Paint();
        // 加入图片
        if (watermarkBitmap != null) {
            int ww = watermarkBitmap.getWidth();
            int wh = watermarkBitmap.getHeight();
            // Places the watermark's bottom-right corner 5 px inside the image's; e.g. a 1080x1920
            // image with a 200x100 mark draws it at (875, 1815).
            cv.drawBitmap(watermarkBitmap, w - (ww + 5), h - (wh + 5), p);// 在原图的右下角画出水印
        }
        cv.save();// 保存
        cv.restore();
        // The watermark bitmap is freed here because only the composed copy is kept.
        watermarkBitmap.recycle();
        return bmp;
    }

    /**
     * Fire-and-forget download into the app cache directory, under the name UrlFileNames derives
     * from the URL; failures are only printed and nothing is reported to the caller.
     */
    public void cacheImage(final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Context context = ShowSelfApp.getInstance().getApplicationContext();
                    String fileName = UrlFileNames.getFileName(url);
                    URL mUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(3000);
                    int code = conn.getResponseCode();
                    // Only full (200) or partial (206) responses with a known positive length are
                    // written; a response without Content-Length reports -1 and is skipped.
                    if ((code == 200 || code == 206) && conn.getContentLength() > 0) {
                        FileOutputStream fos = new FileOutputStream(new File(context.getCacheDir(), fileName));
                        InputStream is = conn.getInputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        is.close();
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void saveImage(final Context context, final String url, final Bitmap bitmap, final ImageSaveCallback callback) {
        // A null bitmap fails at once through the handler, without starting a thread or calling
        // onStart.
        if (bitmap == null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    callback.onFailed();
                }
            });
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                OutputStream out = null;
                Bitmap waterBitmap = null;
                try {

                    ImageSaver.this.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });
                    // mkdir creates only the last level, so the storage path from Utils must
                    // already exist.
                    File dir = new File(Utils.getExternalStoragePath(), Environment.DIRECTORY_PICTURES);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // Keeps the leading slash, e.g. ".../img/a.jpg" gives "/a.jpg", which File
                    // still resolves inside dir; a URL with no slash makes substring throw, which
                    // ends in onFailed.
                    final File file = new File(dir, url.substring(url.lastIndexOf("/")));
                    waterBitmap = addWatermark(bitmap,
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.water_img));
                    try {
                        out = new FileOutputStream(file);
                        // Always JPEG at quality 100, whatever the URL's extension; the scan then
                        // registers the file so gallery apps can find it.
                        waterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                        if (waterBitmap != null) {
                            waterBitmap.recycle();
                        }
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (Exception e) {
                    // Any failure on the worker, such as I/O, a bad URL or decoding, ends in
                    // onFailed on the handler's thread.
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                }
            }
        }).start();
    }
}
