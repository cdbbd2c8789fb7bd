/*
 * Binds one recommended anchor to a list row: name, intro, level image, gender icon and cropped
 * avatar. For anchors that are live it also shows an SVGA animation, and for the rest it hides
 * that animation. Rows are reused by the adapter, so every branch sets each view's state again
 * instead of relying on layout defaults.
 */
package com.q.m.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.renmezo.ImageLoader2;

import java.util.List;

public class RecommendAnchorAdapter2 extends BaseQuickAdapter<RecommendAnchorInfo, BaseViewHolder> {
    public RecommendAnchorAdapter2(int layoutResId, List<RecommendAnchorInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendAnchorInfo recommendAnchorInfo) {
        TextView tvAnchorName = (TextView) holder.getView(R.id.tv_anchor_name);
        ImageView ivAnchorAvatar = (ImageView) holder.getView(R.id.iv_anchor_avatar);
        ImageView ivGenderRecommend = (ImageView) holder.getView(R.id.iv_gender_recommend);
        ImageView ivRecommendLevel = (ImageView) holder.getView(R.id.iv_recommend_level);
        TextView tvRecommendIntro = (TextView) holder.getView(R.id.tv_recommend_intro);
        SVGAImageView svgaLivingRecommend = (SVGAImageView) holder.getView(R.id.svga_living_recommend);
        tvAnchorName.setText(recommendAnchorInfo.getNickname());
        tvRecommendIntro.setText(recommendAnchorInfo.getIntro());
        ImageLoader2.loadImage(getContext(), recommendAnchorInfo.getLevel_url(), ivRecommendLevel);

        // Only the string "1" selects the boy icon; a null gender or any other value shows the
        // girl icon.
        if (recommendAnchorInfo.getGender() != null && recommendAnchorInfo.getGender().equals("1")) {
            ivGenderRecommend.setImageResource(R.drawable.icon_gender_boy);
        } else {
            ivGenderRecommend.setImageResource(R.drawable.icon_gender_girl);
        }
        ImageLoader2.loadImageCropped(getContext(), recommendAnchorInfo.getAvatar(), ivAnchorAvatar);
        // Both branches set visibility because a recycled row may still show the animation from an
        // earlier live anchor. The load call runs only when k() returns false, and the stop call
        // only when it returns true.
        if (recommendAnchorInfo.getLive_status() == 1) {
            svgaLivingRecommend.setVisibility(View.VISIBLE);
            if (!svgaLivingRecommend.k()) {
                ImageLoader2.startOrLoadSvga(getContext(), "living.svga", svgaLivingRecommend);
            }
        } else {
            if (svgaLivingRecommend.k()) {
                ImageLoader2.stopSvgaIfPlaying(svgaLivingRecommend);
            }
            svgaLivingRecommend.setVisibility(View.GONE);
        }
    }
}
