/*
 * Horizontal tab strip bound to a ViewPager. setViewPager stores the tab list, registers a page
 * listener and builds one TextView per BoardTagPerson inside a LinearLayout. As the pager moves,
 * the listener records page and offset, scrolls the strip and redraws, and onDraw places an
 * indicator bitmap under a point interpolated between the current and next tab. Selected styling
 * is tracked through selectedIndex, which changes on tab clicks and page selections. setViewPager
 * must come before setCurrentTab, which calls the stored pager.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.alsania.domain.BoardTagPerson;
import com.u.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 滑动页签 tab
 */
public class PagerSlidTab extends HorizontalScrollView {

    private LinearLayout tabContainer;
    private ArrayList<BoardTagPerson> tabs;
    //tabs 左右默认padding
    private int tabPadding = DisplayUtils.dp2pxForContext(getContext(), 15);

    private Paint indicatorPaint;
    private Bitmap redIndicator;//指示条 红颜色
    private Bitmap whiteIndicator;//指示条 白颜色
    /**
     * Field initializers can call getContext() because they run after the superclass constructor
     * has stored the context.
     */
    private int indicatorWidth = DisplayUtils.dp2pxForContext(getContext(), 18);
    private int indicatorTopMargin = DisplayUtils.dp2pxForContext(getContext(), 3);
    /**
     * In onDraw the indicator strip is indicatorTopMargin tall and sits indicatorBottomMargin
     * above the bottom edge.
     */
    private int indicatorBottomMargin = DisplayUtils.dp2pxForContext(getContext(), 3);
    //默认是白颜色标识
    private boolean indicatorWhite = true;

    /**
     * 0 when a page is settled, approaching 1 as the next page scrolls in; onDraw only
     * interpolates when this is above 0.
     */
    private float positionOffset;//当前页的滑动比例
    private RectF indicatorRect;

    private ViewPager viewPager;
    /**
     * Page index from the latest onPageScrolled; onDraw positions the indicator from this,
     * independently of selectedIndex.
     */
    private int currentPosition;
    private int selectedIndex = 0;//选中item的position
    //标题未选中字体大小
    private int unselectedTextSize = 15;
    //标题选中字体大小
    private int selectedTextSize = 15;
    //默认未选中颜色
    private int unselectedTextColor = this.getResources().getColor(R.color.WhiteColor);
    //默认选中颜色
    private int selectedTextColor = this.getResources().getColor(R.color.WhiteColor);

    private PageChangeHandler pageListener;

    public PagerSlidTab(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PagerSlidTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this enables it so that the indicator is painted.
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initContainer(context);
        initPaint();
        pageListener = new PageChangeHandler();
    }

    private void initPaint() {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setTextSize(DisplayUtils.dp2pxForContext(getContext(), 20));
        redIndicator = BitmapFactory.decodeResource(getResources(), R.drawable.hall_tab_red_bottom_line);
        whiteIndicator = BitmapFactory.decodeResource(getResources(), R.drawable.hall_tab_white_bottom_line);


        indicatorRect = new RectF();
    }
/**
 * 初始化tabs 容器
 */
    private void initContainer(Context context) {
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        addView(tabContainer);
    }


