/*
 * Extends ListView with a HallHeader poster banner as the list header and a caller-supplied
 * footer. It turns scroll position into three outputs: the sticky bar's opacity and title colors,
 * home-tab EventBus messages, and load-more callbacks. setup() must run before the other public
 * methods, because it creates the header and stores the sticky view and listener that they
 * dereference. While the header scrolls out, a 0–1 percent is derived from its position and passed
 * to updateHeaderStyle, which fades the sticky view and posts HallEvents. setRoomData passes
 * poster data to the header; when there is none, it pins the style at fully opaque and pushes the
 * list down with a fixed top margin.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rendalio.ui.R;
import com.alsania.adapter.RoomThemeAdapter;
import com.q.event.EventMessage;
import com.q.live.ColorUtils;
import com.u.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 房间分类列表View
 */

public class CategoryRoomListView extends ListView {

    private HallHeader headerView;
    private int scrollState;
    /**
     * Scroll progress of the header behind the sticky view: 0 while the header sits at the top and
     * 1 once its bottom reaches the sticky view's bottom. updateHeaderStyle ignores values above
     * 1.
     */
    private float percent;
    /**
     * Set by setRoomData when there are no posters; while it is true, onScroll stops recomputing
     * percent.
     */
    private boolean headerHidden = false;
    private View stickyView;
    private LoadMoreListener loadMoreListener;
    /**
     * Remembers whether auto-play was paused, so that pause and resume are each issued once per
     * crossing of the first list row rather than on every scroll callback.
     */
    private boolean headerPaused = false;

