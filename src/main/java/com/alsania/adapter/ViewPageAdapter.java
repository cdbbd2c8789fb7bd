/*
 * Serves a fixed list of prebuilt views to a MyViewPager, repeating them endlessly when there is
 * more than one.
 */
package com.alsania.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.view.MyViewPager;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPageAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        if (views == null || views.size() == 0)
            return 0;
        if (views.size() == 1) {
            return 1;
        }
        // Reporting Integer.MAX_VALUE pages lets the pager scroll as if the list loops. One view
        // gives a single page, and none gives zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((MyViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if ((position == 1 || position == 0) && views.size() != 1)
            return null;
        // The position modulo the list size picks the view: with 3 views, position 7 shows the
        // view at index 1.
        int current = position % views.size();
        if (current >= views.size()) {
            return null;
        }
        View view = views.get(current);
        // A view can have only one parent. Because the same view serves many positions, it is
        // removed from its current parent before being added.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        ((MyViewPager) container).addView(view);
        return view;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no adapter state is kept for restoring.
        return null;
    }
}
