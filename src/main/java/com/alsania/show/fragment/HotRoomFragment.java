/*
 * Shows one category of live rooms as a paged list with pull-to-refresh, load-more on scroll and
 * an optional poster carousel in the list header. A refresh comes from the pull gesture or is
 * started when the tab becomes visible. It resets the paging state and calls loadRooms, and
 * scrolling to the bottom while more pages remain calls loadRooms again. Each response goes
 * through handleRoomsResult, which rebuilds the poster header, appends rooms to the shared list,
 * advances startIndex, sends a tracking event and updates the adapter and footer. The loading flag
 * and the requestSeq counter together keep one request in effect and drop responses that a newer
 * refresh has made stale.
 */
package com.alsania.show.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.renmezo.ImageLoader;
import com.alsania.adapter.AttentionAdapter;
import com.alsania.adapter.ViewPageAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.GetAttentionRoomParser;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.ui.ShowSelfApp;
import com.u.utils.DisplayUtils;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.MyViewPager;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotRoomFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadingMoreView loadingHelper;
    private View headerView;
    private View footerView;
    /**
     * Last state reported by onScrollStateChanged; onScroll loads the next page only when this is
     * not SCROLL_STATE_IDLE, so a page load needs a scroll gesture.
     */
    private int scrollState;
    private AttentionAdapter roomAdapter;
    /**
     * Offset sent as "startindex" for the next page; after each non-empty page it is set to the
     * number of rooms loaded so far.
     */
    private int startIndex = 0;
    /**
     * True only after the last page came back with at least 20 rooms; it gates both the
     * scroll-triggered load and the footer status.
     */
    private boolean hasMore = false;
    private boolean loading = false;
    private MyViewPager posterPager;
    private ArrayList<View> posterViews = new ArrayList<View>();
    private List<AttentionRoomInfo> rooms = new ArrayList<AttentionRoomInfo>();
    private Activity activity;
    private RadioGroup indicatorGroup;
    private RadioGroup.LayoutParams indicatorParams;
    private Context context;
    private ImageView closeButton;
    /**
     * Category id from the "id" argument; it becomes the last segment of the request path.
     */
    private int category;
    private String tabName;
    /**
     * Sum of "onlinenum" over every page loaded since the last refresh; the adapter receives it
     * together with the room list.
     */
    private int onlineNum = 0;

    /**
     * Remembers a visibility report that can arrive before initView has built refreshView, so
     * initView can start the first refresh itself.
     */
    private boolean visibleHint = false;
    /**
     * Incremented for every request; a callback whose captured number no longer matches is
     * ignored.
     */
    private int requestSeq = 0;

    /**
     * The loading flag stops overlapping requests; it is cleared in handleRoomsResult, so a
     * request that never calls back blocks later page loads until a refresh.
     */
    private void loadRooms() {
        if (loading) return;
        loading = true;
        // The captured seq ties this callback to this request, so that only the newest request's
        // response reaches handleRoomsResult.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl(String.format("v2/homepage/rooms/%s", category + ""), 1);
        // The page size of 20 must match the size check in handleRoomsResult that decides whether
        // more pages exist.
        url += "&startindex=" + startIndex + "&recordnum=20";
        GetAttentionRoomParser parser = new GetAttentionRoomParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getTaskActivity());
        request.sendGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // A refresh started after this request has raised requestSeq, so this older
                // response is dropped without touching the list, the header or the loading flag.
                if (seq != requestSeq) return;
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                handleRoomsResult(data);
            }
        });
    }

    private void handleRoomsResult(HashMap<Object, Object> data) {
        // The refresh indicator is stopped and loading is cleared before the null check, so a null
        // result still lets later loads run.
        refreshView.finishHeaderRefresh();
        loading = false;
        if(data != null){
            int status = (Integer)data.get(ApiEndpoints.statusCodeKey);
            String message = (String)data.get(ApiEndpoints.messageKey);
            // Status 0 is success; any other status only shows the server message in a toast, and
            // the list is left as it was.
            if(status == 0){
                JSONArray poster = (JSONArray) data.get("poster");
                // The header is expanded to 83dip only when posters exist and the
                // ShowSelfApp.enabled flag is still set; the close button clears that flag, so
                // later responses keep the header at height 0.
                if(poster != null && poster.length() > 0&&ShowSelfApp.enabled){
                    headerView.getLayoutParams().height = DisplayUtils.dip2px(activity, 83);
                    closeButton.setVisibility(View.VISIBLE);
                    indicatorGroup.setVisibility(View.VISIBLE);
                    showPosters(poster);
                }else{
                    headerView.getLayoutParams().height = 0;
                    closeButton.setVisibility(View.GONE);
                    indicatorGroup.setVisibility(View.GONE);
                }
                List<AttentionRoomInfo> rs = (ArrayList<AttentionRoomInfo>) data.get("rooms");
                if(data.containsKey("onlinenum")) {
                    int num = (Integer)data.get("onlinenum");
                    // Each page adds its own count to onlineNum, for example 120 on the first page
                    // and 30 on the second give 150 until the next refresh.
                    onlineNum += num;
                }
                // A page of fewer than 20 rooms is taken as the last page; a final page of exactly
                // 20 leaves hasMore true, so one more request follows, and its empty result then
                // sets it false.
                if(rs==null||rs.isEmpty()){
                    hasMore = false;
                }else {
                    if(rs.size()<20){
                        hasMore = false;
                    }else{
                        hasMore = true;
                    }
                    rooms.addAll(rs);
                    // The room ids of this page only, as a JSON array string, go into the tracking
                    // event.
                    JSONArray jsonRooms = new JSONArray();
                    for (int i = 0; i < rs.size(); ++i) {
                        jsonRooms.put(rs.get(i).roomid);
                    }
                    // startIndex is still 0 only for the first page after a refresh, which is
                    // reported as FlipDown; every later page is reported as FlipUp with the same
                    // fields.
                    if (startIndex == 0) {
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder builder = TrackEventBuilder.create();
                        builder.setActionGroupId("Navigation");
                        builder.setActionId("Tabs");
                        builder.setPageId("RoomList");
                        builder.setEventType(EventType.FlipDown);
                        builder.put("category", category);
                        builder.put("tabName", tabName);
                        builder.put("rooms", jsonRooms.toString());
                        tracker.track(builder.build());
                    } else {
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder builder = TrackEventBuilder.create();
                        builder.setActionGroupId("Navigation");
                        builder.setActionId("Tabs");
                        builder.setPageId("RoomList");
                        builder.setEventType(EventType.FlipUp);
                        builder.put("category", category);
                        builder.put("tabName", tabName);
                        builder.put("rooms", jsonRooms.toString());
                        tracker.track(builder.build());
                    }
                    // For example, after two full pages startIndex becomes 40, so the next request
                    // asks for rooms from offset 40.
                    startIndex = rooms.size();
                }
                // The footer gets status 0 while more pages remain and status 3 after the last
                // page.
                if(hasMore){
                    loadingHelper.setStatus(0);
                }else{
                    loadingHelper.setStatus(3);
                }
                // The adapter gets the whole accumulated list each time, not just the new page.
                roomAdapter.setData(onlineNum,rooms);
                roomAdapter.notifyDataSetChanged();
            }else{
                Utils.showToast(getActivity(),message);
            }
        }
    }

    private void showPosters(JSONArray poster) {
        // The old adapter, pages and views are dropped first so that repeated refreshes don't
        // stack up poster pages.
        posterPager.setAdapter(null);
        posterPager.removeAllViews();
        posterViews.clear();
        for (int i = 0; i < poster.length(); i++) {
            JSONObject posterItem = poster.optJSONObject(i);
            View v = View.inflate(getActivity(), R.layout.area_board_poster, null);
            ImageView posterView = (ImageView)v.findViewById(R.id.iv_poster_bg);
            posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.findViewById(R.id.iv_avatar).setVisibility(View.GONE);
            ImageLoader.getInstance(getActivity()).displayImage(posterItem.optString("image"), posterView, R.drawable.viewpager_image);
            v.setOnClickListener(posterClickListener);
            v.setTag(posterItem.optString("action"));
            posterViews.add(v);
        }
        // Two or three posters are added twice so the looping pager has enough pages
        if(posterViews.size()==2||posterViews.size()==3){
            // The second pass adds the posters again in the same order, so 2 posters become the
            // views A, B, A, B and 3 posters become 6 views.
            for (int i = 0; i < poster.length(); i++) {
                JSONObject posterItem = poster.optJSONObject(i);
                View v = View.inflate(getActivity(), R.layout.area_board_poster, null);
                ImageView posterView = (ImageView)v.findViewById(R.id.iv_poster_bg);
                posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                v.findViewById(R.id.iv_avatar).setVisibility(View.GONE);
                ImageLoader.getInstance(getActivity()).displayImage(posterItem.optString("image"), posterView, R.drawable.viewpager_image);
                v.setOnClickListener(posterClickListener);
                v.setTag(posterItem.optString("action"));
                posterViews.add(v);
            }
        }

        // Dots are created per entry of poster, not per view, so duplicated views share the dots
        // of their originals.
        indicatorGroup.removeAllViews();
        // The layout params are built once and reused by every dot on later refreshes.
        if (null == indicatorParams)
            indicatorParams = new RadioGroup.LayoutParams(DisplayUtils.dip2px(context, 6), DisplayUtils.dip2px(context, 6));
        indicatorParams.rightMargin = DisplayUtils.dip2px(context, 4);
        int posterSize = poster.length();
        RadioButton rioButton;
        for (int i = 0; i < posterSize; i++) {
            rioButton = new RadioButton(context);
            rioButton.setButtonDrawable(new BitmapDrawable());
            rioButton.setBackgroundResource(R.drawable.ridao_state);
            rioButton.setLayoutParams(indicatorParams);
            indicatorGroup.addView(rioButton);
        }

        ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
        // Maps a page position back to a dot by taking it modulo the original poster count; with 2
        // posters, position 2001 checks dot 1.
        posterPager.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) indicatorGroup.getChildAt(position % poster.length())).setChecked(true);
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
        });

        ViewPageAdapter adapter = new ViewPageAdapter(getActivity(), posterViews);
        posterPager.setAdapter(adapter);
        // Starts at views × 500, for example 4 views give item 2000; 2000 % 2 = 0 keeps the page
        // on the first dot checked above.
        posterPager.setCurrentItem(posterViews.size() * 500, 1);
        posterPager.startAutoScroll();
    }
    private View.OnClickListener posterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated quick taps are ignored, so one tap opens one screen.
            if (Utils.isFastClick()) return;
            // The tag is the poster's "action" string set in showPosters.
            String actionUrl = (String) v.getTag();
            Intent intent = null;
            // A parse failure is printed and leaves intent null, so the tap then does nothing.
            try {
                intent = SchemeRouter.parseIntent(actionUrl, getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != intent) {
                SchemeRouter.startIntent(getActivity(), intent);
            }
        }
    };

    /**
     * The "id" and "name" arguments are read back in initView as the category and the tab name.
     */
    public static HotRoomFragment newInstance(int id, String name) {
        HotRoomFragment fragment = new HotRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        activity = getTaskActivity();
        // The application context is used for the dip conversions and the indicator radio buttons
        // in showPosters.
        context = activity.getApplicationContext();
        Bundle bundle = getArguments();
        category = bundle.getInt("id");
        tabName = bundle.getString("name");

        // The poster header is inflated in code and starts at wrap-content height;
        // handleRoomsResult later sets it to 83dip or to 0.
        headerView = View.inflate(getActivity(), R.layout.live_room_pager, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        indicatorGroup= (RadioGroup) headerView.findViewById(R.id.radioGroup);
        closeButton = (ImageView) headerView.findViewById(R.id.iv_pager_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared flag keeps the poster header collapsed for every later
                // response, not just for this one.
                ShowSelfApp.enabled =false;
                headerView.getLayoutParams().height = 0;
                closeButton.setVisibility(View.GONE);
                indicatorGroup.setVisibility(View.GONE);

            }
        });
        posterPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        listView = (ListView) findViewById(R.id.lv_store_content);
        loadingHelper = new LoadingMoreView(getActivity());
        footerView = loadingHelper.getView();
        roomAdapter = new AttentionAdapter(2, getActivity());
        // Header and footer are added before setAdapter, which older Android versions of ListView
        // require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(roomAdapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Handles a visibility report that came before the view existed, so the first refresh
        // starts once the list is ready.
        if(visibleHint) {
            refreshView.startHeaderRefresh();
        }

        View viewBlank = findViewById(R.id.v_refrsh_layout_blank);
        // The blank spacer is sized to 84dp plus the status bar height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(84) + StatusBarUtils.getStatusBarHeight());
        viewBlank.setLayoutParams(layoutParams);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_room_tag, null);
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row is the last row, footer included: first 15, visible 6
        // and total 21 give 20 == 20, which triggers a load.
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading) {
            loadRooms();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.visibleHint = isVisibleToUser;
        // Starts a header refresh each time the tab becomes visible, but only once initView has
        // created refreshView.
        if(isVisibleToUser){
            if(refreshView != null) {
                refreshView.startHeaderRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Paging state is reset, and loading is cleared so that the refresh goes ahead even while
        // a page request is still pending; that older response then fails the seq check in
        // loadRooms.
        startIndex = 0;
        onlineNum = 0;
        rooms.clear();
        loading = false;
        loadRooms();
    }
}
