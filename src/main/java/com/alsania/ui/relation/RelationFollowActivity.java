/*
 * Shows a paged user list for the user whose id arrives in the intent extra "id", fetched through
 * request 10015 with type 2, 20 rows at a time. Pages are requested by a header pull and by
 * scrolling to the last row. loadFollows sends a page, and refresh takes each reply as a request
 * id in params[0] and a result map in params[1]. onHeaderRefresh restarts the paging from 0. The
 * fields startIndex, hasMore, loading and refreshPending are shared by these three methods. A pull
 * that comes in while a page is loading only sets refreshPending, and the reload is sent once that
 * page's reply has arrived and been dropped.
 */
package com.alsania.ui.relation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.EmptyAdapter;
import com.alsania.domain.FriendInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关注
 */
public class RelationFollowActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private EmptyAdapter adapter;
    /**
     * Backing list of the adapter. It is cleared only when a reply for startIndex 0 arrives, then
     * extended with each later page.
     */
    private List<FriendInfo> follows = new ArrayList<FriendInfo>();
    private int targetUserId;
    private int position;
    private int relationType;
    /**
     * Offset of the next page to request. After pages of 20 and 5 rows it is 25, and
     * onHeaderRefresh resets it to 0.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set by onHeaderRefresh when a pull comes in during a page load. The next 10015 reply clears
     * it and is dropped in favour of a fresh first page.
     */
    private boolean refreshPending = false;
    /**
     * 0 is AbsListView.SCROLL_STATE_IDLE, and onScroll pages only while the list is not idle.
     */
    private int scrollState;
    private ListView listView;
    private View footerView;
    private PullToRefreshView refreshView;
    private TextView titleView;
    private LoadingMoreView footer;
    private Bundle extras;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
            case 1:// 更新列表
                adapter.notifyDataSetChanged();
                break;
            }

        };
    };

    private void loadFollows(int userId, int startIndex, int pageSize) {
        // Nothing is sent once a short page has ended the list or while a page is in flight.
        // Repeated onScroll calls at the bottom therefore give one request per page.
        if (!hasMore || loading)
            return;
        loading = true;
        if (startIndex == 0) {
            footer.setFooterState(0);
        } else {
            footer.setFooterState(1);
        }
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", userId);
        params.put("type", 2);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        addTask(new RequestTask2(10015, params), this);
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new BackClickListener());
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        // 查看的是自己的关注
        if (AppPreferences.loadLoginInfo(this).getUserId() == targetUserId) {
            titleView.setText(R.string.my_follow);
        } else {
            titleView.setText(R.string.ta_follow);
        }
        footer = new LoadingMoreView(this);
        footerView = footer.createView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_follow);
        listView = (ListView) findViewById(R.id.lv_relation_follow_rank);
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(this);
        adapter = new EmptyAdapter(this, follows);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != 0) {
                    // The test is true when the last visible row is the last row, counting the
                    // footer. For example, 0 + 21 - 1 == 22 - 1 is false, so nothing loads until
                    // the footer row is in view.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        loadFollows(targetUserId, startIndex, pageSize);
                    }
                }
            };

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollStatus) {
                scrollState = scrollStatus;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_follow_tab);
        extras = getIntent().getExtras();
        // The intent must carry extras, or getExtras returns null and this line throws. getInt
        // returns 0 when "id" is missing.
        targetUserId = extras.getInt("id");
        if (extras.containsKey("userId")) {
            extras.getInt("userId");
        }
        // init has to run before startHeaderRefresh, because it finds refreshView and sets this
        // activity as its header refresh listener.
        init();
        refreshView.startHeaderRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void refresh(Object... params) {
        // Cleared for every reply, whatever its request id, before the pending check below, so the
        // reload that follows is not blocked by it.
        loading = false;
        if (refreshPending && (Integer) params[0] == 10015) {
            // A refresh was requested while this page was loading; drop this page and reload.
            refreshPending = false;
            // The dropped reply still unregisters the activity, as a handled one does.
            // onHeaderRefresh then finds loading false and sends the first page at once.
            ServiceRequestManager.unregisterActivity(this);
            onHeaderRefresh(refreshView);
            return;
        }
        // Reached for every reply that is not dropped, so the header refresh ends even when result
        // is null or the request failed.
        refreshView.finishHeaderRefresh();
        ServiceRequestManager.unregisterActivity(this);
        int id = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            // statusCode must be present as an Integer. The value is unboxed, so a missing key
            // throws NullPointerException.
            int statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            switch (id) {
            case 10015:
                if (statusCode == ApiEndpoints.successCode) {
                    // startIndex 0 marks a first page, so old rows stay visible until the new page
                    // replaces them.
                    if (startIndex == 0) {
                        follows.clear();
                    }
                    @SuppressWarnings("unchecked")
                    List<FriendInfo> temp = (List<FriendInfo>) result.get("friends");
                    if (temp != null) {
                        follows.addAll(temp);
                        // Fewer than pageSize rows ends paging, and the footer moves to state 2. A
                        // full page of 20 keeps hasMore true, so the next scroll asks for more.
                        if (temp.size() < pageSize) {
                            footer.setFooterState(2);
                            hasMore = false;
                        } else {
                            footer.setFooterState(0);
                            hasMore = true;
                        }
                        startIndex += temp.size();
                        // 通知，更新列表

                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        footer.setFooterState(2);
                        hasMore = false;
                    }

                } else { // 获取列表失败
                    Utils.showToastMessage(this, message);
                }
                break;
            case 10052:
                // 成功与取消要改变关注状态
                if (statusCode == ApiEndpoints.successCode || statusCode == -770) {
                    // 得到当前关系状态
                    int relation = follows.get(position).getRelation();
                    // 根据操作类型变化关注状态
                    switch (relationType) {
                    case 1: // 关注
                    {
                        if (relation == 1) {
                            relation = 3;
                        } else if (relation == 0) {
                            relation = 2;
                        }
                    }
                        break;
                    case 2: // 取消关注
                    {
                        if (relation == 3) {
                            relation = 1;
                        } else if (relation == 2) {
                            relation = 0;
                        }
                    }
                        break;
                    default:
                        break;
                    }
                    // 保存关注状态
                    follows.get(position).setRelation(relation);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToastMessage(this, message);
                }
                break;
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // This resets the paging, so an exhausted list can be reloaded from the start. A refresh
        // while a page is loading waits for that page's reply, which refresh() then drops.
        if (loading) {
            // The reset of startIndex and hasMore waits as well. onHeaderRefresh runs again from
            // refresh when the page reply arrives, and only that second call resets them and
            // loads.
            refreshPending = true;
            return;
        }
        startIndex = 0;
        hasMore = true;
        loadFollows(targetUserId, startIndex, pageSize);
    }

    /**
     * 标题栏返回
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_nav_left:
                RelationFollowActivity.this.finish();
                break;
            }
        }
    }
}
