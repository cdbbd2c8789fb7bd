/*
 * Drives page turns with one self-reposting Runnable on the view's message queue. startAutoScroll
 * arms it, each run turns one page and posts itself again, and removeCallbacks is the only way it
 * is paused. autoScroll records that startAutoScroll has run, so resumeAutoScroll and a lifted
 * finger re-post only after that. Turn speed comes from the PosterScroller swapped in by
 * setViewPagerScroller.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The hall's poster pager: once started it turns to the next page every animInterval ms, each turn
 * taking aimDuration ms on its PosterScroller. A finger on the pager holds the turning until it is
 * lifted; stopAutoScroll pauses it and resumeAutoScroll goes on after a pause.
 */
public class ScrollViewPager extends ViewPager {
    private int aimDuration = 250;
    private int animInterval = 3000;
    private boolean autoScroll;
    private PosterScroller scroller;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            // With no adapter or a single page the turn is skipped but the loop stays posted, so
            // pages added later start turning.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, animInterval);
        }
    };

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be called before or after setViewPagerScroller; the value is kept and handed to a
     * scroller whenever one is installed.
     */
    public void setAimDuration(int aimDuration) {
        this.aimDuration = aimDuration;
        if (scroller != null) {
            scroller.setDuration(aimDuration);
        }
    }

    public void setAnimInterval(int animInterval) {
        this.animInterval = animInterval;
    }

    /**
     * Puts the scroller in the place of the pager's own, so page turns take aimDuration.
     */
    public void setViewPagerScroller(PosterScroller scroller) {
        this.scroller = scroller;
        scroller.setDuration(aimDuration);
        try {
            // The scroller is a private ViewPager field reached by reflection; if that fails, the
            // trace is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps two calls to start from queuing two runs that would each turn a
        // page.
        removeCallbacks(nextPage);
        postDelayed(nextPage, animInterval);
    }

    public void stopAutoScroll() {
        removeCallbacks(nextPage);
    }

    public void resumeAutoScroll() {
        if (autoScroll) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, animInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Down cancels the pending turn. Up or cancel posts a fresh one a whole animInterval
        // later, e.g. 3000 ms after the lift however long the old wait had run.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resumeAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn when the pager leaves the window; since autoScroll stays set,
        // resumeAutoScroll restarts it later.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
