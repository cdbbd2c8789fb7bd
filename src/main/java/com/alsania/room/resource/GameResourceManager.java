/*
 * Downloads game packages by game code on request and records which version of each package is
 * installed. The constructor loads installed versions from preferences and the game list from
 * resource config, then registers on the event bus so that a code-0 ResultMessage reloads that
 * list. startDownload takes the package out of the preload queue, marks it pending and runs it on
 * a lazily created three-thread pool. The download callback clears the pending mark, saves the
 * version on success and posts a CommandArgs with the outcome. The state queries read the pending
 * and installed maps under the instance lock, which the callbacks and saveVersion also take.
 */
package com.alsania.room.resource;

import android.os.Handler;
import android.text.TextUtils;

import com.q.event.CommandArgs;
import com.q.event.ResultMessage;
import com.live.room.resource.loader.callback.DownloadCallback;
import com.live.room.resource.loader.download.DownloadManager;
import com.live.room.resource.loader.download.FileCache;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.box.GameResourceBean;
import com.alsania.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameResourceManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GameResourceManager instance;
    private ThreadPoolExecutor executor;
    private Handler handler;
    /**
     * Game beans keyed by their code as a string; rebuilt when the resource config is refreshed.
     */
    private HashMap<String, GameResourceBean> gameBeans = new HashMap<>();
    /**
     * Keyed by bean.au, the value handed to DownloadManager as the download address; only the keys
     * are read, so the stored version is informational.
     */
    private HashMap<String, Integer> pendingDownloads = new HashMap<>();
    /**
     * Maps bean.au to the version key from FileCache.getVersionKey, mirroring what saveVersion
     * writes to the cocos preferences.
     */
    private HashMap<String, String> installedVersions = new HashMap<>();

    private GameResourceManager() {
        // The raw cast copies whatever the preference map holds; later lookups treat its values as
        // String version keys.
        installedVersions.putAll((Map) UserInfoManager.getCocosPrefs());
        List<GameResourceBean> gameResources = ResourceManager.getResDataListNew(GameResourceBean.class, "gameResources");
        for (GameResourceBean bean : gameResources) {
            // A later bean with the same code replaces an earlier one.
            gameBeans.put(bean.code + "", bean);
        }
        FileCache.ensureDirs();
        EventBus.getDefault().register(this);
    }

    public static GameResourceManager getInstance() {
        if (instance == null) {
            synchronized (GameResourceManager.class) {
                if (instance == null) {
                    instance = new GameResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without doing anything if the code is unknown or the bean has an empty au. Removing
     * the au from the preload queue first keeps the preloader from fetching the same package.
     * Marking it pending before submitting makes isDownloading report true at once.
     */
    public void startDownload(BoxItemBean item, int roomId) {
        GameResourceBean bean = gameBeans.get(item.gameCode + "");
        if (bean == null || TextUtils.isEmpty(bean.au)) {
            return;
        }
        PreLoadManager.getInstance().removeFromQueue(bean.au);
        synchronized (this) {
            pendingDownloads.put(bean.au, bean.gameVersion);
        }
        submitDownload(bean, roomId);
    }

    private void submitDownload(GameResourceBean bean, int roomId) {
        // The pool and Handler are rebuilt here after scheduleShutdown has released them. new
        // Handler() binds to the calling thread's Looper, so shutdown runs there.
        if (executor == null) {
            // Three fixed threads over an unbounded queue: at most three games download at once
            // and further requests wait their turn.
            executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            handler = new Handler();
        }
        // Cancels any idle-shutdown timer so the pool is not torn down under this new download.
        handler.removeCallbacksAndMessages(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadGame(bean, roomId);
            }
        });
    }

    /**
     * Runs on a pool thread. Both outcomes remove the pending mark before posting, so a listener
     * that checks isDownloading already sees it as finished.
     */
    private void downloadGame(GameResourceBean bean, int roomId) {
        String targetPath = FileCache.getUnzipPath(bean.au);
        DownloadManager.download(bean.code + "", bean.au, targetPath, true, false, new DownloadCallback() {
            @Override
            public void onSuccess(long fileSize) {
                // This locks the manager, so it excludes the manager's synchronized methods.
                synchronized (GameResourceManager.this) {
                    pendingDownloads.remove(bean.au);
                    saveVersion(bean.code + "", bean.au, bean.gameVersion);
                }
                EventBus.getDefault().post(new CommandArgs(0, bean.code + "", bean.gameName, true, roomId));
                scheduleShutdown();
            }

            @Override
            public void onFailure(Exception ex) {
                synchronized (GameResourceManager.this) {
                    pendingDownloads.remove(bean.au);
                }
                EventBus.getDefault().post(new CommandArgs(0, bean.code + "", bean.gameName, false, roomId));
                scheduleShutdown();
            }
        });
    }

    // Releases the download pool after three idle minutes.
    private synchronized void scheduleShutdown() {
        // Example: with A and B pending, A finishing leaves size 1 and arms nothing; B finishing
        // leaves 0 and arms the 180000 ms timer.
        if (pendingDownloads.size() == 0 && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    if (executor != null) {
                        executor.shutdownNow();
                        executor = null;
                    }
                }
            }, 3 * 60 * 1000);
        }
    }

    /**
     * Afterwards isUpToDate returns false for every game until saveVersion records it again.
     */
    public synchronized void clearCache() {
        UserInfoManager.clearCocosPrefs();
        installedVersions.clear();
    }

    /**
     * Only items of type "Interaction" are changed. State 1 (pending) is checked before state 2
     * (installed version matches), so a game being re-downloaded shows 1. Other items keep their
     * existing state. The nested calls take the same lock again, which Java allows.
     */
    public void updateDownloadStates(ArrayList<BoxItemBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        synchronized (this) {
            for (int i = 0; i < list.size(); i++) {
                BoxItemBean box = list.get(i);
                if ("Interaction".equals(box.type)) {
                    if (isDownloading(box.gameCode + "")) {
                        box.downloadState = 1;
                    } else if (isUpToDate(box.gameCode + "")) {
                        box.downloadState = 2;
                    }
                }
            }
        }
    }

    /**
     * True only when the stored key equals the key for the configured gameVersion. If the config
     * raises the version, the keys differ and this returns false. An absent entry gives
     * equals(null), which is false.
     */
    public boolean isUpToDate(String code) {
        GameResourceBean bean = gameBeans.get(code);
        if (bean == null || TextUtils.isEmpty(bean.au)) {
            return false;
        }
        synchronized (this) {
            String currentKey = FileCache.getVersionKey(bean.code + "", bean.gameVersion);
            String installedVersion = installedVersions.get(bean.au);
            return currentKey.equals(installedVersion);
        }
    }

    public boolean isDownloading(String code) {
        GameResourceBean bean = gameBeans.get(code);
        if (bean == null || TextUtils.isEmpty(bean.au)) {
            return false;
        }
        synchronized (this) {
            return pendingDownloads.containsKey(bean.au);
        }
    }

    /**
     * Delivered on the main thread; a non-zero code leaves the game list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ResultMessage msg) {
        if (msg.code == 0) {
            synchronized (this) {
                gameBeans.clear();
                List<GameResourceBean> gameResources = ResourceManager.getResDataListNew(GameResourceBean.class, "gameResources");
                for (GameResourceBean bean : gameResources) {
                    gameBeans.put(bean.code + "", bean);
                }
            }
        }
    }

    /**
     * Called by this manager's download callback and by PreLoadManager after a streaming preload.
     * If the preference write throws, the in-memory map is not updated and the error is only
     * printed.
     */
    public synchronized void saveVersion(String code, String au, int version) {
        try {
            code = FileCache.getVersionKey(code, version);
            UserInfoManager.saveCocosPref(au, code);
            installedVersions.put(au, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
