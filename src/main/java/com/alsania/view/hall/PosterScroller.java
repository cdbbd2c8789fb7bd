/*
 * Forces one duration on every scroll started through it; ScrollViewPager installs it and keeps
 * its duration in step with aimDuration.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller a ScrollViewPager turns its pages with: every scroll takes the set duration instead
 * of the pager's own, short one.
 */
public class PosterScroller extends Scroller {
    /**
     * In milliseconds; 250 until setDuration is called.
     */
    private int duration = 250;

    public PosterScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
