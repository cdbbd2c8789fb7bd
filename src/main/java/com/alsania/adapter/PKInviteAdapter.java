/*
 * Binds PK invitation entries into recycler rows by supplying BaseRecyclerAdapter with a layout, a
 * holder factory and a bind method. Each row shows the nickname, avatar and level images, a time
 * given as minutes ago or as an absolute date, and an icon and label for the PK type. The accept
 * and refuse buttons both report to one ItemViewListener, which must be set through
 * setClickListener before either button is tapped.
 */
package com.alsania.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.View;

import com.rendalio.ui.R;
import com.alsania.domain.pk.PKInviteBean;
import com.alsania.utils.ItemViewListener;
import com.renmezo.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * PK邀请列表适配器
 * 
 */

public class PKInviteAdapter extends BaseRecyclerAdapter<PKInviteBean, com.alsania.adapter.ContributionHolders.InviteViewHolder> {

	private ItemViewListener clickListener;

	public PKInviteAdapter(Context context, List<PKInviteBean> list) {
		super(context, list);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_pk_invite_item;
	}

	@Override
	protected com.alsania.adapter.ContributionHolders.InviteViewHolder createViewHolder(View view) {
		return new com.alsania.adapter.ContributionHolders.InviteViewHolder(view);
	}

	@Override
	protected void bindItem(com.alsania.adapter.ContributionHolders.InviteViewHolder holder, final PKInviteBean bean, final int position) {
		holder.nickname.setText(bean.getNickname());
		ImageLoader2.loadImageCropped(context, bean.getAvatar(), holder.avatar);
		ImageLoader2.loadImageDefault(context, bean.getLevel(), holder.level);
		// Formats absolute times with the default locale and time zone; a new formatter is created
		// for each bind.
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date date1;
		Time time1;
		Time time2;
		Date date2;
		// pkRestShowTime is a long in seconds and is multiplied by 1000 to get milliseconds, so
		// large second values do not overflow int.
		date1 = new Date(bean.getPkRestShowTime()*1000);
		date2 = new Date(System.currentTimeMillis());
		time1 = new Time();
		time2 = new Time();
		time1.set(date1.getTime());
		time2.set(date2.getTime());
		// Relative text appears only when the invite and now fall in the same local calendar hour.
		// Example: sent at 14:03 and seen at 14:07 gives 4, shown as "4分钟前". Sent at 13:58 and
		// seen at 14:02 crosses the hour and gets the full date.
		if(time1.year==time2.year && time1.month==time2.month&&time1.monthDay==time2.monthDay&&time1.hour==time2.hour) {
			// A difference under one minute shows "刚刚". This includes a show time slightly in the
			// future, whose difference is negative.
			if (time2.minute - time1.minute < 1) {// 几分钟前
				holder.time.setText("刚刚");
			} else if (time2.minute - time1.minute < 2) {
				holder.time.setText("1分钟前");
			} else if (time2.minute - time1.minute < 3) {
				holder.time.setText("2分钟前");
			} else if (time2.minute - time1.minute < 4) {
				holder.time.setText("3分钟前");
			} else if (time2.minute - time1.minute < 5) {
				holder.time.setText("4分钟前");
			} else if (time2.minute - time1.minute < 6) {
				holder.time.setText("5分钟前");
			} else if (time2.minute - time1.minute < 7) {
				holder.time.setText("6分钟前");
			} else if (time2.minute - time1.minute < 8) {
				holder.time.setText("7分钟前");
			} else if (time2.minute - time1.minute < 9) {
				holder.time.setText("8分钟前");
			} else if (time2.minute - time1.minute < 10) {
				holder.time.setText("9分钟前");
			} else {
				// Ten or more minutes within the same hour fall back to the absolute format.
				String time = dfs.format(date1);
				holder.time.setText(time);
			}
		} else {
			String time = dfs.format(date1);
			holder.time.setText(time);
		}

		// Type 0 gets the "指定" icon and label. Any other value is shown as "连麦".
		if(bean.getPkWebType() == 0){
			holder.pkTypeIcon.setImageResource(R.drawable.icon_appoint_pk_type);
			holder.pkTypeText.setText("指定");
		}else {
			holder.pkTypeIcon.setImageResource(R.drawable.icon_link_pk_type);
			holder.pkTypeText.setText("连麦");
		}

		holder.accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons pass the same bean and position, so the listener tells accept from
				// refuse by the clicked view.
				clickListener.onItemClick(v, bean, position);
			}
		});

		holder.refuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.onItemClick(v, bean, position);
			}
		});

	}

	public void setClickListener(ItemViewListener clickListener) {
		this.clickListener = clickListener;
	}
}
