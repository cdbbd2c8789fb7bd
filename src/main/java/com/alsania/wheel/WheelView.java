/*
 * Keeps currentItem as its only selection state and rebuilds every child row from the adapter
 * whenever the item, the adapter, its data or visibleItems change; rows are replaced, never
 * scrolled. Touch drags are turned into setCurrentItem calls, which clamp the index, rebuild and
 * tell the changing listeners the old and new item. Nothing shows and touches fall through until
 * an adapter is set.
 */
package com.alsania.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: it shows visibleItems rows of its adapter's views with the current
 * item in the middle. Dragging up or down moves the current item one row per row height dragged;
 * every change is reported to the changing listeners.
 */
public class WheelView extends LinearLayout {
	private int visibleItems = 5;
	private int currentItem = 0;
	private WheelViewAdapter viewAdapter;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;
	private float dragOffset;

	/**
	 * Adapter notifications rebuild the rows but leave currentItem as it is, even if the item
	 * count has shrunk below it.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		// With an even count the current item sits below the middle: with 4 rows, first is current
		// - 2, so it is the third row.
		visibleItems = Math.max(1, count);
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The index goes back to 0 without telling the listeners.
		currentItem = 0;
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index, kept within the adapter's items; listeners hear of it only when the item
	 * changes.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int newItem = Math.max(0, Math.min(count - 1, index));
		// An index that clamps to the current one still rebuilds but notifies nobody, so dragging
		// past either end is silent.
		if (newItem == currentItem) {
			rebuild();
			return;
		}
		int old = currentItem;
		currentItem = newItem;
		rebuild();
		// Iterates over a copy, so a listener may add or remove listeners while being told.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, newItem);
		}
	}

	/**
	 * Lays out the rows around the current item; rows before the first or after the last item are
	 * the adapter's empty views.
	 */
	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// E.g. 5 visible rows and current item 0: first is -2, so rows -2 and -1 are empty views,
		// and 0 to 2 show items 0, 1 and 2.
		int first = currentItem - visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			int index = first + i;
			View row = index >= 0 && index < count
					? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			// A null view from the adapter leaves that row out, so fewer rows show.
			if (row == null) {
				continue;
			}
			row.setAlpha(index == currentItem ? 1f : 0.5f);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragOffset = 0;
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				dragOffset += event.getY() - lastY;
				lastY = event.getY();
				// E.g. a 500 px tall wheel with 5 rows gives 100 px rows; dragging 250 px down
				// moves the current item back two and keeps 50 px toward the next step.
				float rowHeight = getHeight() / (float) visibleItems;
				// Before layout the height is 0, so moves are consumed without changing the item.
				if (rowHeight <= 0) {
					return true;
				}
				// A positive offset (dragging down) goes to earlier items and a negative one to
				// later items; the leftover carries into the next move.
				while (dragOffset >= rowHeight) {
					dragOffset -= rowHeight;
					setCurrentItem(currentItem - 1);
				}
				while (dragOffset <= -rowHeight) {
					dragOffset += rowHeight;
					setCurrentItem(currentItem + 1);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A partial row dragged at lift is dropped; there is no fling or snap.
				dragOffset = 0;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
