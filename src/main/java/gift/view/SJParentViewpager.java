/*
 * View pager that draws the child at the current item's index last, so it sits above its
 * neighbors; onDraw refreshes that index.
 */
package gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class SJParentViewpager extends SJGiftViewPager {

	private int currentItem = 0;
	
	private void enableDrawingOrder() {
		setChildrenDrawingOrderEnabled(true);
	}
	
	/**
	 * Swaps two draw steps: with 4 children and currentItem 1 the order is 0, 3, 2, 1. An index
	 * past the last child leaves the order unchanged.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (currentItem < 0) {
			return i;
		}
		int end = childCount - 1;
		if (i == end) {
			return currentItem <= i ? currentItem : i;
		}
		if (i == currentItem) {
			return end;
		}
		return i;
	}

	public SJParentViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		enableDrawingOrder();
	}
	
	@Override
	public void onDraw(Canvas c) {
		currentItem = getCurrentItem();
		super.onDraw(c);
	}
}
