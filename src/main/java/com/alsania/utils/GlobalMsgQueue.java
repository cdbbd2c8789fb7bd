/*
 * Queues rich-text broadcast messages and shows them one at a time as flying text views inside a
 * container. addMessage posts work to a background HandlerThread, where Html.fromHtml parses the
 * markup and imageGetter downloads any inline images. The parsed item is then sent to handler,
 * which runs on the looper of the thread that built this object and either shows the item or
 * queues it. Each view's fly-finished callback decrements showingCount and pulls the next queued
 * item, hiding the container once the queue is empty.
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

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.show.view.GlobalMsgFlyTextView;
import com.alsania.ui.show.AudioShowActivity;

import java.io.File;
import java.util.LinkedList;

public class GlobalMsgQueue {
    /**
     * With a limit of 1, a message that arrives while another is showing goes to the queue
     * instead.
     */
    private int maxShowCount = 1;
    private int showingCount = 0;
    private HandlerThread thread;
    private Handler workHandler;
    private FrameLayout container;
    private AudioShowActivity activity;
    private LinkedList<GlobalMsgItem> queue;

    private class GlobalMsgItem {
        public Spanned spanned;
        public String text;
    }

    private int flyDuration = 500;
    /**
     * Stay time in milliseconds given to each new view. It drops to 3000 while more than six items
     * wait and is set back to 5000 by showNext, so a change only affects views created afterwards.
     */
    private int stayDuration = 5000;

    public GlobalMsgQueue(AudioShowActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;

        queue = new LinkedList<>();

        thread = new HandlerThread("GlobalMsgEffectThread");
        thread.start();

        workHandler = new Handler(thread.getLooper());
    }

    /**
     * A new view is built for every message. The queue only advances through this finish callback,
     * which frees the slot and shows the next item.
     */
    private GlobalMsgFlyTextView createMsgView() {
        GlobalMsgFlyTextView grattuityEffectTextView = new GlobalMsgFlyTextView(activity);
        grattuityEffectTextView.attachTo(container, new GlobalMsgFlyTextView.OnFlyFinishListener() {
            @Override
            public void onFlyFinished(GlobalMsgFlyTextView textView) {
                showingCount--;
                showNext();
            }
        });
        grattuityEffectTextView.setDurations(flyDuration, stayDuration);
        return grattuityEffectTextView;
    }

    private void showNext() {
        if (queue.size() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        // Example: eight waiting, and removing one leaves seven, so the shorter stay remains. With
        // seven waiting, removing one leaves six, and the stay returns to 5000 ms.
        GlobalMsgItem item = queue.removeFirst();
        //如果只有六条以下就恢复简单显示
        if (queue.size() <= 6) {
            stayDuration = 5000;
        }
        showMsg(item);
    }

    private void showMsg(final GlobalMsgItem item) {
        GlobalMsgFlyTextView textView = createMsgView();
        showingCount++;
        // The listener is replaced for every shown message, so a tap on the container acts on the
        // most recently shown item.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!activity.isAudioOnly && !TextUtils.isEmpty(item.text)) {
                        String[] array_msg = item.text.split("/");
                        if (String.valueOf(activity.getRoomId()).equals(array_msg[3])) {
                            // The target matches the current room id, so only a dialog with a
                            // fixed message is shown and no navigation happens.
                            Utils.createCustomDialog(activity, null, "\u60a8\u5df2\u5728\u6b64\u623f\u95f4\u5185 !", null,
                                    0, activity.getString(R.string.positive),
                                    activity.getResources().getColor(R.color.custom_dialog_positive), null, true);

                        } else {
                            // Otherwise a click event is recorded before the text is turned into
                            // an intent and started.
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("Track");
                            builder.withPage("RoomHome");
                            builder.withAction("Room");
                            builder.withEventType(EventType.Click);
                            tracker.track(builder.build());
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

    private void enqueueOrShow(GlobalMsgItem item) {
        if (showingCount >= maxShowCount) {
            queue.add(item);
            // Caps the backlog at 12 by dropping the oldest: with 12 waiting, a 13th arrival
            // pushes out the head.
            if (queue.size() > 12) {
                queue.removeFirst();
            }
            //如果超过六条以上就加速消耗
            if (queue.size() > 6) {
                stayDuration = 3000;
            }
        } else {
            showMsg(item);
        }
    }

    /**
     * Created without a Looper argument, so handleMessage runs on the looper of the thread that
     * constructs this object; enqueueOrShow touches queue and showingCount there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 111) {
                final GlobalMsgItem item = (GlobalMsgItem) msg.obj;
                enqueueOrShow(item);
            }
        }
    };
    /**
     * Called by Html.fromHtml on the work thread for each image source, so the download runs off
     * the thread of handler.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        int targetHeight = 20;

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                if (picDir == null) {
                    // Cache subfolder created lazily on the first image; mkdir creates only this
                    // last level.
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
                // Keeps the aspect ratio at a height of 20 units. For example, a 60x30 bitmap
                // gives 20*60/30 = 40 wide. Both sizes then pass through dp2pxForContext.
                int newWidth = targetHeight * width / height;
                newWidth = DisplayUtils.dp2pxForContext(activity, newWidth);
                int newHeight = DisplayUtils.dp2pxForContext(activity, targetHeight);

                drawable.setBounds(0, 0, newWidth, newHeight);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // After any exception, such as a failed download or a zero height in the division, the
            // drawable built so far, or null, is returned.
            return drawable;
        }
    };
    private File picDir;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Stops the work thread only when this object is garbage-collected.
        thread.quit();
        thread = null;
    }

    /**
     * color carries the HTML markup that is displayed; text is what the click handler splits and
     * routes when the message is tapped.
     */
    public void addMessage(final String color, final String text) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Spanned colorFulltextSpanned = Html.fromHtml(color, imageGetter, null);
                android.os.Message message = android.os.Message.obtain();
                message.what = 111;
                GlobalMsgItem item = new GlobalMsgItem();
                item.spanned = colorFulltextSpanned;
                item.text = text;
                message.obj = item;
                handler.sendMessage(message);
            }
        });
    }

    public void clearAll() {
        queue.clear();
        // Also drops items already sent to handler but not yet processed.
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
        // Only pending items are removed. The message on screen keeps flying and, when it
        // finishes, calls showNext, which then hides the container.
        if (queue != null && queue.size() > 0) {
            queue.clear();
        }
    }
}
