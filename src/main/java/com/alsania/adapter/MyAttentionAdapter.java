/*
 * Binds a list of MyAttentionInfo records to rows of one shared layout and routes taps on those
 * rows to other screens. The int mode, set through setMode, decides in getView which parts of the
 * row are shown and what each holds, and the shared clickListener reads the same mode to choose
 * its target. Each clickable view carries its row's item as its tag, so one listener serves every
 * row. The signed-in user id is read once in the constructor and is used only to tell the user's
 * own photos from other users' photos.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FragmentResumeHelper;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import app.chat.ChatManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Modes 1 to 4 each have a layout branch in getView. Any other value, including the default 0,
 * fills only the shared top part of the row.
 */
public class MyAttentionAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	private int mode = 0;
	/**
	 * Read from AppPreferences once at construction, so a later change of login is not seen by an
	 * adapter that already exists.
	 */
	private int userId;
	ImageLoader imageLoader;

	private List<MyAttentionInfo> items;

	public MyAttentionAdapter(Context context, List<MyAttentionInfo> items) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userId = AppPreferences.loadLoginInfo(context).getUserId();
	}

	/**
	 * One listener is shared by all rows. It dispatches on the id of the tapped view and then,
	 * where needed, on the current mode. It gets the row's record from the view tag, which getView
	 * sets before it attaches this listener.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MyAttentionInfo item = (MyAttentionInfo) v.getTag();
			int id = v.getId();
			switch (id) {
			// The avatar is wired in every mode and opens the followed user's card. The uid goes
			// under "id" in a Bundle.
			case R.id.iv_notification_attention_item_myavatar:
				Intent intent = new Intent();
				intent.setClass(context, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", item.getFollow_uid());
				intent.putExtras(bundle);
				context.startActivity(intent);

				break;
			// In mode 2 the button opens the gift screen for the followed user with status 0. In
			// mode 4 it opens a chat. The cast to Activity means the adapter must have been built
			// with an Activity as its context whenever mode 4 is used.
			case R.id.btn_action:
				if (mode == 2) {
					Intent i = new Intent(context, GiftActivity.class);
					i.putExtra("fuid", item.getFollow_uid());
					i.putExtra("status", 0);
					context.startActivity(i);
				} else if (mode == 4) {
					ChatManager.openChat((Activity) context,
							item.getFollow_uid(), item.getFollow_avatar(),
							item.getFollow_nickname(), item.getOwner_gender());
				}

				break;

			// Only modes 1 to 3 reach this case, because mode 4 hides the photo area. Modes 2 and
			// 3 open the related user's card, not the followed user's card.
			case R.id.rl_iv1:
				switch (mode) {
				case 1:
					// Type 5 rows show the video tag and still get this listener, but a tap on
					// them does nothing here.
					if (item.getType() != 5) {
						openPhotoScroll(item);
					}

					break;
				case 2:
					intent = new Intent();
					intent.setClass(context, CardActivity.class);
					bundle = new Bundle();
					bundle.putInt("id", item.getRelation_uid());
					intent.putExtras(bundle);
					context.startActivity(intent);
					break;
				case 3:
					intent = new Intent();
					intent.setClass(context, CardActivity.class);
					bundle = new Bundle();
					bundle.putInt("id", item.getRelation_uid());
					intent.putExtras(bundle);
					context.startActivity(intent);
					break;
				}
			}
		}
	};

	/**
	 * Wraps a single record in a one-item PhotoInfo list and hands it over through
	 * FragmentResumeHelper's shared static list instead of through the Intent. For that reason the
	 * list must be set before the activity starts, and index 0 points at that only entry.
	 */
	private void openPhotoScroll(MyAttentionInfo item) {

		List<PhotoInfo> photoinfos = new ArrayList<PhotoInfo>();
		PhotoInfo info = new PhotoInfo();
		info.setUid(item.getOwner_uid());
		info.setNickName(item.getOwner_nickname());
		info.setUrl(item.getImg1());
		info.setBigUrl(item.getPhoto_bigurl());
		info.setPid(item.getPhoto_id());
		// The dateline value is passed straight to new Date(long), so it is treated as epoch
		// milliseconds. getView uses it the same way.
		info.setDateLine(new Date(item.getDateline()));
		info.setPraiseNum(item.getPraise_num());
		info.setCommentNum(item.getComment_num());
		info.setGender(item.getOwner_gender());
		info.setActionid(item.getIs_praise());
		info.setAudio_url(item.getAudio_url());
		info.setNote(item.getNote());
		info.setDuration(item.getDuration());
		photoinfos.add(info);

		FragmentResumeHelper.setPhotoList(photoinfos);
		Intent intent = new Intent();
		intent.setClass(context, PhotoScrollActivity.class);
		intent.putExtra("index", 0);
		// Own photo versus someone else's photo. For example, with userId 42 and owner_uid 42 the
		// phototype is 1, and with owner_uid 43 it is 2.
		if (userId == item.getOwner_uid()) {
			intent.putExtra("phototype", 1);
		} else {
			intent.putExtra("phototype", 2);
		}
		intent.putExtra("relation", 3);
		intent.putExtra("fnickname", info.getNickName());
		intent.putExtra("fuid", info.getUid());
		intent.putExtra("gender", info.getGender());
		intent.putExtra("currentType", 6);
		context.startActivity(intent);
	}

	/**
	 * Caches the row's child views after the first inflate, so recycled rows skip findViewById.
	 */
	private class AttentionViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView time;
		TextView content1;
		ImageView herAvatar;
		TextView content2;
		TextView audioTime;
		ImageView herGift;
		ImageView videoTag;
		RelativeLayout photoLayout;
		Button actionButton;
	}

	/**
	 * Replaces the list reference itself and then refreshes, so rows come from the new list. Later
	 * changes to the caller's list are therefore visible to the adapter.
	 */
	public void updateItems(List<MyAttentionInfo> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list. A change of mode shows only on rows bound afterwards, for example
	 * after updateItems or another notifyDataSetChanged call.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionViewHolder holder;
		if (convertView == null) {
			holder = new AttentionViewHolder();
			// Inflated with a null root, so the list row does not use layout params from the
			// parent.
			convertView = inflater.inflate(R.layout.myattention_gift_list_item,
					null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_notification_attention_item_myavatar);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_notification_attention_item_nickname);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_notification_attention_item_time);
			holder.content1 = (TextView) convertView
					.findViewById(R.id.tv_notification_content_str1);
			holder.herAvatar = (ImageView) convertView
					.findViewById(R.id.iv_notification_attention_item_heravatar);
			holder.content2 = (TextView) convertView
					.findViewById(R.id.tv_notification_content_str2);
			holder.audioTime = (TextView) convertView
					.findViewById(R.id.tv_audio_time);
			holder.herGift = (ImageView) convertView
					.findViewById(R.id.iv_notification_attention_item_hergift);
			holder.videoTag = (ImageView) convertView
					.findViewById(R.id.iv_video_tag);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.btn_action);
			holder.photoLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_iv1);
			convertView.setTag(holder);
		} else {
			holder = (AttentionViewHolder) convertView.getTag();
		}
		MyAttentionInfo item = items.get(position);
		// Reset first on every bind, because a recycled row may still show the tag from an earlier
		// type 5 row. Only the type 5 branch turns it back on.
		holder.videoTag.setVisibility(View.GONE);
		imageLoader.displayImage(item.getFollow_avatar(), holder.avatar);
		holder.nickname.setText(item.getFollow_nickname());
		holder.time.setText(Utils.formatTimeAgo(new Date(item.getDateline())));
		// The tags must be set before the listeners can be used, since clickListener casts the tag
		// straight to MyAttentionInfo.
		holder.avatar.setTag(item);
		holder.photoLayout.setTag(item);
		holder.avatar.setOnClickListener(clickListener);
		holder.content1.setText(item.getStr1());
		// Each mode sets the visibility of the views it uses, so a recycled row does not keep the
		// layout of another mode.
		switch (mode) {
		case 1:
			holder.herGift.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.GONE);
			holder.content2.setVisibility(View.GONE);
			holder.photoLayout.setVisibility(View.VISIBLE);
			// Type 5 is checked before audio, so a type 5 row with an audio URL still shows the
			// video tag and no duration.
			if (item.getType() == 5) {
				holder.audioTime.setVisibility(View.GONE);
				holder.videoTag.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getImg1(), holder.herAvatar);
				holder.photoLayout.setOnClickListener(clickListener);
			} else if (!TextUtils.isEmpty(item.getAudio_url())) {
				holder.audioTime.setVisibility(View.VISIBLE);
				// The duration is shown with a trailing double quote. For example, 15 is displayed
				// as 15".
				holder.audioTime.setText(item.getDuration() + "\"");
				holder.videoTag.setVisibility(View.GONE);
				imageLoader.displayImage(item.getImg1(), holder.herAvatar);
				holder.photoLayout.setOnClickListener(clickListener);
			} else {
				holder.audioTime.setVisibility(View.GONE);
				holder.videoTag.setVisibility(View.GONE);
				imageLoader.displayImage(item.getImg1(), holder.herAvatar);
				holder.photoLayout.setOnClickListener(clickListener);
			}
			break;
		// Mode 2 shows the related user's avatar, the second text line, an image from img1 in the
		// gift slot and the button with the i_give_too label.
		case 2:
			holder.audioTime.setVisibility(View.GONE);
			holder.herGift.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.photoLayout.setVisibility(View.VISIBLE);
			holder.content2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getRelation_avatar(),
					holder.herAvatar);
			holder.actionButton.setText(R.string.i_give_too);
			holder.photoLayout.setOnClickListener(clickListener);
			holder.content2.setText(item.getStr2());
			imageLoader.displayImage(item.getImg1(), holder.herGift);
			holder.actionButton.setTag(item);
			holder.actionButton.setOnClickListener(clickListener);
			break;
		case 3:
			holder.audioTime.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.GONE);
			holder.herGift.setVisibility(View.GONE);
			holder.content2.setVisibility(View.GONE);
			holder.photoLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getRelation_avatar(),
					holder.herAvatar);
			holder.photoLayout.setOnClickListener(clickListener);
			break;
		// Mode 4 hides the photo area and keeps only the button, labelled congratulate_ta, whose
		// tap opens a chat.
		case 4:
			holder.herGift.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.photoLayout.setVisibility(View.GONE);
			holder.content2.setVisibility(View.GONE);
			holder.actionButton.setText(R.string.congratulate_ta);
			holder.actionButton.setTag(item);
			holder.actionButton.setOnClickListener(clickListener);
			break;
		default:
			break;
		}
		return convertView;
	}
}
