/*
 * Holds one ranked contribution row: its position index, avatar, nickname, level badge and gold
 * amount. These are found once when the row view is created and read later by the adapter that
 * binds contribution data.
 */
package com.alsania.adapter.ContributionHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;

/**
 * Extends BaseQuickAdapter's BaseViewHolder, itself a RecyclerView.ViewHolder; holds the views of
 * one contribution row.
 */
public class ContributionViewHolder extends BaseViewHolder {
    public TextView index;
    public ImageView avatar;
    public TextView nickname;
    public ImageView level;
    public TextView gold;

    /**
     * The lookups happen in the constructor, after super stores the row view, so every field is
     * set before the holder is first bound.
     */
    public ContributionViewHolder(View itemView) {
        super(itemView);
        index = (TextView) itemView.findViewById(R.id.tv_contribution_index);
        avatar = (ImageView) itemView.findViewById(R.id.iv_contribution_avatar);
        nickname = (TextView) itemView.findViewById(R.id.tv_contribution_nickname);
        level = (ImageView) itemView.findViewById(R.id.iv_contribution_level);
        gold = (TextView) itemView.findViewById(R.id.tv_contribution_gold);
    }
}
