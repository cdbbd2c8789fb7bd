/*
 * Shows the comments on one photo as list rows and decides for each row which actions a tap
 * offers. getView compares the comment's author uid and target uid with the signed-in user id. The
 * result picks a status of 1, 2 or 3 for showCommentDialog, a bottom-sheet dialog that can send
 * request 10065 through the host BaseActivity or open AddPhotoCommentActivity as a reply. The
 * photo id, owner uid and comment type given to the constructor are passed on unchanged with every
 * request and reply.
 */
package com.alsania.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.TextFilter;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class PhotoCommentAdapter extends BaseAdapter {

	private List<ActivityMessageInfo> comments;
	private BaseActivity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	private int userId;
	private int ownerUid;
	private int photoId;
	private int commentType;
	/**
	 * Holds the most recently created dialog. The button listeners read this field when they are
	 * clicked, so they cancel whichever dialog was shown last.
	 */
	private Dialog dialog;

	public PhotoCommentAdapter(BaseActivity activity,
			List<ActivityMessageInfo> comments, int photoId, int ownerUid,
			int commentType) {
		this.activity = activity;
		this.comments = comments;
		this.ownerUid = ownerUid;
		this.photoId = photoId;
		this.commentType = commentType;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The user id is cached here for deciding the row status, while ReplyClickListener reads
		// the login again at click time.
		userId = AppPreferences.loadLoginInfo(activity).getUserId();
	}

	/**
	 * Status 1 offers only btn_two, which queues request 10065 with the comment type and comment
	 * id. Status 2 offers only btn_one, which opens a reply to the comment's author. Status 3
	 * wires both buttons, and its reply also carries the "type" extra. The cancel button is wired
	 * in every status.
	 */
	private void showCommentDialog(final ActivityMessageInfo item, int status) {
		dialog = new Dialog(activity, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View discussDialog = inflater.inflate(R.layout.discuss_dialog, null);

		Button btn_one = (Button) discussDialog.findViewById(R.id.btn_one);
		Button btn_two = (Button) discussDialog.findViewById(R.id.btn_two);
		Button btn_cancel = (Button) discussDialog.findViewById(R.id.btn_cancel);

		switch (status) {
		case 1: // 当前用户所发表的评论
			btn_two.setVisibility(View.VISIBLE);
			btn_one.setVisibility(View.GONE);
			btn_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					HashMap<Object, Object> values = new HashMap<Object, Object>();
					values.put("type", commentType);
					values.put("comment_id", item.getMid());
					RequestTask2 task = new RequestTask2(10065, values);
					// The request goes through the host activity's task queue, and the activity
					// itself is passed as the second argument.
					activity.addTask(task, activity);
				}
			});
			break;
		case 2: // 对不是当前用户发的评论并且不是对当前用户发的评论进行评论
			btn_two.setVisibility(View.GONE);
			btn_one.setVisibility(View.VISIBLE);
			btn_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// The reply is addressed to the comment's author: buid and bnickname come from
					// the a-side fields, not from the b-side.
					Intent intent = new Intent(activity,
							AddPhotoCommentActivity.class);
					intent.putExtra("pid", photoId);
					intent.putExtra("fuid", ownerUid);
					intent.putExtra("buid", item.getaUid());
					intent.putExtra("bnickname", item.getaNickname());
					activity.startActivity(intent);
				}
			});
			break;
		case 3: // 不是当前用户所发表的评论对当前用户所发表的评论
			btn_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent intent = new Intent(activity,
							AddPhotoCommentActivity.class);
					intent.putExtra("type", commentType);
					intent.putExtra("pid", photoId);
					intent.putExtra("fuid", ownerUid);
					intent.putExtra("buid", item.getaUid());
					intent.putExtra("bnickname", item.getaNickname());
					activity.startActivity(intent);
				}
			});
			btn_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					HashMap<Object, Object> values = new HashMap<Object, Object>();
					values.put("type", commentType);
					values.put("comment_id", item.getMid());
					RequestTask2 task = new RequestTask2(10065, values);
					activity.addTask(task, activity);
				}
			});
			break;
		default:
			break;
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// The dialog is sized to full width and wrap height and anchored at the bottom. These
		// window settings come after setContentView, and its window animation uses animationStyle.
		dialog.setContentView(discussDialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than throwing.
		if (comments != null) {
			return comments.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the comment record, so callers must look up the
		// comments list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_comment_cell, null);
			holder = new CommentViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_photo_comment_cell_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_photo_comment_name);
			holder.note = (TextView) convertView
					.findViewById(R.id.tv_photo_comment_note);
			holder.dateline = (TextView) convertView
					.findViewById(R.id.tv_photo_comment_dateline);
			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_photo_comment);
			holder.revertButton = (Button) convertView
					.findViewById(R.id.btn_photo_comment_revert);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		// Guards against a null list or a position past its end. In that case the row is returned
		// as it was, so a recycled view keeps its old content.
		if (comments != null && comments.size() > 0
				&& position < comments.size()) {
			final ActivityMessageInfo item = comments.get(position);
			imageLoader.displayImage(item.getaAvatar(), holder.avatar);
			holder.name.setText(item.getaNickname());
			// Cleared first because the text is built with append, which would otherwise add onto
			// the text left in a recycled row.
			holder.note.setText("");
			// The line reads: the discuss_to string, then the target's nickname in parentheses,
			// then the say string, then the comment text after TextFilter.
			holder.note.append(activity.getString(R.string.discuss_to) + "("
					+ item.getbNickname() + ")"
					+ activity.getString(R.string.say));
			holder.note.append(TextFilter.getInstance().filter(item.getText()));
			holder.dateline.setText(Utils.formatTimeAgo(item.getDateline()));
			// The order of the checks matters. For example, with userId 7, a comment with aUid 7
			// is status 1 even if bUid is also 7, and one with aUid 3 and bUid 7 is status 3. Any
			// other comment is status 2.
			if (item.getaUid() == userId) {
				holder.note.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showCommentDialog(item, 1);
					}
				});
				// Own comments hide the reply button and do not replace the layout listener.
				// ReplyClickListener still ignores taps on them because of its own author check.
				holder.revertButton.setVisibility(View.GONE);
			} else if (item.getbUid() == userId) {
				holder.note.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showCommentDialog(item, 3);
					}
				});
				holder.revertButton.setVisibility(View.VISIBLE);
				holder.commentLayout.setFocusable(true);
				holder.commentLayout.requestFocus();
				holder.commentLayout
						.setOnClickListener(new ReplyClickListener(item));
			} else {
				holder.note.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showCommentDialog(item, 2);
					}
				});
				holder.revertButton.setVisibility(View.VISIBLE);
				holder.commentLayout.setFocusable(true);
				holder.commentLayout.requestFocus();
				holder.commentLayout
						.setOnClickListener(new ReplyClickListener(item));
			}
			// The avatar opens the comment author's card. The uid is passed as a direct "id"
			// extra.
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CardActivity.class);
					intent.putExtra("id", item.getaUid());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class CommentViewHolder {
		private ImageView avatar;
		private TextView name;
		private TextView note;
		private TextView dateline;
		private LinearLayout commentLayout;
		private Button revertButton;
	}

	/**
	 * Opens a reply to the comment's author, but only when the host is a PhotoCommentsActivity. It
	 * returns early when the author is the signed-in user, read fresh from AppPreferences at click
	 * time.
	 */
	private class ReplyClickListener implements View.OnClickListener {

		private ActivityMessageInfo item;

		public ReplyClickListener(ActivityMessageInfo item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (item.getaUid() == AppPreferences.loadLoginInfo(activity).getUserId()) {
				return;
			}
			if (activity instanceof PhotoCommentsActivity) {
				Intent intent = new Intent(activity,
						AddPhotoCommentActivity.class);
				intent.putExtra("pid", photoId);
				intent.putExtra("fuid", ownerUid);
				intent.putExtra("buid", item.getaUid());
				intent.putExtra("bnickname", item.getaNickname());
				activity.startActivity(intent);
			}
		}
	};
}
