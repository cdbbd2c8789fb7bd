/*
 * Binds PKAnchorInfoBean records into rows of layout_pk_record_item through the
 * BaseRecyclerAdapter template. getLayoutId names the layout, createViewHolder wraps each inflated
 * view in a PkRecordViewHolder, and convert fills the avatar, nickname, level image and formatted
 * time for each position. Taps on a row's invite view go to the ItemViewListener supplied through
 * setClickListener. setInviteEnabled shows or hides that view for all rows.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;

import com.rendalio.ui.R;
import com.alsania.adapter.ContributionHolders.PkRecordViewHolder;
import com.alsania.domain.pk.PKAnchorInfoBean;
import com.alsania.utils.ItemViewListener;
import com.renmezo.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnchorListAdapter extends BaseRecyclerAdapter<PKAnchorInfoBean, PkRecordViewHolder> {
    /**
     * Receiver of invite taps; it stays null until setClickListener is called.
     */
    private ItemViewListener listener;
    /**
     * Starts true, so invite views are visible until setInviteEnabled(false) is called.
     */
    private boolean showButton = true;

    public AnchorListAdapter(Context context, List<PKAnchorInfoBean> recordInfos) {
        super(context, recordInfos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pk_record_item;
    }

    @Override
    protected PkRecordViewHolder createViewHolder(View view) {
        return new PkRecordViewHolder(view);
    }

    @Override
    protected void convert(PkRecordViewHolder holder, PKAnchorInfoBean recordInfo, final int position) {
        // These final copies let the anonymous click listener below capture this row's bean and
        // position.
        final PKAnchorInfoBean info = recordInfo;
        final int index = position;
        ImageLoader2.loadImageCropped(context, recordInfo.getAvatar(), holder.avatar);
        holder.nickname.setText(info.getNickname());
        ImageLoader2.loadImage(context, recordInfo.getLevel(), holder.level);
        // The bean's time is treated as seconds. Multiplying by 1000L gives milliseconds in long
        // arithmetic, so large values cannot overflow an int; a time of 1 becomes 1000 ms after
        // the epoch.
        Date curDate = new Date(recordInfo.getTime() * 1000L);
        // A new formatter is made on every bind and uses the device's default time zone. It prints
        // a four-digit year, month and day, then hours on the 24-hour clock and minutes.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String pkTime = sd.format(curDate);
        holder.time.setText(pkTime);
        // The click reports the bound bean and position; setClickListener must be called
        // before any tap, since listener is used without a null check.
        holder.invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, info, index);
            }
        });
        // Visibility is set on every bind so recycled rows follow the current showButton value;
        // call notifyDataSetChanged after setInviteEnabled.
        if (showButton) {
            holder.invite.setVisibility(View.VISIBLE);
        } else {
            holder.invite.setVisibility(View.GONE);
        }
    }

    public void setClickListener(ItemViewListener listener) {
        this.listener = listener;
    }

    public void setInviteEnabled(boolean show) {
        showButton = show;
    }
}
