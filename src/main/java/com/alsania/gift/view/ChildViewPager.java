/*
 * Decides on each touch whether this pager or its parent may take the swipe, then lets the normal
 * ViewPager handling run on the same event.
 */
package com.alsania.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The gift pages of one category, inside the category ParentViewpager: a horizontal swipe stays
 * with this pager while it has a page in that direction; at its first or last page the swipe goes
 * on to the parent, which turns to the next category.
 */
public class ChildViewPager extends GiftViewPager {
    /**
     * Position of the press; every move is compared with this start point, not with the previous
     * move.
     */
    private float downX;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // On press the parent is barred from intercepting, so the first moves reach this
                // pager before any direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving right shows the previous page, moving left the next one.
                int direction = ev.getX() > downX ? -1 : 1;
                // Example: a rightward drag on the first page gives direction -1,
                // canScrollHorizontally(-1) is false, so the parent is allowed to intercept and
                // turn.
                getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(direction));
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
