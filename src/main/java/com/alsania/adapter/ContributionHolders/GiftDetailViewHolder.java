/*
 * Caches eight views of one gift record row, five text and three image. Binding code can then fill
 * the sender name, level, avatar, gift name, icon, price, count and time through direct fields
 * instead of looking them up at bind time.
 */
package com.alsania.adapter.ContributionHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;

/**
 * Also extends BaseViewHolder; binds the sender, gift, price, count and time views of one gift record row,
 * each from its own layout id.
 */
public class GiftDetailViewHolder extends BaseViewHolder {
    public TextView nickname;
    public TextView time;
    public TextView giftName;
    public TextView price;
    public TextView count;
    public ImageView avatar;
    public ImageView level;
    public ImageView giftIcon;

    /**
     * All eight fields are assigned here from the passed row. A layout lacking one of these ids
     * leaves that field null, so binding code must match the inflated layout.
     */
    public GiftDetailViewHolder(View itemView) {
        super(itemView);
        nickname = (TextView) itemView.findViewById(R.id.tv_gift_detail_nickname);
        time = (TextView) itemView.findViewById(R.id.tv_gift_detail_time);
        giftName = (TextView) itemView.findViewById(R.id.tv_gift_detail_giftname);
        price = (TextView) itemView.findViewById(R.id.tv_gift_detail_price);
        count = (TextView) itemView.findViewById(R.id.tv_gift_detail_count);
        avatar = (ImageView) itemView.findViewById(R.id.iv_gift_detail_avatar);
        level = (ImageView) itemView.findViewById(R.id.iv_gift_detail_level);
        giftIcon = (ImageView) itemView.findViewById(R.id.iv_gift_detail_gift_icon);
    }
}
