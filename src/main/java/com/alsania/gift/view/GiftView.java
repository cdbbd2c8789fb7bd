/*
 * Shows one category's gifts in a pager, counting eight items per page, with a row of dots marking
 * the current page, or shows an empty placeholder instead. bindData must run first. It sets the
 * context that the view building uses and decides which layout is inflated, so the pager and dots
 * exist only when the data is non-empty. A page listener keeps the checked dot in step with the
 * pager.
 */
package com.alsania.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.app.dialog.GiftSendDialog;
import com.app.dialog.gift.GiftPagerAdapter;
import com.rendalio.ui.R;

import app.gift.model.GiftItem;
import app.ui.util.CommonUtils;

import java.util.ArrayList;

/**
 * gift page view
 */

public class GiftView extends RelativeLayout implements View.OnClickListener {
    /**
     * Stays null until bindData receives non-empty data.
     */
    private GiftPagerAdapter pagerAdapter;

    /**
     * Set by bindData; addIndicatorDots and initViews rely on it already being set.
     */
    private Context context;
    private RadioGroup indicatorGroup; //点
    private ChildViewPager viewPager;//礼物viewPager

    private RadioGroup.LayoutParams dotLayoutParams;

    private int pageCount = 0;// 页数

    public GiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftView(Context context) {
        super(context);
    }

    /**
     * 小点添加
     */
    private void addIndicatorDots(int dataNum) {
        // A single page gets no dots; with two or more, the first dot starts checked.
        if (dataNum > 1) {
            for (int i = 0; i < dataNum; i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setBackgroundResource(R.drawable.show_gift_radio);
                //仅初始化一次
                if (dotLayoutParams == null) {
                    dotLayoutParams = new RadioGroup.LayoutParams(CommonUtils.dipToPx(4), CommonUtils.dipToPx(4));
                    dotLayoutParams.leftMargin = CommonUtils.dipToPx(4);
                }
                radioButton.setLayoutParams(dotLayoutParams);
                indicatorGroup.addView(radioButton);
            }
            ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
        }
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflates into this view itself, so the pager and dot group become its children.
        LayoutInflater.from(context).inflate(R.layout.adapter_gift_view_item, this);
        viewPager = findViewById(R.id.vp_show_gift_scroll);
        indicatorGroup = findViewById(R.id.radioGroup);
    }

    public void releaseAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshAll();
        }
    }

    public int getCurrentIndex(){
        // Returns 0 when bindData took the empty branch and no pager was inflated.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 绑定礼物数据
     */
    public void bindData(GiftSendDialog actionCallback, String giftType, ArrayList<GiftItem> data) {
        // Must come first, because the inflation and dot code below read this field.
        context = this.getContext();
        // show out of bound items
        this.setClipChildren(false);
        // Empty or null data shows the placeholder only for the type equal to the tex_gift_packet
        // string; any other type leaves the view blank.
        if (data == null || data.size() <= 0) {
            if(TextUtils.isEmpty(giftType) || !giftType.equals(CommonUtils.getStringRes(R.string.tex_gift_packet))){
                return;
            }
            LayoutInflater.from(context).inflate(R.layout.item_empty_view,this);
            setOnClickListener(this);
        }else{
            initViews();
            int dataNum = data.size();
            // Rounds up to whole pages of eight: 16 items give 2 pages, 17 give 3.
            if (dataNum % 8 == 0) {//整除
                pageCount = dataNum / 8;
            } else {
                pageCount = dataNum / 8 + 1;
            }

            // 添加page 小圆点 --礼物根据pagecount的值来定.
            addIndicatorDots(pageCount);
            viewPager.setOnPageChangeListener(new PagerSelectListener());
            pagerAdapter = new GiftPagerAdapter(context, data, giftType, actionCallback);
            viewPager.setAdapter(pagerAdapter);
            // Passes the page count as the offscreen limit.
            viewPager.setOffscreenPageLimit(pageCount);
        }

    }

    public void setCurrentItem(int position) {
        // Swallows any exception, including the one raised when the empty branch left viewPager
        // null.
        try {
            viewPager.setCurrentItem(position);
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View view) {

    }


    private class PagerSelectListener implements com.alsania.gift.view.GiftViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {//图标索引
            // Maps the pager position onto a dot index, wrapping by pageCount.
            RadioButton radioButton = (RadioButton) indicatorGroup.getChildAt(position % GiftView.this.pageCount);
            radioButton.setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
