/*
 * Shows a horizontally scrolling row of text tabs, one per gift category title, and draws a
 * rounded indicator under the tab that follows the paged gift pager. setup stores the pager, the
 * per-tab page containers, the title-keyed data map and the callbacks, then builds the tabs. It
 * must run before any selection, drawing or page callback touches those lists. Tab clicks and
 * pager page selections both lead to selectTab, which restyles the tabs and moves a single
 * GiftView from the old category's container into the new one, bound to that title's items. Pager
 * scroll events update the position and offset that scrollToTab and onDraw read.
 */
package com.alsania.gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dialog.GiftSendDialog;
import com.rendalio.ui.R;
import com.alsania.utils.AppPreferences;

import app.gift.model.GiftItem;
import app.ui.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Customized TabLayout
 */

public class GiftCategoryTab extends HorizontalScrollView {
    private com.alsania.gift.view.GiftViewPager pager;
    /**
     * Written by onPageScrolled and read by onDraw as the child index of the tab the indicator
     * starts from.
     */
    private int currentPosition;// viewPager 滚动到哪一页
    /**
     * Fraction of the way toward the next page; onDraw blends the indicator between
     * currentPosition and the next tab by this amount.
     */
    private float positionOffset;// viewPager 页面偏移量

    // tab 变量
    private ArrayList<String> titles;// 每一个tab titles
    private LinearLayout tabContainer;// tabs container
    private int tabPadding = CommonUtils.dipToPx(17);// tab 距离左右padding
    /**
     * Index of the styled tab and of the container in pages that holds giftView; selectTab updates
     * it only after moving the view.
     */
    private int selectedIndex = 0;// 选择的tab 的index
    private int unselectedTextSize = 14;// 未选中tab text size
    private int selectedTextSize = 14;// 选中tab的text size

    //Gift Page
    private ArrayList<RelativeLayout> pages;
    /**
     * Gift lists keyed by tab title, so two tabs with the same title would share one list.
     */
    private HashMap<String, ArrayList<GiftItem>> pageDataMap;
    /**
     * Only one GiftView is shown at a time, and selectTab replaces it on each real switch. The
     * instance made in setup is not attached by this class, so until the first switch
     * getCurrentIndex reports 0.
     */
    private GiftView giftView;

    private GiftSendDialog actionCallback;
    private TabPageChangeListener pageChangeListener;
    // 指示器
    private Paint indicatorPaint;
    private RectF indicatorRect;
    private int indicatorWidth = CommonUtils.dipToPx(18);// 指示器宽度
    private int indicatorHeight = CommonUtils.dipToPx(3);// 指示器高度
    private int bottomOffset = 0;// 指示器底部偏移量
    private boolean indicatorVisible = true;

    // 记录各个tab选中的位置 自然也包含他们位于viewpager的位置  key: index, value: position
    private HashMap<Integer, Integer> scrollPositions = new HashMap<>();

    // 颜色
    private int unselectedColor = getResources().getColor(R.color.color_gift_tab_unselect);
    private int selectedColor = getResources().getColor(R.color.color_gift_tab_selected);

    private TabSelectListener tabSelectListener;

