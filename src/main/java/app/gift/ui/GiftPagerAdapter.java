/*
 * Splits a gift list into pages of eight and shows each page as a GridView backed by its own
 * GiftGridAdapter. Each page's list is a subList of the one full list, so state written through
 * any grid lands on the shared GiftItem objects. The adapters of live pages are tracked, so that
 * when a gift is tapped, refreshGrids can clear all selections and redraw every page.
 */
package app.gift.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sssp.sjchat.R;

import gift.view.BasePagerAdapter;
import app.gift.GiftPanel;
import app.gift.model.GiftItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPagerAdapter extends BasePagerAdapter {
	private int pageCount;
	private Context context;
	private LayoutInflater inflater;
	private HashMap<Integer, List<GiftItem>> pageGifts = new HashMap<Integer, List<GiftItem>>();
	private ArrayList<GiftItem> gifts;
	private List<GiftGridAdapter> adapters = new ArrayList<GiftGridAdapter>();
	private GiftPanel listener;
	private String source;

	public GiftPagerAdapter(Context c, ArrayList<GiftItem> gifts, String source, GiftPanel listener) {
		this.listener = listener;
		init(c, gifts, source);
	}

	private void init(Context c, ArrayList<GiftItem> gifts, String source) {
		this.source = source;
		this.gifts = gifts;
		this.context = c;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 计算页数
		if (this.gifts.size() % 8 == 0) {
			// This takes the ceiling of size over 8: 17 gifts give 2 + 1 = 3 pages, 16 give 2, and
			// 0 give none.
			this.pageCount = this.gifts.size() / 8;
		} else {
			this.pageCount = this.gifts.size() / 8 + 1;
		}

		// 分页
		for (int i = 0; i < pageCount; i++) {
			// Page i spans [i*8, (i+1)*8), and the last page ends at size; with 17 gifts the pages
			// are 0-8, 8-16 and 16-17.
			int end = (i + 1) * 8;
			if (i == (pageCount - 1)) {
				end = this.gifts.size();
			}
			// A subList view reads through to the full list, so the full list must not change in
			// size while pages use it.
			List<GiftItem> giftsList = this.gifts.subList(i * 8, end);
			pageGifts.put(i, giftsList);
		}

		// New pages start with no gift marked.
		for (GiftItem gift : gifts) {
			gift.setState(0);
		}
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		// Drops this page's grid adapter, so refreshGrids stops redrawing a removed page.
		adapters.remove(((GridView) object).getAdapter());
		view.removeView((View) object);
	}

	@Override
	public int getCount() {
		return this.pageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		GridView gridView = (GridView) inflater.inflate(
				R.layout.sj_adapter_gift_item, null);
		List<GiftItem> giftList = pageGifts.get(position);
		GiftGridAdapter adapter = new GiftGridAdapter(giftList, source, context, listener, gridView);
		gridView.setAdapter(adapter);
		// Pages may be created again after being destroyed; destroyItem drops the old adapter,
		// so the list holds only the adapters of live pages.
		if (adapters.size() < pageCount) {
			adapters.add(adapter);
		}
		// Lets a tap on this page call refreshGrids across all live pages.
		adapter.setPagerListener(this);
		if (gridView.getParent() != null) {
			((ViewGroup) gridView.getParent()).removeView(gridView);
		}
		view.addView(gridView);
		return gridView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Parcelable saveState() {
		// Returning null stores no pager state when the instance is saved.
		return null;
	}

	public void refreshGrids() {
		// Setting state 0 on the full list covers every page, including pages whose grids are not
		// live.
		for (GiftItem gift : gifts) {
			gift.setState(0);
		}
		for (GiftGridAdapter adapter : adapters) {
			adapter.notifyDataSetChanged();
		}
	}

}
