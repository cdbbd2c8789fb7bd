/*
 * Schedules animated banner messages across five horizontal lanes (channels) drawn in a
 * transparent overlay above the activity's content. postFlyingMessage builds a FlyingInfo on a
 * background HandlerThread, then passes it to a main-thread Handler, which either places it in a
 * free lane or files it in one of five weight queues. Each effect view reports back through an
 * IntValueListener. An added value makes its lane shareable and pulls the next queued message; a
 * removed value lowers the lane's count and frees the lane at zero. The lane states, the queues
 * and the container are shared by all of these paths, and clearAll and resetChannels return them
 * to their empty state.
 */
package com.q.live;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.rendalio.ui.R;
import com.alsania.domain.flying.FlyingChannelInfo;
import com.alsania.domain.flying.FlyingInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.view.SingleBgFlyScreenEffectView;
import com.alsania.ui.show.AudioShowActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.MessageSpans;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞屏消息管理器
 */

public class FlyingScreenManager {
    private AudioShowActivity activity;
    private FrameLayout container;
    /**
     * Weights 1 to 4 each get their own queue and any other weight goes to lowWeightQueue;
     * showNextFromQueue drains them in that order, first in first out within each queue.
     */
    private ArrayList<FlyingInfo> weightOneQueue = new ArrayList<>();
    private ArrayList<FlyingInfo> weightTwoQueue = new ArrayList<>();
    private ArrayList<FlyingInfo> weightThreeQueue = new ArrayList<>();
    private ArrayList<FlyingInfo> weightFourQueue = new ArrayList<>();
    private ArrayList<FlyingInfo> lowWeightQueue = new ArrayList<>();
    /**
     * Row height of one lane; with channelGap at 0, neighbouring lanes are exactly this far apart.
     */
    private int itemHeight = DisplayUtils.dp2px(44);
    private int itemWidth;
    /**
     * One entry per lane. freeState -1 means idle, 1 means just handed out (also used to keep
     * closed lanes out of rotation), and 0 means occupied but open to another message. count is
     * how many messages currently hold the lane.
     */
    private ArrayList<FlyingChannelInfo> channels = new ArrayList<>();

    private Handler workerHandler;
    private Handler uiHandler;
    private HandlerThread workerThread;
    private int channelGap;
    private int baseY;
    private int bottomY;
    private int translationY;
    private boolean hasExtraSpace;
    /**
     * Age limit read from config; queued messages of weight above 1 that reach this age are
     * dropped instead of shown.
     */
    private int expireSeconds;
    /**
     * 1-based lane numbers from config that are held permanently busy; stays null when the config
     * string is empty.
     */
    private String[] closedChannels;

    public FlyingScreenManager(AudioShowActivity activity, RelativeLayout contentLayout) {
        this.activity = activity;
        initContainer(contentLayout);
        workerThread = new HandlerThread("FlyingScreenThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // The no-argument Handler binds to the looper of the constructing thread, so the
        // constructor must run on the main thread for showOrQueue and the views it creates to run
        // there.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 111 is the only message code sent, by postFlyingMessage.
                if (msg.what == 111) {
                    FlyingInfo msgInfo = (FlyingInfo) msg.obj;
                    showOrQueue(msgInfo);
                }
            }
        };

        itemWidth = DisplayUtils.dp2px(40);
        channelGap = DisplayUtils.dp2px(0);
        int navWidth = Utils.getNavWidth();
        // Both rows hang off navWidth plus half the content width. baseY is 35dp below that point
        // and bottomY is 40dp above it, so they are 75dp apart; for example, with the point at
        // 300dp, baseY is 335dp and bottomY is 260dp.
        baseY = navWidth + Utils.getContentWidth() / 2 + DisplayUtils
                .dp2px(35);
        bottomY = navWidth + Utils.getContentWidth() / 2 - DisplayUtils
                .dp2px(40) - channelGap;

