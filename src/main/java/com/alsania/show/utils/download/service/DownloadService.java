/*
 * Builds a priority-ordered list of resources and feeds it to PreLoadManager. onCreate fetches the
 * user's resource list over HTTP. The response callback fills preloadList, merges in the locally
 * stored "preloads" list, sorts it and starts preloading, or stops the service when nothing is
 * left. From then on a connectivity receiver posts start or stop commands on the EventBus, and
 * onDownLoadEvent handles them on the main thread. onDestroy undoes the receiver, the manager and
 * the EventBus registration.
 */
package com.alsania.show.utils.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.event.DownloadServiceCommand;
import com.alsania.room.resource.PreLoadManager;
import com.live.room.resource.loader.download.TaskExecutor;
import com.alsania.resource.ResourceManager;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {

    /**
     * Set only once the receiver has been registered, so onDestroy unregisters only what was
     * registered.
     */
    private boolean isReceiverRegistered;
    /**
     * Shared by the HTTP callback, the merge step and later start commands. It is cleared on each
     * server response.
     */
    private ArrayList<PreLoadResourceInfo> preloadList = new ArrayList<>();

    public static final class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Read once, when the single receiver instance is built, so later changes to the setting
         * do not reach it.
         */
        private boolean enterRoomPreload = ResourceManager.getPreLoadEnterRoom();

        /**
         * Downloading is allowed when the enter-room preload setting is on, or else only when
         * AudioShowActivity is not the top activity.
         */
        private boolean shouldDownload() {
            if (enterRoomPreload) {
                return true;
            }
            return !Utils.isTopActivity(AudioShowActivity.class.getCanonicalName());
        }

        private static class SingletonHolder {
            /**
             * Created lazily on the first getInstance call. Registering and unregistering both use
             * this same instance, which unregisterReceiver requires.
             */
            private static final ConnectivityReceiver INSTANCE = new ConnectivityReceiver();
        }

        private static ConnectivityReceiver getInstance() {
            return SingletonHolder.INSTANCE;
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Waits 500 ms after the connectivity change before deciding. It then posts a
                // command instead of calling the service directly.
                TaskExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreLoadManager.isNetworkAllowed() && shouldDownload()) {
                            EventBus.getDefault().post(new DownloadServiceCommand(DownloadServiceCommand.DownloadAction.START_DOWNLOAD));
                        } else {
                            EventBus.getDefault().post(new DownloadServiceCommand(DownloadServiceCommand.DownloadAction.STOP_DOWNLOAD));
                        }
                    }
                }, 500L);
            }
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service; it returns no binder, so clients cannot bind to it.
        return null;
    }

    private void startPreloadDownload() {
        // An empty list ends the service instead of leaving it idle.
        if (preloadList.size() > 0) {
            PreLoadManager.getInstance().preload(preloadList);
        } else {
            stopSelf();
        }

    }

    // Keeps the entry with the higher priority when the same url is listed twice
    private void mergePreloadResources(List<PreLoadResourceInfo> resInfos) {
        // Server entries are already in preloadList, so each local entry is checked against them
        // by url. If url A sits there with priority 3 and A arrives with priority 5, the old entry
        // is removed and the new one appended. If A arrives with priority 3, it is dropped.
        // Entries with an empty url never match and are always added.
        for (int i = 0; i < resInfos.size(); i++) {
            PreLoadResourceInfo resourceInfo = resInfos.get(i);
            boolean inPreLoad = false;
            for (int j = 0; j < preloadList.size(); j++) {
                PreLoadResourceInfo tmp = preloadList.get(j);
                if (!TextUtils.isEmpty(resourceInfo.url) && resourceInfo.url.equals(tmp.url)) {
                    inPreLoad = true;
                    if (tmp.priority < resourceInfo.priority) {
                        preloadList.remove(j);
                        inPreLoad = false;
                    }
                    // Stops at the first url match, so only that one entry is compared.
                    break;
                }
            }
            if (!inPreLoad) {
                preloadList.add(resourceInfo);
            }
        }
    }

    private void requestPreloadList() {
        RequestParams params = new RequestParams();
        String path = String.format("v2/users/setting");
        String url = BaseHttpRequest.resolveUrl(path, 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                JSONObject json = (JSONObject) object;
                // Cleared before parsing, so a null response or a non-zero status leaves only the
                // local list for the merge that follows.
                preloadList.clear();
                if (json != null) {
                    int statusCode = json.optInt("statuscode");
                    if (statusCode == 0) {
                        json = json.optJSONObject("data");
                        if (json != null) {
                            JSONArray userResources = json.optJSONArray("userResources");
                            // A missing userResources array counts as zero entries.
                            int len = userResources == null ? 0 : userResources.length();
                            for (int i = 0; i < len; i++) {
                                json = userResources.optJSONObject(i);
                                PreLoadResourceInfo resInfo = new PreLoadResourceInfo();
                                resInfo.id = json.optInt("id");
                                resInfo.url = json.optString("url");
                                resInfo.code = json.optString("code");
                                resInfo.version = json.optInt("version");
                                resInfo.category = json.optInt("category");
                                resInfo.sourceType = json.optInt("sourceType");
                                resInfo.priority = json.optInt("priority");
                                preloadList.add(resInfo);
                            }
                        }
                    }
                }

                // Runs for every response, whether or not parsing succeeded.
                initPreloadList();
            }
        });
    }

    private void initPreloadList() {
        List<PreLoadResourceInfo> resList = ResourceManager.getResDataListNew(PreLoadResourceInfo.class,
                "preloads");
        mergePreloadResources(resList);
        if (preloadList.size() > 0) {
            // Uses PreLoadResourceInfo.compareTo, which puts the highest priority first.
            Collections.sort(preloadList);
            PreLoadManager.getInstance().preload(preloadList);
            // Registered only when there is something to preload. The receiver's commands later
            // restart or cancel work on this same list.
            isReceiverRegistered = registerNetworkReceiver();
        } else {
            stopSelf();
        }
    }


    private void stopDownload() {
        PreLoadManager.getInstance().cancelTask();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the fetch whose callback builds the list and starts preloading.
        requestPreloadList();
        EventBus.getDefault().register(this);
        PreLoadManager.getInstance().start();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the application context, so it has to be removed
        // explicitly here. The flag skips this step when it was never registered.
        unregisterNetworkReceiver();
        PreLoadManager.getInstance().stop();
        EventBus.getDefault().unregister(this);
    }

    public boolean registerNetworkReceiver() {
        // Registers on the application context rather than on the service itself, and always
        // reports success.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ShowSelfApp.getAppContext().registerReceiver(ConnectivityReceiver.getInstance(), intentFilter);
        return true;
    }

    public void unregisterNetworkReceiver() {
        if (isReceiverRegistered) {
            ShowSelfApp.getAppContext().unregisterReceiver(ConnectivityReceiver.getInstance());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadEvent(DownloadServiceCommand event) {
        switch (event.getType()) {
            case START_DOWNLOAD:
                if (!PreLoadManager.getInstance().isBusy()) {
                    startPreloadDownload();
                }
                break;
            case STOP_DOWNLOAD:
                stopDownload();
                break;
        }
    }
}
