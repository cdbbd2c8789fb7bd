/*
 * Feeds a ViewPager from a fixed list of views, reusing each view for every page that maps to it
 * instead of creating new ones. instantiateItem moves the chosen view into the container, and
 * destroyItem leaves it in place. The list's views are therefore the only page views that ever
 * exist.
 */
package com.alsania.view.hall;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Endless pager over the poster views: page n shows view n % size. With one poster there is one
 * page; with more the pages go on without end, so the header starts in the middle of the range.
 */
public class PosterPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views;

    public PosterPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages and one view gives a single page, so neither case reaches
        // the modulo below.
        return views.size() > 1 ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // E.g. with 3 views, page 1000 shows view 1000 % 3 = 1.
        View view = views.get(position % views.size());
        // The same view comes back for a later page: it leaves its old place first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is kept in the pager: instantiateItem moves it when its page comes again, and
        // removing it here could take away a view that a nearer page shows now.
    }
}
