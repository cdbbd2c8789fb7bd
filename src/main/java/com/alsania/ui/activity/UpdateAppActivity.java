/*
 * Downloads a new APK from the URL passed in the launching intent, shows the download progress,
 * and then hands the file to the system package installer. start() sets the shared
 * notificationsPaused flag and launches the screen. onCreate applies the optional zoom-in
 * transition and calls init, which binds the views, prepares the APK location and starts a worker
 * thread. That thread writes the response body to UpdatePaths.apkFile and posts progress and
 * completion to the UI thread, where the install starts on its own and a button can open the
 * installer again. Every failure path ends in onDownloadFailed, which shows a toast, clears the
 * flag and closes the screen.
 */
package com.alsania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.q.live.UpdatePaths;
import com.q.permission.PermissionManager;
import com.alsania.net.http.HttpRequest2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.hall.HallEventMessage;
import com.live.room.resource.loader.download.FileCache;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.InputStream;

public class UpdateAppActivity extends BaseActivity {
    private TextView progressText;
    private TextView progressBar;
    private View updateButton;
    private View bottomBg;
    private PermissionManager permissionHelper;

    /**
     * Single entry point for installing, used both by the automatic install after download and by
     * the update button's click listener.
     */
    private void installUpdate() {
        startInstall();
    }

    public static void start(Activity context, String url, boolean zoomIn) {
        // The flag is set before launching, and in this class only onDownloadFailed clears it, so
        // after a successful download it stays set.
        ShowSelfApp.notificationsPaused = true;
        Intent intent = new Intent(context, UpdateAppActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("zoomIn", zoomIn);
        context.startActivity(intent);
    }

    /**
     * 下载新版本apk
     *
     * @param url 新版本apk的下载地址
     */
    private void downloadApk(final String url) {
        // executeSync blocks, so the request runs on its own thread, and every view change below
        // goes back through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                // Each failure branch only sets this flag, so onDownloadFailed is called at most
                // once, after the try block, whichever step failed.
                boolean needToFail = false;
                try {
                    HttpRequest2 request = new HttpRequest2();
                    // With async off, executeSync returns only after the response arrives or a
                    // timeout (60 connect, 90 read, 60 write) ends the call.
                    request.setAsync(false);
                    request.setConnectTimeout(60);
                    request.setReadTimeout(90);
                    request.setWriteTimeout(60);
                    request.setUrl(url);
                    Response resp = request.executeSync();
                    if (resp != null && resp.isSuccessful()) {
                        ResponseBody body = resp.body();
                        if (body != null) {
                            InputStream inputStream = body.byteStream();
                            // OkHttp returns -1 here when the server sends no length, and the
                            // value is passed to writeWithProgress unchanged.
                            long contentLength = body.contentLength();
                            if (inputStream != null) {
                                // Removing an older APK first means the existence check after
                                // writing reflects this download, not a file left from an earlier
                                // run.
                                if (UpdatePaths.apkFile.exists())
                                    UpdatePaths.apkFile.delete();
                                FileCache.writeWithProgress(inputStream, UpdatePaths.apkFile, contentLength,
                                        new ProgressListener() {
                                            @Override
                                            public void onProgress(final int progress) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressText.setText("下载中： " + progress + "%");
                                                        // Bar width is 240dp scaled by the percent with a
                                                        // 10dp floor; progress 50 gives dp2px(240)*50/100,
                                                        // half the full width, and progress 2 falls below
                                                        // the floor and is drawn at dp2px(10). Multiplying
                                                        // before dividing keeps integer precision.
                                                        progressBar.getLayoutParams().width = Math.max(DisplayUtils.dp2px(10), DisplayUtils.dp2px(240) * progress/100);
                                                    }
                                                });
                                            }
                                        });
                                // Success is judged only by the file existing afterwards; its size
                                // is not compared with contentLength.
                                if (UpdatePaths.apkFile.exists()) {
                                    try {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressText.setText("下载完成");
                                                bottomBg.setVisibility(View.VISIBLE);
                                                updateButton.setVisibility(View.VISIBLE);
                                                updateButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        installUpdate();
                                                    }
                                                });
                                                // The installer opens at once; if the user leaves
                                                // it, the now visible update button calls
                                                // installUpdate again.
                                                installUpdate();
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                                else
                                    needToFail = true;
                            }
                            else
                                needToFail = true;
                        }
                        else
                            needToFail = true;
                    }
                    else
                        needToFail = true;
                }
                catch (Exception e) {
                    // Any exception, including one thrown while writing the file, takes the same
                    // failure path as a bad response.
                    needToFail = true;
                }

                if (needToFail) {
                    // onDownloadFailed posts its own work to the UI thread, so it can be called
                    // directly from this worker.
                    onDownloadFailed();
                }
            }
        }).start();
    }

    /**
     * 开始安装新版本
     */
    public void startInstall() {
        Uri install;
        // From API 24 the file is shared through FileProvider with the authority packageName +
        // ".fileprovider", which has to match a provider the app declares; older versions use a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install = androidx.core.content.FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider",
                    UpdatePaths.apkFile);
        } else {
            install = Uri.fromFile(UpdatePaths.apkFile);
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK and the read-URI grant let the installer open the content URI produced above.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The APK MIME type routes this view intent to the package installer.
        installIntent.setDataAndType(install, "application/vnd.android.package-archive");
        startActivity(installIntent);
    }

    public void onDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag here undoes what start() set before the screen closes.
                Utils.showAppToastMessage("网络不给力，请稍后再试");
                ShowSelfApp.notificationsPaused = false;
                UpdateAppActivity.this.finish();
            }
        });
    }

    /**
     * 下载进度回调
     */
    public interface ProgressListener {
        /**
         * 回调函数
         *
         * @param progress 百分比刻度
         */
        void onProgress(int progress);
    }

    @Override
    public void init() {
        // Runs from onCreate after setContentView, so these lookups resolve against
        // update_app_layout.
        this.progressText = (TextView)this.findViewById(R.id.tv_progress);
        this.progressBar = (TextView) this.findViewById(R.id.tv_progress_bar);
        this.bottomBg = this.findViewById(R.id.view_bottom_bg);
        this.updateButton = this.findViewById(R.id.tv_update);
        final String url = getIntent().getStringExtra("url");
        // The APK location is prepared before the download thread starts writing
        // UpdatePaths.apkFile.
        UpdatePaths.prepareApkDir();
        downloadApk(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_app_layout);
        boolean zoomIn = getIntent().getBooleanExtra("zoomIn", false);
        // zoomIn picks the enter animation; 0 means no animation for that slot.
        overridePendingTransition(zoomIn ? R.anim.activity_zoom_in : 0, 0);
        StatusBarUtils.setStatusBarStyle(this, 0, null);
        init();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down, so the screen can't be left by the back key while
        // downloading or installing; other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a hall event with this category and false on every resume, before any download
        // result.
        org.greenrobot.eventbus.EventBus.getDefault().post(new HallEventMessage("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", false));
    }
}
