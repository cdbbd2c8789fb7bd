/*
 * Binds a list of ActivityDisscussMessage entries to chat rows for a ListView. Each row uses one
 * layout with two mirrored halves, and each message shows one of them. getView inflates
 * chat_lv_item only when no recycled view is offered and caches its children in a ChatViewHolder.
 * It then shows the left or right half according to the message's join flag. Avatars load through
 * the shared ImageLoader and are rounded by AvatarImageListener; tapping an avatar opens
 * CardActivity for that sender's uid.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.ui.CardActivity;
import com.alsania.utils.TextFilter;
import com.alsania.utils.Utils;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

	private List<ActivityDisscussMessage> messages;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	private Context context;
	public ChatMessageAdapter(Context context,List<ActivityDisscussMessage> list) {
		this.context=context;
		messages = list;
		imageLoader = ImageLoader.getInstance(context);
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row before a list exists.
		if (messages != null) {
			return messages.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message; a caller that needs the message must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder = null;

		if (null == convertView) {
			holder = new ChatViewHolder();
			 convertView = inflater.inflate(R.layout.chat_lv_item, null);
			holder.youLayout = convertView.findViewById(R.id.ll_chat_you);
			holder.youAvatar = (ImageView) convertView
					.findViewById(R.id.iv_chat_you_avatar);
			holder.youContent = (TextView) convertView
					.findViewById(R.id.tv_chat_you_context);
			holder.youSendButton = (TextView) convertView
					.findViewById(R.id.btn_chat_you_send);
			// The send button and the state icon are hidden once at inflation, and nothing in this
			// adapter shows them again, so they stay hidden in every row.
			holder.youSendButton.setVisibility(View.GONE);

			holder.meLayout = convertView.findViewById(R.id.ll_chat_me);
			holder.stateButton = (ImageView) convertView
					.findViewById(R.id.btn_chat_state_tv);
			holder.stateButton.setVisibility(View.GONE);
			holder.meContent = (TextView) convertView
					.findViewById(R.id.tv_chat_me_context);
			holder.meAvatar = (ImageView) convertView
					.findViewById(R.id.iv_chat_me_avatar);

			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, so the row keeps whatever a recycled view last
		// displayed.
		if (messages.get(position) != null) {
			ActivityDisscussMessage message = messages.get(position);
			// A join flag of 0 selects the left-hand half and any other value the right-hand one.
			// Each branch sets both halves because a recycled view may still have the other half
			// visible.
			if (message.getJoin_flag() == 0) {
				// 对方数据
				holder.meLayout.setVisibility(View.GONE);
				holder.youLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(message.getAvatar(), holder.youAvatar,
						new AvatarImageListener(holder.youAvatar));
				holder.youAvatar
						.setOnClickListener(new UserCardClickListener(message
								.getUid()));
				// Cleared first because a recycled TextView still holds the previous message; the
				// text becomes the nickname, the say string, then the note passed through
				// TextFilter.
				holder.youContent.setText("");
				holder.youContent.append(message.getNickname() + context.getString(R.string.say));
				holder.youContent.append(TextFilter.getInstance().filter(
						message.getNote()));
			} else {
				// 我的数据
				holder.meLayout.setVisibility(View.VISIBLE);
				holder.youLayout.setVisibility(View.GONE);
				imageLoader.displayImage(message.getAvatar(), holder.meAvatar,
						new AvatarImageListener(holder.meAvatar));
				holder.meAvatar
						.setOnClickListener(new UserCardClickListener(message
								.getUid()));
				holder.meContent.setText("");
				holder.meContent.append(message.getNickname() + context.getString(R.string.say));
				holder.meContent.append(TextFilter.getInstance().filter(
						message.getNote()));
			}
		}
		return convertView;
	}

	private class ChatViewHolder {
		View youLayout;
		ImageView youAvatar;
		TextView youContent;
		TextView youSendButton;

		View meLayout;
		ImageView stateButton;
		TextView meContent;
		ImageView meAvatar;
	}

	private class UserCardClickListener implements View.OnClickListener {

		private int uid;

		public UserCardClickListener(int uid) {
			this.uid = uid;
		}

		@Override
		public void onClick(View v) {
			// Opens the sender's card, passing the uid under the extra key id.
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", uid);
			context.startActivity(intent);
		}

	}

	public class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		/**
		 * A failed load leaves the ImageView with whatever image it already had.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Each delivered bitmap goes through Utils.toRoundedBitmap with 0 as its second
			// argument before being shown.
			imageView.setImageBitmap(Utils.toRoundedBitmap(
					response.getBitmap(), 0));
		}

	}
}
