/*
 * Routes fly-screen messages to two queues drawn on the same layout: showFlyMessage feeds
 * FlyingScreenManager, optionally after downloading a background image, and showChatMessage feeds
 * SuperFlyingQueue. The lifecycle methods fan out to both queues, each null-checked.
 */
package com.q.live;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.SongDownloader;

import java.util.List;

import org.json.JSONObject;

/**
 * 实现了bboView和chatView队列的管理
 */
public class FlyMessageManager {
    //bboView管理
    private FlyingScreenManager bubbleView;
    //chatView管理
    private SuperFlyingQueue chatView;
    //默认飞屏等级
    private final int defaultLevel;

    public FlyMessageManager(AudioShowActivity activity,
                             RelativeLayout rlShowScreenFly) {
        bubbleView = new FlyingScreenManager(activity, rlShowScreenFly);
        chatView = new SuperFlyingQueue(activity, rlShowScreenFly);
        // Read once at construction; messages without a weight get this level.
        defaultLevel = ResourceManager.getConstantsInt("fly.message.default.level");
    }

    public void showFlyMessage(JSONObject data, List<ResolvedMessage.Fragment> fragments) {
        // flyBgChat is a constants key, not a URL; when present it resolves to the image link that
        // is downloaded.
        String flyBgChat = data.optString("flyBgChat");
        //权重，缺省时使用默认等级
        int weight = data.optInt("weight",defaultLevel);

        if (TextUtils.isEmpty(flyBgChat)) {
            // With no background key the message is queued at once with a null background path.
            bubbleView.postFlyingMessage(fragments, null, weight);
        } else {
            //拿到当前key，对应的图片link
            String path = ResourceManager.getConstantsString(flyBgChat);
            //下载
            SongDownloader songDownloader = new SongDownloader(path,
                    ".png", new SongDownloader.DownloadListener2() {
                // The message is queued only once the .png is available locally, so a download
                // that never reports a path never shows the message.
                @Override
                public void filePath(String path) {
                    //进队列
                    bubbleView.postFlyingMessage(fragments, path, weight);
                }


                @Override
                public void updataProgress(int received, int progress) {
                }
            });
            //开启下载
            songDownloader.download();
        }
    }
    public void showChatMessage(List<ResolvedMessage.Fragment> fragments, String flyBgBagchat, String bagLink, String eventKeyfield, Object testFallback) {
        if(chatView != null){
            chatView.show(fragments,flyBgBagchat,bagLink,eventKeyfield,testFallback);
        }
    }

    /**
     * Clears both queues; resumeAll and releaseAll below call release and
     * updateVisibility/clearIfNotPlaying, so these method names do not mirror the queue methods
     * they invoke.
     */
    public void pauseAll() {
        if (bubbleView != null) {
            bubbleView.clearAll();
        }
        if (chatView != null) {
            chatView.clearAll();
        }
    }

    public void resumeAll() {
        if (bubbleView != null) {
            bubbleView.release();
        }
        if (chatView != null) {
            chatView.release();
        }
    }
    public void releaseAll() {
        if (bubbleView != null) {
            bubbleView.updateVisibility();
        }
        if (chatView != null) {
            chatView.clearIfNotPlaying();
        }
    }

    /**
     * Only the bubble queue is shifted; the chat queue ignores the display level.
     */
    public void setDisplayLevel(int level) {
        if (bubbleView != null) {
            bubbleView.translateY(level);
        }
    }
}
