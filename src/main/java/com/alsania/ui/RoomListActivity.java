/*
 * Shows a paged list of rooms for one theme, with a header pager and a load-more footer. The
 * intent supplies the theme id, title and starting index. A pull-to-refresh sets paging back to
 * that index and calls loadRooms, which queues a 20-record request, and refresh handles the reply
 * by replacing or appending rooms, moving nextStartIndex on and setting the footer state.
 * Scrolling to the last row while the list moves loads the next page when more remain. The
 * loading, refreshing and refreshQueued flags sort out a refresh that overlaps a page load.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.AttentionRoomAdapter;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.MyViewPager;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 专题的列表和滑屏
 *
 */
public class RoomListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    private PullToRefreshView refreshView;
    private ListView roomListView;
    private View footerView;
    private LoadingMoreView loadMoreFooter;
    private View headerView;
    private ImageView closeButton;

    /**
     * The list given to the adapter; it is cleared when a refresh reply arrives, not when the
     * refresh starts, so the old rows stay visible in between.
     */
    private ArrayList<AttentionRoomInfo> rooms = new ArrayList<AttentionRoomInfo>();
    private AttentionRoomAdapter roomAdapter;
    /**
     * Start index of the next page; it moves on by the number of rooms each successful reply
     * returns and goes back to initialStartIndex on refresh.
     */
    private int nextStartIndex = 0;
    private boolean hasMore = false;
    /**
     * True from loadRooms until the reply reaches refresh, which blocks a second request.
     */
    private boolean loading = false;
    private String themeTitle;
    private int themeId = 0;
    private int initialStartIndex = 0; //刷新时使用的起始序号
    private boolean refreshing = true; //是否正在刷新,首次加载或刷新与加载更多时的处理不同
    /**
     * Set when a pull-to-refresh comes while a page load is still running; the reply to that load
     * is then dropped and a new load is sent.
     */
    private boolean refreshQueued = false;
    /**
     * Passes messages to refresh with what as the request id, obj as the data and arg1 as a third
     * param. It drops messages once onDestroy has cleared it and only prints exceptions thrown by
     * refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (RoomListActivity.this.handler == null) {
                return;
            }
            try {
                RoomListActivity.this.refresh(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_list_layout);
        themeId = getIntent().getIntExtra("theme_id", 0);
        themeTitle = getIntent().getStringExtra("theme_title");
        // The current index and the reset index both start at the intent's theme_start_index,
        // which defaults to 0.
        nextStartIndex = initialStartIndex = getIntent().getIntExtra("theme_start_index", 0);
        hasMore = false;
        ((TextView) findViewById(R.id.tv_nav_title)).setText(themeTitle);
        findViewById(R.id.btn_nav_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_nav_right).setVisibility(View.GONE);
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomListActivity.this.finish();
            }
        });
        init();
    }
    @Override
    public void onDestroy() {
        // Clearing the handler makes handleMessage drop any message that arrives after
        // destruction.
        handler = null;
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // A header refresh is requested on every resume, not only the first.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void init() {
        String page = "MoreRoom";
        String action = "RoomList";
        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
        trackEventBuilder.withCategory("Navigation");
        trackEventBuilder.withPage(page);
        trackEventBuilder.withAction(action);
        trackEventBuilder.withEventType(EventType.View);
        tracker.track(trackEventBuilder.build());
        headerView = View.inflate(this, R.layout.live_room_pager, null);
        closeButton = (ImageView) headerView.findViewById(R.id.iv_pager_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing clears the global enableBoxing flag and shrinks the header to zero
                // height; the header stays in the list.
                ShowSelfApp.enableBoxing = false;
                headerView.getLayoutParams().height = 0;
                closeButton.setVisibility(View.GONE);
            }
        });
        MyViewPager adViewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        roomListView = (ListView) findViewById(R.id.lv_store_content);
        loadMoreFooter = new LoadingMoreView(this);
        footerView = loadMoreFooter.createView();
        roomAdapter = new AttentionRoomAdapter(this);

        // Header and footer are added before setAdapter, which older Android versions require.
        roomListView.addHeaderView(headerView);
        roomListView.addFooterView(footerView);
        roomListView.setAdapter(roomAdapter);
        roomListView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }

    private void loadRooms() {
        if (!loading) {
            loading = true;
            loadMoreFooter.setFooterState(1);
            HashMap<Object, Object> param = new HashMap<Object, Object>();
            // Asks for 20 records from nextStartIndex; refresh treats a reply with fewer than 20
            // as the last page.
            param.put("startindex", nextStartIndex);
            param.put("recordnum", 20);
            param.put("theme_id", themeId);
            addTask(new RequestTask2(20018, param), this);
        }
    }

    @Override
    public void refresh(Object... params) {
        Utils.hideProgressDialog(null);
        // A reply that arrives while a refresh is queued belongs to the load started before that
        // refresh, so it is dropped and a load from the reset index is sent in its place.
        if ((Integer) params[0] == 20018 && refreshQueued) {
            refreshQueued = false;
            loading = false;
            loadRooms();
            return;
        }
        // For any other reply the header refresh is finished and the loading lock is released
        // before the data is read.
        refreshView.finishHeaderRefresh();
        loading = false;
        int id = (Integer) params[0];
        HashMap<Object, Object> dataList = (HashMap<Object, Object>) params[1];
        if (dataList != null) {
            int statusCode = (Integer) dataList.get(ApiEndpoints.statusCodeKey);
            String message = (String) dataList.get(ApiEndpoints.messageKey);
            if (id == 20018) {
                if (statusCode == 0) {
                    ArrayList<AttentionRoomInfo> attentionRooms = (ArrayList<AttentionRoomInfo>) dataList.get("rooms");
                    JSONArray posterArray = (JSONArray) dataList.get("poster");
                    // First load and pull-to-refresh replace the list, and scroll loads append to
                    // it.
                    if (refreshing) {
                        rooms.clear();
                    }
                    if (attentionRooms != null && !attentionRooms.isEmpty()) {
                        rooms.addAll(attentionRooms);
                        // From index 0, a full page of 20 sets hasMore and moves the index to 20;
                        // a following page of 7 moves it to 27 and ends paging.
                        if (attentionRooms.size() < 20) {
                            hasMore = false;
                        }else {
                            hasMore = true;
                        }
                        nextStartIndex += attentionRooms.size();
                    } else {
                        hasMore = false;
                    }
                    // Footer state 0 when more pages remain and 2 at the end; loadRooms sets 1
                    // while a request runs.
                    if (hasMore) {
                        loadMoreFooter.setFooterState(0);
                    } else {
                        loadMoreFooter.setFooterState(2);
                    }
                    roomAdapter.setRooms(rooms);
                    roomAdapter.notifyDataSetChanged();
                } else {
                    Utils.showToastMessage(this, message);
                }
            }
        }
    }

    private int scrollState;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != ListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // True when the last visible position is the last adapter position, which counts the
            // header and footer, so reaching the footer while the list moves loads the next page.
            if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                if (hasMore && !loading) {
                    // Clearing refreshing makes the reply append instead of replace.
                    refreshing = false;
                    loadRooms();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshing = true;
        nextStartIndex = initialStartIndex;
        // If a page load is running, its reply will be dropped and replaced by a fresh load;
        // loadRooms does nothing in that case because loading is still true.
        refreshQueued = loading;
        loadRooms();
    }
}
