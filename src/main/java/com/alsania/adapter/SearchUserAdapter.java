/*
 * Backs the search results list. Each SearchUserInfo becomes a row with an avatar, level badge,
 * nickname, gender icon, follow-state button, intro and a live indicator animation. getView
 * recycles rows through a SearchViewHolder kept in the view tag. It also stores the row's user
 * under the R.id.iv_search_avatar tag key on the avatar, intro and follow views. One shared click
 * listener reads that tag back: avatar and intro clicks open the user's room, save search history
 * and send tracking events through the hosting SearchRoomActivity, while follow clicks ask that
 * activity to toggle the follow state.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.SearchUserInfo;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.SearchRoomActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import java.util.List;

/**
 *   搜索结果的列表
 * */
public class SearchUserAdapter extends BaseAdapter {

	private List<SearchUserInfo> users;
	ImageLoader imageLoader;
	private Activity activity;

	public SearchUserAdapter(Activity activity, Context context,
			List<SearchUserInfo> users) {
		this.activity = activity;
		this.users = users;
		imageLoader = ImageLoader.getInstance(context);
		// Login info is loaded into AppPreferences as a side effect each time an adapter is
		// constructed.
		AppPreferences.loadLoginInfo(context);
	}

	/**
	 * Replaces the whole result list and asks the list view to redraw from it.
	 */
	public void setUsers(List<SearchUserInfo> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Requires users to be non-null by the time the list view asks for a count.
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SearchViewHolder viewHolder;
		final View view;
			// Only a fresh row is inflated and wired to a holder; a recycled row brings its holder
			// in its tag.
			if (convertView == null) {
				viewHolder = new SearchViewHolder();
				// Inflating against the parent with attachToRoot false keeps the parent's layout
				// params while leaving attachment to the list view.
				view = LayoutInflater.from(activity).inflate(
						R.layout.layout_search_item, parent, false);
				viewHolder.avatarView= (ImageView) view.findViewById(R.id.iv_search_avatar);
				viewHolder.nicknameView= (TextView) view.findViewById(R.id.tv_search_nickname);
				viewHolder.genderView = (ImageView) view.findViewById(R.id.iv_gender);
				viewHolder.levelView= (ImageView) view.findViewById(R.id.iv_search_level);
				viewHolder.followedView = (TextView) view.findViewById(R.id.tv_search_followed);
				viewHolder.introView = (TextView) view.findViewById(R.id.tv_search_intro);
				viewHolder.livingView = (SVGAImageView) view.findViewById(R.id.svga_living);
				viewHolder.moreView = (ImageView) view.findViewById(R.id.iv_more);
				view.setTag(viewHolder);
			} else {
				viewHolder = (SearchViewHolder) convertView.getTag();
				view = convertView;
			}

			SearchUserInfo user = users.get(position);

			// The avatar goes through AvatarImageListener so it is drawn as a rounded bitmap,
			// while the level badge is shown as loaded.
			imageLoader.displayImage(user.getAvatar(),viewHolder.avatarView,new AvatarImageListener(viewHolder.avatarView));
				imageLoader.displayImage(user.getLevel_url(),viewHolder.levelView);
			// The user is stored under the avatar id as the tag key, the same key used on the
			// follow and intro views, so itemClickListener can recover the row's user from any of
			// them.
			viewHolder.avatarView.setTag(R.id.iv_search_avatar, user);
			viewHolder.avatarView.setOnClickListener(itemClickListener);


			// Every relation branch sets the text, background, colour, tag and listener together,
			// so a recycled row never keeps another user's follow state; relations 0 and 1 share
			// one style, and 2 and all other values share the other.
			if (user.getRelation() == 0) {
				viewHolder.followedView.setText("关注");
				viewHolder.followedView.setBackgroundResource(R.drawable.icon_search_followed);
				viewHolder.followedView.setTextColor(Color.parseColor("#E686E7"));
				viewHolder.followedView.setTag(R.id.iv_search_avatar, user);
				viewHolder.followedView.setOnClickListener(itemClickListener);
			} else if(user.getRelation() == 1){
				viewHolder.followedView.setText("回关");
				viewHolder.followedView.setBackgroundResource(R.drawable.icon_search_followed);

				viewHolder.followedView.setTextColor(Color.parseColor("#E686E7"));
				viewHolder.followedView.setTag(R.id.iv_search_avatar, user);
				viewHolder.followedView.setOnClickListener(itemClickListener);
			} else if(user.getRelation() == 2){
				viewHolder.followedView.setBackgroundResource(R.drawable.icon_home_followed);

				viewHolder.followedView.setText("已关注");
				viewHolder.followedView.setTextColor(Color.parseColor("#acabab"));
				viewHolder.followedView.setTag(R.id.iv_search_avatar, user);
			viewHolder.followedView.setOnClickListener(itemClickListener);
			} else {
				viewHolder.followedView.setBackgroundResource(R.drawable.icon_home_followed);
					viewHolder.followedView.setText("互粉");
				viewHolder.followedView.setTextColor(Color.parseColor("#acabab"));
				viewHolder.followedView.setTag(R.id.iv_search_avatar, user);
				viewHolder.followedView.setOnClickListener(itemClickListener);
			}
			if (user.getGender() == 1) {
				viewHolder.genderView.setImageResource(R.drawable.icon_gender_boy);
			}else {
				viewHolder.genderView.setImageResource(R.drawable.icon_gender_girl);
			}
			// Rows that are not live hide the animation and stop it if it is playing, because a
			// recycled view may still be running it from a live row.
			if (user.getLiveStatus() ==1){
				viewHolder.livingView.setVisibility(View.VISIBLE);
				ImageLoader2.loadSvga(activity,"living.svga",viewHolder.livingView);
			}else {
				viewHolder.livingView.setVisibility(View.GONE);
				ImageLoader2.stopSvgaIfPlaying(viewHolder.livingView);
			}
        	viewHolder.nicknameView.setText(user.getNick_name());
			viewHolder.introView.setText(user.getIntro());
			viewHolder.introView.setOnClickListener(itemClickListener);
			viewHolder.introView.setTag(R.id.iv_search_avatar,user);
			// The more button is hidden on every row.
			viewHolder.moreView.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Receives avatar bitmaps and draws them rounded; load errors are ignored, which leaves the
	 * view as it was.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView avatarView;

		public AvatarImageListener(ImageView imageView) {
			avatarView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			
			avatarView.setImageBitmap(Utils.toRoundedBitmap(response.getBitmap(), 0f));	
		}

	}

