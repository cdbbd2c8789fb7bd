/*
 * Splits the gift list into pages of eight and shows each page as a GridView backed by its own
 * GiftGridAdapter. setupPages computes the page count, stores subList views of the single list,
 * and clears every gift's state to 0. instantiateItem builds grids on demand and destroyItem drops
 * their adapters, so adapters holds only live grids. A grid click calls refreshAll, which clears
 * all states and redraws those grids.
 */
package com.app.dialog.gift;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.app.dialog.GiftSendDialog;
import com.rendalio.ui.R;
import com.alsania.gift.view.BasePagerAdapter;

import app.gift.model.GiftItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *礼物页卡适配器
 *
 */
public class GiftPagerAdapter extends BasePagerAdapter {
    private int pageCount;
    /**
     * Maps each page index to a subList view of gifts, so the pages and the whole list share the
     * same item objects.
     */
    private HashMap<Integer, List<GiftItem>> pages = new HashMap<>();
    private ArrayList<GiftItem> gifts;
    private LayoutInflater inflater;
    private Context context;
    private GiftSendDialog listener;
    private String sourceTag;
    private List<GiftGridAdapter> adapters = new ArrayList<GiftGridAdapter>();

    public GiftPagerAdapter(Context context, ArrayList<GiftItem> gifts, String sourceTag, GiftSendDialog listener) {
        this.listener = listener;

        setupPages(context, gifts, sourceTag);
    }

    private void setupPages(Context context, ArrayList<GiftItem> gifts, String sourceTag) {
        this.sourceTag = sourceTag;
        this.gifts = gifts;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 每页礼物个数
        int count = 8;
        // Rounds up: 17 gifts give 17/8 = 2 with a remainder, so 3 pages; 16 gifts give 2 pages;
        // an empty list gives 0.
        if (this.gifts.size() % count == 0) {
            pageCount = this.gifts.size() / count;
        } else {
            pageCount = (this.gifts.size() / count + 1);
        }

        for (int i = 0; i < pageCount; i++) {
            int end = (i + 1) * count;
            // The last page ends at the list size, so with 17 gifts the pages cover [0,8), [8,16)
            // and [16,17).
            if (i == pageCount - 1)
                end = this.gifts.size();

            // subList returns views backed by the list, so adding to or removing from gifts
            // afterward invalidates the stored pages.
            List<GiftItem> page = this.gifts.subList(i * count, end);
            pages.put(i, page);
        }

        for (GiftItem gift : this.gifts) {
            gift.setState(0);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view){
        // Dropping the destroyed page's adapter stops refreshAll from notifying grids that are no
        // longer shown.
        adapters.remove(((GridView) view).getAdapter());
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView giftGV = (GridView) inflater.inflate(R.layout.sj_adapter_gift_item, null);
        List<GiftItem> page = pages.get(position);

        GiftGridAdapter adapter = new GiftGridAdapter(page, sourceTag, context, listener, giftGV);
        giftGV.setAdapter(adapter);
        // Caps the tracked adapters at one per page.
        if(adapters.size() < pageCount){
            adapters.add(adapter);
        }
        adapter.setPager(this);
        if (giftGV.getParent() != null) {
            ((ViewGroup) giftGV.getParent()).removeView(giftGV);
        }
        container.addView(giftGV);
        return giftGV;
    }

    public void refreshAll(){
        for (GiftItem gift : gifts) {
            gift.setState(0);
        }
        for(GiftGridAdapter adpater: adapters){
            adpater.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so pages are rebuilt from the stored lists.
        return null;
    }

}
