/*
 * Caches the avatar, level, nickname, time and invite-button views for one pk record row so the
 * binding adapter reaches them directly.
 */
package com.alsania.adapter.ContributionHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;

public class PkRecordViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;//头像
    public ImageView level;//等级
    public TextView nickname;//昵称
    public TextView time;//时间
    public TextView invite;//邀请按钮

    /**
     * The five lookups run once when the row is created, and RecyclerView reuses this holder and
     * its fields for later positions.
     */
    public PkRecordViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.iv_pk_record_avatar);
        level = (ImageView) itemView.findViewById(R.id.iv_pk_record_level);
        nickname = (TextView) itemView.findViewById(R.id.tv_pk_record_nickname);
        time = (TextView) itemView.findViewById(R.id.tv_pk_record_time);
        invite = (TextView) itemView.findViewById(R.id.tv_pk_record_invite);
    }
}
