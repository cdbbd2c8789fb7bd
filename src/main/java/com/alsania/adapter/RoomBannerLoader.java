/*
 * Fills each banner page for BGABanner from one AttentionRoomInfo, setting the nickname text and
 * loading the room's big avatar into the page image with rounded corners.
 */
package com.alsania.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.rendalio.ui.R;
import com.alsania.show.bean.AttentionRoomInfo;
import com.u.utils.DisplayUtils;
import com.renmezo.ImageLoader2;

/**
 * Desc  滑动banner布局
 */

public class RoomBannerLoader implements BGABanner.b_2<RelativeLayout, AttentionRoomInfo> {

    private Context context;

    public RoomBannerLoader(Context context) {
        this.context = context;
    }

    @Override
    public void a(BGABanner banner, RelativeLayout itemView, AttentionRoomInfo model, int position) {

        ImageView ivBanner = itemView.findViewById(R.id.iv_banner);
        TextView tvName = itemView.findViewById(R.id.tv_banner_nickname);
        tvName.setText(model.getNick_name());
        // The corner radius is 8dp converted to pixels for the current screen, and the same
        // default drawable is passed for both fallback image arguments.
        ImageLoader2.loadRoundedImageSized(context, model.getBig_avatar(), DisplayUtils.dp2px(8.0F),
                R.drawable.defalt_big_image, R.drawable.defalt_big_image, ivBanner);
    }
}
