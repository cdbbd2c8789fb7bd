/*
 * A MyViewPager that keeps its own intercept decision but, on every intercept check, tells its
 * grandparent not to intercept the gesture; this requires the pager to be nested at least two
 * levels deep, since getParent().getParent() is dereferenced.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UninterceptableViewPager extends com.alsania.view.MyViewPager {
    public UninterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        getParent().getParent().requestDisallowInterceptTouchEvent(true);
        return result;
    }
}
