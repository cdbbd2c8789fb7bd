/*
 * Recycler adapter for a contribution ranking. It supplies BaseRecyclerAdapter with the row
 * layout, the holder type and the per-row binding. Each row shows a 1-based index, cropped avatar,
 * nickname, level image and contributed amount.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;

import com.rendalio.ui.R;
import com.alsania.domain.ContributionBean;
import com.renmezo.ImageLoader2;

import java.util.List;

public class ContributionAdapter extends BaseRecyclerAdapter<ContributionBean, com.alsania.adapter.ContributionHolders.ContributionViewHolder> {

    public ContributionAdapter(Context context, List<ContributionBean> mList) {
        super(context, mList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_contribution;
    }

    @Override
    protected com.alsania.adapter.ContributionHolders.ContributionViewHolder createViewHolder(View itemView) {
        return new com.alsania.adapter.ContributionHolders.ContributionViewHolder(itemView);
    }

    @Override
    protected void bindItem(com.alsania.adapter.ContributionHolders.ContributionViewHolder holder, ContributionBean data, int position) {
        // Integer addition runs first, so position 0 shows "1".
        holder.index.setText(position+1+"");
        ImageLoader2.loadImageCropped(context, data.getAvatar(), holder.avatar);
        holder.nickname.setText(data.getNickname());
        ImageLoader2.loadImageDefault(context, data.getCredit_url(), holder.level);
        // The contributed amount is followed by the currency label text.
        holder.gold.setText(data.getContribute()+"蜜金");
    }

}
