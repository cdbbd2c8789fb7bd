/*
 * Downloads an APK from the URL in the start intent and shows the download progress in a
 * notification. It checks that the file carries this app's package name and signing certificates,
 * then launches the system installer. onStartCommand prepares the directory, posts the
 * notification and starts a worker thread. The worker sends progress and results back through a
 * handler created on the service's main thread, and every notification update runs there. On API
 * 26 and later, missing install permission is requested through the top BaseActivity, and a later
 * ApkInstallMessage from EventBus can trigger the install.
 */
package com.alsania.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.q.event.ApkInstallMessage;
import com.q.live.UpdatePaths;
import com.live.room.resource.loader.download.FileCache;
import com.alsania.net.http.HttpRequest2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.taltatec.R;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateService extends Service {
    /**
     * Created during service construction, which happens on the main thread, so the runnables
     * posted here run on the main looper.
     */
    private final Handler handler = new Handler();
    private Notification notification;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * The same id is used for the initial notification, every progress update and the cancel
     * calls, so each one replaces or removes the same entry.
     */
    private int notificationId = 2;

    /**
     * Keeps the builder in a field so progress updates can reuse it. On Android O and later, the
     * "update" channel is created before notify, because a notification posted to a channel that
     * does not exist is not shown.
     */
    private void showDownloadNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "update");
        builder.setContentTitle(getString(R.string.app_name));
        builder.setSmallIcon(com.rendalio.ui.R.drawable.elbedex);//设置图标
        builder.setContentText("下载");
        builder.setOngoing(true);
        builder.setProgress(100, 0, false);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);

        this.notificationBuilder = builder;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("update", getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notification  = builder.build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * 检查安装权限并安装
     */
    private void checkInstallPermissionAndInstall() {
        // canRequestPackageInstalls exists only from API 26. If the top activity is not a
        // BaseActivity, nothing happens until an ApkInstallMessage reaches onEvent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(getPackageManager().canRequestPackageInstalls()) {
                installApk();
            } else {
                Activity activity = BaseActivity.getTopActivity();
                if(activity instanceof BaseActivity)
                    ((BaseActivity)activity).requestPermission();
            }
        } else {
            installApk();
        }
    }

    //校验apk的包名与签名是否与当前应用一致
    private boolean matchesInstalledApp(File apk) {
        // Returns true only when the archive parses, has at least one signature and the same
        // package name as this app, and when its signature array equals the installed one element
        // by element and in the same order. If the installed package can't be found, the result is
        // false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装apk(从UpdatePaths.apkFile)
    private void installApk() {
        Uri uri = Build.VERSION.SDK_INT >= 24?FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", UpdatePaths.apkFile):Uri.fromFile(UpdatePaths.apkFile);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a Service context, and the
        // read grant lets the installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(install);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(com.rendalio.ui.R.layout.notification_item);
            }
        }, 1000);
        // The service stops as soon as the installer is launched, and the installer runs as a
        // separate activity.
        stopSelf();
    }

    //下载apk(到UpdatePaths.apkFile)
    private void downloadApk(String downloadUrl) {
        // The network call and the file write run on this worker thread; everything that touches
        // notifications is posted to the handler.
        new Thread(new Runnable() {
            // Called from writeWithProgress on the worker thread; the value p becomes both the
            // text and the bar position on a 0 to 100 scale.
            private void updateProgress(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notificationBuilder.setContentTitle(UpdateService.this.getString(R.string.app_name));
                        notificationBuilder.setContentText("下载中：" + progress + "%");
                        notificationBuilder.setProgress(100, progress, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                });
            }

            private void cancelNotification() {
                notificationManager.cancel(notificationId);
            }

            @Override
            public void run() {
                // Each failure branch sets error instead of returning early, so onDownloadFailed
                // runs once, at the end.
                boolean error = false;
                try {
                    HttpRequest2 request = new HttpRequest2();
                    // The request executes synchronously on this worker thread.
                    request.setAsync(false);
                    request.setConnectTimeout(60);
                    request.setReadTimeout(90);
                    request.setWriteTimeout(60);
                    request.setUrl(downloadUrl);
                    Response response = request.executeSync();
                    if (response != null && response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            InputStream stream = body.byteStream();
                            // OkHttp returns -1 for contentLength when the response has no length;
                            // the value is passed to writeWithProgress unchanged.
                            long total = body.contentLength();
                            if (stream != null) {
                                // Removes any APK left from an earlier run so the new download is
                                // not appended to or mixed with it.
                                if(UpdatePaths.apkFile.exists()) UpdatePaths.apkFile.delete();
                                FileCache.writeWithProgress(stream, UpdatePaths.apkFile, total, p -> updateProgress(p));
                                // Only a written file that matches this app's package and
                                // signatures goes on to install; otherwise it is deleted and the
                                // run counts as failed.
                                if (UpdatePaths.apkFile.exists() && matchesInstalledApp(UpdatePaths.apkFile)) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkInstallPermissionAndInstall();
                                        }
                                    });
                                } else {
                                    if (UpdatePaths.apkFile.exists()) UpdatePaths.apkFile.delete();
                                    error = true;
                                }
                                // Posted after the install runnable on the same handler, so the
                                // install check runs before the notification is cancelled.
                                handler.post(() -> cancelNotification());
                            } else {
                                error = true;
                            }
                        } else {
                            error = true;
                        }
                    } else {
                        error = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }
                if(error) UpdateService.this.onDownloadFailed();
            }
        }).start();
    }

    /**
     * Runs on the main thread: shows a toast, clears ShowSelfApp.isUpdating, removes the download
     * notification and stops the service.
     */
    public void onDownloadFailed() {
        handler.post(()->{
            Utils.showToast("网络不给力，请稍后再试");
            ShowSelfApp.isUpdating = false;
            notificationManager.cancel(notificationId);
            stopSelf();
        });
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is started and never bound, so it returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration here and unregistration in onDestroy limit ApkInstallMessage delivery to
        // the service's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, the same thread that installApk and
     * the permission check use elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApkInstallMessage message) {
        if (message == null) return;
        // INSTALL_APK installs directly; CHECKANDINSTALL_APK checks the permission first.
        switch (message.type){
            case INSTALL_APK:
                //安装apk
                installApk();
                break;
            case CHECKANDINSTALL_APK:
                //检查权限，检查通过，安装apk
                checkInstallPermissionAndInstall();
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service.onStartCommand returns START_STICKY by default, so the system may restart the
        // service with a null intent; in that case no download starts.
        if(intent != null){
            //获取下载地址
            String url = intent.getStringExtra("Key_Down_Url");
            // Runs before the worker writes UpdatePaths.apkFile. Each start command begins a new
            // download under the same notification id.
            UpdatePaths.prepareApkDir();
            showDownloadNotification();
            //开始下载apk，并通知安装，需安装权限则请求
            downloadApk(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
