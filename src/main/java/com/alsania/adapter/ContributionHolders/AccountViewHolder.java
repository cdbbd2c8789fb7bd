/*
 * Caches the six child views of one account row so an adapter can bind avatar, level, nickname,
 * shown id, arrow and login-type data without searching the row again on each bind.
 */
package com.alsania.adapter.ContributionHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public ImageView level;
    public TextView nickname;
    public TextView showId;
    public ImageView arrow;
    public ImageView loginType;

    /**
     * Each lookup runs once per inflated row. An id missing from the layout leaves its field null,
     * and a widget of the wrong type fails the cast here.
     */
    public AccountViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.iv_change_account_avatar);
        level = (ImageView) itemView.findViewById(R.id.iv_change_account_level);
        nickname = (TextView) itemView.findViewById(R.id.tv_change_account_nickname);
        showId = (TextView) itemView.findViewById(R.id.tv_change_account_showid);
        arrow = (ImageView) itemView.findViewById(R.id.iv_change_account_arrow);
        loginType = (ImageView) itemView.findViewById(R.id.iv_change_account_loginType);

    }
}
