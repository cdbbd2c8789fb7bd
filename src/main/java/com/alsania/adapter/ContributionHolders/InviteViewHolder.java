/*
 * Holds the views of one invitation row: a pk-type icon and label, the inviter's avatar, level,
 * nickname and time, plus two text views for refuse and accept.
 */
package com.alsania.adapter.ContributionHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;

public class InviteViewHolder extends RecyclerView.ViewHolder {
    public ImageView pkTypeIcon;
    public ImageView avatar;
    public ImageView level;
    public TextView pkTypeText;
    public TextView nickname;
    public TextView time;
    public TextView refuse;
    public TextView accept;

    /**
     * Finds each view once per inflated row. RecyclerView then reuses this holder, with these
     * references kept, for later positions.
     */
    public InviteViewHolder(View itemView) {
        super(itemView);
        pkTypeIcon = (ImageView) itemView.findViewById(R.id.iv_invite_pkType);
        avatar = (ImageView) itemView.findViewById(R.id.iv_invite_avatar);
        level = (ImageView) itemView.findViewById(R.id.iv_invite_level);
        pkTypeText = (TextView) itemView.findViewById(R.id.tv_invite_pkType);
        nickname = (TextView) itemView.findViewById(R.id.tv_invite_nickname);
        time = (TextView) itemView.findViewById(R.id.tv_invite_time);
        refuse = (TextView) itemView.findViewById(R.id.tv_invite_refuse);
        accept = (TextView) itemView.findViewById(R.id.tv_invite_accept);
    }
}
