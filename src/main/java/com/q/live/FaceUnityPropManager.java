/*
 * Plays face-effect props on a stream one at a time from a FIFO queue shared by download
 * callbacks, GL-thread tasks and the handler. playProp or onResourcePlay resolve a prop file,
 * downloading and unzipping it when absent, then enqueueProp adds one JSON entry per repetition
 * and calls refreshQueue. playNextProp takes the head only while currentProp is null, posts it
 * from the GL thread and schedules, after the prop's duration, clearing currentProp and refreshing
 * again. When the queue is empty the prop saved in preferences, or none, is restored, and
 * removeProps drops queued or running props by ar_id.
 */
package com.q.live;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garreza.ui.effect.EffectConfig;
import com.q.event.StreamCommand;
import com.alsania.domain.Myotee;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.FileDownloader;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.UrlFileNames;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceUnityPropManager implements DataChangeObserver {
    // 待播放的道具队列，支持多个道具顺序播放
    private List<JSONObject> pendingProps = Collections.synchronizedList(new ArrayList<JSONObject>());
    // 当前播放的道具信息（加 volatile 保证多线程可见性）
    private volatile JSONObject currentProp = null;
    private AudioShowActivity activity;
    /**
     * Carries only the delayed end-of-prop tasks, so removeProps can cancel the running prop's
     * timer with removeCallbacksAndMessages(null); it uses the looper of the thread that builds
     * the manager.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    public FaceUnityPropManager(AudioShowActivity activity) {
        this.activity = activity;
        onDataChanged();
    }

    /**
     * 将道具信息按数量加入待播放队列，并刷新队列
     *
     * @param path
     *            道具文件名
     * @param type
     *            道具效果类型
     * @param maxgift
     *            最大人脸数
     * @param count
     *            加入队列的次数
     * @param gifttime
     *            道具持续时间（秒）
     */
    private void enqueueProp(final String path, int type, int maxgift,
                             int count, int gifttime,boolean
                                     isPkFailedState,int ar_id) {
        // path is already a file name, so key becomes its absolute location under the Faceunity
        // directory.
        String key = getPropPath(path);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isPkFailedState",isPkFailedState);
            jsonObject.put("faceUnityPath",key);
            jsonObject.put("faceUnitType",type);
            jsonObject.put("faceUnitMaxFace",maxgift);
            // Stored in milliseconds because it is later used directly as the postDelayed delay:
            // gifttime 3 becomes 3000.
            jsonObject.put("faceTime",gifttime * 1000);
            jsonObject.put("ar_id",ar_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < count; i++) { // 将每个要播放的道具放入队列
            // The same JSONObject instance is added count times; count 3 yields three identical
            // entries played back to back, and count 0 adds nothing.
            pendingProps.add(jsonObject);
        }
        // 刷新队列，尝试播放下一个道具
        refreshQueue();
    }

    private void downloadAndEnqueue(final String name, final int type, final int maxgift,final int count, final int gifttime, final boolean isPkFailedState, final int ar_id) {
        // The local file name derived from the URL is what enqueueProp receives, matching the name
        // playProp checks for existence.
        final String path = UrlFileNames.toFileName(name);
        new FileDownloader(name,".zip", path,
                ThemeColors.PROP_DOWNLOAD_DIR, new FileDownloader.DownloadListener2() {
            @Override
            public void filePath(String local) {
                File zipFile = new File(local);
                // The archive is unpacked before queuing, so the prop files exist on disk by the
                // time playNextProp posts them.
                Utils.unzipFile(zipFile);
                enqueueProp(path, type, maxgift, count, gifttime, isPkFailedState,ar_id);
            }
            @Override
            public void onProgress(long receivedSize, int progress) {
            }
        }).download();
    }


    private synchronized void playNextProp() {
        // Synchronized together with setCurrentProp so the check-and-take cannot start two props
        // at once; a non-null currentProp means a prop is still showing.
        if (currentProp != null || pendingProps.isEmpty()) return; // 已有道具在播放或队列为空
        final JSONObject next = pendingProps.remove(0); // 取出下一个道具
        // currentProp is set before the GL task runs, so another playNextProp call arriving
        // meanwhile returns without taking a second entry.
        setCurrentProp(next);
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (next != null) {
                    boolean isPkFailedState = next.optBoolean("isPkFailedState");
                    int faceTime = next.optInt("faceTime");
                    String faceUnityPath = next.optString("faceUnityPath");
                    int faceUnitType = next.optInt("faceUnitType");
                    int faceUnitMaxFace = next.optInt("faceUnitMaxFace");
                    // A PK-failed prop first tells listeners to enter that state, and the matching
                    // end is posted when the prop's time runs out.
                    if (isPkFailedState){
                        //通知进入PK失败状态
                        EventBus.getDefault().post(
                                new StreamCommand(
                                        StreamCommand.StreamCommandType.IS_PK_FAILED_STATE,
                                        true));
                    }
                    // 替换道具
                    EffectConfig effectConfig = new EffectConfig("", new String[]{faceUnityPath}, faceUnitMaxFace, faceUnitType);
                    EventBus.getDefault().post(new StreamCommand(
                                    StreamCommand.StreamCommandType.USE_FACE_UNITY_PROP,
                                    effectConfig,faceTime));
                    // 显示时长结束后恢复，单位毫秒
                    if (handler != null) {
                        // After faceTime ms the prop ends: currentProp is cleared, the PK-failed
                        // state is released if it was set, and refreshQueue plays the next entry
                        // or restores the user's prop.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentProp(null);
                                if (isPkFailedState){
                                    //通知 PK失败状态结束  恢复动画
                                    EventBus.getDefault().post(
                                            new StreamCommand(
                                                    StreamCommand.StreamCommandType.IS_PK_FAILED_STATE,
                                                    false));
                                }
                                refreshQueue();
                            }
                        }, faceTime);
                    }
                }
            }
        });
    }
    private synchronized void setCurrentProp(JSONObject prop) {
        currentProp = prop;
    }

    // 播放道具(入口)
    public void playProp(String path, int type, int maxgift,int count,int faceUnitTime, boolean
            isPkFailedState, int ar_id) {
        // Both the existence check and the enqueue use the converted file name; a missing file
        // triggers a download with the original URL.
        String fileName = UrlFileNames.toFileName(path);
        boolean downloaded = isPropDownloaded(fileName);
        if (downloaded) {
            enqueueProp(fileName, type, maxgift, count, faceUnitTime,isPkFailedState, ar_id);
        } else {
            downloadAndEnqueue(path, type, maxgift,count,  faceUnitTime,isPkFailedState, ar_id);
        }
    }
    /**
     * 判断道具文件是否已下载
     */
    private boolean isPropDownloaded(String md5) {
        String propPath = getPropPath(md5);
        if (propPath != null) {
            File propFile = new File(propPath);
            return propFile.exists();
        }
        return false;
    }

    /**
     * Builds BASE_DIR + magicDrop/Faceunity/<name>; the result is never null, so isPropDownloaded
     * depends only on File.exists.
     */
    private String getPropPath(String md5) {
        String path = ThemeColors.BASE_DIR + "magicDrop"
                + File.separator + "Faceunity" + File.separator + md5;
        return new File(path).getAbsolutePath();
    }
    /**
     * removeProps 中在移除道具, 特效面板设置无道具
     * 移除待播放队列中的指定礼物道具（避免已过期道具进入播放队列）
     *
     * @param list 要移除的道具 ar_id 列表
     */
    public void removeProps(JSONArray list) throws JSONException {
        // 遍历要移除的礼物ID列表
        if (pendingProps.size() > 0){
            for (int j = 0; j < list.length(); j++) {
                int arId = list.optInt(j);
                // 移除队列中匹配的道具
                for (int i = 0; i < pendingProps.size(); i++) {
                    JSONObject prop = pendingProps.get(i);
                    if (arId == prop.getInt("ar_id")){
                        pendingProps.remove(i);
                        // Stepping back after a removal keeps the next element from being skipped:
                        // for ar_ids [5, 5, 7] and id 5, index 0 is removed twice, leaving [7].
                        i--;
                    }
                }
            }
        }
        // 若当前正在播放的道具是要移除的，立即停止并切换
        for (int i = 0; i < list.length(); i++) {
            if (currentProp != null && currentProp.optInt("ar_id") == list.optInt(i)) {
                // Cancels the running prop's pending end task, which would otherwise clear
                // currentProp and advance the queue a second time later.
                handler.removeCallbacksAndMessages(null); // 停止当前计时器
                if (currentProp.optBoolean("isPkFailedState")) {
                    // 恢复PK途中的动画状态
                    EventBus.getDefault().post(
                            new StreamCommand(
                                    StreamCommand.StreamCommandType.IS_PK_FAILED_STATE, false));
                }
                // 清空道具(恢复美颜面板基础参数设置)
                EventBus.getDefault().post(new StreamCommand(
                        StreamCommand.StreamCommandType.USE_FACE_UNITY_PROP,
                        new EffectConfig(
                                "none", new String[]{"none"}, 1, 0)));
                currentProp = null; // 重置当前道具
                refreshQueue(); // 尝试播放下一个
            }
        }
    }
    /**
     * 注册为数据观察者
     */
    @Override
    public void onDataChanged() {
        ObserverRegistrar.register(this);
    }

    public void onResourcePlay(int count,int resId,int type) {
        // Only type 1 is handled; other types return without effect.
        if (type == 1) {
            // 忽略空道具ID，避免无效操作
            if(resId == 0){
                return;
            }
            int gifttime = 1;
            boolean isPkFailedState = true;
            int fromType = 1;
            int fromId = 1;
            String urlDy = null;
            // Resource data supplies the URL and duration; without it urlDy stays null and nothing
            // plays.
            Myotee dbflygiftdata = ResourceManager.getPCResData(resId);
            if (dbflygiftdata != null) {
                urlDy = dbflygiftdata.getUrlDy();
                gifttime = dbflygiftdata.getDuration();
                dbflygiftdata.getPriority();
            }
            if (!TextUtils.isEmpty(urlDy)) {
                // The arguments map to effect type 1, max faces 1 and a PK-failed prop, with resId
                // reused as the ar_id that removeProps matches on.
                playProp(urlDy, fromType, fromId, count, gifttime, isPkFailedState, resId);
            }
        }
    }

    /**
     * 刷新队列：有待播放的道具则播放下一个，否则恢复用户选择的道具
     */
    public void refreshQueue() {
        // An empty queue means no timed prop is pending, so the effect falls back to the saved
        // prop URL, or to the none config when no prop was chosen.
        if (pendingProps == null || pendingProps.isEmpty()) {
            //队列为空，显示当前选择的道具
            String propUrl = AppPreferences.getPropUrl();
            if (propUrl != null && !TextUtils.isEmpty(propUrl)) {
                EffectConfig effectConfig = new EffectConfig("", new String[]{propUrl}, 1, 1);
                EventBus.getDefault().post(new StreamCommand(
                        StreamCommand.StreamCommandType.USE_FACE_UNITY_PROP,
                        effectConfig));
            } else {
                EventBus.getDefault().post(new StreamCommand(
                        StreamCommand.StreamCommandType.USE_FACE_UNITY_PROP,
                        new EffectConfig(
                                "none", new String[]{"none"}, 1, 0)));
            }
        } else {
            playNextProp(); // 播放下一个道具
        }
    }
}
