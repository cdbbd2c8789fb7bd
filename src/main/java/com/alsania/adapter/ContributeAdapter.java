/*
 * Fills an AdapterView from a list of FansConsumInfo, showing only entries from index 3 onward.
 * getCount hides the first three, and getView offsets each position by three to read its entry and
 * by four to print its rank. Rows reuse a holder kept in the view tag and load images through
 * ImageLoader. Tapping a non-anonymous row records a tracking event, chosen by whether roomId is
 * zero, and then opens CardActivity for that user.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.FansConsumInfo;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.List;

/**
 * 贡献列表排名第三以后的条目
 */

public class ContributeAdapter extends BaseAdapter {
	private Context context;
	private List<FansConsumInfo> fansList;
	/**
	 * Zero selects the "Me"/FollowingPage click event; any other value selects the
	 * Fans/TreasureBoxPage event, which also records this id.
	 */
	private int roomId;
	
	ImageLoader imageLoader;
	LayoutInflater inflater;

	public ContributeAdapter(Context context, List<FansConsumInfo> fansList, int roomId) {
		this.context = context;
		this.fansList = fansList;
		this.roomId = roomId;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, then redraws; its first three
	 * entries stay hidden as well.
	 */
	public void updateData(List<FansConsumInfo> data) {
		this.fansList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 前三名不在此列表中显示
		if(fansList.size() > 3){
			return fansList.size() -3;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return fansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContributeViewHolder holder;
		// Only a new row inflates and caches its child views. A recycled row gets its holder back
		// from the tag, so every view property below is set again on each call.
		if (convertView == null) {
			holder = new ContributeViewHolder();
			convertView = inflater.inflate(R.layout.contributeadapter_layout,
					null);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_img);
			holder.genderView = (TextView) convertView
					.findViewById(R.id.iv_anchor_gender);
			holder.rankView = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_ranking);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_name);
			holder.levView = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_lev);
			holder.contributeView = (TextView) convertView
					.findViewById(R.id.iv_anchor_room_info);

			convertView.setTag(holder);
		} else {
			holder = (ContributeViewHolder) convertView.getTag();
		}
		// Row 0 reads index 3, the fourth fan, and is labelled "NO.4" below.
		final FansConsumInfo info = fansList.get(position + 3);
		// Gender code 2 picks the female badge. Every other value falls back to the male badge.
		if (info.getGender() == 2) {
			holder.genderView
					.setBackgroundResource(R.drawable.female_age);
		} else {
			holder.genderView
					.setBackgroundResource(R.drawable.male_age);
		}

		// Clears the background and resets the grey color so that a recycled row cannot keep
		// another row's styling.
		holder.rankView.setBackgroundDrawable(null);
		holder.rankView.setText("NO." + (position + 4));
		holder.rankView.setTextColor(Color.parseColor("#999999"));


		// The avatar goes through AvatarImageListener, which sets a rounded copy of the bitmap.
		// The level icon is loaded into its view as is.
		imageLoader.displayImage(info.getAvatar(), holder.avatarView,
				new AvatarImageListener(holder.avatarView));
		imageLoader.displayImage(info.getCredit_url(), holder.levView);

		holder.nameView.setText(info.getNickName());
		holder.contributeView.setText(Html.fromHtml("贡献"
				+ "<font color=\"#af41cf\">" + info.getContribute()));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An anonymous fan's row ignores taps: no event is tracked and no card opens.
				if (!info.isAnonymous()) {
					if (roomId == 0) {
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder eventBuilder = TrackEventBuilder.create();
						eventBuilder.withCategory("Me");
						eventBuilder.withPage("FollowingPage");
						eventBuilder.withAction("User");
						eventBuilder.withEventType(EventType.Click);
						tracker.track(eventBuilder.build());
					} else {
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder eventBuilder = TrackEventBuilder.create();
						eventBuilder.withCategory("Fans");
						eventBuilder.withPage("TreasureBoxPage");
						eventBuilder.withAction("User");
						eventBuilder.withEventType(EventType.Click);
						eventBuilder.addParam("uid", info.getUid());
						eventBuilder.addParam("roomId", roomId);
						tracker.track(eventBuilder.build());
					}
					// Runs after either tracking branch and passes the fan's uid under the "id"
					// extra.
					Intent intent = new Intent(context, CardActivity.class);
					intent.putExtra("id", info.getUid());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sets each loaded avatar bitmap after passing it through Utils.toRoundedBitmap; a failed load
	 * leaves the view unchanged.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
			imageView.setImageBitmap(Utils.toRoundedBitmap(
					container.getBitmap(), 0.0f));
		}
	}

	private class ContributeViewHolder {
		ImageView avatarView;
		TextView genderView;
		TextView rankView;
		TextView nameView;
		ImageView levView;
		TextView contributeView;
	}
}