    public GiftCategoryTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCategoryTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);//设置滚动视图是否可以伸缩其内容以填充视口
        // ViewGroups skip onDraw by default, so without this the indicator would never be painted.
        setWillNotDraw(false);//开启onDraw方法
        setOverScrollMode(OVER_SCROLL_NEVER);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);//横向
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(layoutParams);
        //TabContainer直接添加到View中
        addView(tabContainer);

        // indicator 初始化
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);//填充
        indicatorPaint.setColor(Color.parseColor("#AF6AFF"));
        indicatorRect = new RectF();

        pageChangeListener = new TabPageChangeListener();
    }

    /**
     *  TabLayout 渲染
     */
    private void populateTabs() {
        // Rebuilds from scratch so a repeat call does not duplicate tabs; styling follows
        // selectedIndex at the time of the call.
        tabContainer.removeAllViews();
        for (int i = 0; i < titles.size(); ++i) {
            //动态创建并设置Tab View Textview
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.getPaint().setFakeBoldText(i == selectedIndex);
            tab.setTextColor(i == selectedIndex ? selectedColor : unselectedColor);
            tab.setTextSize(i == selectedIndex ? selectedTextSize : unselectedTextSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Each listener captures its own index, so clicks report the tab's position and not
            // the loop's final value.
            tab.setOnClickListener(new TabClickListener(i));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Lifts the text by bottomOffset plus 5dp so it stays clear of the indicator strip
            // drawn at the bottom.
            lp.bottomMargin = bottomOffset + CommonUtils.dipToPx(5);
            tabContainer.addView(tab, lp);

            // Seeds missing entries with 0 without overwriting saved ones, so selectTab can unbox
            // scrollPositions.get(i) for every built tab.
            if (!scrollPositions.containsKey(i))
                scrollPositions.put(i, 0);
        }
        postInvalidate();
    }

    /**
     *  滚动到哪个tab
     * @param position tab标记的标签的position
     * @param positionOffset 偏移量 （positionOffset * tab.width）
     */
    private void scrollToTab(int position, int positionOffset) {
        int tabCount = tabContainer.getChildCount();
        if (tabCount == 0) {
            return;
        }

        int newScrollX = 0;
        // Scrolls so the tab before position sits at the left edge, keeping one neighbour in view.
        // Example: position 2, offset 30, tab 1 starting at 120px gives 150, less tabPadding. The
        // offset is only added from position 1 on.
        if (position >= 1) {
            View selectedChild = tabContainer.getChildAt(position - 1);
            newScrollX = selectedChild.getLeft() + positionOffset;
        }

        // At position 0 with no offset nothing is subtracted, so the row rests at scroll 0.
        if (position > 0 || positionOffset > 0) {
            newScrollX -= tabPadding;
        }

        scrollTo(newScrollX, 0);
    }

    /**
     * Reports the page index of the inner gift pager inside the current giftView.
     */
    public int getCurrentIndex() {
        return giftView.getCurrentIndex()  ;
    }

    public void saveScrollPosition(int selectIndex, int scrollPosition) {
        scrollPositions.put(selectIndex, scrollPosition);
    }

    /**
     * Restyles the old and new tabs first. Unless the same nonzero tab is chosen again, it then
     * saves the old page index, empties the old container and binds a fresh GiftView into
     * container i. Both indexes must have a tab child and a pages entry.
     */
    public void selectTab(int i) {
        //选中去掉原来的高亮
        TextView oldSelectedTab = (TextView) tabContainer.getChildAt(selectedIndex);
        oldSelectedTab.setTextColor(unselectedColor);
        oldSelectedTab.setTextSize(unselectedTextSize);
        oldSelectedTab.getPaint().setFakeBoldText(false);

        //高亮新选中的tab
        TextView newSelectedTab = (TextView) tabContainer.getChildAt(i);
        newSelectedTab.setTextColor(selectedColor);
        newSelectedTab.setTextSize(selectedTextSize);
        newSelectedTab.getPaint().setFakeBoldText(true);

        // Index 0 is left out of this early return, so choosing tab 0 while it is already selected
        // still rebuilds its page.
        if( selectedIndex != 0 && selectedIndex == i )
            return;

        // Must run before giftView is replaced, since it reads the outgoing pager's current page.
        saveScrollPosition(selectedIndex, giftView.getCurrentIndex());
        // Clearing the old container keeps exactly one GiftView across all pages.
        pages.get(selectedIndex).removeAllViews();
        giftView = new GiftView(getContext());
        pages.get(i).addView(giftView);
        giftView.bindData(actionCallback, titles.get(i), pageDataMap.get(titles.get(i)));
        // A saved 0 skips setCurrentItem and leaves the new pager where it starts.
        int position = scrollPositions.get(i);
        if(position != 0)
            giftView.setCurrentItem(position);
        selectedIndex = i;
        // Records the chosen title through AppPreferences.
        AppPreferences.saveGiftTabLive(titles.get(i));
    }

    /**
     * Keeps the lists by reference, registers the page listener and builds the tabs. titles and
     * pages must line up index for index, because selectTab uses the same i for both.
     */
    public void setup(GiftSendDialog actionCallback, com.alsania.gift.view.GiftViewPager pager, ArrayList<RelativeLayout> pages, HashMap<String, ArrayList<GiftItem>> pageDataMap, ArrayList<String> tabs, TabSelectListener tabSelectListener) {
        this.actionCallback = actionCallback;
        this.pager = pager;
        this.pages = pages;
        this.pageDataMap = pageDataMap;
        this.titles = tabs;
        this.tabSelectListener = tabSelectListener;
        giftView = new GiftView(getContext());
        pager.addOnPageChangeListener(pageChangeListener);
        populateTabs();
    }

    /**
     * Hides the indicator and unstyles the selected tab, but keeps selectedIndex and the bound
     * page. A later tab click shows the indicator again.
     */
    public void deselectTab(){
        indicatorVisible = false;
        //选中去掉原来的高亮
        TextView oldSelectedTab = (TextView) tabContainer.getChildAt(selectedIndex);
        oldSelectedTab.setTextColor(unselectedColor);
        oldSelectedTab.setTextSize(unselectedTextSize);
        oldSelectedTab.getPaint().setFakeBoldText(false);
        postInvalidate();
    }

    /**
     * Acts only on the current giftView; views that selectTab removed earlier are not released
     * here.
     */
    public void releaseGiftView() {
        if(giftView != null)
            giftView.releaseAdapter();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!indicatorVisible){
            return;
        }
        if (isInEditMode() || tabContainer.getChildCount() == 0) {
            return;
        }
        float indicatorLeft;
        float indicatorRight;
        float indicatorCenterX;
        // 指示器在tab的中心
        View currentTab = tabContainer.getChildAt(currentPosition);

        // While the pager is between pages, blends the tab left edges and half-widths by
        // positionOffset. Example with indicatorWidth 36px: current tab at 0 with width 100, next
        // tab at 100 with width 60, offset 0.5. This gives left 50, half-width 40 and start 72, so
        // the bar spans 72 to 108.
        if (positionOffset > 0.f && currentPosition < tabContainer.getChildCount() - 1) {
            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            indicatorLeft = currentTab.getLeft() * (1 - positionOffset) + nextTab.getLeft() * positionOffset;
            // Despite its name, this holds the blended half-width and not a right edge.
            indicatorRight = positionOffset * nextTab.getMeasuredWidth() / 2.0F + (1 - positionOffset) * currentTab.getMeasuredWidth() / 2.0F;
            indicatorCenterX = indicatorLeft + indicatorRight - indicatorWidth / 2;
        } else {
            // At rest the bar is centred on the tab: left 0 and width 100 give 50 - 18 = 32,
            // spanning 32 to 68. Integer division drops odd halves.
            indicatorCenterX = currentTab.getLeft() + currentTab.getMeasuredWidth() / 2 - indicatorWidth / 2;
        }
        // indicatorCenterX actually holds the bar's left edge, so the right edge is that plus
        // indicatorWidth.
        indicatorLeft = indicatorCenterX;
        indicatorRight = indicatorCenterX + indicatorWidth;

        indicatorRect.left = indicatorLeft;
        indicatorRect.right = indicatorRight;
        // Places the bar at the bottom of this view, raised by bottomOffset.
        indicatorRect.top = getMeasuredHeight() - indicatorHeight - bottomOffset;
        indicatorRect.bottom = getMeasuredHeight() - bottomOffset;

        //绘制圆角矩形
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
    }

    /**
     * 点击tab 监听
     */
    private class TabClickListener implements OnClickListener {
        int i;

        TabClickListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            // Moves the pager, then restyles directly. If the pager also reports the change
            // through onPageSelected, the second selectTab for a nonzero index stops after
            // restyling.
            pager.setCurrentItem(i);
            selectTab(i);
            // Brings back the indicator that deselectTab hid.
            if(!indicatorVisible){
                indicatorVisible = true;
                postInvalidate();
            }
            if(tabSelectListener != null){
                tabSelectListener.onTabSelected(i);
            }
        }
    }

    /**
     * Watch pager page change
     */
    private class TabPageChangeListener implements GiftViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores scroll events that arrive before setup has built any tabs.
            if (tabContainer.getChildCount() <= 0) {
                return;
            }
            currentPosition = position;
            GiftCategoryTab.this.positionOffset = positionOffset;
            // Converts the page fraction into pixels of the current tab's width: offset 0.5 on a
            // 120px tab passes 60.
            scrollToTab(position, (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));
            postInvalidate();
        }

        @Override
        public void onPageSelected(int position) {
            //Select tab
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface TabSelectListener{
        void onTabSelected(int position);
    }
}
