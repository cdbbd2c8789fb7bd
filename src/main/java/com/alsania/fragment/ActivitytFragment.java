/*
 * Shows a paged list of poster items fetched from the server and opens a tapped item in an HTML
 * screen. A pull on the header resets the offset to 0 and calls loadPosters, and scrolling to the
 * last row calls it again for the next page. loadPosters hands a request to the host activity
 * together with this fragment's handler, whose messages reach onTaskResult. That method replaces
 * or extends the posters, advances startIndex, updates hasMore and then calls refreshUi. The
 * loading flag keeps at most one request in flight, and startIndex, hasMore and loading are shared
 * by all these paths.
 */
package com.alsania.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import chat.entity.NotificationNumber;

import com.alsania.adapter.PosterAdapter;
import com.rendalio.ui.R;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.ResourceUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动列表
 */
public class ActivitytFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    TextView leftButton;
    //通知中心活动消息有数值显示
    private TextView notificationNumView;

    private ListView listView;
    private PosterAdapter posterAdapter;

    private PullToRefreshView refreshView;

    private LoadingMoreView footerHelper;
    private View footerView;

    /**
     * Last state reported by the list's scroll listener; onScroll only pages while it is not idle.
     */
    private int scrollState;

    static {
        new HashMap<>();
    }

    /**
     * Sent as the request's type parameter and fixed at 1 in this class.
     */
    private int pageType = 1;

    /**
     * Backing list shared with PosterAdapter; the adapter is notified in refreshUi after every
     * change.
     */
    private List<ShowPosterInfo> posters = new ArrayList<>();

    /**
     * Offset of the next page. It grows by the number of posters each response returns and is
     * reset to 0 by a header refresh.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Set false once a page comes back shorter than pageSize or without a list, which stops scroll
     * paging.
     */
    private boolean hasMore = true;

    /**
     * True from loadPosters until onTaskResult runs; it blocks overlapping requests from scrolling
     * and refreshing.
     */
    private boolean loading = false;

    private Context context;
    private BaseActivity hostActivity;

    /**
     * Routes task results to onTaskResult, with what as the task id and obj as the result map.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // onDestroy nulls the field, so results that arrive after destruction are dropped
            // here.
            if (handler == null)
                return;

            int what = msg.what;

            onTaskResult(what, msg.obj, msg.arg1);
        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_activity_list_left) {
                hostActivity.finish();
            }
        }
    };

    /**
     * Called after every result. It stops the header spinner, sets footer state 0 if more pages
     * remain or 2 if not, and redraws the list.
     */
    private void refreshUi() {
        refreshView.finishHeaderRefresh();

        if (hasMore) {
            footerHelper.setFooterState(0);
        } else {
            footerHelper.setFooterState(2);
        }

        posterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Host and application context are set before super.onCreate, so anything the base class's
        // onCreate triggers can already use them.
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing while a request is pending. The footer gets state 0 for the first page and 1
     * for later pages, and onTaskResult matches on the request id 10040 given here.
     */
    private void loadPosters() {
        if (!loading) {
            loading = true;

            if (startIndex == 0) {
                footerHelper.setFooterState(0);
            } else {
                footerHelper.setFooterState(1);
            }

            HashMap<Object, Object> params = new HashMap<>();
            params.put("type", pageType);
            params.put("startindex", startIndex);
            params.put("recordnum", pageSize);
            RequestTask2 task = new RequestTask2(10040, params);

            hostActivity.addTask(task, context, handler);
        }

    }

    @Override
    protected void initView() {

        leftButton = (TextView) findViewById(R.id.btn_activity_list_left);
        notificationNumView = (TextView) findViewById(R.id.tv_activity_list_notification_num);
        leftButton.setOnClickListener(clickListener);
        LoadingMoreView footerHelper = new LoadingMoreView(hostActivity);
        this.footerHelper = footerHelper;

        footerView = footerHelper.createView();

        PullToRefreshView refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity_list);
        this.refreshView = refreshView;

        refreshView.setOnHeaderRefreshListener(this);

        ListView listView = (ListView) findViewById(R.id.lv_activity_list);
        this.listView = listView;

        // Added before setAdapter, the footer takes position posters.size(); the item click
        // listener ignores that position.
        listView.addFooterView(footerView);

        PosterAdapter adapter = new PosterAdapter(context, posters);
        this.posterAdapter = adapter;

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new PosterClickListener());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pages only during a touch scroll or fling. The test reduces to firstVisibleItem
                // + visibleItemCount == totalItemCount, for example 15 + 6 == 21 with 20 posters
                // plus the footer, which means the last row is on screen.
                if (scrollState != SCROLL_STATE_IDLE) {
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        if (hasMore && !loading) {
                            loadPosters();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ActivitytFragment.this.scrollState = scrollState;
            }
        });

        // Starts the header refresh 200 ms after setup, posted on the fragment's handler.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshView.startHeaderRefresh();
            }
        }, 200);

        leftButton.setBackgroundResource(R.drawable.naviback_imageitem_image_copy);

    }

    @Override
    public void onDataLoaded() {

        // A null count hides the badge; any other string, including "0", is shown as it is.
        String shareActiveNumString = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (shareActiveNumString == null) {
            notificationNumView.setVisibility(View.GONE);
        } else {
            notificationNumView.setVisibility(View.VISIBLE);
            notificationNumView.setText(shareActiveNumString);
        }

    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.activity_list_content, null);
    }

    public void onTaskResult(Object... args) {

        // Cleared first so a failed or empty response still allows the next request.
        loading = false;

        int taskId = (Integer) args[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) args[1];

        if (map != null) {
            int status = (Integer) map.get(ApiEndpoints.statusCodeKey);
            String msg = (String) map.get(ApiEndpoints.messageKey);

            if (taskId == 10040) {

                if (status == ApiEndpoints.successCode) {

                    // Offset 0 means a fresh load or a refresh, so the old list is replaced rather
                    // than extended.
                    if (startIndex == 0) {
                        posters.clear();
                    }

                    List<ShowPosterInfo> newPosters = (List<ShowPosterInfo>) map.get("posters");

                    if (newPosters != null) {
                        posters.addAll(newPosters);

                        // A short page ends paging. Asking for 20 and getting 12 sets hasMore
                        // false and startIndex to 12, while a full 20 keeps hasMore true and moves
                        // startIndex to 20.
                        if (newPosters.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        startIndex += newPosters.size();
                    } else {
                        hasMore = false;
                    }

                } else {
                    // On a non-success status the list and offset stay unchanged, and the server
                    // message is shown.
                    Utils.showToastMessage(context, msg);
                }
            }

        }

        // Runs whatever the outcome, including a null map, so the header spinner always stops.
        refreshUi();
    }

    private class PosterClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer row has position posters.size(), so taps on it are ignored.
            if (position < posters.size()) {
                ShowPosterInfo poster = posters.get(position);

                Intent intent = new Intent(context, HtmlDisplayActivity.class);

                intent.putExtra("title", poster.getTitle());
                intent.putExtra("url", poster.getApp_url());
                intent.putExtra("type", 2);
                intent.putExtra("showShare", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Ignored while a request is pending; that request's result still finishes the header
        // through refreshUi.
        if (!loading) {
            startIndex = 0;
            loadPosters();
        }

    }

    @Override
    public void onDestroy() {
        // Makes the handler drop any result delivered after destruction.
        handler = null;

        ResourceUtils.clearList(posters);
        super.onDestroy();
    }
}
