/*
 * Shows a fixed list of prebuilt views as pager pages, one page per element. Each element is cast
 * to View, so T must be a View type.
 */
package app.gift.ui;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import gift.view.BasePagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter<T> extends BasePagerAdapter{
	private ArrayList<T> views;

	public ViewPagerAdapter(ArrayList<T> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public int getCount() {

		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view still attached elsewhere is detached first, because adding a view that already
		// has a parent throws IllegalStateException.
		View view = (View) views.get(position);
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	@Override
	public Parcelable saveState() {

		return null;
	}
}
