/*
 * Adds nothing to PagerSlidingTabStrip: both constructors pass straight through to the parent.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over a view pager as the gift pack screen uses it.
 */
public class SlidingTabToPager extends PagerSlidingTabStrip {

    public SlidingTabToPager(Context context) {
        super(context);
    }

    public SlidingTabToPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
