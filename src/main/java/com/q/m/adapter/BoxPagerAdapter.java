/*
 * Splits box items into pages of 12 for a ViewPager, and each page is a 4-column RecyclerView grid
 * driven by BoxChestAdapter. splitPages copies the input into the adapter's own list. It then keys
 * subList views of that list by page index, and instantiateItem reads them from there. The
 * selection listener is handed to every page's grid adapter.
 */
package com.q.m.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.rendalio.ui.R;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.AudioShowActivity;
import com.u.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Owned copy backing every page: the pages are subList views of it, so a structural change to
     * this list after splitting makes those pages unusable.
     */
    private List<BoxItemBean> items = new ArrayList<BoxItemBean>();

    private int pageCount;

    private HashMap<Integer, List<BoxItemBean>> pages = new HashMap<Integer, List<BoxItemBean>>();

    private OnBoxSelectListener listener;

    public BoxPagerAdapter(AudioShowActivity context, List<BoxItemBean> items, OnBoxSelectListener listener) {
        this.context = context;
        this.listener = listener;

        splitPages(items);
    }

    private void splitPages(List<BoxItemBean> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);

        // Ceiling division: 25 items give (25 + 11) / 12 = 3 pages holding 12, 12 and 1 items; an
        // empty or null input gives 0 pages.
        pageCount = (this.items.size() + 12 - 1) / 12;
        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            int from = 12 * i;
            int to = 12 * (i + 1);

            // The last page ends at the list size, so only it may hold fewer than 12 items.
            if (i == pageCount - 1) {
                to = this.items.size();
            }
            List<BoxItemBean> page = this.items.subList(from, to);
            pages.put(i, page);
        }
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
        RecyclerView gridView = new RecyclerView(context);
        gridView.setLayoutManager(new GridLayoutManager(context, 4));

        int vSpace = DisplayUtils.dp2px(12.0F);
        int hSpace = DisplayUtils.dp2px(10.0F);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each page gets its own grid adapter over that page's slice, sharing the one listener.
        BoxChestAdapter boxChestAdapter = new BoxChestAdapter(R.layout.chestbox_item, pages.get(position), context, listener);
        gridView.setAdapter(boxChestAdapter);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnBoxSelectListener {
        public void onBoxSelected(BoxItemBean bean);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no page state is kept when the pager saves and restores.
        return null;
    }
}
