/*
 * Shows a paged list of users for the account id passed in the "id" extra, loaded as JSON by GET
 * with type=2. Pull-to-refresh restarts from offset 0, and load-more continues from the offset the
 * server returns. Tapping a row opens that user's card screen and logs a click. FOLLOW events
 * arriving through EventBus send task 10052 through the base activity's task queue. Its result
 * comes back through the handler into refresh, which updates the stored relation of the row that
 * was tapped.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;
import com.alsania.adapter.BaseRecyclerAdapter;
import com.alsania.adapter.FriendSearchAdapter;
import com.alsania.net.ApiEndpoints;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserInfo;
import com.alsania.event.HistoryRecordEvent;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.view.ImmersiveStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyFansActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Account whose list is shown, read from the "id" extra (0 when missing). It is formatted into
     * the request path and compared with the logged-in user's id to pick the adapter's mode.
     */
    private int userId;
    /**
     * Offset sent as startindex. Pull-to-refresh resets it to 0, and each non-empty page replaces
     * it with the server's hasNext value. While it is 0, the response handler replaces the list
     * instead of appending to it.
     */
    private int startIndex = 0;
    /**
     * True only while the last parsed page reported a next offset; load-more makes a request only
     * when this is set.
     */
    private boolean hasNext = false;
    /**
     * Rows behind the adapter, changed in place. Clicks and follow results index into it with the
     * adapter position, so its order must match what is displayed.
     */
    private List<FriendInfo> friends;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView backButton;

    private LoginResultInfo loginInfo;
    private LinearLayout emptyLayout;
    
    private ImmersiveStatusBar statusBar;
    
    private FriendSearchAdapter adapter;
    /**
     * clickPosition and followType hold the latest follow request so the asynchronous result in
     * refresh can update that row. A second request sent before the first result arrives
     * overwrites both.
     */
    private int clickPosition;
    private int followType;

    /**
     * Hands results from the task queue to refresh on the main thread: the task id comes from
     * what, the result map from obj, and arg1 is passed along.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        StatusBarUtils.setTransparent(this,null);
        // Registration lets onEvent receive FOLLOW events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        userId = getIntent().getIntExtra("id", 0);
        // Must run before initViews, because creating the adapter reads the logged-in user id from
        // this object.
        loginInfo = UserInfoManager.loadLoginInfo(this);
        initViews();
        loadData();
        // Runs after initViews because statusBar is looked up there.
        StatusBarUtils.setStatusBar(
                this, statusBar, R.color.WhiteColor, true
        );
    }

    @Override
    public void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        loadFans();
    }


    private void initViews() {
        friends = new ArrayList<FriendInfo>();
        statusBar = findViewById(R.id.status_bar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.fans_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.fans_recycler);
        backButton = (ImageView) findViewById(R.id.iv_fans_back);
        emptyLayout = findViewById(R.id.ll_no_fans);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Resetting to 0 makes handleFansResponse clear the old rows before adding the
                // first page.
                startIndex = 0;
                loadFans();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (hasNext) {
                    loadFans();
                } else {
                    // With no next offset known, no request is sent and the footer switches to its
                    // no-more-data state.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The third argument is true only when the list belongs to the logged-in user.
        adapter = new FriendSearchAdapter(this, friends, userId == loginInfo.getUserId(), 2);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(Object item, int position) {
                // FriendInfo items are used as UserInfo here. The tapped position indexes friends
                // directly, and its uid goes both to CardActivity and to the click event.
                final UserInfo userInfo = friends.get(position);
                Intent intent = new Intent(MyFansActivity.this, CardActivity.class);
                intent.putExtra("id", userInfo.getUid());
                startActivity(intent);
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
                trackEventBuilder.withCategory("Me");
                trackEventBuilder.withPage("Fans");
                trackEventBuilder.withAction("User");
                trackEventBuilder.setEventType(EventType.Click);
                trackEventBuilder.addParam("uid", userInfo.getUid());
                tracker.track(trackEventBuilder.build());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fans_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadFans() {
        RequestParams requestParams = new RequestParams();
        // The path is formatted with userId, then paging is appended; for example, startIndex 40
        // gives "&startindex=40&recordnum=20&type=2". The page size is fixed at 20.
        String url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.followsWithTopPath, userId), 1) + "&startindex=" + startIndex + "&recordnum=20"
                + "&type=2";
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, responseParser, this);
        request.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                handleFansResponse(response);
            }
        });
    }

    /**
     * Parses one page of the list and merges it into friends, updating the paging state and the
     * empty view.
     */
    private void handleFansResponse(Object response) {
        // Both indicators are stopped because the same request serves refresh and load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        List<FriendInfo> list = null;
        // A response that is not a JSONObject only stops the indicators; the list and paging state
        // stay as they were.
        if (response instanceof JSONObject) {
            JSONObject jResult = (JSONObject) response;
            int status = jResult.optInt(ApiEndpoints.statusCodeKey);
            String message = jResult.optString(ApiEndpoints.messageKey);


            if (status == 0 && jResult.optJSONObject("data") != null) {
                JSONObject result = jResult.optJSONObject("data");
                JSONArray jArray = result.optJSONArray("members");

                // hasNext carries the next start offset, or -1 when the field is absent. Example:
                // startIndex 0, 20 members and hasNext 20 replace the list and set startIndex to
                // 20 with hasNext true. A later page without the field sets hasNext to false and
                // leaves startIndex unchanged.
                int nextIndex = result.optInt("hasNext", -1);
                if (jArray != null && jArray.length() > 0) {
                    list = new ArrayList<FriendInfo>();
                    for (int i = 0; i < jArray.length(); i++) {
                        // Entries for which jsonToFriendInfo2 returns null are skipped, so a page
                        // can add fewer rows than it has members.
                        FriendInfo info = FriendInfo.jsonToFriendInfo2(jArray.optJSONObject(i).toString());
                        if (info != null) {
                            list.add(info);
                        }
                    }
                } else {
                    // Empty page: rows are cleared only on a first-page load, load-more stops, and
                    // the method returns before the empty view is touched.
                    if (startIndex == 0) {
                        friends.clear();
                    }
                    hasNext = false;
                    adapter.notifyDataSetChanged();
                    return;
                }
                // If no entry parsed, list is empty; friends, startIndex and hasNext stay as they
                // were, and only the empty view and adapter are refreshed.
                if (list != null && list.size() > 0) {
                    if (startIndex == 0) {
                        friends.clear();
                    }
                    if (nextIndex != -1) {
                        hasNext = true;
                        startIndex = nextIndex;
                    } else {
                        hasNext = false;
                    }
                    friends.addAll(list);
                }
                if (friends.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A non-zero status or a missing data object clears every row and shows the empty
                // view, whichever page was requested.
                hasNext = false;
                friends.clear();
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Logs a follow action with the logged-in user's id as uid and the target as touid. Callers
     * pass the resulting relation as subtype.
     */
    private void sendFollowStat(String action,int touid, int state, boolean status) {
        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
        trackEventBuilder.withCategory("Me");
        trackEventBuilder.withPage("Fans");
        trackEventBuilder.withAction(action);
        trackEventBuilder.setEventType(EventType.Click);
        trackEventBuilder.addParam("uid", loginInfo.getUserId());
        trackEventBuilder.addParam("touid",touid);
        trackEventBuilder.addParam("subtype", state);
        trackEventBuilder.addParam("status", status);
        tracker.track(trackEventBuilder.build());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HistoryRecordEvent event) {
        switch (event.getType()) {
            case FOLLOW:
                requestFollow((Integer) event.getValues()[0],(Integer) event.getValues()[1],(Integer)event.getValues()[2]);
                break;
            default:
                break;
        }
    }

    private void requestFollow(int type, int uid,int position) {
        clickPosition = position;
        followType = type;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", uid);
        map.put("type", type);
        // Task 10052 carries the target as fuid together with the follow type. Its result map
        // arrives through handler in refresh.
        RequestTask2 task = new RequestTask2(10052, map);
        addTask(task, this, handler);
    }
    @Override
    public void refresh(Object... params) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Every result passes through this call before the map is inspected.
        ServiceRequestManager.unregisterActivity(this);
        int taskId = (Integer) params[0];
        HashMap<?, ?> map;
        int statusCode;
        map = (HashMap<?, ?>) params[1];
        if (null != map) {
            statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
            String message = (String) map.get(ApiEndpoints.messageKey);
            if (taskId == 10052) {
                //关注／取消关注
                if (statusCode == ApiEndpoints.successCode || statusCode == -770) {
                    int relation = friends.get(clickPosition).getRelation();
                    // Type 1 moves relation 0 to 2 and 1 to 3; type 2 moves 2 to 0 and 3 to 1. Any
                    // other combination leaves the relation unchanged.
                    switch (followType) {
                        case 1:
                            if (relation == 0) {
                                relation = 2;
                            } else if (relation == 1) {
                                relation = 3;
                            }
                            break;
                        case 2:
                            if (relation == 2) {
                                relation = 0;
                            } else if (relation == 3) {
                                relation = 1;
                            }
                            break;
                    }
                    friends.get(clickPosition).setRelation(relation);
                    adapter.notifyDataSetChanged();
                    // subtype is the new relation, except 1 is reported as 2; status is false only
                    // when the relation ends at 1. Example: type 2 on relation 3 gives 1, so
                    // subtype 2 and status false. Type 1 on relation 0 gives 2, so subtype 2 and
                    // status true.
                    sendFollowStat("Follow", friends.get(clickPosition).getUid(), relation != 1 ? relation : 2, relation != 1);
                }
            }
        }
    }
}
