/*
 * BGABanner calls onBannerItemClick with the tapped slide's AttentionRoomInfo; its room id and
 * large avatar go to AudioShowLauncher.openRoomSimple, started from the context given at
 * construction.
 */
package com.alsania.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.ui.show.AudioShowLauncher;

/**
 * A tap on a room of the hall's carousel opens that room.
 */
public class RoomBannerClickListener implements BGABanner.Delegate<RelativeLayout, AttentionRoomInfo> {
    private Context context;

    public RoomBannerClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onBannerItemClick(BGABanner banner, RelativeLayout itemView, AttentionRoomInfo model, int position) {
        AudioShowLauncher.openRoomSimple(context, model.getRoomid(), model.getBig_avatar());
    }
}
