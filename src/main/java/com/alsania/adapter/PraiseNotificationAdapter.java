/*
 * Lists praise notifications from a FriendInfo list in a ListView, reusing inflated rows through a
 * NotificationViewHolder kept in each view's tag. getView fills a row according to the
 * notification type: type 1 shows the praised photo and, when it has audio, its duration; type 5
 * shows the video image with a play icon. Each bind attaches fresh click listeners.
 * ThanksClickListener opens the sender's card from the avatar, or a chat from the thanks button,
 * and PhotoClickListener opens the photo viewer for type 1 rows.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FragmentResumeHelper;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import app.chat.ChatManager;

import java.util.ArrayList;
import java.util.List;

public class PraiseNotificationAdapter extends BaseAdapter {

	private Context context;
	private List<FriendInfo> friends;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public PraiseNotificationAdapter(Context context, List<FriendInfo> friends) {
		this.context = context;
		this.friends = friends;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return friends != null ? friends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the FriendInfo; code that needs the data reads the list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationViewHolder holder;
		// Only a new row inflates the layout and looks up its views; a reused row takes the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.parise_notification_cell, null);
			holder = new NotificationViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_parise_notification_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_parise_notification_name);
			holder.dateline = (TextView) convertView.findViewById(R.id.tv_parise_notification_dateline);
			holder.audioTime = (TextView) convertView.findViewById(R.id.tv_audio_time);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_parise_notification_photo);
			holder.statements = (TextView) convertView.findViewById(R.id.tv_parise_notification_statements);
			holder.backThanksButton = (Button) convertView.findViewById(R.id.bt_parise_back_thanks);
			holder.playVideoIcon = (ImageView) convertView.findViewById(R.id.iv_parise_notification_video_play);// 播放按钮
			convertView.setTag(holder);
		} else {
			holder = (NotificationViewHolder) convertView.getTag();
		}
		// Hidden first so a recycled row never keeps a previous row's duration; only the type 1
		// branch can show it again.
		holder.audioTime.setVisibility(View.GONE);
		// For an out-of-range position, or an empty or null list, the row is returned without
		// being bound.
		if (friends != null && friends.size() > 0 && position < friends.size()) {
			FriendInfo info = friends.get(position);
			// Types other than 1 and 5 set only the listeners below, so the avatar, name, photo
			// and texts keep whatever the recycled row last showed.
			if (info.getType() == 1) {
				holder.playVideoIcon.setVisibility(View.GONE);// 播放按钮
				imageLoader.displayImage(info.getAvatar(), holder.avatar);
				holder.name.setText(info.getUsername());
				if (!TextUtils.isEmpty(info.getPraisePhoto().getAudio_url())) {// 存在语音，才显示时长
					holder.audioTime.setVisibility(View.VISIBLE);
					// The duration is followed by a double-quote character; a duration of 12 is
					// shown as 12".
					holder.audioTime.setText(info.getPraisePhoto().getDuration() + "\"");
				} else {
					holder.audioTime.setVisibility(View.GONE);
				}
				holder.statements.setText(R.string.parise_photo);
				holder.dateline.setText(Utils.formatTimeAgo(info.getActionDay()));
				imageLoader.displayImage(info.getPraisePhoto().getUrl(), holder.photo);
				// A new listener on every bind ties the photo tap to this row's info and replaces
				// the one a recycled row held.
				holder.photo.setOnClickListener(new PhotoClickListener(info));
			} else if (info.getType() == 5) {
				holder.playVideoIcon.setVisibility(View.VISIBLE);
				imageLoader.displayImage(info.getAvatar(), holder.avatar);
				holder.name.setText(info.getUsername());
				holder.statements.setText(R.string.parise_video);
				holder.dateline.setText(Utils.formatTimeAgo(info.getActionDay()));
				imageLoader.displayImage(info.getVedio_image(), holder.photo);
				holder.photo.setOnClickListener(new PhotoClickListener(info));
			}
			// The same ThanksClickListener class serves both views; onClick chooses the action
			// from the clicked view's id.
			holder.backThanksButton.setOnClickListener(new ThanksClickListener(info));
			holder.avatar.setOnClickListener(new ThanksClickListener(info));
		}
		return convertView;
	}

	private class NotificationViewHolder {
		private ImageView avatar;
		private TextView name;
		private TextView dateline;
		private TextView audioTime;
		private ImageView photo;
		private TextView statements;
		private Button backThanksButton;
		private ImageView playVideoIcon;// 播放按钮的图片
	}

	private class ThanksClickListener implements View.OnClickListener {

		private FriendInfo info;

		public ThanksClickListener(FriendInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Views with any other id do nothing.
			switch (v.getId()) {
			case R.id.iv_parise_notification_avatar:
				intent = new Intent();
				intent.setClass(context, CardActivity.class);
				intent.putExtra("id", info.getUid());
				context.startActivity(intent);
				break;
			case R.id.bt_parise_back_thanks:
				// Opens a chat with the sender, using the uid, avatar, name and gender from the
				// notification. The context must be an Activity because of the cast.
				ChatManager.openChat((Activity) context, info.getUid(), info.getAvatar(), info.getUsername(), info.getGender());
				break;
			}
		}
	}

	private class PhotoClickListener implements View.OnClickListener {

		private FriendInfo info;
		private int userId;

		/**
		 * userId is read from the saved login info once per listener, which means once per bind,
		 * and is compared at click time with the photo owner's uid.
		 */
		public PhotoClickListener(FriendInfo info) {
			this.info = info;
			userId = AppPreferences.loadLoginInfo(context).getUserId();
		}

		@Override
		public void onClick(View view) {
			// Only type 1 rows react; tapping a type 5 row's image starts nothing.
			if (info.getType() == 1) {
				List<PhotoInfo> list = new ArrayList<PhotoInfo>();
				list.add(info.getPraisePhoto());
				// The viewer receives its photos through FragmentResumeHelper rather than the
				// intent; this one-photo list is opened at index 0.
				FragmentResumeHelper.setPhotoList(list);
				Intent intent = new Intent();
				intent.setClass(context, PhotoScrollActivity.class);
				intent.putExtra("index", 0);
				// phototype is 1 when the logged-in user owns the photo and 2 otherwise; relation
				// is always 3 here.
				if (userId == info.getPraisePhoto().getUid()) {
					intent.putExtra("phototype", 1);
				} else {
					intent.putExtra("phototype", 2);
				}
				intent.putExtra("relation", 3);
				intent.putExtra("fnickname", info.getPraisePhoto().getNickName());
				intent.putExtra("fuid", info.getPraisePhoto().getUid());
				intent.putExtra("favatar", info.getPraisePhoto().getAvatar());
				intent.putExtra("gender", info.getPraisePhoto().getGender());
				context.startActivity(intent);
			}
		}
	}
}
