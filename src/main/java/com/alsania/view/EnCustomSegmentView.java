package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of segments of which one is selected; a tap selects a segment and tells the listener
 * its index.
 */
public class EnCustomSegmentView extends LinearLayout {

    public interface SegmentSelectListener {
        void onSegmentSelected(int index);
    }

    private static final int COLOR_SELECTED = Color.rgb(0xFF, 0x5A, 0x8C);

    private SegmentSelectListener listener;
    private int selectedIndex = -1;

    public EnCustomSegmentView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public EnCustomSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the segments with the given one selected; the listener is not told of it. */
    public void setItems(String[] items, SegmentSelectListener listener, int selected) {
        this.listener = listener;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != selectedIndex) {
                        select(index);
                        if (EnCustomSegmentView.this.listener != null) {
                            EnCustomSegmentView.this.listener.onSegmentSelected(index);
                        }
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(selected);
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean on = i == index;
            item.setSelected(on);
            item.setTextColor(on ? Color.WHITE : COLOR_SELECTED);
            item.setBackgroundColor(on ? COLOR_SELECTED : Color.TRANSPARENT);
        }
    }
}
