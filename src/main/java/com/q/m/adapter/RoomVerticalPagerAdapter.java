/*
 * Supplies a vertical ViewPager with one page per room bean, each showing the bean's avatar. Pages
 * removed in destroyItem go into recycledViews, and instantiateItem reuses them before inflating
 * new ones. The first time page 0 is built, the view is handed to OnPageReadyListener, which is
 * required to be non-null. Each page view also stores its position as id and its bean as tag.
 */
package com.q.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.rendalio.ui.R;
import com.alsania.show.bean.RoomVerticalVewPagerBean;
import com.renmezo.glide.transform.ImageTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomVerticalPagerAdapter extends PagerAdapter {
    private Context context;
    private List<RoomVerticalVewPagerBean> beans;
    private OnPageReadyListener listener;
    private ArrayList<View> recycledViews = new ArrayList<>(); //废弃的view
    private boolean firstPage = true;

    public RoomVerticalPagerAdapter(Context context, List<RoomVerticalVewPagerBean> beans, OnPageReadyListener listener) {
        this.context = context;
        this.beans = beans;
        this.listener = listener;
        // The check runs after the fields are assigned, so a null listener makes construction
        // throw NullPointerException.
        Objects.requireNonNull(listener);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Keeps the detached view so a later instantiateItem can reuse it instead of inflating a
        // new layout.
        recycledViews.add(view);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (recycledViews.size() > 0) {
            view = recycledViews.remove(0);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.room_vertical_view_pager_item, null);
        }
        container.addView(view);
        // firstPage makes this fire once per adapter. Later rebuilds of page 0, for example after
        // scrolling back, do not call the listener again.
        if (firstPage && position == 0) {
            firstPage = false;
            listener.onPageReady((ViewGroup) view);
        }
        // Glide shows normal_room_load_bg both when the avatar is null (fallback) and when loading
        // fails (error). This also replaces any image left on a recycled view.
        Glide.with(context).load(beans.get(position).getAvatar())
                .fallback(R.drawable.normal_room_load_bg)
                .error(R.drawable.normal_room_load_bg)
                .transform(new ImageTransformation(5, 8))
                .into((ImageView) view.findViewById(R.id.iv_avatar));
        // Overwrites the id and tag from a recycled view's earlier position, so both always match
        // the page currently bound.
        view.setId(position);
        view.setTag(beans.get(position));
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnPageReadyListener {
        void onPageReady(ViewGroup pageView);
    }
}
