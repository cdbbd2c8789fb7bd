package com.q.m.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.a.a.a.b_2;
import com.e.a.a.a.c_2;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.renmezo.ImageLoader2;

import java.util.List;

/**
 * Binds one recommended anchor row: name, intro, level badge, avatar, gender icon and a living
 * animation.
 */
public class RecommendAnchorAdapter2 extends b_2<RecommendAnchorInfo, c_2> {
    public RecommendAnchorAdapter2(int layoutResId, List<RecommendAnchorInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void r(c_2 holder, RecommendAnchorInfo recommendAnchorInfo) {
        TextView tvAnchorName = (TextView) holder.f(R.id.tv_anchor_name);
        ImageView ivAnchorAvatar = (ImageView) holder.f(R.id.iv_anchor_avatar);
        ImageView ivGenderRecommend = (ImageView) holder.f(R.id.iv_gender_recommend);
        ImageView ivRecommendLevel = (ImageView) holder.f(R.id.iv_recommend_level);
        TextView tvRecommendIntro = (TextView) holder.f(R.id.tv_recommend_intro);
        SVGAImageView svgaLivingRecommend = (SVGAImageView) holder.f(R.id.svga_living_recommend);
        tvAnchorName.setText(recommendAnchorInfo.getNickname());
        tvRecommendIntro.setText(recommendAnchorInfo.getIntro());
        ImageLoader2.loadImage(x, recommendAnchorInfo.getLevel_url(), ivRecommendLevel);

        // Only gender "1" shows the boy icon; null or any other value falls back to the girl icon.
        if (recommendAnchorInfo.getGender() != null && recommendAnchorInfo.getGender().equals("1")) {
            ivGenderRecommend.setImageResource(R.drawable.icon_gender_boy);
        } else {
            ivGenderRecommend.setImageResource(R.drawable.icon_gender_girl);
        }
        ImageLoader2.loadImageCropped(x, recommendAnchorInfo.getAvatar(), ivAnchorAvatar);
        // Rows are reused, so the animation is started only when it is not already running and is
        // stopped before hiding, which keeps a recycled row from carrying over the previous
        // anchor's state.
        if (recommendAnchorInfo.getLive_status() == 1) {
            svgaLivingRecommend.setVisibility(View.VISIBLE);
            if (!svgaLivingRecommend.k()) {
                ImageLoader2.startOrLoadSvga(x, "living.svga", svgaLivingRecommend);
            }
        } else {
            // Stop only when playing, then hide, so a live animation never keeps running under a
            // gone view.
            if (svgaLivingRecommend.k()) {
                ImageLoader2.stopSvgaIfPlaying(svgaLivingRecommend);
            }
            svgaLivingRecommend.setVisibility(View.GONE);
        }
    }
}
