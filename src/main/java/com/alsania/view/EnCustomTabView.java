package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs with an underline under the selected one and an optional badge (e.g. an unread
 * count) on each tab; a tap selects a tab and tells the listener.
 */
public class EnCustomTabView extends LinearLayout {

    public interface TabSelectListener {
        void onTabSelected(EnCustomTabView tabView, int index);
    }

    private static final int COLOR_SELECTED = Color.rgb(0xFF, 0x5A, 0x8C);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    private TabSelectListener listener;
    private TextView[] titles = new TextView[0];
    private View[] lines = new View[0];
    private TextView[] badges = new TextView[0];
    private int selectedIndex = -1;

    public EnCustomTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public EnCustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the tabs with the given one selected; the listener is not told of it. */
    public void setTabs(String[] tabs, int selected) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        titles = new TextView[tabs.length];
        lines = new View[tabs.length];
        badges = new TextView[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            FrameLayout cell = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(tabs[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
            cell.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            View line = new View(getContext());
            line.setBackgroundColor(COLOR_SELECTED);
            cell.addView(line, new FrameLayout.LayoutParams((int) (24 * density), (int) (2 * density),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setBackgroundColor(Color.RED);
            badge.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            badge.setVisibility(GONE);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END);
            badgeParams.topMargin = (int) (4 * density);
            badgeParams.rightMargin = (int) (8 * density);
            cell.addView(badge, badgeParams);
            final int index = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != selectedIndex) {
                        select(index);
                        if (listener != null) {
                            listener.onTabSelected(EnCustomTabView.this, index);
                        }
                    }
                }
            });
            titles[i] = title;
            lines[i] = line;
            badges[i] = badge;
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(selected);
    }

    public void setTabListener(TabSelectListener listener) {
        this.listener = listener;
    }

    /** Shows text as the badge of tab index; null or empty hides it. */
    public void setBadge(int index, String text) {
        if (index < 0 || index >= badges.length) {
            return;
        }
        if (text == null || text.length() == 0) {
            badges[index].setVisibility(GONE);
        } else {
            badges[index].setText(text);
            badges[index].setVisibility(VISIBLE);
        }
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < titles.length; i++) {
            boolean on = i == index;
            titles[i].setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
            lines[i].setVisibility(on ? VISIBLE : INVISIBLE);
        }
    }
}
