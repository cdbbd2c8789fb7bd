package com.alsania.adapter.ContributionHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.a.a.a.c_2;
import com.rendalio.ui.R;

/**
 * Extends c_2 instead of RecyclerView.ViewHolder, so it can only be used by an adapter built on
 * c_2.
 */
public class ContributionViewHolder extends c_2 {
    public TextView index;
    public ImageView avatar;
    public TextView nickname;
    public ImageView level;
    public TextView gold;

    public ContributionViewHolder(View itemView) {
        super(itemView);
        index = (TextView) itemView.findViewById(R.id.tv_contribution_index);
        avatar = (ImageView) itemView.findViewById(R.id.iv_contribution_avatar);
        nickname = (TextView) itemView.findViewById(R.id.tv_contribution_nickname);
        level = (ImageView) itemView.findViewById(R.id.iv_contribution_level);
        gold = (TextView) itemView.findViewById(R.id.tv_contribution_gold);
    }
}
