/*
 * Downloads a list of resources in the background before they are needed, within network and
 * daily-size limits. start creates a single-thread executor, and preload must come after it.
 * preload checks the network and the daily limit, then submits a task that takes items from the
 * head of the shared queue one at a time. Items already present are skipped, and the rest go to a
 * cache path or, for sourceType 1, to an unzip path with the version recorded through
 * GameResourceManager. Success callbacks add to the daily byte total checked before each item.
 * Interrupted failures push the item back to the head and end the run.
 */
package com.alsania.room.resource;

import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.q.event.DownloadServiceCommand;
import com.live.room.resource.loader.callback.DownloadCallback;
import com.live.room.resource.loader.download.DownloadManager;
import com.live.room.resource.loader.download.FileCache;
import com.alsania.resource.ResourceManager;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppDirs;
import com.alsania.utils.NetworkUtils;
import com.alsania.utils.UserInfoManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

public class PreLoadManager {
    private ExecutorService executor;
    /**
     * Future of the most recent preload submission; cancelTask interrupts only this one.
     */
    private Future<?> task;
    /**
     * The caller's list itself, not a copy, so removals here also change the caller's list; it
     * doubles as the lock for queue edits.
     */
    private List<PreLoadResourceInfo> preloadQueue;
    /**
     * Set by download callbacks and reset at the start of each run, so one interruption stops only
     * the current run.
     */
    private boolean interrupted;

    private PreLoadManager() {
    }

    /**
     * The JVM creates INSTANCE the first time getInstance touches Holder.
     */
    private static class Holder {
        private static final PreLoadManager INSTANCE = new PreLoadManager();
    }

    public static PreLoadManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Wi-Fi is always allowed. Mobile is allowed only when the 4G preload config is enabled. Any
     * other type, including -1, blocks preloading.
     */
    public static boolean isNetworkAllowed() {
        int networkType = NetworkUtils.getNetworkType(ShowSelfApp.getAppContext());
        if (networkType == -1) {
            return false;
        }
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return networkType == ConnectivityManager.TYPE_MOBILE && ResourceManager.getPreLoad4GEnable();
    }

    public static boolean isOverLimit() {
        // The daily limit is configured in megabytes.
        long maxDownloadsPerDay = ResourceManager.getPreLoadMaxPerDay() * 1024L * 1024L;
        long dailyDownloads = UserInfoManager.getDailyDownloads();
        // Strictly greater, so reaching the limit exactly still allows one more download.
        boolean isOverLimit = dailyDownloads > maxDownloadsPerDay;
        if (isOverLimit) {
            // Each check that finds the limit exceeded posts a new stop-service command.
            EventBus.getDefault().post(new DownloadServiceCommand(DownloadServiceCommand.DownloadAction.STOP_SERVICE));
        }
        return isOverLimit;
    }

    /**
     * Clearing GameResourceManager's versions too makes every sourceType 1 resource count as
     * needing download again.
     */
    public static void clearCaches() {
        FileCache.clearDir(new File(AppDirs.cacheDir), false);
        FileCache.clearDir(new File(FileCache.cacheDir), false);
        GameResourceManager.getInstance().clearCache();
    }

