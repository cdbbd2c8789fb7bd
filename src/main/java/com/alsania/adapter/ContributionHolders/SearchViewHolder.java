/*
 * Caches the views of one search result row: the whole item layout, the avatar, nickname, gender
 * and level icons, a followed label, an intro line, an SVGA animation view and a more button.
 */
package com.alsania.adapter.ContributionHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout itemLayout;
    public ImageView avatar;
    public TextView nickname;
    public ImageView gender;
    public ImageView level;
    public TextView followed;
    public TextView intro;
    public SVGAImageView livingView;
    public ImageView more;

    /**
     * The living view is cast to SVGAImageView, so svga_living must be that widget type. Gender
     * reads the shared iv_gender id rather than a search-prefixed one.
     */
    public SearchViewHolder(View itemView) {
        super(itemView);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_search_item_layout);
        avatar = (ImageView) itemView.findViewById(R.id.iv_search_avatar);
        nickname = (TextView) itemView.findViewById(R.id.tv_search_nickname);
        gender = (ImageView) itemView.findViewById(R.id.iv_gender);
        level = (ImageView) itemView.findViewById(R.id.iv_search_level);
        followed = (TextView) itemView.findViewById(R.id.tv_search_followed);
        intro = (TextView) itemView.findViewById(R.id.tv_search_intro);
        livingView = (SVGAImageView) itemView.findViewById(R.id.svga_living);
        more = (ImageView) itemView.findViewById(R.id.iv_more);
    }
}