	/**
	 * A single listener serves the avatar, intro and follow views of every row and dispatches on
	 * the clicked view's id.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SearchUserInfo userInfo = (SearchUserInfo) (v.getTag(R.id.iv_search_avatar) == null ? null
					: v.getTag(R.id.iv_search_avatar));
			// Views that carry no user tag are ignored.
			if (userInfo == null)
				return;

			switch (v.getId()) {
				case R.id.iv_search_avatar:
				case R.id.tv_search_intro:
					AudioShowLauncher.openRoomSimple(activity, userInfo.getRoomid(), userInfo.getAvatar());
					// The cast requires the adapter to have been built with a SearchRoomActivity;
					// with any other activity, these clicks throw ClassCastException.
					SearchRoomActivity searchActivity = (SearchRoomActivity) activity;
					searchActivity.saveSearchHistory();
					// If the user had scrolled, a FlipUp event is sent on top of the click event
					// below, so one click can produce two tracking events.
					if (searchActivity.userScrolled) {
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder builder = TrackEventBuilder.create();
						builder.withCategory("RoomSearch");
						builder.withPage("Search");
						builder.withAction("Room");
						builder.withEventType(EventType.FlipUp);
						tracker.track(builder.build());
					}
					// Exactly one click event follows: HistoryRoom when the results came from
					// search history, Room otherwise.
					if (searchActivity.fromHistory) {
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder builder = TrackEventBuilder.create();
						builder.withCategory("RoomSearch");
						builder.withPage("Search");
						builder.withAction("HistoryRoom");
						builder.withEventType(EventType.Click);
						tracker.track(builder.build());
					} else {
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder builder = TrackEventBuilder.create();
						builder.withCategory("RoomSearch");
						builder.withPage("Search");
						builder.withAction("Room");
						builder.withEventType(EventType.Click);
						tracker.track(builder.build());
					}
					break;
				case R.id.tv_search_followed:

					int attentionState;
					// Relations 0 and 1 map to attentionState 1 and every other relation maps to
					// 2; for example, relation 2 sends attentionState 2 along with the uid and the
					// current relation.
					if (userInfo.getRelation() == 0 || userInfo.getRelation() == 1) {
						attentionState = 1;
					}else {
						attentionState = 2;
					}

					((SearchRoomActivity)activity).toggleFollow(attentionState, userInfo.getUid(), userInfo.getRelation());
					break;
				default:
					break;
			}
		}
	};

	private class SearchViewHolder {
		ImageView avatarView;
		TextView nicknameView;
		ImageView genderView;
		ImageView levelView;
		TextView followedView;
		TextView introView;
		SVGAImageView livingView;
		ImageView moreView;
	}
}