        // True when the height left below baseY after three lanes is still at least 54dp. For
        // example, at 3x density, screen 2000, status bar 60, baseY 1000 and lanes 3×132 leave 544
        // px, which is at least 162 px, so lane 4 is placed below the others.
        hasExtraSpace =
                Utils.getScreenHeight() - Utils.getStatusBarHeight() - baseY - (itemHeight + channelGap) *
                        3 >=
                        DisplayUtils.dp2px(54);
        // Until this runs, channels is empty and findFreeChannel would always return -1;
        // resetChannels fills it.
        loadConfig();
    }

    /**
     * 消息进列队
     *
     * @param info 消息
     */
    private void enqueueByWeight(FlyingInfo info) {
        if (info.weight == 1) {
            weightOneQueue.add(info);
        } else if (info.weight == 2) {
            weightTwoQueue.add(info);
        } else if (info.weight == 3) {
            weightThreeQueue.add(info);
        } else if (info.weight == 4) {
            weightFourQueue.add(info);
        } else {
            lowWeightQueue.add(info);
        }
    }

    /**
     * 初始化容器
     *
     * @param contentLayout 容器layout
     */
    private void initContainer(RelativeLayout contentLayout) {
        // Appended as the last child of contentLayout at full size, so effect views drawn in it
        // sit above the existing content.
        container = new FrameLayout(activity);
        container.setBackgroundResource(R.color.transparent);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(container, containerParams);
    }

    /**
     * 查找空闲消息通道
     */
    private synchronized int findFreeChannel() {
        // Prefers an idle lane (-1) over a shared one (0), lowest index first. Either way the
        // chosen lane becomes 1 and its count grows. Returns -1 when every lane is at 1, closed
        // lanes included.
        int channel = -1;
        // 找出最空闲的一条通道
        for (int i = 0; i < channels.size(); i++) {
            FlyingChannelInfo info = channels.get(i);
            if (info.freeState == -1) {
                info.freeState = 1;
                info.count++;
                channel = i;
                break;
            }
        }
        // 如果没有找到空闲通道
        if (channel == -1) {
            // 遍历找出第一条没有占满的通道
            for (int i = 0; i < channels.size(); i++) {
                FlyingChannelInfo info = channels.get(i);
                if (info.freeState == 0) {
                    info.freeState = 1;
                    info.count++;
                    channel = i;
                    break;
                }
            }
        }
        return channel;
    }

    /**
     * 创建Item动画View来显示消息和动画效果
     *
     * @return FlyingEffectView
     */
    private FlyingEffectView createEffectView(FlyingInfo info) {
        FlyingEffectView effectView;

        effectView = new SingleBgFlyScreenEffectView(activity);

        // The listener's value is used as a lane index; values at or beyond channels.size() are
        // ignored, so a freshly reset list is never indexed out of range.
        effectView.start(container, info, itemWidth, new IntValueListener() {
            @Override
            public void onValueAdded(int value) {
                // Setting the lane to 0 lets a second message share it, and one queued message is
                // tried right away.
                if (value < channels.size()) channels.get(value).freeState = 0;
                showNextFromQueue();
            }

            @Override
            public void onValueRemoved(int value) {
                if (value < channels.size()) {
                    FlyingChannelInfo channelInfo = channels.get(value);
                    // The count never goes below 0, and the lane returns to idle once no message
                    // holds it.
                    channelInfo.count--;
                    if (channelInfo.count <= 0) {
                        channelInfo.count = 0;
                        channelInfo.freeState = -1;
                    }
                }
            }
        });
        return effectView;
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        expireSeconds = ResourceManager.getConstantsInt("fly.message.expire.seconds");
        String closeChannels = ResourceManager.getConstantsString("fly.message.closed.channels");
        // An empty string leaves closedChannels untouched; for example, "2,5" later closes indices
        // 1 and 4.
        if (!TextUtils.isEmpty(closeChannels)) closedChannels = closeChannels.split(",");
        resetChannels();
    }

    private void resetChannels() {
        channels.clear();
        // Always exactly five idle lanes, after which the closed ones are set to 1 so
        // findFreeChannel skips them. Entries outside 1..5 are ignored, and a non-numeric entry
        // makes parseInt throw.
        for (int i = 0; i < 5; i++) {
            channels.add(new FlyingChannelInfo());
        }
        if (closedChannels != null) {
            for (int i = 0; i < closedChannels.length; i++) {
                int idx = Integer.parseInt(closedChannels[i]) - 1;
                if (channels.size() > idx && idx >= 0) {
                    channels.get(idx).freeState = 1;
                }
            }
        }
    }

    /**
     * 播放下一条消息
     */
    private void showNextFromQueue() {
        // Takes the head of the highest-priority non-empty queue and recurses past expired
        // entries. A message that finds no free lane is appended to the tail of its queue again.
        if (weightOneQueue.size() == 0 && weightTwoQueue.size() == 0 && weightThreeQueue.size() == 0 &&
                weightFourQueue.size() == 0
                && lowWeightQueue.size() == 0) return;
        FlyingInfo nextInfo;
        if (weightOneQueue.size() != 0) {
            nextInfo = weightOneQueue.remove(0);
        } else if (weightTwoQueue.size() != 0) {
            nextInfo = weightTwoQueue.remove(0);
        } else if (weightThreeQueue.size() != 0) {
            nextInfo = weightThreeQueue.remove(0);
        } else if (weightFourQueue.size() != 0) {
            nextInfo = weightFourQueue.remove(0);
        } else {
            nextInfo = lowWeightQueue.remove(0);
        }
        long time = System.currentTimeMillis();
        //非一级权重且消息过期则跳过
        if (!(time - nextInfo.time >= expireSeconds * 1000 && nextInfo.weight > 1)) {
            showOrQueue(nextInfo);
        } else {
            showNextFromQueue();
        }
    }

    /**
     * 显示在指定通道
     *
     * @param info    消息
     * @param channel 通道
     */
    private void showInChannel(FlyingInfo info, int channel) {
        FlyingEffectView effectView = createEffectView(info);
        int y;
        // With h = itemHeight + channelGap, lane 0 is at baseY, lane 1 at baseY+h, lane 2 at
        // bottomY-h and lane 3 at bottomY-2h. Lane 4 is at baseY+2h when hasExtraSpace and
        // otherwise at bottomY-3h.
        if (channel == 0 || channel == 1) {
            y = baseY + (itemHeight + channelGap) * channel;
        } else if (channel == 2 || channel == 3) {
            y = bottomY + (1 - channel) * (itemHeight + channelGap);
        } else {
            y = hasExtraSpace ? baseY + (channel - 2) * (itemHeight + channelGap) :
                    bottomY + (1 - channel) * (itemHeight + channelGap);
        }
        effectView.setPosition(y, channel);
    }

    /**
     * 显示或者入队
     *
     * @param msgInfo 消息
     */
    private void showOrQueue(FlyingInfo msgInfo) {
        // Runs on the main thread via uiHandler for new messages, and from showNextFromQueue for
        // queued ones.
        int channel = findFreeChannel();
        if (channel == -1) {
            enqueueByWeight(msgInfo);
        } else {
            showInChannel(msgInfo, channel);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        workerThread.quit();
        workerThread = null;
    }

    /**
     * 构造飞屏消息
     *
     * @param fragments 消息fragements
     * @param bgUrl     背景
     * @param weight    权重
     */
    public void postFlyingMessage(final List<ResolvedMessage.Fragment> fragments, final String bgUrl, final int weight) {
        // After release both handlers are null, so later posts are dropped without work.
        if (workerHandler == null || uiHandler == null) return;
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uiHandler == null) return;
                // Only accountId 1 receives banners; otherwise nothing is built or sent.
                if (activity.accountId == 1) {
                    Message msg = Message.obtain();
                    msg.what = 111;
                    FlyingInfo info = new FlyingInfo();
                    info.flyBgNew = bgUrl;
                    info.time = System.currentTimeMillis();
                    info.weight = weight;
                    // Image fragments are loaded and the spannable is built here, on the worker
                    // thread rather than the main thread.
                    MessageSpans.loadImageFragments(fragments);
                    info.text = MessageSpans.buildMessageSpannableWithPadding(fragments,
                            activity, 0);
                    msg.obj = info;
                    // Read into a local once, so a release() that nulls the field between the
                    // check and the send cannot cause a null dereference.
                    Handler handler = uiHandler;
                    if (handler != null) handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 清除所有全部数据
     */
    public void clearAll() {
        // Queues and pending 111 messages are cleared first, so nothing is waiting to refill a
        // lane once resetChannels runs. Running effect views are then stopped and removed.
        weightOneQueue.clear();
        weightTwoQueue.clear();
        weightThreeQueue.clear();
        weightFourQueue.clear();
        lowWeightQueue.clear();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        resetChannels();
        // stop() is called only on children that implement FlyingEffectView; other children just
        // lose their animation.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).clearAnimation();
            View view = container.getChildAt(i);
            if (view instanceof FlyingEffectView) {
                ((FlyingEffectView) view).stop();
            }
        }
        container.removeAllViews();
    }

    /**
     * Nulling the handlers turns postFlyingMessage into a no-op; the worker thread itself is quit
     * only in finalize.
     */
    public void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler = null;
        }
        container.removeAllViews();
    }

    public void updateVisibility() {
        // Any accountId other than 1 hides the overlay, but only 0 also clears queued and running
        // messages.
        container.setVisibility(activity.accountId == 1 ? View.VISIBLE : View.GONE);
        if (activity.accountId == 0) {
            clearAll();
        }
    }

    public void translateY(int y) {
        translationY = -y;
        // Start and end are both -y, so the container takes the new offset at once when the
        // animation starts rather than sliding there.
        ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, -y, -y)
                .setDuration(100)
                .start();
    }
}
