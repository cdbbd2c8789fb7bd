/*
 * Queues rich-text messages and shows them one at a time as small flying text views in a
 * container. addMessage parses the markup on a background HandlerThread, where imageGetter also
 * downloads inline images. It then sends the item to handler, on the looper of the constructing
 * thread, which shows it or queues it. When a view finishes flying, its callback frees the slot
 * and shows the next item, or makes the container invisible once nothing is waiting.
 */
package com.alsania.utils;

import com.u.utils.DisplayUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.rendalio.ui.R;
import com.alsania.show.view.GlobalMsgFlySmallTextView;
import com.alsania.ui.show.AudioShowActivity;

import java.io.File;
import java.util.LinkedList;

public class SmallGlobalMsgQueue {
    /**
     * A limit of 1 means any message arriving while one is on screen is queued.
     */
    private int maxShowCount = 1;
    private int showingCount = 0;
    private HandlerThread thread;
    private Handler workHandler;
    private FrameLayout container;
    private AudioShowActivity activity;
    private LinkedList<SmallGlobalMsgItem> queue;

    private class SmallGlobalMsgItem {
        public Spanned spanned;
        public String text;
    }

    private int flyDuration = 500;
    /**
     * Stay time in milliseconds handed to each new view when it is created.
     */
    private int stayDuration = 3000;

    public SmallGlobalMsgQueue(AudioShowActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;

        queue = new LinkedList<>();

        thread = new HandlerThread("GlobalMsgEffectThread");
        thread.start();

        workHandler = new Handler(thread.getLooper());
    }

    /**
     * The queue only moves on through this finish callback: showingCount is decremented first, so
     * showNext's showMsg can take the slot.
     */
    private GlobalMsgFlySmallTextView createMsgView() {
        GlobalMsgFlySmallTextView grattuityEffectTextView = new GlobalMsgFlySmallTextView(activity);
        grattuityEffectTextView.attachTo(container, new GlobalMsgFlySmallTextView.OnFlyFinishListener() {
            @Override
            public void onFlyFinished(GlobalMsgFlySmallTextView textView) {
                showingCount--;
                showNext();
            }
        });
        grattuityEffectTextView.setDurations(flyDuration, stayDuration);
        return grattuityEffectTextView;
    }

    private void showNext() {
        if (queue.size() == 0) {
            // INVISIBLE keeps the container's layout space, unlike GONE.
            container.setVisibility(View.INVISIBLE);
            return;
        }
        SmallGlobalMsgItem item = queue.removeFirst();
        //如果只有六条以下就恢复简单显示
        if (queue.size() <= 6) {
            stayDuration = 3000;
        }
        showMsg(item);
    }

    private void showMsg(final SmallGlobalMsgItem item) {
        GlobalMsgFlySmallTextView textView = createMsgView();
        showingCount++;
        // Replaced for every shown message, so a tap acts on the latest item.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!activity.isAudioOnly && !TextUtils.isEmpty(item.text)) {
                        String[] array_msg = item.text.split("/");
                        if (String.valueOf(activity.getRoomId()).equals(array_msg[3])) {
                            // Same room: only a dialog with a fixed message; otherwise the text is
                            // routed as an intent.
                            Utils.createCustomDialog(activity, null, "\u60a8\u5df2\u5728\u6b64\u623f\u95f4\u5185 !", null, 0,
                                    activity.getString(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive), null, true);
                        } else {
                            SchemeRouter.startIntent(activity, SchemeRouter.buildIntentFromScheme(item.text, activity));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        textView.show(item.spanned);
    }

    private void enqueueOrShow(SmallGlobalMsgItem item) {
        if (showingCount >= maxShowCount) {
            queue.add(item);
            // Keeps at most 12 waiting by dropping the oldest when a 13th arrives.
            if (queue.size() > 12) {
                queue.removeFirst();
            }
            //如果超过六条以上就加速消耗
            if (queue.size() > 6) {
                // This value matches the default and the one set in showNext, so the queue length
                // does not change how long a small message stays.
                stayDuration = 3000;
            }
        } else {
            showMsg(item);
        }
    }

    /**
     * Bound to the looper of the thread that constructs this object, where queue and showingCount
     * are updated.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 111) {
                final SmallGlobalMsgItem item = (SmallGlobalMsgItem) msg.obj;
                enqueueOrShow(item);
            }
        }
    };
    /**
     * Runs inside Html.fromHtml on the work thread and downloads each image into the globalMsgPic
     * cache folder, created lazily.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        int targetHeight = 20;

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                if (picDir == null) {
                    picDir = new File(activity.getCacheDir(), "globalMsgPic");
                    if (!picDir.exists()) {
                        picDir.mkdir();
                    }

                }
                Bitmap bitmap = Utils.downloadBitmap(picDir, source);

                drawable = new BitmapDrawable(bitmap);
                // 在这里修改expressionImage的尺寸可以改变插入到textview中图标的大小
                //如果不在这里设置宽高，图片会显示不出来
                int height = drawable.getIntrinsicHeight();
                int width = drawable.getIntrinsicWidth();
                // Height is fixed at 20 units and width keeps the ratio. For example, 90x30 gives
                // 20*90/30 = 60. Both values then go through dp2pxForContext.
                int newWidth = targetHeight * width / height;
                newWidth = DisplayUtils.dp2pxForContext(activity, newWidth);
                int newHeight = DisplayUtils.dp2pxForContext(activity, targetHeight);
                drawable.setBounds(0, 0, newWidth, newHeight);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // After any exception, including a zero height in the division, the partly built
            // drawable or null is returned.
            return drawable;
        }
    };
    private File picDir;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The work thread stops only when this object is garbage-collected.
        thread.quit();
        thread = null;
    }

    /**
     * color is the markup shown; text is used by the click handler.
     */
    public void addMessage(final String color, final String text) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Spanned colorFulltextSpanned = Html.fromHtml(color, imageGetter, null);
                android.os.Message message = android.os.Message.obtain();
                message.what = 111;
                SmallGlobalMsgItem item = new SmallGlobalMsgItem();
                item.spanned = colorFulltextSpanned;
                item.text = text;
                message.obj = item;
                handler.sendMessage(message);
            }
        });
    }

    public void clearAll() {
        queue.clear();
        // Also discards items already sent to handler but not yet handled.
        handler.removeCallbacksAndMessages(null);
        //需要清除正在动画的view
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.clearAnimation();
        }
        container.removeAllViews();
    }

    /**
     * 清空缓存队列
     */
    public void clearQueue() {
        // Leaves the message currently on screen; it finishes and then finds the queue empty.
        if (queue != null && queue.size() > 0) {
            queue.clear();
        }
    }
}
