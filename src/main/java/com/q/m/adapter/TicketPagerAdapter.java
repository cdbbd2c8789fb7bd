/*
 * Pages a list of game tickets into groups of six for a ViewPager, one GridView per page. The
 * constructor precomputes pageCount and a map from page index to its sublist. instantiateItem
 * inflates a grid and fills it with a GameTicketAdapter that receives the TicketPanel callback.
 * The returned view doubles as the page key, so isViewFromObject is an identity check.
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
import com.alsania.domain.GameTicketBean;
import com.alsania.show.view.TicketPanel;

import java.util.HashMap;
import java.util.List;

public class TicketPagerAdapter extends PagerAdapter {

    private int pageCount;
    private Context context;
    private LayoutInflater inflater;
    private HashMap<Integer, List<GameTicketBean>> pageItems = new HashMap<>();
    
    private TicketPanel callback;
    
    public TicketPagerAdapter(Context context, TicketPanel callback, List<GameTicketBean> dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        // Rounds up to cover a partial last page. For 7 tickets, 7 % 6 is 1, so there are 2 pages
        // and page 1 is subList(6, 7). Exactly 6 tickets give 1 page, and an empty list gives
        // none.
        if (dataList.size() % 6 == 0){
            pageCount = dataList.size() / 6;
        } else {
            pageCount = dataList.size() / 6 + 1;
        }
        List<GameTicketBean> pageItem;
        for (int i = 0; i < pageCount; ++i) {
            int start = 6 * i;
            int end = 6 * (i + 1);
            if (i == pageCount - 1){
                end = dataList.size();
            }
            // Each page is a view over dataList, not a copy, so later structural changes to
            // dataList leave these sublists undefined.
            pageItem = dataList.subList(start, end);
            pageItems.put(i, pageItem);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, then attached to the container by the explicit addView below.
        GridView view = (GridView)inflater.inflate(R.layout.item_ticket_girdview, null);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        view.setAdapter(new GameTicketAdapter(callback, context, pageItems.get(position)));
        container.addView(view);
        return view;
    }
}
