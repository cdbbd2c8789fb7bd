/*
 * Horizontally scrolling strip of category tabs that drives a gift view pager. Each title becomes
 * a TextView. Selecting a tab, by click or by the pager's page change, restyles the labels and
 * rebuilds one SJGiftView inside that tab's page container. setup must run before any other public
 * method, because it supplies the pager, containers, gift map and titles and creates the first
 * currentView. While the pager scrolls, the page listener records the page and fraction, scrolls
 * the strip and redraws the pill indicator, which onDraw slides between adjacent tab centers.
 */
package gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sssp.sjchat.R;

import app.gift.GiftPanel;
import app.gift.model.GiftItem;
import app.ui.util.CommonUtils;
import app.ui.util.GiftPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class SJGiftCategoryTab extends HorizontalScrollView {
    private SJGiftViewPager viewPager;
    /**
     * Horizontal padding of each label in pixels; scrollToTab also subtracts it, so some space
     * before the previous tab stays in view.
     */
    private int tabPadding = CommonUtils.dipToPx(17.0F);
    /**
     * Index of the styled tab and of the container holding currentView; starting at 0 lets the
     * first selectTab(0) build page 0 instead of returning early.
     */
    private int selectedIndex = 0;

    /**
     * Passed to setTextSize, so read as sp; both are 14, so selection changes only color and bold.
     */
    private int unselectedTextSize = 14;
    private int selectedTextSize = 14;

    private int unselectedColor = getResources().getColor(R.color.color_gift_tab_unselect);
    private int selectedColor = getResources().getColor(R.color.color_gift_tab_selected);

    private Paint indicatorPaint;
    private RectF indicatorRect;
    private int indicatorWidth = CommonUtils.dipToPx(18.0F);
    private int indicatorHeight = CommonUtils.dipToPx(3.0F);
    /**
     * Pixel gap between the view bottom and the indicator; labels get it plus 5dp as bottom
     * margin, so text sits above the line.
     */
    private int bottomOffset = 0;
    /**
     * Cleared by clearSelection and set again by the next tab click.
     */
    private boolean indicatorVisible = true;

    /**
     * Page and fraction last reported by onPageScrolled; onDraw places the indicator from these,
     * not from selectedIndex.
     */
    private int currentPage;
    private float positionOffset;
    private LinearLayout tabContainer;
    private TabPageListener pageListener;

    private TabSelectListener tabListener;

    /**
     * Maps a tab index to the inner page of its SJGiftView; populateTabs seeds 0 for every tab,
     * which selectTab relies on when it unboxes the value.
     */
    private HashMap<Integer, Integer> scrollPositions = new HashMap<Integer, Integer>();
    private SJGiftView currentView;// 当前礼物页面引用

    private GiftPanel giftCallback;
    private HashMap<String, ArrayList<GiftItem>> giftMap;
    /**
     * Indexed like titles; after selectTab only the selected container holds a view.
     */
    private ArrayList<RelativeLayout> pageContainers;
    private ArrayList<String> titles;// tab's names

    public SJGiftCategoryTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rebuilds every label from titles, styles the one at selectedIndex as selected, and gives
     * each a click listener bound to its index; saved positions of existing tabs are kept.
     */
    private void populateTabs() {
        //'0' as default tab.
        tabContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tabTitle = new TextView(getContext());
            tabTitle.setText(titles.get(i));
            tabTitle.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            tabTitle.setSingleLine();
            tabTitle.setFocusable(true);
            tabTitle.getPaint().setFakeBoldText(i == selectedIndex);
            tabTitle.setTextColor(i == selectedIndex ? selectedColor : unselectedColor);
            tabTitle.setTextSize(i == selectedIndex ? selectedTextSize : unselectedTextSize);
            tabTitle.setPadding(tabPadding, 0, tabPadding, 0);
            tabTitle.setOnClickListener(new TabClickListener(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.bottomMargin = bottomOffset + CommonUtils.dipToPx(5.0F);
            tabContainer.addView(tabTitle, lp);
            if (!scrollPositions.containsKey(i)) {
                scrollPositions.put(i, 0);
            }
        }
        postInvalidate();
    }

    /**
     * Scrolls so the tab before tabPosition sits at the left edge, minus tabPadding, shifted by
     * the scroll offset in pixels. Example: tab 3 with a 20px offset and tab 2 at left 300 gives
     * 300 + 20 - tabPadding. For tab 0 the offset is ignored and the target is 0, or -tabPadding
     * while scrolling.
     */
    private void scrollToTab(int tabPosition, int positionOffset) {
        int tabCount = tabContainer.getChildCount();
        if (tabCount == 0) {// 避免空指针异常
            return;
        }
        int newScrollX = tabPosition < 1 ? 0 : tabContainer.getChildAt(tabPosition - 1).getLeft() + positionOffset;
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= tabPadding;
        }
        scrollTo(newScrollX, 0);
    }

    /**
     * 返回当前页面索引
     */
    public int getCurrentIndex() {
        // Needs setup to have run; an unbound view has no pager and reports 0.
        return currentView.getCurrentIndex();
    }

    /**
     * 保存前一页滑动索引位置
     */
    public void saveScrollPosition(int tab, int position) {
        scrollPositions.put(tab, position);
    }

    /**
     * Selects a tab: updates text size, color and bold style, then shows its gift page.
     */
    public void selectTab(int index) {
        // Restyling happens before the early return, so re-selecting a tab after clearSelection
        // restores its look without rebuilding its page.
        TextView tv = (TextView) tabContainer.getChildAt(selectedIndex);
        tv.setTextColor(unselectedColor);
        tv.setTextSize(unselectedTextSize);
        tv.getPaint().setFakeBoldText(false);
        TextView ntv = (TextView) tabContainer.getChildAt(index);
        ntv.setTextColor(selectedColor);
        ntv.setTextSize(selectedTextSize);
        ntv.getPaint().setFakeBoldText(true);

        // Only tab 0 is rebuilt on re-selection. The first selectTab(0) after setup therefore
        // saves 0 from the unbound placeholder, clears container 0 and binds a real page.
        if (selectedIndex != 0 && selectedIndex == index) {
            return;
        }

        // 保存前一页滑动索引位置
        saveScrollPosition(selectedIndex, currentView.getCurrentIndex());
        // 移除上次选择的tab
        pageContainers.get(selectedIndex).removeAllViews();
        // 创建gift item 布局
        currentView = new SJGiftView(getContext());
        pageContainers.get(index).addView(currentView);
        currentView.bindGifts(giftCallback, titles.get(index), giftMap.get(titles.get(index)));

        // Example: leaving tab 2 on inner page 1 stores 1; returning to tab 2 moves the new pager
        // to page 1.
        int currentScrollIndex = scrollPositions.get(index);
        if (currentScrollIndex != 0) { // 第一页不需要刷一遍
            currentView.setCurrentItem(currentScrollIndex);
        }
        // Updated last because the save and the removal above both need the previous index.
        selectedIndex = index;
        // The title, not the index, is persisted.
        GiftPrefs.saveLastTab(titles.get(index));
    }

    /**
     * 初始化礼物布局视图
     */
    public void setup(GiftPanel callback, SJGiftViewPager emotionViewpager,
                      ArrayList<RelativeLayout> pageContainers, HashMap<String, ArrayList<GiftItem>> giftMap,
                      ArrayList<String> titles, TabSelectListener listener) {

        // Stored as given; titles, pageContainers and giftMap keys must match index for index and
        // by title.
        this.giftCallback = callback;
        this.viewPager = emotionViewpager;
        this.pageContainers = pageContainers;
        this.giftMap = giftMap;
        this.titles = titles;
        this.tabListener = listener;

        // Placeholder so selectTab can read an index before any page exists; it is never attached.
        currentView = new SJGiftView(getContext());
        viewPager.addOnPageChangeListener(pageListener);
        populateTabs();
    }


    public SJGiftCategoryTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to full width when it is narrower than the view.
        setFillViewport(true);
        // View groups skip onDraw by default; the indicator is drawn there.
        setWillNotDraw(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabContainer);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.parseColor("#AF6AFF"));
        indicatorRect = new RectF();
        pageListener = new TabPageListener();
    }

    /**
     * selectedIndex is left unchanged, so the next selectTab unstyles this same tab.
     */
    public void clearSelection() {
        indicatorVisible = false;
        TextView tv = (TextView) tabContainer.getChildAt(selectedIndex);
        tv.setTextColor(unselectedColor);
        tv.setTextSize(unselectedTextSize);
        tv.getPaint().setFakeBoldText(false);
        postInvalidate();
    }

    public void recycleView() {
        if (currentView != null) {
            currentView.release();
        }
    }

    private class TabClickListener implements OnClickListener {
        int position;

        TabClickListener(int p) {
            this.position = p;
        }

        @Override
        public void onClick(View v) {
            // The pager moves first, then the tabs and page. A hidden indicator is shown again,
            // and the outside listener is told last.
            viewPager.setCurrentItem(position);
            selectTab(position);
            // 最新tab处理
            if (!indicatorVisible) {
                indicatorVisible = true;
                postInvalidate();
            }
            if (tabListener != null) {
                tabListener.onTabSelected(position);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!indicatorVisible) {
            return;
        }
        // 避免初始化未绘制时, viewpager 的 tab child view 数量为 0
        if (isInEditMode() || tabContainer.getChildCount() == 0) {
            return;
        }
        TextView currentTabView = (TextView) tabContainer.getChildAt(currentPage);
        float lineLeft = currentTabView.getLeft();
        // Between pages the left edge is the blend of the two tab centers minus half the indicator
        // width. Example: current tab at left 0, width 100 (center 50), next tab at left 100,
        // width 60 (center 130), fraction 0.5: center 90, so left is 90 - indicatorWidth / 2.
        if (positionOffset > 0f && currentPage < tabContainer.getChildCount() - 1) {
            View nextTab = tabContainer.getChildAt(currentPage + 1);
            final float nextTabLeft = nextTab.getLeft();
            // 后一个滑动过来的时候底下的线条能够左右回弹
            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft) +
                    (positionOffset * nextTab.getMeasuredWidth() / 2f + (1f - positionOffset) * currentTabView
                            .getMeasuredWidth() / 2f) - indicatorWidth / 2;
        } else {
            // At rest, or on the last tab, the line centers under the current tab; the halves use
            // integer division.
            lineLeft = lineLeft + currentTabView.getMeasuredWidth() / 2 - indicatorWidth / 2;
        }
        indicatorRect.left = lineLeft;
        indicatorRect.right = lineLeft + indicatorWidth;
        // The bar is indicatorHeight tall and ends bottomOffset above the bottom; a radius of half
        // its height rounds the ends.
        indicatorRect.top = getMeasuredHeight() - indicatorHeight - bottomOffset;
        indicatorRect.bottom = getMeasuredHeight() - bottomOffset;
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
    }

    public interface TabSelectListener {
        void onTabSelected(int position);
    }

    private class TabPageListener implements SJGiftViewPager.PageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips events until labels exist, since position is used as a child index.
            if (tabContainer.getChildCount() <= 0) {
                return;
            }
            currentPage = position;
            SJGiftCategoryTab.this.positionOffset = positionOffset;
            // Converts the fraction into pixels of the current tab's width, so the strip scrolls
            // in step with the pager.
            scrollToTab(position, (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));
            postInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // The pager's page index is used directly as the tab index.
            selectTab(position);
        }
    }

}
