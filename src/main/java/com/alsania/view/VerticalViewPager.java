/*
 * A ViewPager turned on its side. A built-in page transformer cancels the pager's horizontal page
 * offsets and stacks the pages vertically instead. Touch events have their x and y swapped, scaled
 * to the view's size, before the pager sees them, so a vertical swipe drives the horizontal paging
 * logic. setNoScroll turns off both touch paths.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager that pages up and down: vertical swipes turn the pages, which slide vertically.
 * Swiping can be switched off.
 */
public class VerticalViewPager extends ViewPager {

    private boolean noScroll = false;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Installs the vertical layout transformer with no extra transformer on top.
        setPageTransformer(false, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** True stops the user from swiping between pages. */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /** Lays the pages out vertically, then lets the given transformer work on each page. */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The pager offsets a page at position p by p widths to the right; translating x
                // by -p widths cancels that, and translating y by p heights moves the page below
                // instead. At position -0.5 the page sits half a height up.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    /** Swaps the touch's x and y, so a vertical swipe reads as a horizontal one. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            // A view without size would divide by zero, so the event passes through unchanged.
            return ev;
        }
        // Scales each axis to the other: on a 1080x1920 view, a touch at (540, 960) becomes (540,
        // 960), and one at (0, 1920) becomes (1080, 0).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off the pager neither intercepts nor handles touches, so the user cannot
        // change pages; the children still receive touches.
        if (noScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time puts the original coordinates back, so children that get this
        // event see the real touch position.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