    public CategoryRoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryRoomListView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(new ScrollListener());
        setLongClickable(true);

    }

    private class ScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            CategoryRoomListView.this.scrollState = scrollState;
            // Once the header has left the top or is hidden, any scroll-state change forces the
            // fully opaque style, in case the last onScroll left a fractional percent.
            if (view.getFirstVisiblePosition() != 0 || headerHidden) {
                percent = 1.0f;
                updateHeaderStyle();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            String scrollInfo = "firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount
                    + "  totalItemCount:" + totalItemCount;
            if (firstVisibleItem == 0 && headerView!=null && !headerHidden) {
                // Example with header height 600 and sticky height 200: at y 0 this gives -400 and
                // percent 0; at y -200 it gives -200 and percent 1 - 200/400 = 0.5; at y -400 it
                // gives 0 and percent 1.
                float translationY = -(headerView.getY() + headerView.getHeight() - stickyView.getHeight());
                percent = 1.0f + translationY / (headerView.getHeight() - stickyView.getHeight());

                updateHeaderStyle();

            }
            // Banner auto-play runs only while the header row, position 0, is the first visible
            // item.
            if (firstVisibleItem != 0) {
                if (!headerPaused) {
                    pauseHeader();
                    headerPaused = true;
                }
            } else {
                if (headerPaused) {
                    resumeHeader();
                    headerPaused = false;
                }
            }
            // Posts on every scroll callback. HOME_TAB_UP_REFRESH is sent beyond the fifth
            // position, or at the fifth once its top is more than 150 px above the list top;
            // HOME_TAB_NORMAL is sent otherwise.
            if (firstVisibleItem == 4) {
                View item = CategoryRoomListView.this.getChildAt(0);
                if (item != null) {
                    //求出item上边距离列表顶部的距离
                    int distance = Math.abs(item.getTop());
                    if (distance > 150) {
                        EventBus.getDefault().post(
                                new EventMessage(EventMessage.EventType.HOME_TAB_UP_REFRESH));
                    } else {
                        EventBus.getDefault().post(
                                new EventMessage(EventMessage.EventType.HOME_TAB_NORMAL));
                    }
                }
            } else if (firstVisibleItem > 4) {
                EventBus.getDefault().post(
                        new EventMessage(EventMessage.EventType.HOME_TAB_UP_REFRESH));
            } else {
                EventBus.getDefault().post(
                        new EventMessage(EventMessage.EventType.HOME_TAB_NORMAL));
            }

            // State 0 is SCROLL_STATE_IDLE, so load-more fires only while the user is touching or
            // flinging the list.
            if (scrollState == 0)
                return;
            // True when the last visible position is the last adapter position, footer included.
            // For example, first 10, visible 5 and total 15 gives 14 == 14.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                loadMoreListener.onLoadMore();
            }

        }

    }

    public float getPercent() {
        return percent;
    }


    /**
     * Background alpha is percent*255. The 0.5 threshold switches between the white and black icon
     * sets, and the posted fraction rises from 0 to 1 within each half: 0.25 gives 0.5 on the
     * white side and 0.75 gives 0.5 on the black side.
     */
    public void updateHeaderStyle() {
        if (!(percent <= 1)){
            return;
        }
        //背景透明度增加
        stickyView.getBackground().mutate().setAlpha((int) (percent * 255));

        int topTitleColor =  ColorUtils.blendColors(getResources().getColor(R.color.WhiteColor),getResources().getColor(R.color.color_light_black),percent);
        int bottomTitleColor =  ColorUtils.blendColors(getResources().getColor(R.color.WhiteColor),getResources().getColor(R.color.hall_header_text_grey),percent);

        if (percent <= 0.5){
            EventBus.getDefault().post(new HallEvent("LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR",topTitleColor,bottomTitleColor,true,1-percent * 2));
            EventBus.getDefault().post(new HallEvent("LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG", R.drawable.icon_hall_search_white,R.drawable.icon_history_white,R.drawable.icon_customer_service_white,R.color.WhiteColor));

        }else {
            EventBus.getDefault().post(new HallEvent("LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR",topTitleColor,bottomTitleColor,false,percent * 2 - 1));
            EventBus.getDefault().post(new HallEvent("LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG", R.drawable.icon_hall_search_black,R.drawable.icon_history_black,R.drawable.icon_customer_service_black,R.color.search_hint));
        }

    }

    public void setRoomData(JSONArray posters, HashMap<String, String> contextMap) {
        headerView.setData(posters,contextMap);

        // The parent's layout params are cast to RelativeLayout.LayoutParams, so this list's
        // parent must itself be laid out in a RelativeLayout.
        ViewGroup rl = (ViewGroup) this.getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rl.getLayoutParams();

        // With no posters the header collapses, so the list is moved below a fixed 84 dp plus
        // status-bar margin and the sticky bar is shown fully opaque.
        if (posters == null || posters.length() == 0){
            headerHidden = true;
            percent = 1.0f;
            //背景透明度设置为1
            stickyView.getBackground().mutate().setAlpha(255);
            int margin_top = DisplayUtils.dp2pxForContext(getContext(), 84)+StatusBarUtils.getStatusBarHeight();
            if (layoutParams.topMargin != margin_top){
                layoutParams.topMargin = margin_top;
            }
            updateHeaderStyle();

        }else {
            if (layoutParams.topMargin !=0){
                layoutParams.topMargin = 0;
            }
            headerHidden = false;
        }

    }

    /**
     * The header is created here, so setRoomData, pauseHeader, resumeHeader and
     * setOnPosterScrollListener all depend on this call. Header and footer are added before
     * setAdapter.
     */
    public void setup(View loadMoreView, RoomThemeAdapter adapter, View stickyView,
                      LoadMoreListener loadMoreListener) {
        headerView = new HallHeader(getContext());
        this.loadMoreListener = loadMoreListener;
        this.stickyView = stickyView;
        addHeaderView(headerView);
        addFooterView(loadMoreView);
        setAdapter(adapter);
    }

    public void resumeHeader() {
        headerView.resumeAutoPlay();
    }

    public void pauseHeader() {
        headerView.pauseAutoPlay();
    }

    public interface LoadMoreListener {

        void onLoadMore();
    }

    /**
     * A listener set before setup() is dropped, since no header exists yet.
     */
    public void setOnPosterScrollListener(HallHeader.PosterSelectListener posterScrollListener){
        if (headerView!=null){
            headerView.setOnPosterScrollListener(posterScrollListener);
        }
    }

}
