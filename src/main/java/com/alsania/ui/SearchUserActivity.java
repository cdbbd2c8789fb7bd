/*
 * Searches users by keyword and shows the results as a paged list, loading the next page when a
 * scroll reaches the last row. searchUsers sends request 1007 through addTask with handler, and
 * each reply comes back through handleMessage into refresh. refresh appends to or replaces
 * results, updates hasMore and startIndex, and sets the footer state. The search button,
 * pull-to-refresh and scroll paths all share the loading, searchQueued and startIndex fields. A
 * new search resets startIndex to 0, and if a page is still in flight, searchQueued makes refresh
 * drop that reply and start the new search instead.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.FriendSearchAdapter2;
import com.alsania.domain.FriendInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索用户界面
 */
public class SearchUserActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private EditText searchEdit;
    private TextView searchTab;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadingMoreView emptyView;
    private View footerView;

    private FriendSearchAdapter2 adapter;
    /**
     * The same list object is given to the adapter at creation and again after every page, and
     * item clicks index straight into it.
     */
    private ArrayList<FriendInfo> results = new ArrayList<>();
    /**
     * Becomes false after a short or empty page, which stops the scroll listener from asking for
     * more.
     */
    private boolean hasMore = true;
    /**
     * True from the moment a request is sent until refresh runs, so searchUsers returns early and
     * only one request is in flight at a time.
     */
    private boolean loading = false;
    private int pageSize = 20;
    /**
     * Offset of the next page, advanced by the number of rows received; after two full pages of 20
     * it is 40.
     */
    private int startIndex = 0;
    /**
     * Set to the value loading had when a new search began, so a reply still in flight is
     * discarded rather than shown.
     */
    private boolean searchQueued = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            // what carries the action code and obj carries the reply map; refresh reads them as
            // params[0] and params[1].
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void init() {
        searchEdit = findViewById(R.id.et_search_key);
        searchEdit.setHint(R.string.search_hint_user);

        searchTab = findViewById(R.id.tv_search_tab);

        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        findViewById(R.id.btn_nav_right).setOnClickListener(this);
        findViewById(R.id.search_edit_close).setOnClickListener(this);

        refreshView = findViewById(R.id.refresh_search);
        listView = findViewById(R.id.lv_search_content);

        emptyView = new LoadingMoreView(this);
        // The footer is added before setAdapter and holds the not-found text, which becomes
        // visible in the footer state used when nothing matched.
        footerView = emptyView.createView();
        ((TextView) footerView.findViewById(R.id.tv_search_no_hint)).setText(R.string.search_not_find_user);
        listView.addFooterView(footerView);

        adapter = new FriendSearchAdapter2(this, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (results != null && results.size() > 0) {
                    // Positions at or past results.size() are the footer row, so tapping it does
                    // nothing.
                    if (position >= results.size()) {
                        return;
                    }
                    FriendInfo info = results.get(position);
                    int uid = info.getUid();
                    Intent intent = new Intent();
                    // The chosen user's uid goes to CardActivity under the extra "id".
                    intent.putExtra("id", uid);
                    intent.setClass(SearchUserActivity.this, CardActivity.class);
                    SearchUserActivity.this.startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;//0空闲转态1滚动2飞滚
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only scrolls the user drives count, so layout passes in the idle state never
                // trigger a load.
                if (scrollState != 0) {
                    // True when the last visible row is the last item, which is the footer; with
                    // 20 results plus the footer, firstVisibleItem 12 and visibleItemCount 10 give
                    // 12+10-1 = 21-1.
                    if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
                        if (hasMore && !loading) {
                            searchUsers();
                        }
                    }
                }
            }
        });

        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are ignored.
        if (Utils.isDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            onBackPressed();
        } else if (id == R.id.btn_nav_right) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            startIndex = 0;
            // If a page is in flight, searchUsers below returns early, and when that reply arrives
            // refresh sees the flag and reruns the search from offset 0.
            searchQueued = loading;
            searchUsers();
        } else if (id == R.id.search_edit_close) {
            searchEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        init();
    }

    @Override
    public void refresh(Object... params) {
        // A page that was in flight when a new search or refresh started is dropped for it.
        if (searchQueued) {
            searchQueued = false;
            loading = false;
            searchUsers();
            return;
        }
        // The pull-to-refresh spinner is stopped for every reply that is kept, including failures.
        refreshView.finishHeaderRefresh();
        loading = false;
        int action = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> dataMap = (HashMap<String, Object>) params[1];
        if (dataMap == null) {
            return;
        }
        // A status code of 0 means success; any other code only shows the server message.
        int statusCode = (int) dataMap.get(ApiEndpoints.statusCodeKey);
        String message = (String) dataMap.get(ApiEndpoints.messageKey);
        switch (action) {
            case 1007:
                if (statusCode == 0) {
                    searchTab.setVisibility(View.VISIBLE);
                    searchTab.setText("搜索结果");
                    @SuppressWarnings("unchecked")
                    List<FriendInfo> result = (List<FriendInfo>) dataMap.get("friends");
                    // Offset 0 means this is a fresh search, so the old rows are replaced rather
                    // than appended.
                    if (startIndex == 0) {
                        results.clear();
                    }
                    if (result != null && !result.isEmpty()) {
                        results.addAll(result);
                        // With pageSize 20, a page of 20 keeps hasMore true and moves startIndex
                        // to 20, while a page of 7 ends paging.
                        if (result.size() < pageSize) {// 已经是最后一页
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += result.size();
                    } else {
                        hasMore = false;
                    }
                    if (hasMore) {
                        emptyView.setFooterState(0);
                    } else {
                        // When paging has ended, the footer state depends on whether any row
                        // exists at all; with none, the result label is also hidden.
                        if (results != null && results.size() > 0) {
                            emptyView.setFooterState(2);
                        } else {
                            searchTab.setVisibility(View.GONE);
                            emptyView.setFooterState(4);
                        }
                    }
                    adapter.setFriends(results);
                } else {
                    Utils.showToastMessage(this, message);
                }
                break;
            default:
                break;
        }
    }

    private void searchUsers() {
        if (loading) {
            return;
        }
        String key = searchEdit.getText().toString().trim();
        // A blank or whitespace-only keyword shows a toast and stops the refresh spinner without
        // sending anything.
        if (TextUtils.isEmpty(key)) {
            Utils.showToastRes(this, R.string.content_cannot_benull);
            refreshView.finishHeaderRefresh();
            return;
        }
        // The footer shows one state for a first page and another while a later page is loading.
        if (startIndex == 0) {
            emptyView.setFooterState(0);
        } else {
            emptyView.setFooterState(1);
        }
        loading = true;
        HashMap<Object, Object> params = new HashMap<>();
        RequestTask2 requestTask = new RequestTask2(1007, params);
        // Request parameters are the page size, the offset of the first row wanted, and the
        // trimmed keyword.
        params.put("recordnum", pageSize);
        params.put("startindex", startIndex);
        params.put("keyword", key);
        addTask(requestTask, this, handler);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        startIndex = 0;
        // Pull-to-refresh restarts the search exactly as the search button does.
        searchQueued = loading;
        searchUsers();
    }

}
