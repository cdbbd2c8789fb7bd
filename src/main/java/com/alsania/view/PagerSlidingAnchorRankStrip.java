/*
 * Adds nothing to PagerSlidingTabStrip: both constructors pass straight through, so all tab and
 * underline behaviour comes from the parent.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over a view pager as the store and anchor ranking screen uses it.
 */
public class PagerSlidingAnchorRankStrip extends PagerSlidingTabStrip {

    public PagerSlidingAnchorRankStrip(Context context) {
        super(context);
    }

    public PagerSlidingAnchorRankStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
