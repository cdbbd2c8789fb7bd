/*
 * Creates one eight-column GridView per page, each backed by an EmojiGridAdapter over 24
 * consecutive emoji entries, and adds it to the pager's container. The page object is the view
 * itself, which is why isViewFromObject compares by identity and destroyItem removes it directly.
 */
package chat.Emoji.SJEmoji.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import app.emoji.EmojiCache;

public class EmojiPagerAdapter extends PagerAdapter {
	
	private Context context;
	private EmojiView.EmojiItemListener listener;
	private int pageCount;

	public EmojiPagerAdapter(Context context, int pageCount, EmojiView.EmojiItemListener listener) {
		this.context = context;
		this.listener = listener;
		this.pageCount = pageCount;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = new GridView(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(lp);
		gridView.setNumColumns(8);
		// Only the last page runs to the map size, so with 50 entries and 3 pages, page 2 covers
		// entries 48 and 49.
		int endIndex = position == (pageCount - 1) ? EmojiCache.staticUrls.size() 
				: (position + 1) * 24;
		gridView.setAdapter(new EmojiGridAdapter(context, position * 24, 
				endIndex, listener));
		container.addView(gridView);
		return gridView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
