/*
 * Feeds public chat messages into a RecyclerView, each drawn as spannable text on an optional
 * background. replaceMessages swaps the whole list but calls notifyDataSetChanged only when
 * autoNotify is on; with it off, the caller must refresh the view. A background URL is turned into
 * a bundled drawable by its file name and is not downloaded. Tapping a message's text sends an
 * empty message with what 0 to the Handler passed to setHandler, if there is one.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat.ui.span.SpannableTextHelper;

import com.rendalio.ui.R;
import com.alsania.domain.PublicMsgInfo;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class PublicMessageAdapter extends RecyclerView.Adapter<PublicMessageAdapter.MessageHolder> {
	private Context context;
	private Handler handler;
	/**
	 * False until setAutoNotify(true) is called. While it is false, replaceMessages changes the
	 * data without telling the view.
	 */
	private boolean autoNotify;
	private ArrayList<PublicMsgInfo> messages = new ArrayList<>();

	public PublicMessageAdapter(Context context) {
		new HashMap<>();
		this.context = context;
	}

	/**
	 * Looks up a drawable by resource name in the app's package. Android returns 0 when no
	 * drawable has that name.
	 */
	private int getDrawableId(String fileName) {
		return context.getResources().getIdentifier(fileName, "drawable", Utils.getPackageName());
	}

	/**
	 * Takes the last path segment and cuts it at the first dot. For example "a/b/vip_bg.9.png"
	 * gives "vip_bg". If that segment has no dot, the whole segment is returned.
	 */
	private String extractImageName(String url) {
		if (url == null) {
			return null;
		}
		String[] split = url.split("/");
		String szImgName = split[split.length - 1];
		if (!TextUtils.isEmpty(szImgName)) {
			int dot = szImgName.indexOf(".");
			return dot < 0 ? szImgName : szImgName.substring(0, dot);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(MessageHolder messageHolder, int i) {
		// Skips binding when the position lies past the end of the current list.
		if (messages.size() > i) {
			final PublicMsgInfo info = messages.get(i);
			CharSequence msg = info.getContent();

			SpannableTextHelper.setImageText(messageHolder.textView,msg);

			// With a background URL, the row uses the drawable named by that URL's file name.
			// Without one, the background is cleared and 8 dp of padding is added above and below
			// the text.
			if (!TextUtils.isEmpty(info.getBg_url())) {
				messageHolder.bgLayout.setBackgroundResource(getDrawableId(extractImageName(info.getBg_url())));
			}else {
				messageHolder.textView.setPadding(0, DisplayUtils.dp2px(8), 0, DisplayUtils.dp2px(8));
				messageHolder.bgLayout.setBackground(null);
			}
		}
	}

	@Override
	public MessageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated without a parent, so the layout params on the row's root in the XML are not
		// applied.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.normal_message_item, null);
		return new MessageHolder(view);
	}

	@Override
	public int getItemCount() {
		return messages == null ? 0 : messages.size();
	}

	public void replaceMessages(ArrayList<PublicMsgInfo> newMessages) {
		messages.clear();
		// The entries are copied in, so the adapter keeps its own list object.
		messages.addAll(newMessages);
		if (autoNotify) {
			notifyDataSetChanged();
		}
	}

	public class MessageHolder extends RecyclerView.ViewHolder {
		TextView textView;
		RelativeLayout bgLayout;

		public MessageHolder(View view) {
			super(view);
			textView = (TextView) view.findViewById(R.id.tv_text);
			textView.setHighlightColor(Color.TRANSPARENT);
			// LinkMovementMethod lets clickable spans in the text respond to taps, and the
			// transparent highlight hides the press color.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The tap is ignored until setHandler has been given a handler.
					if (null != handler) {
						handler.sendEmptyMessage(0);
					}
				}
			});
			bgLayout = (RelativeLayout) view.findViewById(R.id.rlv_public_msg_bg);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setAutoNotify(boolean autoNotify) {
		this.autoNotify = autoNotify;
	}
}
