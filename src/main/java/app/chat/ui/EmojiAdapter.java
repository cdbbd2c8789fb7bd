/*
 * Binds each emoji item into a cell's iv_emoji_yellow view. A bitmap already held by EmojiCache
 * for the item's URL is used directly. Only on a cache miss does ImageLoader fetch the URL, with
 * icon_default_emoji as both placeholder and error image.
 */
package app.chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sssp.sjchat.R;

import java.util.List;

import app.emoji.model.EmojiItem;
import app.emoji.EmojiCache;
import app.ui.util.ImageViewTarget;
import com.renmezo.ImageLoader;

public class EmojiAdapter extends BaseQuickAdapter<EmojiItem, BaseViewHolder> {
	/**
	 * The context argument is not stored; the load below takes its context from the image view
	 * itself.
	 */
	public EmojiAdapter(int layoutResId, List<EmojiItem> data, Context context) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, EmojiItem item) {
		ImageView im_emoji_yellow = helper.getView(R.id.iv_emoji_yellow);
		String url = item.getUrl();
		Bitmap bitmap = EmojiCache.loadBitmap(url);
		// A null bitmap means the cache has no entry for this URL.
		if (bitmap != null) {
			im_emoji_yellow.setImageBitmap(bitmap);
		} else {
			ImageLoader.loadBitmap(im_emoji_yellow.getContext(), url, R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, new ImageViewTarget(im_emoji_yellow));
		}

	}
}
