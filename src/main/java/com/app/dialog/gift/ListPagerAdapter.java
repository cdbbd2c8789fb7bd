/*
 * Shows a fixed list of prebuilt views as pager pages, reusing the same view objects every time.
 * Each element is cast to View, so the list must hold views. instantiateItem detaches a view from
 * any earlier parent first, because a view may have only one parent. destroyItem only removes the
 * view from the container, so it stays in the list for the next time.
 */
package com.app.dialog.gift;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.gift.view.BasePagerAdapter;

import java.util.ArrayList;

public class ListPagerAdapter<T> extends BasePagerAdapter {

    private ArrayList<T> views;

    public ListPagerAdapter(ArrayList<T> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view){
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = ((View) views.get(position));
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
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
