package com.alsania.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * The underline of the app's tab strips: a rounded line under the selected tab that follows the
 * pager's scrolling, in the colours the screen sets.
 */
public class GradientLinePageIndicator extends LinePagerIndicator {

    public GradientLinePageIndicator(Context context) {
        super(context);
    }
}
