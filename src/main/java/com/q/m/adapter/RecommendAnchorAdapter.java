/*
 * Binds recommended anchors into square cells sized for two columns. It shows a rounded background
 * avatar, bottom strip, nickname, level icon and member count.
 */
package com.q.m.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.u.utils.DisplayUtils;
import com.alsania.utils.ImageUtils;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import java.util.List;

public class RecommendAnchorAdapter extends BaseQuickAdapter<RecommendAnchorInfo, BaseViewHolder> {
    private int itemWidth;
    public RecommendAnchorAdapter(int layoutResId, List<RecommendAnchorInfo> data) {
        super(layoutResId, data);
        // Takes 85% of the real screen width, removes 26dp and halves it; on a 1080px screen where
        // 26dp is 78px that is (918 - 78) / 2 = 420px.
        itemWidth=(Utils.getScreenRealWidth()*85/100-DisplayUtils.dp2px((float) 26))/2;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendAnchorInfo item) {
        RelativeLayout rl_recommand=(RelativeLayout) helper.getView(R.id.rl_recommend_layout);
        ImageView iv_anchor_bg=(ImageView) helper.getView(R.id.iv_anchor_bg);
        ImageView iv_bottom_bg=(ImageView) helper.getView(R.id.iv_bottom_bg);
        TextView tv_recommend_anchor_nickname=(TextView) helper.getView(R.id.iv_recommend_anchor_nickname);
        ImageView iv_recommend_anchor_grade=(ImageView) helper.getView(R.id.iv_recommend_anchor_grade);
        TextView iv_room_list_recommend_member_num=(TextView) helper.getView(R.id.iv_room_list_recommend_member_num);
        // Square params are set on every bind, so the cell size does not depend on the layout
        // file, with 3dp margins all round.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(itemWidth,itemWidth);
        params.setMargins(DisplayUtils.dp2px((float) 3),DisplayUtils.dp2px((float) 3),DisplayUtils.dp2px((float) 3),DisplayUtils.dp2px((float) 3));
        rl_recommand.setLayoutParams(params);
        ImageUtils.displayWithSize(getContext(),R.drawable.hall_showroom_list_text_bg,DisplayUtils.dp2px((float) 4),iv_bottom_bg);
        ImageLoader2.loadRoundedImage(getContext(),item.getBig_avatar(),DisplayUtils.dp2px((float) 4),iv_anchor_bg);
        tv_recommend_anchor_nickname.setText(item.getNickname());
        ImageUtils.display(getContext(),item.getLevel_url(),iv_recommend_anchor_grade);
        // Unlike the room list, the count is always shown as a plain integer.
        iv_room_list_recommend_member_num.setText(item.getMember_num()+ "");
    }
}
