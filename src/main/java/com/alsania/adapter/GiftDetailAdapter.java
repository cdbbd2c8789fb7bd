/*
 * Binds gift-contribution rows for a RecyclerView base adapter. It supplies the row layout,
 * creates the GiftDetailViewHolder, and fills avatar, nickname, level icon, send time, gift name,
 * unit price, count and gift image from one ContributionBean.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;

import com.rendalio.ui.R;
import com.alsania.domain.ContributionBean;
import com.renmezo.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GiftDetailAdapter extends BaseRecyclerAdapter<ContributionBean, com.alsania.adapter.ContributionHolders.GiftDetailViewHolder> {

    public GiftDetailAdapter(Context context, List<ContributionBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_gift_detail;
    }

    @Override
    protected com.alsania.adapter.ContributionHolders.GiftDetailViewHolder createViewHolder(View view) {
        return new com.alsania.adapter.ContributionHolders.GiftDetailViewHolder(view);
    }

    @Override
    protected void convert(com.alsania.adapter.ContributionHolders.GiftDetailViewHolder holder, ContributionBean contributionBean, int position) {
        ImageLoader2.loadImageCropped(context, contributionBean.getAvatar(), holder.avatar);
        holder.nickname.setText(contributionBean.getNickname());
        ImageLoader2.loadImageDefault(context, contributionBean.getLevel(), holder.level);
        // dateline is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic, so
        // large values cannot overflow an int; for example, 90 becomes 90000.
        Date date = new Date(contributionBean.getDateline() * 1000L);
        // Only hour and minute, in the device's default time zone, are shown. A new formatter is
        // built on every bind.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String dataline = simpleDateFormat.format(date);
        holder.time.setText(dataline);
        holder.giftName.setText(contributionBean.getGiftName());
        // The price gets a fixed label before it and the currency word after it; the count gets
        // only a label.
        holder.price.setText("单价:" + contributionBean.getGiftPrice() + "蜜金");
        holder.count.setText("数量:" + contributionBean.getGiftNum());
        ImageLoader2.loadImageDefault(context, contributionBean.getGiftImg(), holder.giftIcon);
    }
}
