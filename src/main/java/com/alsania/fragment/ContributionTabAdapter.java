/*
 * Feeds a MagicIndicator CommonNavigator with one title view per string in the list and a gradient
 * line indicator under the selected title. Each title gets a ContributionTabClickListener holding
 * its index, which reads this adapter's pager to switch pages, so title order must match page
 * order. The colors and sizes come from app resources and dp conversions.
 */
package com.alsania.fragment;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.alsania.view.GradientLinePageIndicator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

class ContributionTabAdapter extends CommonNavigatorAdapter {
    /**
     * Package-visible so ContributionTabClickListener can reach the pager.
     */
    final ArrayList list;
    final ViewPager pager;

    ContributionTabAdapter(ContributionDialogFragment contributionDialogFragment, ArrayList listData, ViewPager vp) {
        this.list = listData;
        this.pager = vp;
    }

    @Override
    public int getCount() {
        // A null list yields zero titles instead of throwing.
        return null != list ? list.size() : 0;
    }

    ///下标指示器
    @Override
    public IPagerIndicator getIndicator(Context context) {
        GradientLinePageIndicator indicator = new GradientLinePageIndicator(context);
        indicator.setMode(2);
        indicator.setRoundRadius(context.getResources().getDimension(R.dimen.magic_indicator_height));
        // The line is offset by 5 dp and is 15 dp wide; its corner radius reuses the indicator
        // height dimension.
        indicator.setYOffset(UIUtil.dip2px(context, 5));
        indicator.setLineWidth(UIUtil.dip2px(context, 15));
        indicator.setColors(context.getResources().getColor(R.color.agreement_text_color));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        // The list is raw, so an element that is not a String throws ClassCastException here.
        simplePagerTitleView.setText((String) list.get(i));
        simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.dialog_select_normal_color));
        simplePagerTitleView.setTextSize(13);

        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.login_list_text_color_black));

        simplePagerTitleView.setOnClickListener(new ContributionTabClickListener(this, i));
        return simplePagerTitleView;
    }
}
