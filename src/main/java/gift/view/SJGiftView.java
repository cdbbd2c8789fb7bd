/*
 * Shows one gift category as a child pager of eight-gift pages with a row of radio-button dots,
 * or, for an empty packet category, an empty layout. The constructors inflate nothing; bindGifts
 * inflates the views, computes the page count, adds dots and attaches a GiftPagerAdapter. Because
 * of this, getCurrentIndex, setCurrentItem and release only act on a bound view.
 */
package gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.sssp.sjchat.R;

import app.gift.GiftPanel;
import app.gift.model.GiftItem;
import app.gift.ui.GiftPagerAdapter;
import app.ui.util.CommonUtils;

import java.util.ArrayList;

/**
 * 礼品视图滑动容器(单页)
 */
public class SJGiftView extends RelativeLayout implements View.OnClickListener {

    /**
     * Stays 0 when bindGifts gets no gifts.
     */
    private int pageCount = 0;
    private SJChildViewPager pager;
    private GiftPagerAdapter adapter;
    /**
     * Assigned in bindGifts before inflateViews and addIndicators read it.
     */
    private Context context;
    private RadioGroup indicatorGroup;
    private RadioGroup.LayoutParams dotParams;

    public SJGiftView(Context context) {
        super(context);
    }

    public SJGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SJGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加indicator
     */
    private void addIndicators(int count) {
        // A single page gets no dots. One 4dp-square LayoutParams with a 4dp left margin is
        // created once and shared by every dot, and the first dot starts checked.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                RadioButton indicator = new RadioButton(context);
                indicator.setBackgroundResource(R.drawable.show_gift_radio);
                if (dotParams == null) {
                    dotParams = new RadioGroup.LayoutParams(CommonUtils.dipToPx(4.0F),
                            CommonUtils.dipToPx(4.0F));
                    dotParams.leftMargin = CommonUtils.dipToPx(4.0F);
                }
                indicator.setLayoutParams(dotParams);
                indicatorGroup.addView(indicator);
            }
            ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * 加载布局
     */
    private void inflateViews() {
        // 加载布局
        LayoutInflater.from(context).inflate(
                R.layout.adapter_gift_list_layout, this);
        pager = (SJChildViewPager) findViewById(R.id.vp_show_gift_scroll);
        indicatorGroup = (RadioGroup) findViewById(R.id.radioGroup);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (adapter != null) {
            adapter.refreshGrids();
        }
    }

    /**
     * 初始化礼物列表
     */
    public void bindGifts(GiftPanel callback, String title,
                          ArrayList<GiftItem> gifts) {

        this.context = getContext();
        setClipChildren(false);
        // Null or empty gifts leave pager and adapter null. Only the packet category, matched by
        // its string resource, inflates the empty view; the empty click handler makes it
        // clickable.
        if (gifts == null || gifts.size() <= 0) {
            if (!TextUtils.isEmpty(title)
                    && title.equals(CommonUtils
                    .getStringRes(R.string.tex_gift_packet))) {
                // 空布局
                LayoutInflater.from(context).inflate(R.layout.item_empty_view,
                        this);
                setOnClickListener(this);
            }
            return;
        }

        inflateViews();
        // 每页 8 个
        int size = 8;
        // Ceiling division: 16 gifts give 2 pages, 17 give 17 / 8 + 1 = 3.
        if (gifts.size() % size == 0) {
            pageCount = gifts.size() / size;
        } else {
            pageCount = gifts.size() / size + 1;
        }
        addIndicators(pageCount);
        pager.setOnPageChangeListener(new IndicatorPageListener());
        adapter = new GiftPagerAdapter(context, gifts, title, callback);
        pager.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive once created.
        pager.setOffscreenPageLimit(pageCount);
    }

    /**
     * 返回当前页面索引
     */
    public int getCurrentIndex() {
        // An empty or unbound view reports page 0.
        return pager == null ? 0 : pager.getCurrentItem();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Mirrors visibility reported for itself or an ancestor: VISIBLE stays visible, while
        // INVISIBLE and GONE both become GONE.
        if (visibility == View.VISIBLE) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private class IndicatorPageListener implements SJGiftViewPager.PageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Checks the dot of the selected page; the modulo keeps the index within the pageCount
         * dots.
         */
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) indicatorGroup.getChildAt(position % pageCount)).setChecked(true);
        }

    }

    /**
     * 设置当前页面索引
     */
    public void setCurrentItem(int item) {
        // On an unbound view pager is null, so the exception is discarded and nothing changes.
        try {
            pager.setCurrentItem(item);
        } catch (Exception e) {
        }
    }

}
