/*
 * Pager tab title that adds scaling and font-weight changes on top of the color transition from
 * ColorTransitionPagerTitleView. The selected title is bold sans-serif and the others are normal.
 * While scrolling, an entering title grows from mMinScale to full size and a leaving one shrinks
 * back, both in a straight line with the scroll percent.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    private float mMinScale = 0.75f;

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {   // 实现颜色渐变和缩放
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With the default 0.75 and enterPercent 0.5, the scale is 0.75 + 0.25 * 0.5 = 0.875; 0
        // gives 0.75 and 1 gives full size.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {   // 实现颜色渐变和缩放
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: leavePercent 0 keeps 1.0, 0.5 gives 1 - 0.25 * 0.5 = 0.875, and 1
        // reaches mMinScale.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return mMinScale;
    }

    /**
     * Affects only later onEnter and onLeave calls; the current scale stays as it is.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
