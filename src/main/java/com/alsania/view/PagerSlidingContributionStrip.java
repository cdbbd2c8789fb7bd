/*
 * Adds nothing to PagerSlidingTabStrip: both constructors pass straight through, so all tab and
 * underline behaviour comes from the parent.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over a view pager as the contribution ranking screen uses it.
 */
public class PagerSlidingContributionStrip extends PagerSlidingTabStrip {

    public PagerSlidingContributionStrip(Context context) {
        super(context);
    }

    public PagerSlidingContributionStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
