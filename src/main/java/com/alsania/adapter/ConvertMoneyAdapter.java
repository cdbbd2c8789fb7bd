/*
 * Fills each conversion-option cell of a BaseQuickAdapter list with its money and diamond amounts.
 * Each cell is styled as selected or unselected from the item's own isSelect flag. This code only
 * reads selection, so the caller toggles the items and refreshes the adapter.
 */
package com.alsania.adapter;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.ConvertMoneyInfo;

import java.util.List;

public class ConvertMoneyAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ConvertMoneyInfo, com.chad.library.adapter.base.viewholder.BaseViewHolder> {

    public ConvertMoneyAdapter(int layoutResId, List<ConvertMoneyInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, ConvertMoneyInfo item) {
        FrameLayout frameLayout = (FrameLayout) helper.getView(com.rendalio.ui.R.id.convert_frame);
        TextView tvMizuan = (TextView) helper.getView(com.rendalio.ui.R.id.tv_mizuan);
        TextView tvMijin = (TextView) helper.getView(com.rendalio.ui.R.id.tv_mijin);
        // Appending "" turns the amount into a String, so setText never receives an int, which it
        // would treat as a resource id.
        tvMizuan.setText(item.getMoney() + "");
        tvMijin.setText(item.getDiamond() + "蜜金");

        // Both branches set the background and both text colors, so a recycled cell never keeps
        // the other state's look.
        if (item.isSelect()) {
            frameLayout.setBackgroundResource(com.rendalio.ui.R.drawable.convert_money_item_selected);
            tvMizuan.setTextColor(Color.parseColor("#BF40F3"));
            tvMijin.setTextColor(Color.parseColor("#BF40F3"));
        } else {
            frameLayout.setBackgroundResource(com.rendalio.ui.R.drawable.convert_money_item_unselect);
            tvMizuan.setTextColor(Color.parseColor("#414141"));
            tvMijin.setTextColor(Color.parseColor("#414141"));
        }
    }
}
