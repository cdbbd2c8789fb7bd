/*
 * Binds sticker items into cells whose iv_sm_emoji view is registered for both click and
 * long-click, so the host's item-child listeners receive taps on it. Each cell loads the item's
 * gif_still thumbnail URL through ImageLoader, with icon_default_emoji as placeholder and error
 * image.
 */
package app.chat.ui;

import android.content.Context;
import android.widget.ImageView;

import chat.entity.SMEmoji.SMEmojiData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sssp.sjchat.R;

import java.util.List;

import com.renmezo.ImageLoader;

public class SmEmojiAdapter extends BaseQuickAdapter<SMEmojiData, BaseViewHolder> {
	public SmEmojiAdapter(int layoutResId, List<SMEmojiData> data, Context context) {
		super(layoutResId, data);
		addChildClickViewIds(R.id.iv_sm_emoji);
		addChildLongClickViewIds(R.id.iv_sm_emoji);
	}

	@Override
	protected void convert(BaseViewHolder helper, SMEmojiData item) {
		int id = R.id.iv_sm_emoji;
		ImageView im_sm_emoji = helper.getView(id);
		String url = item.getThumb().getGif_still();
		ImageLoader.loadImageSized(getContext(), url, R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, im_sm_emoji);

	}
}
