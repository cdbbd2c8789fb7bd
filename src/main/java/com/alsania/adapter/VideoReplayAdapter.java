/*
 * Shows replay video records as list rows, each with an avatar, audience count, nickname, filtered
 * greeting, end time and a divider on the last row. The layoutType given to the constructor picks
 * one of two row layouts, and getView recycles rows through a ReplayViewHolder kept in the view
 * tag. Every row's avatar is loaded from the single defaultImageUrl set through
 * setDefaultImageUrl, not from the video record, and AvatarImageListener draws it rounded.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.MyViedoInfo;
import com.alsania.utils.TextFilter;
import com.alsania.utils.Utils;

import java.util.Date;
import java.util.List;

public class VideoReplayAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private List<MyViedoInfo> videos;
	private LayoutInflater inflater;
	private String defaultImageUrl;
	/**
	 * 1 selects item_card_replay and any other value selects item_card_replay_lan; it is fixed for
	 * the adapter's lifetime, so recycled rows always match the current layout.
	 */
	private int layoutType;
	public VideoReplayAdapter(List<MyViedoInfo> videos,Activity activity, int layoutType) {
		this.videos = videos;
		this.layoutType = layoutType;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(activity);
	}
	
	public void setVideos(List<MyViedoInfo> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	/**
	 * Must be set before rows are drawn, because every row's avatar loads from this one URL.
	 */
	public void setDefaultImageUrl(String defaultImageUrl) {
		this.defaultImageUrl = defaultImageUrl;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return videos != null ? videos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplayViewHolder holder;
		if (convertView == null) {
			holder = new ReplayViewHolder();
			if (layoutType == 1)
				convertView = inflater.inflate(R.layout.item_card_replay, null);
			else
				convertView = inflater.inflate(R.layout.item_card_replay_lan, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_replay_avatar);
			ImageView vipView = (ImageView) convertView.findViewById(R.id.iv_replay_vip);
			holder.audienceView = (TextView) convertView.findViewById(R.id.tv_replay_audience);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_replay_nickname);
			holder.greetingView = (TextView) convertView.findViewById(R.id.tv_replay_shuoshuo);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_replay_time);
			holder.dividerView = convertView.findViewById(R.id.v_replay_line);
			convertView.setTag(holder);
		} else
			holder = (ReplayViewHolder) convertView.getTag();

		// Fields are bound only when the list is non-empty.
		if (videos != null && videos.size() > 0) {
			MyViedoInfo video = videos.get(position);
			imageLoader.displayImage(defaultImageUrl, holder.avatarView,
					new AvatarImageListener(holder.avatarView));
			// The greeting passes through the shared TextFilter before display.
			holder.greetingView.setText(TextFilter.getInstance().filter(video.getGreeting()));
			holder.audienceView.setText(video.getVisitCount() + "");
			holder.nicknameView.setText(video.getNickname());
			// The end time is treated as seconds and scaled to milliseconds for Date, so 1,700
			// becomes 1,700,000 ms; the long literal keeps the multiplication in long arithmetic.
			holder.timeView.setText(Utils.formatDateTime(new Date(video.getEndDt() * 1000l)));
			// Only the last row shows the divider, so with 5 videos only position 4 shows it;
			// other rows hide it explicitly because views are recycled.
			if (videos.size() - 1 == position) {
				holder.dividerView.setVisibility(View.VISIBLE);
			} else {
				holder.dividerView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views in its tag so rebinding skips findViewById.
	 */
	class ReplayViewHolder {

		ImageView avatarView;
		TextView nicknameView;
		TextView audienceView;
		TextView greetingView;
		TextView timeView;
		View dividerView;
	}

	/**
	 * Draws loaded bitmaps rounded by passing 0f to toRoundedBitmap; errors leave the view
	 * unchanged.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView avatarView;

		public AvatarImageListener(ImageView avatarView) {
			this.avatarView = avatarView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			avatarView.setImageBitmap(Utils.toRoundedBitmap(response.getBitmap(), 0f));
		}
	}
}
