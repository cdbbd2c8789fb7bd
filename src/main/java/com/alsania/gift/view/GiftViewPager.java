/*
 * A ViewPager with only the attribute-set constructor, so it can be declared in XML layouts and
 * extended by ChildViewPager.
 */
package com.alsania.gift.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the gift panel: its pages come from a BasePagerAdapter, and page changes reach
 * GiftViewPager.OnPageChangeListener.
 */
public class GiftViewPager extends ViewPager {

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
