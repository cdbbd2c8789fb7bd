/*
 * Supplies one page of emoji cells for a grid. The constructor copies a slice of
 * EmojiCache.staticUrls into items. getView shows each item's image from the bitmap cache or loads
 * it asynchronously. A tap on any cell passes that cell's emoji name to the EmojiItemListener
 * given at construction.
 */
package chat.Emoji.SJEmoji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sssp.sjchat.R;

import app.emoji.EmojiCache;
import app.emoji.model.EmojiItem;
import app.ui.util.ImageViewTarget;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;
import java.util.Map;

public class EmojiGridAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;

	private EmojiView.EmojiItemListener itemClickListener;

	private ArrayList<EmojiItem> items = new ArrayList<EmojiItem>();

	/**
	 * Keeps the entries whose position in the map's iteration order falls in [from, toExclusive).
	 * With from 24 and toExclusive 48, that is the 25th through 48th entries. Every entry is still
	 * visited, so the cost grows with the whole map.
	 */
	public EmojiGridAdapter(Context context, int from, int toExclusive,
			EmojiView.EmojiItemListener listener) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemClickListener = listener;
		int index = 0;
		for (Map.Entry<String, String> entry : EmojiCache.staticUrls.entrySet()) {
			if (index >= from && index < toExclusive) {
				EmojiItem item = new EmojiItem();
				item.setName(entry.getKey());
				item.setUrl(entry.getValue());
				items.add(item);
			}
			++index;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.emoji_grid_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_emoji);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EmojiItem item = items.get(arg0);
		String url = item.getUrl();
		Bitmap bmp = EmojiCache.loadBitmap(url);
		// A cache hit is shown at once; otherwise the default emoji icon shows until the loader
		// fills the view.
		if (bmp != null) {
			holder.icon.setImageBitmap(bmp);
		} else {
			ImageLoader2.loadBitmap(holder.icon.getContext(), url, 
					R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, 
					new ImageViewTarget(holder.icon));
		}
		// The name tag is reset on every bind, so a recycled cell reports its current item when
		// onClick reads it back.
		holder.icon.setTag(items.get(arg0).getName());
		holder.icon.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View arg0) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick((String) arg0.getTag());
		}
	}

	private class ViewHolder {
		ImageView icon;
	}
}
