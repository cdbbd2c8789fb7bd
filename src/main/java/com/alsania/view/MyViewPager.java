/*
 * A banner pager that turns its pages on a timer. startAutoScroll sets a flag and posts a task on
 * the main thread; the task moves one page forward and posts itself again. A touch cancels the
 * pending post and a release starts a fresh full interval; stopAutoScroll and detaching from the
 * window remove the post.
 */
package com.alsania.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The view pager of the poster banners: it can turn its pages on its own every few seconds, and
 * holds still while the user touches it.
 */
public class MyViewPager extends ViewPager {

    /**
     * Delay between page turns, in milliseconds.
     */
    private static final long AUTO_SCROLL_INTERVAL = 4000;

    /**
     * Main-looper handler, so the posted task runs where setCurrentItem may touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScroll = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Stops the chain once stopAutoScroll has cleared the flag.
            if (!autoScroll) {
                return;
            }
            // With no adapter or a single page there is nothing to turn, but the task is still
            // posted again so paging starts once pages exist.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Goes to item; a non-zero smoothScroll scrolls there smoothly. */
    public void setCurrentItem(int item, int smoothScroll) {
        setCurrentItem(item, smoothScroll != 0);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated start calls from running two chains of posts at once.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            // Pressing down pauses paging; releasing or cancelling waits a whole new interval
            // before the next turn.
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
