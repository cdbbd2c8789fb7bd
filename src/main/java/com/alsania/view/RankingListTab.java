/*
 * Horizontally scrolling category tab strip kept in step with a ViewPager, with a short rounded
 * bar drawn under the current tab. setViewPager stores the pager and the boards, registers
 * PagerSyncListener and builds one TextView per board inside one horizontal LinearLayout. While
 * pages scroll, the listener records currentPosition and positionOffset, scrolls the strip and
 * redraws, so onDraw can blend the bar between neighbouring tabs. Page selection and tab clicks
 * restyle tabs through selectTab, which relies on selectedIndex naming the tab currently styled as
 * selected.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.alsania.domain.RankingListBoard;
import com.u.utils.DisplayUtils;

import java.util.ArrayList;

public class RankingListTab extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; it holds one tab per board.
     */
    private LinearLayout container;

    /**
     * Page and fraction from the last scroll callback; onDraw reads both to place the bar.
     */
    private int currentPosition;
    private float positionOffset;

    private Paint indicatorPaint;
    private RectF indicatorRect;
    private int indicatorWidth = DisplayUtils.dp2px(18.0F);
    private int indicatorHeight = DisplayUtils.dp2px(3.0F);

    private int bottomMargin = DisplayUtils.dp2px(0.0F);
    /**
     * Horizontal padding on each tab, also subtracted from the scroll target so the strip stops
     * short of the tab's left edge.
     */
    private int scrollOffset = DisplayUtils.dp2px(17.0F);

    private ViewPager pager;
    private PagerSyncListener pageListener;
    private ArrayList<RankingListBoard> boards;

    private int selectedIndex = 0;
    
    /**
     * Both sizes are 15, so selection changes only the color and the bold text.
     */
    private int unselectedTextSize = 15;
    private int selectedTextSize = 15;
    
    private int unselectedColor = getResources().getColor(R.color.ranking_list_tab_unselected_color);
    private int selectedColor = getResources().getColor(R.color.WhiteColor);

    public RankingListTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Stretches the container to the full view width when the tabs together are narrower.
        setFillViewport(true);
        // Without this, the view would skip onDraw and the bar would never be drawn.
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(container);
        
        
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(0xffffffff);
        indicatorRect = new RectF();

        pageListener = new PagerSyncListener();
    }

    /**
     * Rebuilds every tab from boards and styles the one at selectedIndex as selected; setViewPager
     * is the only caller.
     */
    private void renderTabs() {
        container.removeAllViews();
        for (int i = 0; i < boards.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(boards.get(i).getCategory_name());
            // Text sits at the bottom, just above the bar; the layout margin below adds 5dp of
            // space.
            tab.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tab.setSingleLine();
            tab.setFocusable(true);
            
            tab.getPaint().setFakeBoldText(i == selectedIndex);
            tab.setTextColor(i == selectedIndex ? selectedColor : unselectedColor);
            tab.setTextSize(i == selectedIndex ? selectedTextSize : unselectedTextSize);
            tab.setPadding(scrollOffset, 0, scrollOffset, 0);
            
            tab.setOnClickListener(new TabClickListener(i));
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ll.bottomMargin = bottomMargin + DisplayUtils.dp2px(5.0F);
            container.addView(tab, ll);
        }
        
        // Redraws so the bar is placed under the new children.
        postInvalidate();
    }

    /**
     * Scrolls so the tab before the selected one starts at the left edge, keeping one neighbour in
     * view. For position 2 with tab 1 at left 120, a 30px offset and an inset of 17:
     * scrollTo(133). HorizontalScrollView clamps the target to its scroll range.
     */
    private void scrollToTab(int selectedPosision, int positionOffsetPixels) {
        if (container.getChildCount() == 0) {
            return;
        }

        int newScrollX = selectedPosision < 1 ? 0 : container.getChildAt(selectedPosision - 1).getLeft() + positionOffsetPixels;
        if (selectedPosision > 0 || positionOffsetPixels > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }
    
    /**
     * Restyles the old tab as unselected and the given one as selected; both indexes must name
     * existing children, so renderTabs must have run.
     */
    private void selectTab(int selectedPosision) {
        TextView lastTab = (TextView) container.getChildAt(selectedIndex);
        lastTab.setTextColor(unselectedColor);
        lastTab.setTextSize(unselectedTextSize);
        lastTab.getPaint().setFakeBoldText(false);
        TextView curTab = (TextView) container.getChildAt(selectedPosision);
        curTab.setTextColor(selectedColor);
        curTab.setTextSize(selectedTextSize);
        curTab.getPaint().setFakeBoldText(true);
        selectedIndex = selectedPosision;
    }


    /**
     * Tab i is tied to page i, so the boards must be in the pager's page order.
     */
    public void setViewPager(ViewPager pager, ArrayList<RankingListBoard> boards) {
        this.pager = pager;
        this.boards = boards;
        this.pager.addOnPageChangeListener(pageListener);
        renderTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing in the layout editor and before tabs exist, when getChildAt would return
        // null.
        if (isInEditMode() || container.getChildCount() == 0) {
            return;
        }

        View currentTab = container.getChildAt(currentPosition);
        float indicatorX;

        // Blends the left edge and half-width of the current and next tab by the offset. Example:
        // current tab at left 0, width 100; next tab at left 100, width 60; offset 0.5 gives 50 +
        // 0 + 15 + 25 = 90, midway between the centers 50 and 130, minus half the bar width.
        if (positionOffset > 0f && currentPosition < container.getChildCount() - 1) {
            View nextTab = container.getChildAt(currentPosition + 1);
            float nextTabLeft = nextTab.getLeft();
            float offset = positionOffset;
            indicatorX = nextTabLeft * offset + (1f - offset) * currentTab.getLeft()
                    + (offset * nextTab.getMeasuredWidth() / 2 + ((1f - offset) * currentTab.getMeasuredWidth()) / 2)
                    - indicatorWidth / 2;
        } else {
            indicatorX = currentTab.getLeft() + currentTab.getMeasuredWidth() / 2 - indicatorWidth / 2;
        }

        indicatorRect.left = indicatorX;
        indicatorRect.right = indicatorRect.left + indicatorWidth;

        // The bar sits on the bottom edge of the view, raised by bottomMargin.
        indicatorRect.top = getMeasuredHeight() - indicatorHeight - bottomMargin;
        indicatorRect.bottom = getMeasuredHeight() - bottomMargin;

        // A radius of half the height gives the bar round ends.
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);

    }

    private class PagerSyncListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores callbacks that arrive before setViewPager has built the tabs.
            if (container.getChildCount() <= 0) {
                return;
            }
            currentPosition = position;
            RankingListTab.this.positionOffset = positionOffset;
            // Converts the fractional offset into pixels using the width of the tab whose left edge
            // anchors the scroll, since tabs have varying widths.
            scrollToTab(position, (int) (positionOffset * container.getChildAt(Math.max(position - 1, 0)).getWidth()));
            postInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Changes only the styling; the scroll position comes from onPageScrolled.
            selectTab(position);
        }
    }

    private class TabClickListener implements OnClickListener {
        int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Restyles at once; if the page actually changes, onPageSelected calls selectTab again
            // with the same index and reapplies the same styling.
            pager.setCurrentItem(position);
            selectTab(position);
        }
    }
}
