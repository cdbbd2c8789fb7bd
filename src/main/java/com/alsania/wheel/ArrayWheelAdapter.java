/*
 * Adapts a plain array to WheelViewAdapter. getItem and getEmptyItem both go through textView,
 * which reuses a given TextView or makes a new single-line, centred 16 sp one. Observers are kept
 * in a DataSetObservable.
 */
package com.alsania.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each element of an array as one centred line of text in a WheelView.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context context;
	private final T[] items;
	private final DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = textView(cachedView);
		// An index outside the array or a null element shows an empty line, the same as
		// getEmptyItem, so the wheel may ask for any index.
		view.setText(index >= 0 && index < items.length && items[index] != null ? items[index].toString() : "");
		return view;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as zero items.
		return items == null ? 0 : items.length;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = textView(cachedView);
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	private TextView textView(View cachedView) {
		// Any TextView passed in is reused as it is, keeping its own text style.
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setMaxLines(1);
		return view;
	}
}
