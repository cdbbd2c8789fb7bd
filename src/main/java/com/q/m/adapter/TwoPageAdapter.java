/*
 * Serves exactly two fixed views to a ViewPager. Position 0 gets the first view and any other
 * position gets the second.
 */
package com.q.m.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class TwoPageAdapter extends PagerAdapter {
	
	private View first;
	private View second;

	public TwoPageAdapter(View first,View second) {
		this.first = first;
		this.second = second;
	}
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = position ==0?first:second;
		
		// The same view object is added again each time its page is created; destroyItem must
		// remove it first, since addView fails for a view that already has a parent.
		container.addView(view);
		
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}


}
