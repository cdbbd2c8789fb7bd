/*
 * Shows the fans of the user whose id arrives in the intent extra "id", loading them page by page
 * through request 10015 with type 1. Each row can follow or unfollow that person through request
 * 10052. Pulling the header resets the paging and reloads from index 0. Scrolling to the last row
 * while the list is moving asks for the next page. Page replies arrive on a new pageHandler made
 * for each request, and follow replies arrive on their own handler. Both end in refresh, which
 * updates fans, the paging fields startIndex, hasMore and loading, and the footer that loadFans
 * and onHeaderRefresh also share.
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
import com.alsania.adapter.RelationPraseAdapter;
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
 * 粉丝界面
 */
public class RelationFansActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private RelationPraseAdapter adapter;
    /**
     * Backing list of the adapter, so every change to it is followed by notifyDataSetChanged. A
     * reply for startIndex 0 clears it before adding, so old rows stay on screen until the new
     * first page arrives.
     */
    private List<FriendInfo> fans = new ArrayList<FriendInfo>();
    private int targetUserId;
    private FriendInfo relationTarget;
    private int relationType;
    /**
     * Offset of the next page to request. It grows by the number of rows each successful page
     * returns, for example 0, then 20, then 27 after a second page of 7 rows, and onHeaderRefresh
     * puts it back to 0.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Becomes false once a page returns fewer than pageSize rows or no list at all. loadFans then
     * sends nothing until onHeaderRefresh sets it true again.
     */
    private boolean hasMore = true;
    /**
     * True from the moment a page request is sent until its 10015 reply reaches refresh. It keeps
     * repeated scroll events from stacking page requests.
     */
    private boolean loading = false;
    /**
     * Last value given to onScrollStateChanged. 0 is AbsListView.SCROLL_STATE_IDLE, so onScroll
     * pages only while the list is being moved.
     */
    private int scrollState;
    private ListView listView;
    private View footerView;
    private TextView titleView;
    private LoadingMoreView footer;
    private PullToRefreshView refreshView;
    private Bundle extras;
    /**
     * Handler of the newest page request. A reply delivered to any older handler no longer matches
     * it and is ignored.
     */
    private Handler pageHandler;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper. refresh
     * sends message 1 here to redraw the list after a page has been added to fans.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
            case 1: // 更新列表
                adapter.notifyDataSetChanged();
                break;
            }
        };
    };

    /**
     * Loads one page of this user's fans. The request is skipped while a page request is in flight
     * or after a short page has shown the list is exhausted, so repeated scroll events send at most
     * one request. onHeaderRefresh clears loading first, so a refresh always goes out, and the
     * reply to the page request it replaces is dropped.
     */
    private void loadFans(int userId, int startIndex, int pageSize) {
        if (!hasMore || loading)
            return;
        loading = true;
        // The first page and later pages set different footer states (0 and 1). refresh sets the
        // footer again when the reply comes in.
        if (startIndex == 0) {
            footer.setFooterState(0);
        } else {
            footer.setFooterState(1);
        }
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", userId);
        params.put("type", 1);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        // A new handler is made for each request. isDestroyed() keeps a late reply away from the
        // views of a finished activity. The identity check drops a reply whose request was
        // replaced, such as one still running when onHeaderRefresh sent a new first page.
        pageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isDestroyed() || pageHandler != this)
                    return;
                refresh(msg.what, msg.obj, msg.arg1);
            }
        };
        addTask(new RequestTask2(10015, params), this, pageHandler);
    }

    /**
     * Called at the end of every refresh, for both request ids. The footer shows state 0 while
     * hasMore is true and state 2 once the list is exhausted, and the list is redrawn.
     */
    private void refreshFooterState() {
        if (hasMore) {
            footer.setFooterState(0);
        } else {
            footer.setFooterState(2);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends a follow (type 1) or unfollow (type 2) request for the fan at the given list position.
     * Each request keeps its own entry and type, which are handed to refresh() when its 10052
     * reply arrives, so a reload or another tap in the meantime does not redirect it.
     */
    public void requestRelationState(int relationType, int targetId, int position) {
        // position must be a valid index into fans, otherwise get throws IndexOutOfBoundsException
        // before any request is sent.
        final FriendInfo target = fans.get(position);
        final int targetType = relationType;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", targetId);
        params.put("type", relationType);
        addTask(new RequestTask2(10052, params), this.getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isDestroyed())
                    return;
                // refresh reads relationTarget and relationType rather than parameters, so both
                // are set immediately before the call. They always hold the data of the reply
                // being handled.
                relationTarget = target;
                RelationFansActivity.this.relationType = targetType;
                refresh(msg.what, msg.obj, msg.arg1);
            }
        });
    }

    @Override
    public void init() {
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new BackClickListener());
        // 查看的是自己的粉丝
        if (AppPreferences.loadLoginInfo(this).getUserId() == targetUserId) {
            titleView.setText(R.string.my_fans);
            adapter = new RelationPraseAdapter(this, fans, this, true);
        } else {
            adapter = new RelationPraseAdapter(this, fans, this, false);
            titleView.setText(R.string.ta_fans);
        }
        footer = new LoadingMoreView(this);
        footerView = footer.createView();

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_fan_relation);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_relation_fan_rank);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The inner test is true when the last visible row is the last row of the list,
                // counting the footer. For example, firstVisibleItem 15, visibleItemCount 6 and
                // totalItemCount 21 give 20 == 20, and loadFans is called. With scrollState 0
                // nothing loads, so layout passes alone do not page.
                if (scrollState != 0) {
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        loadFans(targetUserId, startIndex, pageSize);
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
        setContentView(R.layout.relation_fans_tab);
        extras = getIntent().getExtras();
        // The intent must carry extras, since getExtras would otherwise return null and this line
        // would throw. getInt returns 0 when "id" is absent, and 0 is then sent as fuid.
        targetUserId = extras.getInt("id");
        if (extras.containsKey("currentType")) {
            extras.getInt("currentType");
        }
        if (extras.containsKey("userId")) {
            extras.getInt("userId");
        }
        // init must run before startHeaderRefresh, because init finds refreshView and registers
        // this activity as its header refresh listener.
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

    /**
     * This is the callback for every task this activity started. params[0] is the request id and
     * params[1] is the result map, which may be null. Only a 10015 reply clears the loading flag
     * and ends the header refresh.
     */
    @Override
    public void refresh(Object... params) {
        // Every reply, for either request id, unregisters the activity from ServiceRequestManager.
        ServiceRequestManager.unregisterActivity(this);
        if ((Integer) params[0] == 10015) {
            loading = false;
            refreshView.finishHeaderRefresh();
        }
        int id = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            // The result map must hold an Integer under statusCodeKey. The cast is unboxed into an
            // int, so a missing key throws NullPointerException.
            int statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            switch (id) {
            case 10015:
                if (statusCode == ApiEndpoints.successCode) {
                    if (startIndex == 0) {
                        fans.clear();
                    }

                    @SuppressWarnings("unchecked")
                    List<FriendInfo> temp = (List<FriendInfo>) result.get("friends");
                    if (temp != null) {
                        fans.addAll(temp);
                        // A short page ends paging. With pageSize 20, a reply of 7 rows sets
                        // hasMore to false and moves startIndex from 20 to 27. A reply of exactly
                        // 20 rows keeps hasMore true, and the next page may then come back empty.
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
                        // 返回null也认为没有而完成了刷新
                        footer.setFooterState(2);
                        hasMore = false;
                    }
                } else { // 获取列表失败
                    Utils.showToastMessage(this, message);
                }
                break;
            // A 10052 reply with the success code or status -770 changes the relation of the
            // captured row. Follow (type 1) turns 0 into 2 and 1 into 3. Unfollow (type 2) turns 2
            // into 0 and 3 into 1. Any other value, or any other action type, stays unchanged
            // before it is stored and redrawn.
            case 10052:
                // 成功与取消要改变关注状态
                if (statusCode == ApiEndpoints.successCode || statusCode == -770) {
                    // 得到当前关系状态
                    int relation = relationTarget.getRelation();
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
                    relationTarget.setRelation(relation);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToastMessage(this, message);
                }
                break;
            }
        }
        refreshFooterState();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting hasMore and loading is needed, because a list exhausted earlier or a page
        // request still running would otherwise block the reload.
        startIndex = 0;
        hasMore = true;
        loading = false;
        loadFans(targetUserId, startIndex, pageSize);
    }

    /**
     * 标题栏返回
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_nav_left:
                RelationFansActivity.this.finish();
                break;
            }
        }
    }
}
