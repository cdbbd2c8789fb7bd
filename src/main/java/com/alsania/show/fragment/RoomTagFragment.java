/*
 * A fragment that lists the rooms for one tag id in a pull-to-refresh list, loaded in pages of 20
 * through a RequestTask2 with code 200091. A header refresh resets startIndex to 0, and scrolling
 * to the last row while the list moves loads the next page; the loading flag allows one request at
 * a time. Replies come back through handler into handleResult, which replaces or extends roomList,
 * moves startIndex forward, decides hasMore from the page size, updates the footer and sends a
 * tracking event. Becoming visible to the user starts a header refresh.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rendalio.ui.R;
import com.alsania.adapter.RoomPairAdapter;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class RoomTagFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private LoadingMoreView footerLoader;
    private View footerView;
    private ListView listView;

    private PullToRefreshView refreshView;
    private RoomPairAdapter roomAdapter;
    private ArrayList<AttentionRoomInfo> roomList;
    private BaseActivity taskHolder;
    private String tabName;
    private int categoryId;
    /**
     * Offset of the next page; 0 means the next reply replaces the list instead of appending to
     * it.
     */
    private int startIndex = 0;
    private boolean hasMore = true;
    /**
     * Set when a request is sent and cleared in handleResult, so scroll and refresh triggers are
     * ignored in between.
     */
    private boolean loading = false;
    /**
     * Keeps a visibility hint received before initView, so the first refresh can start once the
     * views exist.
     */
    private boolean userVisible;
    /**
     * Starts at 0, the value of SCROLL_STATE_IDLE, so onScroll loads nothing until the user
     * actually scrolls.
     */
    private int scrollState;

    public RoomTagFragment() {
        roomList = new ArrayList<>();
    }

    /**
     * 创建Fragment
     */
    public static RoomTagFragment newInstance(int categoryId, String tabName) {
        RoomTagFragment fragment = new RoomTagFragment();
        Bundle args = new Bundle();
        args.putInt("id", categoryId);
        args.putString("name", tabName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        taskHolder = getTaskActivity();
        AppPreferences.loadLoginInfo(taskHolder);

        Bundle arg = getArguments();
        categoryId = arg.getInt("id");
        tabName = arg.getString("name");

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        listView = (ListView) findViewById(R.id.lv_store_content);
        footerLoader = new LoadingMoreView(getActivity());
        footerView = footerLoader.createView();
        roomAdapter = new RoomPairAdapter(getActivity(), categoryId);
        // The footer counts as a list row, so totalItemCount in onScroll includes it.
        listView.addFooterView(footerView);
        listView.setAdapter(roomAdapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        // Covers a visibility hint that arrived before the views existed; setUserVisibleHint
        // handles later ones.
        if(userVisible ) {
            refreshView.startHeaderRefresh();
        }

        View mBlankView = findViewById(R.id.v_refrsh_layout_blank);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(84.0F) + StatusBarUtils.getStatusBarHeight());
        mBlankView.setLayoutParams(layoutParams);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_room_tag, null);
    }

    @Override
    public void onDestroy() {
        // With the field null, any reply that arrives after destruction returns from handleMessage
        // without touching views.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips calls made while idle, such as layout passes, so the first fill does not trigger a
        // page load.
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // For example, first visible row 10 and 6 visible rows give last index 15; with 16 rows
        // counting the footer, that is the final row, so the next page loads.
        int lastItemIndex = firstVisibleItem + visibleItemCount - 1;
        if (lastItemIndex == totalItemCount - 1 && hasMore && !loading) {
            loadRooms();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        scrollState = arg1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (isVisibleToUser && refreshView != null) {
            refreshView.startHeaderRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // If a request is already running, the pull gesture ends at once and no reset happens.
        if (loading) {
            refreshView.finishHeaderRefresh();
            return;
        }
        startIndex = 0;
        loadRooms();
    }

    //   加载当前标签下的房间列表
    private void loadRooms() {
        if (!loading) {
            loading = true;
            // Footer state 0 is used for a first page and 1 while more rows are fetched;
            // handleResult sets 0 or 2 afterwards.
            if (startIndex == 0) {
                footerLoader.setFooterState(0);
            } else {
                footerLoader.setFooterState(1);
            }
            AppPreferences.loadLoginInfo(taskHolder);
            HashMap<Object, Object> requestDataMap = new HashMap<>();
            requestDataMap.put("startindex", startIndex);
            requestDataMap.put("recordnum", 20);
            requestDataMap.put("tag_id", categoryId);
            // The reply reaches handler, and handleResult acts only on messages whose what is
            // 200091.
            RequestTask2 requestTask = new RequestTask2(200091, requestDataMap);
            getTaskActivity().addTask(requestTask, getTaskActivity(), handler);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) return;
            // Exceptions from result handling are printed and swallowed, so the list stays as it
            // was.
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDataLoaded() {

    }

    /**
     * Receives what, obj and arg1 from the message; arg1 is not read.
     */
    private void handleResult(Object... results) {
        // The refresh, loading flag and progress dialog are reset before the reply is checked, so
        // a failed or unknown reply still lets the next request go out.
        Utils.dismissProgressDialog(null);
        refreshView.finishHeaderRefresh();
        loading = false;
        @SuppressWarnings("unchecked")
        int type = (int) results[0];
        HashMap<String, Object> hashMap = (HashMap<String, Object>) results[1];
        String errMsg;
        if (hashMap != null) {
            int statuscode = (int) hashMap.get(ApiEndpoints.statusCodeKey);
            errMsg = (String) hashMap.get(ApiEndpoints.messageKey);
            if (type == 200091) {
                if (statuscode == 0) {
                    ArrayList<AttentionRoomInfo> list = (ArrayList<AttentionRoomInfo>) hashMap.get("rooms");
                    // Old rows are cleared only when a first page succeeds; an error reply keeps
                    // the previous list.
                    if (startIndex == 0) {
                        roomList.clear();
                    }
                    // An empty page stops paging without moving startIndex.
                    if (list == null || list.isEmpty()) {
                        hasMore = false;
                    } else {
                        roomList.addAll(list);
                        JSONArray jsonRooms = new JSONArray();
                        for (int index = 0; index < list.size(); index++) {
                            jsonRooms.put(list.get(index).roomid);
                        }
                        // A first page is tracked as FlipDown and later pages as FlipUp, each with
                        // the category, the tab name and that page's room ids as a JSON array
                        // string.
                        if (startIndex == 0) {
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("Navigation");
                            builder.withPage("Tabs");
                            builder.withAction("RoomList");
                            builder.withEventType(EventType.FlipDown);
                            builder.addParam("category", categoryId);
                            builder.addParam("tabName", tabName);
                            builder.addParam("rooms", jsonRooms.toString());
                            tracker.track(builder.build());
                        } else {
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("Navigation");
                            builder.withPage("Tabs");
                            builder.withAction("RoomList");
                            builder.withEventType(EventType.FlipUp);
                            builder.addParam("category", categoryId);
                            builder.addParam("tabName", tabName);
                            builder.addParam("rooms", jsonRooms.toString());
                            tracker.track(builder.build());
                        }
                        // For example, startIndex 40 and a page of 20 gives 60 with hasMore kept
                        // true, while a page of 7 gives 47 and ends paging.
                        if (list.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += list.size();
                    }
                    if (hasMore) {
                        footerLoader.setFooterState(0);
                    } else {
                        footerLoader.setFooterState(2);
                    }
                    // The adapter gets the same list instance every time.
                    roomAdapter.setRooms(roomList);
                    roomAdapter.notifyDataSetChanged();
                } else {
                    // A nonzero status shows the server message, and hasMore and startIndex stay
                    // as they were.
                    Utils.showToast(getActivity(), errMsg);
                }
            }
        }
        // Runs for every reply, including null maps and other request types.
        Utils.finishRequest(getActivity());
    }
}