    private void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }
    }

    /**
     * Executors.newFixedThreadPool returns a ThreadPoolExecutor, so this is true only while the
     * worker thread is running a task.
     */
    public boolean isBusy() {
        return executor != null && executor instanceof ThreadPoolExecutor
                && ((ThreadPoolExecutor) executor).getActiveCount() > 0;
    }

    public void start() {
        ensureExecutor();
        FileCache.ensureDirs();
    }

    public void preload(List<PreLoadResourceInfo> list) {
        if (!isNetworkAllowed()) {
            return;
        }
        if (isOverLimit()) {
            return;
        }
        // With one worker thread, successive preload calls run in submission order. Each run
        // replaces preloadQueue with its own list.
        task = executor.submit(() -> runQueueTask(list));
    }

    private void runQueueTask(List list) {
        runQueue(list);
    }

    /**
     * Needs a prior start. Afterwards executor is null, so start must be called again before
     * preload.
     */
    public void stop() {
        cancelTask();
        executor.shutdownNow();
        executor = null;
    }

    private void runQueue(List<PreLoadResourceInfo> list) {
        interrupted = false;
        preloadQueue = list;
        // The loop ends when the queue is empty, when a callback sets interrupted, or when the
        // daily limit is exceeded.
        while (preloadQueue.size() > 0) {
            if (interrupted) {
                return;
            }
            if (isOverLimit()) {
                return;
            }
            PreLoadResourceInfo info = null;
            // removeFromQueue may edit the list from another thread, so the size is checked again
            // under the lock before taking the head.
            synchronized (preloadQueue) {
                if (preloadQueue.size() > 0) {
                    info = preloadQueue.remove(0);
                }
            }
            File cache;
            try {
                // info is null when the queue emptied between the loop test and the lock; continue
                // goes back to the loop test.
                if (info == null) {
                    continue;
                }
                cache = FileCache.getResourceFile(info);
                if (needsDownload(info, cache)) {
                    // Any other sourceType is skipped without a download.
                    switch (info.sourceType) {
                        case 0: {
                            preloadNormal(info);
                            break;
                        }
                        case 1: {
                            preloadStreaming(info);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure on one item is printed and the loop moves on to the next.
                ex.printStackTrace();
            }
        }
    }

    private void preloadNormal(PreLoadResourceInfo info) {
        String targetPath = FileCache.getCachePath(info.url);
        // Only a successful download counts toward the daily byte total.
        DownloadManager.download(info.code, info.url, targetPath, false, true, new DownloadCallback() {
            @Override
            public void onSuccess(long fileSize) {
                UserInfoManager.addDailyDownloads(fileSize);
            }

            @Override
            public void onFailure(Exception ex) {
                // Interrupted downloads go back to the head of the queue and stop the run.
                if (ex != null && (ex.toString().contains("InterruptedIOException") || ex.toString().contains("InterruptedException") || ex.toString().contains("SocketException"))) {
                    interrupted = true;
                    synchronized (preloadQueue) {
                        preloadQueue.add(0, info);
                    }
                }
            }
        });
    }

    /**
     * Recording the version through saveVersion makes GameResourceManager.isUpToDate true for this
     * code afterwards.
     */
    private void preloadStreaming(PreLoadResourceInfo info) {
        String targetPath = FileCache.getUnzipPath(info.url);
        DownloadManager.download(info.code, info.url, targetPath, true, true, new DownloadCallback() {
            @Override
            public void onSuccess(long fileSize) {
                UserInfoManager.addDailyDownloads(fileSize);
                GameResourceManager.getInstance().saveVersion(info.code, info.url, info.version);
            }

            @Override
            public void onFailure(Exception ex) {
                if (ex != null && (ex.toString().contains("InterruptedIOException") || ex.toString().contains("InterruptedException") || ex.toString().contains("SocketException"))) {
                    interrupted = true;
                    synchronized (preloadQueue) {
                        preloadQueue.add(0, info);
                    }
                }
            }
        });
    }

    /**
     * Removes only the first entry whose url matches. An empty url, or no run started yet, leaves
     * nothing to do.
     */
    public void removeFromQueue(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<PreLoadResourceInfo> queue = preloadQueue;
        if (queue == null) {
            return;
        }
        synchronized (queue) {
            for (int i = 0; i < preloadQueue.size(); i++) {
                if (url.equals(preloadQueue.get(i).url)) {
                    preloadQueue.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * A null destination means no download. sourceType 1 depends on GameResourceManager's pending
     * and installed state, not on the file. Every other type downloads only when the file is
     * absent.
     */
    private boolean needsDownload(PreLoadResourceInfo resourceInfo, File destination) {
        if (destination == null) {
            return false;
        }
        if (resourceInfo.sourceType == 1) {
            return !GameResourceManager.getInstance().isDownloading(resourceInfo.code)
                    && !GameResourceManager.getInstance().isUpToDate(resourceInfo.code);
        } else {
            return !destination.exists();
        }
    }

    /**
     * Interrupts the running task, if any, and then calls DownloadManager.cancelAll.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
        DownloadManager.cancelAll();
    }
}
