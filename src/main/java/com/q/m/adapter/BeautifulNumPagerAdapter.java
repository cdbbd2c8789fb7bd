/*
 * Splits a list of props into pages of six, one GridView per page, for a ViewPager. The
 * constructor precomputes pageCount and a map from page index to its sublist. instantiateItem then
 * inflates a grid for that page and fills it through BeautifulNumAdapter, passing on the
 * PropNumberPanel callback. The view itself is returned as the page key, which is why
 * isViewFromObject compares by identity.
 */
package com.q.m.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.rendalio.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.view.PropNumberPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeautifulNumPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private int pageCount;
    private HashMap<Integer, List<ShowProp>> pageItems = new HashMap<>();
    private PropNumberPanel callback;

    public BeautifulNumPagerAdapter(Context context, ArrayList<ShowProp> propNumberList, PropNumberPanel cb) {
        this.context = context;
        this.callback = cb;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rounds up so that a partial final page still exists: for 13 props, 13 % 6 is 1, so
        // pageCount is 13 / 6 + 1 = 3. An empty list gives 0 pages.
        if (propNumberList.size() % 6 == 0) {
            pageCount = propNumberList.size() / 6;
        } else {
            pageCount = propNumberList.size() / 6 + 1;
        }
        List<ShowProp> items;
        for (int i = 0; i < pageCount; i++) {
            int start = 6 * i;
            int end = 6 * (i + 1);
            // The last page ends at the list size rather than at 6 * (i + 1). With 13 props, page
            // 2 becomes subList(12, 13) instead of running past the end.
            if (i == pageCount - 1) {
                end = propNumberList.size();
            }
            // subList returns a view backed by propNumberList, so structurally changing that list
            // after construction leaves these page lists undefined.
            items = propNumberList.subList(start, end);
            pageItems.put(i, items);
        }

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        return view == arg1;
    }

    /***
     * 获取页数
     */
    @Override
    public int getCount() {

        return pageCount;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The grid is inflated with no parent, so it is attached to the pager explicitly by
        // addView below.
        GridView view = (GridView) inflater.inflate(R.layout.item_beautifulnum_girdview, null);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        view.setAdapter(new BeautifulNumAdapter(callback, context, pageItems.get(position)));
        container.addView(view);
        return view;
    }
}
