package com.q.live;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.rendalio.ui.R;
import com.alsania.domain.flying.SuperFlyingInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.view.SuperFlyScreenEffectView;
import com.alsania.ui.show.AudioShowActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.MessageSpans;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SuperFlyingQueue {

    private final int maxConcurrent = 1; //最大播放数目
    private int runningCount = 0; //正在显示的数目
    private FrameLayout container; //视图容器
    private AudioShowActivity activity;
    private LinkedList<SuperFlyingInfo> pendingQueue = new LinkedList<SuperFlyingInfo>(); //缓存队列
    private float ratio;
    private HandlerThread workerThread; //后台处理线程
    private Handler workerHandler; //后台线程Handler

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        workerThread.quit();
        workerThread = null;
    }

    private void addContainer(RelativeLayout flyScreenContainer) {
        int top;
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.transparent);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        top = Utils.getTopMargin(activity.isAudioOnly) + DisplayUtils.dp2px(6.0F);
        layoutParams.setMargins(0, top, 0, 0);
        flyScreenContainer.addView(container, layoutParams);
    }


    private void playNext() {
        if (pendingQueue.size() == 0) //没有滞留的动画
            return;

        if (runningCount == maxConcurrent) //正在播放的已达上限
            return;

        SuperFlyingInfo flyingInfo = pendingQueue.removeFirst();

        showFlying(flyingInfo);
    }

    private void showFlying(SuperFlyingInfo flyingInfo) {
        runningCount++;
        SuperFlyScreenEffectView effectView = new SuperFlyScreenEffectView(activity, container, flyingInfo, ratio);
        effectView.setFlyListener(new SuperFlyScreenEffectView.FlyListener() {
            @Override
            public void onFlyFinished(SuperFlyScreenEffectView flyingEffectView) {
                runningCount--;
                playNext();
            }
        });
        effectView.startAnimation();
    }

    private void dispatchFlying(SuperFlyingInfo flyingInfo) {
        if (runningCount >= maxConcurrent) {
            pendingQueue.add(flyingInfo);
        } else {
            showFlying(flyingInfo);
        }
    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    SuperFlyingInfo flyingInfo = (SuperFlyingInfo) msg.obj;
                    dispatchFlying(flyingInfo);
                    break;
            }
        }
    };

    public void prepareAndPost(final List<ResolvedMessage.Fragment> fragments, final ArrayList<Bitmap> bgList, final String refer, final String avatar, final Object templates) {
        if (workerHandler == null || uiHandler == null)
            return;

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragments == null)
                    return;

                MessageSpans.loadImageFragments(fragments);

                SpannableStringBuilder ssb = MessageSpans.buildMessageSpannableScaled(activity, fragments, ratio);

                Message uiMessage = Message.obtain();
                uiMessage.what = 111;
                SuperFlyingInfo flyingInfo = new SuperFlyingInfo();
                flyingInfo.spannableString = ssb;
                flyingInfo.bgList = bgList;
                flyingInfo.refer = refer;
                flyingInfo.avatar = avatar;
                flyingInfo.templates = templates;
                uiMessage.obj = flyingInfo;
                uiHandler.sendMessage(uiMessage);
            }
        });
    }

    public SuperFlyingQueue(AudioShowActivity activity, RelativeLayout flyScreenContainer) {
        this.activity = activity;
        addContainer(flyScreenContainer);
        workerThread = new HandlerThread("FlyingScreenThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        ratio = ResourceManager.getConstantsFloat("fly.message.super.ratio");
    }

    public void clearIfNotPlaying() {
        if (activity.accountId == 0) { //清空特效队列
            clearAll();
        }
    }

    public void clearAll() {
        pendingQueue.clear();
        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null); //移除所有消息

        View child;
        for (int i = 0; i < container.getChildCount(); i++) { // 清除特效
            child = container.getChildAt(i);
            if ((child instanceof SuperFlyScreenEffectView)) {
                ((SuperFlyScreenEffectView) child).stopAnimation();
            }
        }
        container.removeAllViews();
    }

    public void release() {
        clearAll();
    }

    public void show(final List<ResolvedMessage.Fragment> fragments, final String url, final String refer, final String avatar, final Object templates) {
        if (workerHandler == null || uiHandler == null)
            return;

        if (!TextUtils.isEmpty(url)) {
            final SuperScreenResource resource = new SuperScreenResource(url);
            resource.setLoadListener(new SuperScreenResource.LoadListener() {
                @Override
                public void onLoaded(ArrayList<Bitmap> bitmaps) {
                    prepareAndPost(fragments, bitmaps, refer, avatar, templates);
                }
            });
            resource.load();
        } else {
            prepareAndPost(fragments, null, refer, avatar, templates);
        }
    }
}
