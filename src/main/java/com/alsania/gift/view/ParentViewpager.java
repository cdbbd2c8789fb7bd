/*
 * Reorders the pager's child drawing so the child whose index equals the current item is drawn
 * last, on top of its neighbours. onDraw records that index before the children are drawn.
 */
package com.alsania.gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * ParentViewpager
 * 调整子视图绘制顺序，让当前页最后绘制
 */

public class ParentViewpager extends com.alsania.gift.view.GiftViewPager {
    private int lastPosition;

    public ParentViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastPosition = 0;
        enableCustomDrawingOrder();
    }

    private void enableCustomDrawingOrder() {
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        if (lastPosition < 0) {
            return index;
        } else {
            if (index == childCount - 1) {
                return lastPosition <= index ? lastPosition : index;
            } else if (index == lastPosition) {
                return childCount - 1;
            }
            return index;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Recorded here because onDraw runs before the children are drawn, so getChildDrawingOrder
        // sees the current item.
        lastPosition = getCurrentItem();
        super.onDraw(canvas);
    }
}
