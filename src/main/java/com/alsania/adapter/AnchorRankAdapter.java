/*
 * Binds a list of ranking entries to list rows, showing each entry's avatar, name, rank number and
 * level badge. Entries with role type 1 also get a room number and a live animation. Rows are
 * recycled through a holder kept in the view tag, so each role and live-status branch in getView
 * resets the visibility it may have changed. Tapping a row first passes login and privacy checks.
 * It then records a tracking event carrying the rank type and subtype given at construction, and
 * opens CardActivity with the entry's uid.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnchorRankAdapter extends BaseAdapter {
	/**
	 * The adapter's own copy of the entries. The constructor and replaceData copy the caller's
	 * elements in, so later changes to the caller's list do not reach the rows until replaceData
	 * is called again.
	 */
	private CopyOnWriteArrayList<RankListInfos> rankList = new CopyOnWriteArrayList<RankListInfos>();
	private Activity activity;
	/**
	 * rankType and subType are fixed at construction and are used only as tracking parameters when
	 * a row is clicked.
	 */
	private int rankType=0;
	private int subType=0;
	ImageLoader imageLoader;
	private Typeface typeface;
	private AssetManager assets;

	LayoutInflater inflater;

	public void replaceData(List<RankListInfos> rankList) {
		this.rankList.clear();
		this.rankList.addAll(rankList);
		notifyDataSetChanged();
	}

	public AnchorRankAdapter(Activity activity, List<RankListInfos> rankList,int rankType,int subType) {
		this.activity = activity;
		this.rankList.clear();
		this.rankList.addAll(rankList);
		this.rankType=rankType;
		this.subType=subType;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AppPreferences.loadLoginInfo(activity).getUserId();
		assets = activity.getAssets();
		// Loaded once here and reused for the rank number of every row bound in getView.
		typeface = Typeface.createFromAsset(assets, "fonts/OSWALDBOLD.TTF");
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RankViewHolder holder;
		if (convertView == null) {
			holder = new RankViewHolder();
			// 获得convertView
			convertView = inflater.inflate(R.layout.anchorrankadapter_layout,
					parent, false);
			// 获得控件对象
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_img);
			holder.rankText = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_ranking_num);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_name);
			holder.levelImage = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_lev);
			holder.liveStatusView = (SVGAImageView) convertView
					.findViewById(R.id.svga_anchor_livestatus);
			holder.roomInfoText = (TextView) convertView
					.findViewById(R.id.iv_anchor_room_info);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		RankListInfo info = rankList.get(position).getInfo();
		// 赋值
		holder.rankText.setTypeface(typeface);
		// Row numbering starts at 4: position 0 shows "4" and position 5 shows "9".
		holder.rankText.setText(position + 4 + "");
		holder.rankText.setTextColor(Color.parseColor("#c1c1c1"));
		holder.avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader2.loadImageCropped(activity, info.getAvatar(), holder.avatarImage);
		// A credit URL that Utils maps to a wealth level is swapped for the wealth image URL and
		// loaded with LevelImageListener, which resizes the view. Any other URL is loaded straight
		// into the view at its current size.
		if (Utils.getWealthLevel(info.getCredit_url()) != -1)
			imageLoader.displayImage(
					Utils.getWealthImageUrl(info.getCredit_url()),
					holder.levelImage,
					new LevelImageListener(holder.levelImage));
		else
			imageLoader.displayImage(info.getCredit_url(), holder.levelImage);
		holder.nameText.setText(info.getUsername());
		if (info.getRole_type() == 1) {
			// 主播
			holder.roomInfoText.setVisibility(View.VISIBLE);
			holder.roomInfoText.setText("房间号:" + info.getRoomid());
			if (info.getLiveStatus() == 1) {
				holder.liveStatusView.setVisibility(View.VISIBLE);
				ImageLoader2.loadSvga(activity, "living.svga", holder.liveStatusView);
			} else {
				holder.liveStatusView.setVisibility(View.GONE);
				// The view is recycled, so an animation started for a live anchor in this row must
				// be stopped when the row now shows a non-live entry.
				ImageLoader2.stopSvgaIfPlaying(holder.liveStatusView);
			}
		} else {
			// 观众
			holder.liveStatusView.setVisibility(View.GONE);
			ImageLoader2.stopSvgaIfPlaying(holder.liveStatusView);
			holder.roomInfoText.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a click uses this position's info and not the
		// entry the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When this returns true the click ends here, and nothing is tracked or opened.
				if (LoginListDialogActivity.startLoginListIfReady(activity)) return;
				// Without privacy agreement the notice dialog is shown and the click is dropped.
				// The callback ignores the result, so the user must tap again after agreeing.
				if (!PrivacyUtils.isPrivacyAgreed()) {
					PrivacyUtils.showPrivacyNoticeDialog(activity, new PrivacyUtils.AgreeCallback() {
						@Override
						public void onResult(boolean agreed) {
						}
					});
					return;
				}
				Tracker tracker = Tracker.getInstance();
				TrackEventBuilder builder = TrackEventBuilder.create();
				builder.withCategory("Ranking");
				builder.withPage("RankingList");
				builder.withAction("User");
				builder.withEventType(EventType.Click);
				builder.addParam("rankTypeId", rankType);
				builder.addParam("subtype", subType);
				builder.addParam("uid", info.getUid());
				tracker.track(builder.build());
				// The card screen receives the entry's uid under the "id" key.
				Intent intent = new Intent();
				intent.setClass(activity, CardActivity.class);

				Bundle bundle = new Bundle();
				bundle.putInt("id", info.getUid());
				intent.putExtras(bundle);

				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	private class RankViewHolder {
		ImageView avatarImage;
		ImageView levelImage;
		TextView rankText;
		TextView nameText;
		TextView roomInfoText;
		SVGAImageView liveStatusView;
	}

	/**
	 * Used only for wealth level images: it keeps the badge 15dp tall and derives its width from
	 * the bitmap's aspect ratio.
	 */
	private class LevelImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;
		private LinearLayout.LayoutParams layoutParams;

		public LevelImageListener(ImageView imageView) {
			this.imageView = imageView;
			// The cast requires the level image to sit in a LinearLayout. The same params object
			// is edited and applied again in onResponse.
			layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (response == null)
				return;
			if (response.getBitmap() != null) {
				// keep a fixed height and scale the width to the bitmap's aspect ratio
				layoutParams.height = DisplayUtils.dp2pxForContext(activity, 15);
				// The width uses integer math on the dp value before conversion. A 60x20 bitmap
				// gives 15*60/20 = 45dp, and a 50x20 bitmap gives 750/20 = 37dp, with the fraction
				// dropped.
				layoutParams.width = DisplayUtils.dp2pxForContext(activity, 15 * response.getBitmap().getWidth()
						/ response.getBitmap().getHeight());
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(response.getBitmap());
			}
		}
	}
}
