/*
 * Feeds comment notifications to a ListView, drawing photo comments (type 1) and video comments
 * (type 5). Each row shows the commenter's avatar, a "to (nickname) say" line and a thumbnail.
 * getView binds each row through a cached CommentViewHolder and attaches three listeners: the
 * avatar opens CardActivity, the thumbnail opens a one-photo PhotoScrollActivity for photo
 * comments, and the action area opens a bottom dialog through showCommentDialog. The dialog's
 * second button appears only when the signed-in user, read from AppPreferences at construction,
 * owns the commented item; it sends a RequestTask2 through the host activity. setComments replaces
 * the list and refreshes the view.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.service.RequestTask2;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FragmentResumeHelper;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.alsania.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<CommentInfo> comments;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	private Activity activity;
	/**
	 * Holds the most recently built dialog; the button handlers cancel whatever dialog this field
	 * holds when they run.
	 */
	private Dialog dialog;
	private int userId;

	public CommentAdapter(Activity activity, List<CommentInfo> comments) {
		this.activity = activity;
		this.comments = comments;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once, so a later change of signed-in user is not seen by an existing adapter.
		userId = AppPreferences.getInstance(activity).getUserId();/* get userId */
	}

	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Needs a non-null list, so both the constructor and setComments must be given one.
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_notification_comment_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_notification_comment_nickname);
			holder.content = (TextView) convertView.findViewById(R.id.tv_notification_comment_content);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_notification_comment_item_photo);
			holder.audioTime = (TextView) convertView.findViewById(R.id.tv_audio_time);
			holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_comment_pricrible);
			holder.videoPlay = (ImageView) convertView.findViewById(R.id.iv_comment_notification_video_play);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		final CommentInfo comment = comments.get(position);
		// The duration shows only when an audio URL is present, followed by a double-quote mark,
		// so 12 is shown as 12 with a trailing quote.
		if (!TextUtils.isEmpty(comment.getAudio_url())) {
			holder.audioTime.setVisibility(View.VISIBLE);
			holder.audioTime.setText(comment.getDuration() + "\"");
		} else {
			holder.audioTime.setVisibility(View.GONE);
		}

		// Reset on every bind so a recycled video row does not keep its play icon; only the type 5
		// branch turns it back on.
		holder.videoPlay.setVisibility(View.GONE);
		// The listener captures this position's comment, and each rebind replaces it with one for
		// the new entry.
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(activity, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", comment.getA_uid());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		// Types other than 1 and 5 leave the avatar, nickname, content and thumbnail untouched.
		if (comment.getType() == 1) {
			imageLoader.displayImage(comment.getA_avatar(), holder.avatar);
			holder.priceText.setText(R.string.discuss_photo);
			// The nickname is set for both photo and video comments.
			holder.nickname.setText(comments.get(position).getA_nickname());
			holder.content.setText(activity.getString(R.string.discuss_to)
					+ "("
					+ comments.get(position).getB_nickname()
					+ ")"
					+ activity.getString(R.string.say)
					+ comments.get(position).getComment());
			imageLoader.displayImage(comments.get(position).getPhoto_url(),
					holder.photo);
			holder.photo.setOnClickListener(new CommentPhotoClickListener(
					comment));
		} else if (comment.getType() == 5) {
			holder.videoPlay.setVisibility(View.VISIBLE);
			holder.priceText.setText(R.string.discuss_video);
			imageLoader.displayImage(comment.getA_avatar(), holder.avatar);
			holder.nickname.setText(comment.getA_nickname());
			holder.content.setText(activity.getString(R.string.discuss_to)
					+ "(" + comment.getB_nickname() + ")"
					+ activity.getString(R.string.say)
					+ comment.getComment());
			imageLoader.displayImage(comment.getVedio_image(), holder.photo);
			holder.photo.setOnClickListener(new CommentPhotoClickListener(
					comment));
		}
		// Both listeners open the same dialog and differ only in showTwoButtons, which is true
		// when the viewer owns the commented item.
		if (userId == comment.getOwner_uid()) {
			holder.actionLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showCommentDialog(comment.getType(),
							comment.getVedio_id(), comment.getComment_id(),
							comment.getPhoto_id(), comment.getA_uid(),
							comment.getA_nickname(), true);

				}
			});
		} else {
			holder.actionLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showCommentDialog(comment.getType(),
							comment.getVedio_id(), comment.getComment_id(),
							comment.getPhoto_id(), comment.getA_uid(),
							comment.getA_nickname(), false);
				}
			});
		}
		return convertView;
	}

	class CommentPhotoClickListener implements View.OnClickListener {

		public CommentPhotoClickListener(CommentInfo comment) {
			this.comment = comment;
		}

		private CommentInfo comment;

		@Override
		public void onClick(View v) {
			// Only photo comments react, so a tap on a video thumbnail does nothing here.
			if (comment.getType() == 1) {
				// 图片
				openPhotoScroll(comment);
			}
		}
	}

	private class CommentViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView content;
		ImageView photo;
		LinearLayout actionLayout;
		TextView priceText;
		TextView audioTime;
		ImageView videoPlay;
	}

	/**
	 * Builds a new full-width dialog at the bottom of the window on every call, with three buttons
	 * from discuss_dialog. The arguments are final and captured by the button handlers, so each
	 * dialog acts on the comment it was opened for.
	 */
	private void showCommentDialog(final int type, final int videoId,
			final int commentId, final int photoId, final int targetUid,
			final String nickname, boolean showTwoButtons) {

		dialog = new Dialog(activity, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.discuss_dialog, null);
		Button btnOne = (Button) view.findViewById(R.id.btn_one);
		Button btnTwo = (Button) view.findViewById(R.id.btn_two);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		// A viewer who does not own the item sees only the first button and cancel.
		if (!showTwoButtons) {
			btnTwo.setVisibility(View.GONE);
		}
		dialog.setContentView(view);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		btnOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// pid is the photo id for type 1, the video id for type 5 and -1 for any other
				// type; for example, a type 5 comment with video id 42 sends pid 42.
				int pid = -1;
				if (type == 1) {
					pid = photoId;
				} else if (type == 5) {
					pid = videoId;
				}
				Intent intent = new Intent(activity,
						AddPhotoCommentActivity.class);
				intent.putExtra("pid", pid);
				// The same commenter uid goes into both fuid and buid, together with that
				// commenter's nickname.
				intent.putExtra("fuid", targetUid);
				intent.putExtra("buid", targetUid);
				intent.putExtra("bnickname", nickname);
				activity.startActivity(intent);
			}
		});
		btnTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The request carries the comment id, and adds a type of 1 only for video
				// comments.
				HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
				hashMap.put("comment_id", commentId);
				if (type == 5) {
					hashMap.put("type", 1);
				}
				// Needs the host to be a DiscussNotificationAcitvity; with any other activity the
				// cast throws ClassCastException.
				RequestTask2 requestTask2 = new RequestTask2(
						10065, hashMap);
				((DiscussNotificationAcitvity) activity).addTask(
						requestTask2, activity);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Wraps the single commented photo in a one-item PhotoInfo list and opens PhotoScrollActivity
	 * at index 0. The list goes through the static FragmentResumeHelper.setPhotoList instead of
	 * the intent, so it is set before startActivity.
	 */
	private void openPhotoScroll(CommentInfo comment) {
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		PhotoInfo photoInfo = new PhotoInfo();
		photoInfo.setUid(comment.getOwner_uid());
		photoInfo.setNickName(comment.getOwner_nickname());
		photoInfo.setUrl(comment.getPhoto_url());
		photoInfo.setBigUrl(comment.getPhoto_bigurl());
		photoInfo.setPid(comment.getPhoto_id());
		photoInfo.setPraiseNum(comment.getPraise_num());
		photoInfo.setCommentNum(comment.getComment_num());
		photoInfo.setGender(comment.getOwner_gender());
		photoInfo.setActionid(comment.getIs_praise());
		photoInfo.setAudio_url(comment.getAudio_url());
		photoInfo.setDuration(comment.getDuration());
		photoInfo.setNote(comment.getNote());
		photoInfo.setTags(comment.getTags());
		photos.add(photoInfo);

		int relation = 3;
		FragmentResumeHelper.setPhotoList(photos);
		Intent intent = new Intent();
		intent.setClass(activity, PhotoScrollActivity.class);
		intent.putExtra("index", 0);
		// phototype is 1 when the viewer owns the photo and 2 otherwise; relation is always 3
		// here.
		if (userId == comment.getOwner_uid()) {
			intent.putExtra("phototype", 1);
		} else {
			intent.putExtra("phototype", 2);
		}
		intent.putExtra("relation", relation);
		intent.putExtra("fnickname", photoInfo.getNickName());
		intent.putExtra("fuid", photoInfo.getUid());
		intent.putExtra("gender", photoInfo.getGender());
		intent.putExtra("favatar", photoInfo.getAvatar());
		activity.startActivity(intent);

	}
}