    private void populateTabs() {
        tabContainer.removeAllViews();

        TextView tab;
        LinearLayout.LayoutParams layoutParams;
        for (int i = 0; i < tabs.size(); ++i) {
            //tab上的标题
            BoardTagPerson homeTab = tabs.get(i);
            tab = new TextView(getContext());
            tab.setText(homeTab.getTag_name());
            tab.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            tab.setSingleLine();
            tab.setFocusable(true);
            TextPaint textPaint = tab.getPaint();
            // Only the tab at selectedIndex gets the selected color, size and fake bold; every
            // other tab gets the unselected values.
            textPaint.setFakeBoldText(i == selectedIndex);

            //设置文字选中以及默认样式
            tab.setTextColor(i == selectedIndex?selectedTextColor:unselectedTextColor);
            tab.setTextSize(i == selectedIndex?selectedTextSize:unselectedTextSize);

            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new TabClickListener(i));
            layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            // A bottom margin of 3+3+2 dp keeps each title above the indicator strip drawn in
            // onDraw.
            layoutParams.bottomMargin = indicatorTopMargin + indicatorBottomMargin + DisplayUtils.dp2pxForContext(getContext(), 2);
            tabContainer.addView(tab, layoutParams);
        }
        postInvalidate();

    }

    //滑动到指定的tab
    private void scrollToTab(int tabPosition, int positionOffsetPixels) {
        if (tabContainer.getChildCount() == 0){
            return;
        }
        //目标滚动位置
        int newScrollX = tabPosition < 1 ? 0 :
                (tabContainer.getChildAt(tabPosition - 1).getLeft() + positionOffsetPixels) ;
        //左边不能滑出tab内容
        if (tabPosition > 0 || positionOffsetPixels > 0) {
            newScrollX -= tabPadding;
        }
        scrollTo(newScrollX, 0);
    }


    private void updateSelectedTab(int newPosition) {
        //先设置上一个点击的tab未选中样式
        TextView textView = (TextView) tabContainer.getChildAt(selectedIndex);
        if (textView != null){
            textView.setTextColor(unselectedTextColor);
            textView.setTextSize(unselectedTextSize);
            textView.getPaint().setFakeBoldText(false);

        }
        //然后设置当前点击的tab选中状态
        textView = (TextView) tabContainer.getChildAt(newPosition);
        if (textView != null){
            textView.setTextColor(selectedTextColor);
            textView.setTextSize(selectedTextSize);
            textView.getPaint().setFakeBoldText(true);
            selectedIndex = newPosition;
        }
    }

    /**
     * 点击tab时候调用
     */
    private class TabClickListener implements OnClickListener {

        int position;

        TabClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            setCurrentTab(position);
        }
    }

    /**
     * 点击设置当前tab
     */
    public void setCurrentTab(int position) {

        // Moving the pager also triggers onPageSelected, which calls updateSelectedTab for the
        // same position a second time.
        viewPager.setCurrentItem(position);
        updateSelectedTab(position);

    }
    public void setIndicatorState(boolean isWhiteIndicator, float percent){
        indicatorWhite = isWhiteIndicator;
        // The paint's alpha fades the bitmap drawn in onDraw; percent 0.5 gives 127.
        indicatorPaint.setAlpha((int) (percent*255));
        postInvalidate();
    }



    private class PageChangeHandler implements ViewPager.OnPageChangeListener {

        //滑动切换
        @Override
        public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
            if (tabContainer.getChildCount() <= 0)
                return;
            currentPosition = position;
            positionOffset = percent;
            // Offset pixels are taken from this tab's width: 0.5 of a 120 px tab gives 60.
            scrollToTab(position, (int) (percent * tabContainer.getChildAt(position).getWidth()));
            postInvalidate();

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        //切换完成选中tab
        @Override
        public void onPageSelected(int position) {
            updateSelectedTab(position);
        }
    }

    //设置选中了tab的文字style
    public void setSelectedTextStyle(int color, int textSize){
        // Restyles only the currently selected tab; other tabs pick up the values when they become
        // selected or the tabs are rebuilt.
        selectedTextColor = color;
        selectedTextSize = textSize;
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i ++){
            TextView tab = null;
            if (i == selectedIndex){
                tab = (TextView) tabContainer.getChildAt(i);
                tab.setTextColor(color);
                tab.setTextSize(textSize);
            }
        }
    }

    //关联viewpager
    public void setViewPager(ViewPager viewPager, ArrayList<BoardTagPerson> tabs) {
        this.viewPager = viewPager;
        this.tabs = tabs;
        //设置监听切换viewpager时候 tab的选中态显示
        this.viewPager.addOnPageChangeListener(pageListener);
        populateTabs();
    }

    //tab的滑块绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabContainer.getChildCount() == 0) {
            return;
        }
        TextView currentTab = (TextView) tabContainer.getChildAt(currentPosition);

        float lineLeft = 0;
        if (positionOffset > 0f && currentPosition < tabContainer.getChildCount() - 1) {

            View nextTab = tabContainer.getChildAt(currentPosition + 1);

            final float nextLineLeft = nextTab.getLeft();
            //通过变换比例 实现下个tab和上个tab联动时候 滑块的变换
            lineLeft = positionOffset * nextLineLeft + (1f - positionOffset) * currentTab.getLeft()
                    + (positionOffset * nextTab.getMeasuredWidth() / 2 + (1f - positionOffset) * currentTab.getMeasuredWidth() / 2) - indicatorWidth / 2;

        } else {
            lineLeft = currentTab.getLeft() + currentTab.getMeasuredWidth() / 2 - indicatorWidth / 2;
        }
        //滑块绘制
        indicatorRect.left = lineLeft;
        indicatorRect.right = lineLeft + indicatorWidth;
        indicatorRect.top = getMeasuredHeight() - indicatorTopMargin - indicatorBottomMargin;
        indicatorRect.bottom = getMeasuredHeight() - indicatorBottomMargin;
        if (indicatorWhite) {
            canvas.drawBitmap(whiteIndicator, null, indicatorRect, indicatorPaint);
        } else {
            canvas.drawBitmap(redIndicator, null, indicatorRect, indicatorPaint);
        }
    }

    /**
     * Affects tabs built by the next populateTabs, which runs only from setViewPager; scrollToTab
     * uses the new value at once.
     */
    public void setDefaultTextPadding(int padding){
        this.tabPadding = padding;
    }

    public void setSelectTextColor(int colorResId){
        selectedTextColor = colorResId;
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i ++){
            if (i == selectedIndex){
                TextView tab = (TextView) tabContainer.getChildAt(i);
                tab.setTextColor(colorResId);
            }
        }
    }
    /**
     * Recolors every currently unselected tab now, and is reused for tabs deselected later.
     */
    public void setTextColor(int colorResId){
        unselectedTextColor = colorResId;
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i ++){
            if (i != selectedIndex){
                TextView tab = (TextView) tabContainer.getChildAt(i);
                tab.setTextColor(colorResId);
            }
        }
    }

    /**
     * Only stored; it is applied when a tab is deselected or when the tabs are rebuilt.
     */
    public void setTextSize(int size){
        unselectedTextSize = size;
    }
}
