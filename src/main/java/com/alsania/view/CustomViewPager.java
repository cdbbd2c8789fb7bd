/*
 * Adds two touch hooks. dispatchTouchEvent shows every event to the listener before normal
 * handling, and the noScroll flag turns off both interception and the pager's own touch handling.
 * Only touch input is blocked; page changes made in code are not affected by the flag.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose swiping can be switched off, and which first hands each touch to a
 * listener the screen sets (e.g. the live view's gesture handling).
 */
public class CustomViewPager extends ViewPager {

    private boolean noScroll = false;
    private View.OnTouchListener touchListener;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True stops the user from swiping between pages. */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener's return value is ignored, so it can watch events but never consume
            // one.
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false while noScroll is set, so touches go to the page's children instead of
        // starting a swipe.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While noScroll is set, the pager neither swipes nor claims the event.
        return !noScroll && super.onTouchEvent(ev);
    }
}
