/*
 * Binds rows for a list of followed rooms, served to a ListView-style widget through BaseAdapter.
 * setData stores the rooms and works out the row count, so it must run before the list asks for
 * getCount. getView then reuses each row view through a cached holder and fills it from one
 * AttentionRoomInfo. When tabType is 0, row 0 is a header and row n shows room n-1; on any other
 * tab, row n shows room n directly. A tap on a room row opens that room through AudioShowLauncher.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.Utils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class AttentionAdapter extends BaseAdapter {

	/**
	 * Selects the row layout. Only 0 adds the leading header row; any other value maps positions
	 * straight onto rooms and also marks which position gets the replay header.
	 */
	private int tabType;
	/**
	 * Fixed at construction. It decides how an empty list is counted and what row 0's header
	 * shows: 1 gives a visible header, 2 gives a hidden one.
	 */
	private int emptyType;
	/**
	 * Cached by setData and returned as is by getCount, so the list reports 0 rows until setData
	 * has been called.
	 */
	private int itemCount = 0;
	private Activity activity;
	private List<AttentionRoomInfo> rooms;
	ImageLoader imageLoader;

	public AttentionAdapter(int type, Activity activity) {
		emptyType = type;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance(activity);
	}

	/**
	 * The count is derived as follows. With 3 rooms and tabType 0, that is 3 + 1 = 4 rows, the
	 * extra being the header at position 0. With 3 rooms on any other tab, it is 3. With a null or
	 * empty list, emptyType 1 gives a single header row and emptyType 2 gives 0 rows.
	 */
	public void setData(int tabType, List<AttentionRoomInfo> rooms) {
		this.rooms = rooms;
		this.tabType = tabType;
		itemCount = 0;
		if (rooms != null && rooms.size() > 0) {
			itemCount = this.rooms.size();
			if (tabType == 0) {
				itemCount++;
			}
		} else {
			if (emptyType == 1) {
				itemCount += 1;
			} else if (emptyType == 2)
				itemCount += 0;
		}
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	/**
	 * Returns the position itself rather than a room, so callers cannot get the room from getItem.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AttentionViewHolder holder;
		// Inflates and looks up the views only once per new row view, then keeps the holder as the
		// view's tag so recycled views skip findViewById.
		if (convertView == null) {
			holder = new AttentionViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.attention_item, parent, false);
			holder.attentionLayout = (RelativeLayout) convertView
					.findViewById(R.id.ll_attention);
			holder.replayNickname = (TextView) convertView
					.findViewById(R.id.replay_nickname);
			TextView mTvAudience = (TextView) convertView
					.findViewById(R.id.tv_replay_audience);
			holder.replayText = (TextView) convertView
					.findViewById(R.id.tv_replay_shuoshuo);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_replay_time);
			holder.headLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_attention_head);
			holder.bodyLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_attention_body);
			holder.onlineLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_attention_online);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_attention_avatar);
			holder.gradeIcon = (ImageView) convertView
					.findViewById(R.id.iv_room_list_anchor_grade);
			holder.livingGradeIcon = (ImageView) convertView
					.findViewById(R.id.iv_room_list_anchor_living_grade);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.iv_room_list_anchor_status);
			holder.noOnlineIcon = (ImageView) convertView
					.findViewById(R.id.iv_no_online);
			holder.vAvatar = (ImageView) convertView
					.findViewById(R.id.iv_attention_v_avatar);
			holder.addressIcon = (ImageView) convertView
					.findViewById(R.id.iv_attention_address);
			holder.bigAvatar = (ImageView) convertView
					.findViewById(R.id.iv_attention_big_avatar);
			ImageView mIvOnlive = (ImageView) convertView
					.findViewById(R.id.iv_attention_onlive);
			holder.nicknameView = (TextView) convertView
					.findViewById(R.id.attention_nickname);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_attention_title);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_attention_address);
			holder.numView = (TextView) convertView
					.findViewById(R.id.tv_attention_num);
			holder.greetingView = (TextView) convertView
					.findViewById(R.id.tv_attention_greeting);
			holder.localCityView = (TextView) convertView
					.findViewById(R.id.tv_local_city_fg);
			convertView.setTag(holder);
		} else {
			holder = (AttentionViewHolder) convertView.getTag();
		}
		// Both sections are hidden first because a recycled view keeps the visibility left by the
		// row it showed before; each branch below re-reveals only what its row needs.
		holder.headLayout.setVisibility(View.GONE);
		holder.bodyLayout.setVisibility(View.GONE);
		if (tabType == 0) {
			holder.onlineLayout.setVisibility(View.GONE);
			// Row 0 on this tab is the header slot, and its content depends on emptyType rather
			// than on any room.
			if (position == 0) {
				if (emptyType == 1) {
					holder.titleView.setText("关注好友的直播");
					holder.headLayout.setVisibility(View.VISIBLE);
					holder.noOnlineIcon.setVisibility(View.VISIBLE);
				} else if (emptyType == 2) {
					holder.titleView.setText("直播中");
					holder.headLayout.setVisibility(View.GONE);
				} else
					holder.headLayout.setVisibility(View.GONE);
			} else {
				holder.noOnlineIcon.setVisibility(View.GONE);
				holder.bodyLayout.setVisibility(View.VISIBLE);
			}
			// Position 1 shows the first room's body and also shows the head section, titled
			// "精彩回放", above it.
			if (tabType == 0 && position == 1) {
				holder.titleView.setText("精彩回放");
				holder.headLayout.setVisibility(View.VISIBLE);
			}

			// 加载房间数据
			if (position > 0 && rooms.size() > 0) {
				// Position is shifted by one to skip the header row. Position 1 reads rooms[0],
				// and position rooms.size() reads the last room.
				final AttentionRoomInfo room = rooms.get(position - 1);
				if (room != null) {
					// The avatar goes through AttentionAvatarListener, which swaps in a rounded
					// copy of the loaded bitmap; the grade icons below load plainly.
					imageLoader.displayImage(room.getAvatar(), holder.avatar,
							new AttentionAvatarListener(holder.avatar));
					imageLoader.displayImage(room.getLevel_url(),
							holder.gradeIcon);
					imageLoader.displayImage(room.getLevel_url(),
							holder.livingGradeIcon);
					// With no verified URL, the badge is made INVISIBLE rather than GONE, so it
					// still takes its space and the avatar layout does not shift.
					if (!TextUtils.isEmpty(room.getVerified_url())) {
						holder.vAvatar.setVisibility(View.VISIBLE);
						imageLoader.displayImage(room.getVerified_url(),
								holder.vAvatar, new AttentionAvatarListener(
										holder.vAvatar));
					} else {
						holder.vAvatar.setVisibility(View.INVISIBLE);
					}
					imageLoader
							.displayImage(room.getBig_avatar(), holder.bigAvatar);
					holder.nicknameView.setText(room.getNick_name());
					holder.addressView.setText(Utils.getProvinceName(room
							.getLocation()));
					holder.replayNickname.setText(room.getNick_name() + "");
					// end_dt is treated as seconds and multiplied by 1000L to give the
					// milliseconds Date expects. The long literal keeps the product from
					// overflowing int.
					holder.timeView.setText(Utils.formatTimeAgo(new Date(room
							.getEnd_dt() * 1000L)));
					if (TextUtils.isEmpty(room.getGreeting())) {
						holder.greetingView.setVisibility(View.GONE);
					} else {
						holder.greetingView.setVisibility(View.VISIBLE);
						holder.greetingView.setText(room.getGreeting());
					}
					holder.replayText.setVisibility(View.VISIBLE);
					holder.replayText.setText(Utils.getProvinceName(room
							.getLocation()));
					// Live status 3 shows the replay form: nickname and address are hidden, the
					// count field reads "回放", and the animated status icon is hidden. Every other
					// status shows the nickname, address, viewer count and animated icon.
					if (room.getLive_status() == 3) {
						holder.nicknameView.setVisibility(View.GONE);
						holder.attentionLayout.setVisibility(View.VISIBLE);
						holder.addressView.setVisibility(View.GONE);
						holder.addressIcon.setVisibility(View.GONE);
						holder.numView.setVisibility(View.VISIBLE);
						holder.numView.setText("回放");
						holder.onlineLayout.setVisibility(View.VISIBLE);
						holder.statusIcon.setVisibility(View.GONE);
					} else {
						holder.nicknameView.setVisibility(View.VISIBLE);
						holder.attentionLayout.setVisibility(View.GONE);
						holder.addressView.setVisibility(View.VISIBLE);
						holder.addressIcon.setVisibility(View.VISIBLE);
						holder.onlineLayout
								.setVisibility(View.VISIBLE);
						holder.statusIcon.setVisibility(View.VISIBLE);
						// Counts of 10000 or more are shown in units of 万 with one decimal. For
						// example, 12345 / 10000f = 1.2345 formats as "1.2", giving "1.2万".
						// Smaller counts are shown whole.
						if (room.getMember_num() >= 10000) {
							DecimalFormat d = new DecimalFormat(".0");
							String memberNum = d.format(room.getMember_num()
									/ 10000f);
							holder.numView.setText(memberNum + "万");
						} else {
							holder.numView.setText(room.getMember_num() + "");
						}

						// The animation resource is set on every bind. Stopping a running
						// AnimationDrawable before start() makes it restart on a recycled row
						// instead of being left as is.
						holder.statusIcon.setImageResource(
								R.anim.video_room_showing);
						AnimationDrawable showing = ((AnimationDrawable) holder.statusIcon
								.getDrawable());
						if (showing.isRunning())
							showing.stop();
						showing.start();
					}

					holder.addressView.setText(Utils.getProvinceName(room
							.getLocation()));
				}

				// Because of the header offset, position rooms.size() is the last row here, and
				// only that row hides the local-city view.
				if (position == rooms.size()) {
					holder.localCityView.setVisibility(View.GONE);
				}
				// The listener captures this row's room; room can be null at this point, and then
				// the click does nothing.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (room == null)
							return;
						AudioShowLauncher.openRoomWithContext(
								activity, room.getRoomid(), room.getReplay_id(),
								room.big_avatar, room.getContextMap());
					}
				});
			}
			// The listener is set on every bind for this tab. A tap sends a broadcast with only
			// the action "com.show.ui.updateHotRoom" set, for any receiver registered for that
			// action.
			holder.noOnlineIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.show.ui.updateHotRoom");
					activity.sendBroadcast(intent);
				}
			});
		} else {
			// Off tab 0, there is no header-only row: the body is always shown and the no-online
			// icon is always hidden.
			holder.noOnlineIcon.setVisibility(View.GONE);
			holder.bodyLayout.setVisibility(View.VISIBLE);
			if (position == 0) {
				if (emptyType == 1) {
					holder.titleView.setText("关注好友的直播");
					holder.headLayout.setVisibility(View.VISIBLE);
				} else if (emptyType == 2) {
					holder.titleView.setText("直播中");
					holder.headLayout.setVisibility(View.GONE);
				} else
					holder.headLayout.setVisibility(View.GONE);
			} else if (tabType == position && position != 0) {
				holder.headLayout.setVisibility(View.VISIBLE);
				holder.titleView.setText("精彩回放");
			}

			if (rooms != null && rooms.size() > 0) {
				// There is no header offset on this path: position n reads rooms[n], so the last
				// row is position rooms.size() - 1.
				final AttentionRoomInfo room = rooms.get(position);
				imageLoader.displayImage(room.getAvatar(), holder.avatar,
						new AttentionAvatarListener(holder.avatar));
				imageLoader.displayImage(room.getLevel_url(), holder.gradeIcon);
				imageLoader.displayImage(room.getLevel_url(),
						holder.livingGradeIcon);
				if (!TextUtils.isEmpty(room.getVerified_url())) {
					holder.vAvatar.setVisibility(View.VISIBLE);
					imageLoader.displayImage(room.getVerified_url(),
							holder.vAvatar, new AttentionAvatarListener(
									holder.vAvatar));
				} else {
					holder.vAvatar.setVisibility(View.INVISIBLE);
				}
				imageLoader.displayImage(room.getBig_avatar(), holder.bigAvatar);
				holder.nicknameView.setText(room.getNick_name());
				holder.replayNickname.setText(room.getNick_name());
				holder.addressView.setText(Utils.getProvinceName(room
						.getLocation()));
				holder.timeView.setText(Utils.formatTimeAgo(new Date(room
						.getEnd_dt() * 1000L)));
				if (TextUtils.isEmpty(room.getGreeting())) {
					holder.greetingView.setVisibility(View.GONE);
				} else {
					holder.greetingView.setVisibility(View.VISIBLE);
					holder.greetingView.setText(room.getGreeting());
				}
				holder.replayText.setVisibility(View.VISIBLE);
				holder.replayText.setText(Utils.getProvinceName(room
						.getLocation()));
				if (room.getLive_status() == 3) {
					holder.nicknameView.setVisibility(View.GONE);
					holder.attentionLayout.setVisibility(View.VISIBLE);
					holder.addressView.setVisibility(View.GONE);
					holder.addressIcon.setVisibility(View.GONE);
					holder.numView.setVisibility(View.VISIBLE);
					holder.numView.setText("回放");
					holder.onlineLayout.setVisibility(View.VISIBLE);
					holder.statusIcon.setVisibility(View.GONE);
				} else {
					holder.nicknameView.setVisibility(View.VISIBLE);
					holder.attentionLayout.setVisibility(View.GONE);
					holder.addressView.setVisibility(View.VISIBLE);
					holder.addressIcon.setVisibility(View.VISIBLE);
					holder.numView.setVisibility(View.VISIBLE);
					holder.onlineLayout.setVisibility(View.VISIBLE);
					if (room.getMember_num() >= 10000) {
						DecimalFormat d = new DecimalFormat(".0");
						String memberNum = d.format(room.getMember_num() / 10000f);
						holder.numView.setText(memberNum + "万");
					} else {
						holder.numView.setText(room.getMember_num() + "");
					}
					holder.statusIcon.setVisibility(View.VISIBLE);
					holder.statusIcon.setImageResource(
							R.anim.video_room_showing);
					AnimationDrawable showing = ((AnimationDrawable) holder.statusIcon
							.getDrawable());
					if (showing.isRunning())
						showing.stop();
					showing.start();
				}
				// This is the same last-row rule as on tab 0, shifted by one because there is no
				// header row.
				if (position == rooms.size() - 1) {
					holder.localCityView.setVisibility(View.GONE);
				}
				holder.addressView.setText(Utils.getProvinceName(room
						.getLocation()));
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AudioShowLauncher.openRoomWithContext(
								activity, room.getRoomid(), room.getReplay_id(),
								room.big_avatar, room.getContextMap());
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row. getView stores it with setTag and reads it
	 * back with getTag.
	 */
	private class AttentionViewHolder {
		RelativeLayout headLayout;
		RelativeLayout bodyLayout;
		RelativeLayout onlineLayout;
		RelativeLayout attentionLayout;
		ImageView avatar;
		ImageView gradeIcon;
		ImageView livingGradeIcon;
		ImageView statusIcon;
		ImageView vAvatar;
		ImageView noOnlineIcon;
		ImageView bigAvatar;
		ImageView addressIcon;
		TextView nicknameView;
		TextView titleView;
		TextView addressView;
		TextView numView;
		TextView greetingView;
		TextView localCityView;
		TextView replayNickname;
		TextView replayText;
		TextView timeView;
	}

	/**
	 * Image callback shared by the avatar and verified-badge loads. On success it replaces the
	 * view's bitmap with Utils.toRoundedBitmap of the loaded one; onErrorResponse does nothing, so
	 * the view keeps whatever image it had.
	 */
	public class AttentionAvatarListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public AttentionAvatarListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
			imageView
					.setImageBitmap(Utils.toRoundedBitmap(arg0.getBitmap(), 0.0F));
		}
	}
}
