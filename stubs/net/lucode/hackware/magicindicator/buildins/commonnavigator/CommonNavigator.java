// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), a tab-strip library that no registry serves.
// The navigator lays the adapter's title views out in a row (sharing the width in adjust mode,
// scrolling otherwise), puts the adapter's indicator under or over them, and passes on the
// pager's events: the selected title is told so, the others are told they are not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private boolean indicatorOnTop;
    private int leftPadding;
    private int rightPadding;
    private int currentIndex;
    private final List<PositionData> positionDataList = new ArrayList<PositionData>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        build();
    }

    /**
     * Rebuilds every view at once, where MagicIndicator's navigator only stores the flag until it
     * is next built; each build asks the adapter for fresh title views and a fresh indicator.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        build();
    }

    public void setIndicatorOnTop(boolean indicatorOnTop) {
        this.indicatorOnTop = indicatorOnTop;
        build();
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
        build();
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
        build();
    }

    private void build() {
        removeAllViews();
        scrollView = null;
        titleContainer = null;
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        FrameLayout indicatorContainer = new FrameLayout(context);
        if (indicatorOnTop) {
            content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(context, i);
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp;
                if (adjustMode) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                } else {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                titleContainer.addView((View) titleView, lp);
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        applySelection(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positionDataList.clear();
        Paint textPaint = new Paint();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = child.getLeft();
            data.top = child.getTop();
            data.right = child.getRight();
            data.bottom = child.getBottom();
            data.contentLeft = data.left;
            data.contentRight = data.right;
            // Only TextView titles get content bounds from their measured text, centred in the
            // title; other titles keep their whole bounds, where MagicIndicator asks a measurable
            // title for its content edges. Example: a 120 px wide title with 60 px of text gets
            // contentLeft = left + 30.
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textPaint.setTextSize(textView.getTextSize());
                int textWidth = (int) textPaint.measureText(String.valueOf(textView.getText()));
                data.contentLeft = data.left + (data.width() - textWidth) / 2;
                data.contentRight = data.contentLeft + textWidth;
            }
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
        }
        scrollToCurrent();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (titleContainer == null || positionOffset <= 0f) {
            return;
        }
        int count = titleContainer.getChildCount();
        if (position >= 0 && position + 1 < count) {
            // leftToRight is always true here, where MagicIndicator works out the swipe direction
            // from the change in scroll offset.
            titleAt(position).onLeave(position, count, positionOffset, true);
            titleAt(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        applySelection(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollToCurrent();
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private IPagerTitleView titleAt(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    private void applySelection(int selected) {
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = titleAt(i);
            if (i == selected) {
                titleView.onEnter(i, count, 1f, true);
                titleView.onSelected(i, count);
            } else {
                titleView.onLeave(i, count, 1f, true);
                titleView.onDeselected(i, count);
            }
        }
    }

    private void scrollToCurrent() {
        if (scrollView == null || currentIndex < 0 || currentIndex >= positionDataList.size()) {
            return;
        }
        PositionData data = positionDataList.get(currentIndex);
        scrollView.smoothScrollTo(data.horizontalCenter() - getWidth() / 2, 0);
    }
}
