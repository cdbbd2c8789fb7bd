/*
 * Splits the props into ViewPager pages of 8, each an inflated GridView backed by PropAdapter. The
 * page slices are subList views over the caller's list, built once in the constructor and looked
 * up by index. The GiftPanel is handed to every page's grid as its click listener.
 */
package com.q.m.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.rendalio.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.view.GiftPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物滑动适配器
 */
public class PropPagerAdapter extends PagerAdapter {

	private ArrayList<ShowProp> props;

	private int pageCount;

	private LayoutInflater inflater;
	
	private Context context;
	
	// 将礼物分成若干页，每一页为一个 GridView
	private HashMap<Integer, List<ShowProp>> pages = new HashMap<Integer, List<ShowProp>>();
	
	// 礼物点击监听 
	private GiftPanel listener;

	public PropPagerAdapter(Context context,
			ArrayList<ShowProp> props, GiftPanel listener) {

		this.props = props;
		this.context = context;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 总页数
		if (this.props.size() % 8 == 0) {
			// Rounds up: 8 props give 1 page and 9 give 2, the second holding 1; an empty list
			// gives 0 pages.
			pageCount = this.props.size() / 8;
		} else {
			pageCount = this.props.size() / 8 + 1;
		}

		// 分为若干页
		for (int i = 0; i < pageCount; i++) {
			int from = 8 * i;
			int to = 8 * (i + 1);
			if (i == pageCount - 1) {
				to = this.props.size();
			}
			// These are views over the caller's list, not copies, so a structural change to that
			// list after construction invalidates them.
			List<ShowProp> page = this.props.subList(from, to);
			pages.put(i, page);
		}
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 加载 礼物 grid
		GridView view = (GridView) inflater.inflate(R.layout.show_gift_grid,
				null);

		// The cast above needs a GridView as the root of show_gift_grid, and each page gets a new
		// PropAdapter over its slice.
		view.setAdapter(new PropAdapter(pages.get(position), context, listener));

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	

}
