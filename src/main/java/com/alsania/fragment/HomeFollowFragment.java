/*
 * Shows a paged, pull-to-refresh list of the users that a given user follows, with pinned rows
 * kept at the top, and lets the viewer pin or unpin, follow or unfollow, and toggle start
 * notifications for each row. onCreate reads the arguments set by newInstance, then initView
 * builds the list and requests the first page. Each page response either replaces or extends the
 * shared friends list that backs the adapter. Row actions arrive as EventBus events while the
 * fragment is started. Pin requests use BaseHttpRequest callbacks, while follow and notification
 * requests are queued on the hosting BaseActivity and come back through handler into
 * handleTaskResult.
 */
package com.alsania.fragment;

import android.content.Context;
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
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.event.HistoryRecordEvent;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFollowFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noFollowLayout;
    private ImageView backImage;
    private BaseActivity activity;
    /**
     * Backing list handed to the adapter in initView. It is created once there and afterwards only
     * cleared or mutated in place, each change being followed by setTopCount or
     * notifyDataSetChanged so the rows stay in step.
     */
    private List<FriendInfo> friends;
    private FriendSearchAdapter adapter;
    /**
     * Becomes true only when a page response carries hasNext; onLoadMore checks it before
     * requesting another page.
     */
    private boolean hasMore = false;
    private boolean showBack = false;
    private int userId;
    /**
     * Offset sent as startindex. Zero marks a first-page load, whose response replaces the list
     * instead of appending to it; refresh and switchUser reset it, and each non-empty page sets it
     * to the server's hasNext value.
     */
    private int startIndex = 0;
    private LoginResultInfo loginInfo;
    /**
     * Guards requestTop and requestPushToggle so a second call is dropped while one is
     * outstanding; handleTopResponse and handleTaskResult clear it.
     */
    private boolean requesting = false;
    /**
     * Row of the pending notification toggle, kept in a field because the queued task result comes
     * back with only the command number and a response map.
     */
    private int pushPosition;
    private Context appContext;
    /**
     * Row and type of the pending follow request, stored for the same reason as pushPosition and
     * read back in handleTaskResult.
     */
    private int position;
    private int requestType;
    private ImmersiveStatusBar statusBar;

    /**
     * The keys "showBack" and "id" must match the ones onCreate reads; id is the user whose follow
     * list is shown.
     */
    public static HomeFollowFragment newInstance(boolean isShowBack, int id) {
        HomeFollowFragment fragment = new HomeFollowFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", isShowBack);
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_home_follow, null);
    }

    @Override
    protected void initView() {
        // Created before the adapter so that the adapter and every later response work on this one
        // list.
        friends = new ArrayList<>();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.follow_smartRefresh);
        recyclerView = (RecyclerView) findViewById(R.id.follow_recycler);
        noFollowLayout = (LinearLayout) findViewById(R.id.ll_no_follow);
        backImage = (ImageView) findViewById(R.id.iv_follow_back);
        backImage.setOnClickListener(this);
        // Relies on showBack having been read from the arguments in onCreate.
        backImage.setVisibility(showBack ? View.VISIBLE : View.GONE);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With no further page, the footer is switched to its no-more-data state and no
                // request is sent.
                if (hasMore) {
                    loadFollowList(userId);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the cursor makes handleFollowListResponse clear the list before adding
                // the fresh first page.
                startIndex = 0;
                loadFollowList(userId);
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The flag is true only when the shown list belongs to the logged-in user, using loginInfo
        // loaded in onCreate; switchUser updates it later through setShowFollowButton.
        adapter = new FriendSearchAdapter(activity, friends, userId == loginInfo.getUserId(), 1);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                // The click position indexes friends directly, so it assumes the adapter rows
                // match this list one to one.
                final FriendInfo friend = friends.get(position);
                Intent intent = new Intent(activity, CardActivity.class);
                intent.putExtra("id", friend.getUid());
                startActivity(intent);

                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("Home");
                builder.withPage("Follow");
                builder.withAction("Room");
                builder.withEventType(EventType.Click);
                builder.addParam("uid", friend.getUid());
                tracker.track(builder.build());

            }
        });
        recyclerView.setAdapter(adapter);
        // First request, with startIndex still 0.
        loadFollowList(userId);
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        updateStatusBar();
    }

    public void updateStatusBar() {
        if (statusBar != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.WhiteColor, true);
        }
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * Builds a GET URL of fixed page size 20 from the user id and the current startIndex, for
     * example startIndex 40 appends "&startindex=40&recordnum=20&type=1". The parameter shadows
     * the userId field, and the response is handled in the callback.
     */
    private void loadFollowList(int userId) {
        RequestParams params = new RequestParams();
        String path = String.format(ApiEndpoints.followsWithTopPath, userId);
        String url = BaseHttpRequest.resolveUrl(path, 1) + "&startindex=" + startIndex + "&recordnum=20&type=1";
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, activity);
        request.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest requestInfo, Object responseInfo) {
                handleFollowListResponse(responseInfo);
            }
        });
    }

    /**
     * Does nothing when the same user is passed. Otherwise it reloads the login info so the
     * follow-button flag matches the current login, resets paging, and leaves the old rows visible
     * until the new first page replaces them.
     */
    public void switchUser(final int userId) {
        if (userId != this.userId) {
            loginInfo = AppPreferences.loadLoginInfo(appContext);
            this.userId = userId;
            startIndex = 0;
            adapter.setShowFollowButton(userId == loginInfo.getUserId());
            loadFollowList(userId);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_follow_back) {
            activity.finish();
        }
    }

    /**
     * Returns the index of the last pinned row, or 0 if none is pinned; with pin states [1, 1, 0,
     * 0] it returns 1. Pinned rows are expected to form a prefix of the list.
     */
    private int getLastTopIndex() {
        int index = 0;
        if (null != friends && friends.size() > 0) {
            for (int i = 0; i < friends.size(); i++) {
                if (friends.get(i).getTop_status() == 1) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Counts pinned rows over the whole list, so the count covers every page loaded so far.
     */
    private int countTopFriends() {
        int count = 0;
        if (null != friends && friends.size() > 0) {
            for (int i = 0; i < friends.size(); i++) {
                if (friends.get(i).getTop_status() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Stops both the refresh and load-more animations first, so the spinner ends on any callback,
     * even one whose response is not a JSONObject and is otherwise ignored.
     */
    private void handleFollowListResponse(Object responseInfo) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (responseInfo instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) responseInfo;
            int statusCode = jsonObject.optInt(ApiEndpoints.statusCodeKey);
            String message = jsonObject.optString(ApiEndpoints.messageKey);
            // A non-zero status or a missing data object clears the list whatever page was
            // requested and shows the empty view.
            if (statusCode != 0 || jsonObject.optJSONObject("data") == null) {
                hasMore = false;
                friends.clear();
                adapter.notifyDataSetChanged();
                noFollowLayout.setVisibility(View.VISIBLE);
                return;
            }
            JSONObject dataJson = jsonObject.optJSONObject("data");
            JSONArray membersArray = dataJson.optJSONArray("members");
            // The default of -1 marks an absent hasNext; any other value is taken as the next
            // start offset.
            int hasNext = dataJson.optInt("hasNext", -1);
            if (membersArray != null && membersArray.length() > 0) {
                List<FriendInfo> friendInfoList = new ArrayList<>();
                for (int i = 0; i < membersArray.length(); i++) {
                    JSONObject friendJson = membersArray.optJSONObject(i);
                    // Members that fail to parse are skipped; if none parse, the list is left
                    // unchanged apart from the empty-view check below.
                    FriendInfo member = FriendInfo.jsonToFriendInfo2(friendJson.toString());
                    if (member != null) {
                        friendInfoList.add(member);
                    }
                }
                if (friendInfoList.size() > 0) {
                    // Only a first-page load replaces the existing rows; later pages append.
                    if (startIndex == 0) {
                        friends.clear();
                    }
                    // For example, a first page of 20 members with hasNext 20 sets startIndex to
                    // 20 and hasMore to true. A later page without hasNext sets hasMore to false,
                    // so the next load-more shows no more data.
                    if (hasNext != -1) {
                        hasMore = true;
                        startIndex = hasNext;
                    } else {
                        hasMore = false;
                    }
                    friends.addAll(friendInfoList);
                    // Recounted after appending so the adapter knows how many leading rows are
                    // pinned.
                    int topCount = countTopFriends();
                    adapter.setTopCount(topCount);
                }
                if (friends.size() > 0) {
                    noFollowLayout.setVisibility(View.GONE);
                } else {
                    noFollowLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty member array clears the rows only on a first-page load; on a later page
                // the rows already shown stay. The empty view is not changed in this branch.
                if (startIndex == 0) {
                    friends.clear();
                }
                hasMore = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A current pin state of 0 sends action 1 (pin) and any other state sends action 2 (unpin).
     * The action goes both in the form parameters and in the query string, and index is the row to
     * move once the request succeeds.
     */
    private void requestTop(int id, int topStatus, final int index) {
        if (requesting) return;
        requesting = true;
        final int action;
        if (topStatus == 0) {
            action = 1;
        } else {
            action = 2;
        }
        RequestParams params = new RequestParams();
        params.putInt("add", action);
        String path = String.format("v2/users/top/%d", id);
        String url = BaseHttpRequest.resolveUrl(path, 1) + "&add=" + action;
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, activity);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest requestInfo, Object responseInfo) {
                handleTopResponse(responseInfo, action, index);
            }
        });
    }

    /**
     * Clears the guard first so another pin request can be made even when the response is not
     * JSON.
     */
    private void handleTopResponse(Object responseInfo, int action, int index) {
        requesting = false;
        if (responseInfo instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) responseInfo;
            int statusCode = jsonObject.optInt(ApiEndpoints.statusCodeKey);
            String message = jsonObject.optString(ApiEndpoints.messageKey);
            if (statusCode == 0 && jsonObject.optJSONObject("data") != null) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                boolean success = dataJson.optBoolean("success");
                if (success) {
                    // Pinning moves the row to the front. For example, with [A*, B, C], pinning C
                    // at index 2 gives [C*, A*, B].
                    if (action == 1) {
                        //置顶
                        if (index < friends.size()) {
                            int lastIndex = index;
                            FriendInfo topInfo = null;
                            topInfo = new FriendInfo();
                            topInfo = friends.get(index);
                            topInfo.setTop_status(1);
                            friends.remove(lastIndex);
                            friends.add(0, topInfo);
                            int topCount = countTopFriends();
                            adapter.setTopCount(topCount);
                            Utils.showAppToastRes(R.string.get_top_success);
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("Home");
                            builder.withPage("Follow");
                            builder.withAction("Top");
                            builder.withEventType(EventType.Click);
                            builder.addParam("uid", topInfo.getUid());
                            builder.addParam("status", true);
                            tracker.track(builder.build());
                        }
                    } else {
                        //取消置顶
                        if (index < friends.size()) {
                            // The last pinned index is taken while the target row is still marked
                            // pinned. For example, with [C*, A*, B], unpinning C at 0 gives
                            // lastIndex 1; removal leaves [A*, B], and reinserting at 1 gives [A*,
                            // C, B], just after the remaining pinned rows.
                            int lastIndex = getLastTopIndex();
                            FriendInfo topInfo = null;
                            topInfo = new FriendInfo();
                            topInfo = friends.get(index);
                            topInfo.setTop_status(0);
                            friends.remove(index);
                            friends.add(lastIndex, topInfo);
                            int topCount = countTopFriends();
                            adapter.setTopCount(topCount);
                            Utils.showAppToastRes(R.string.get_top_fail);

                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("Home");
                            builder.withPage("Follow");
                            builder.withAction("Top");
                            builder.withEventType(EventType.Click);
                            builder.addParam("uid", topInfo.getUid());
                            builder.addParam("status", false);
                            tracker.track(builder.build());
                        }
                    }
                } else {
                    //请求错误重新初始化完全部数据
                    loadFollowList(userId);
                }
            } else {
                // A failed status shows the server's message and leaves the list untouched.
                Utils.showAppToastMessage(message);
            }

        }
    }

    /**
     * Stores the row and type in fields before queueing, because the result is delivered through
     * handler with only the command and map. Unlike the other two actions, it does not check or
     * set the requesting guard.
     */
    private void requestFollow(final int type, final int fuid, final int position) {
        this.position = position;
        this.requestType = type;
        HashMap<Object, Object> param = new HashMap<>();
        param.put("fuid", fuid);// 关注type=1，取消type=2
        param.put("type", type);
        RequestTask2 task = new RequestTask2(10052, param);
        activity.addTask(task, appContext, handler);
    }

    /**
     * params[0] is the command number and params[1] the response map. The refresh animations are
     * ended and the activity is unregistered from ServiceRequestManager before the null-map check,
     * so this cleanup happens for every result.
     */
    private void handleTaskResult(Object... params) {
        requesting = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ServiceRequestManager.unregisterActivity(activity);
        int command = (Integer) params[0];
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map == null) {
            return;
        }
        int status = (Integer) map.get(ApiEndpoints.statusCodeKey);
        String message = (String) map.get(ApiEndpoints.messageKey);
        switch (command) {
            case 10052:
                // Both this success code and -770 are treated as applied, and only then is the
                // row's relation updated locally instead of reloading the page.
                if (status == ApiEndpoints.successCode || status == -770) {
                    final int appRelationType = friends.get(position).getRelation();
                    int realtionType = 0;
                    // A follow turns relation 1 into 3 and 0 into 2, and an unfollow turns 3 into
                    // 1 and 2 into 0. Any other relation, or any other request type, keeps its
                    // value.
                    switch (requestType) {
                        case 1:
                            //关注
                            if (appRelationType == 1) {
                                //被关注
                                realtionType = 3;
                            } else if (appRelationType == 0) {
                                //非关注
                                realtionType = 2;
                            } else {
                                realtionType = appRelationType;
                            }
                            break;
                        case 2:
                            //取消关注
                            if (appRelationType == 3) {
                                //互相关注
                                realtionType = 1;
                            } else if (appRelationType == 2) {
                                //关注
                                realtionType = 0;
                            } else {
                                realtionType = appRelationType;
                            }
                            break;
                        default:
                            realtionType = appRelationType;
                            break;
                    }
                    friends.get(position).setRelation(realtionType);
                    adapter.notifyDataSetChanged();
                }
                // The server message is shown whether or not the status matched.
                Utils.showToastMessage(activity, message);
                break;
            case 200038:
                if (status == ApiEndpoints.successCode) {
                    // Bounds check, because the list may have been replaced or shortened by a
                    // reload since the request was queued.
                    if (pushPosition < friends.size()) {
                        // Flips the state: 0 becomes 1 and any other value becomes 0. The server
                        // message is replaced by a local text for each case.
                        if (friends.get(pushPosition).getPush_status() == 0) {
                            friends.get(pushPosition).setPush_status(1);
                            message = "您已开启该主播的开播提醒";
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder trackBuilder = TrackEventBuilder.create();
                            trackBuilder.withCategory("Home");
                            trackBuilder.withPage("Follow");
                            trackBuilder.withAction("Notification");
                            trackBuilder.withEventType(EventType.Click);
                            trackBuilder.addParam("uid", friends.get(pushPosition).getUid());
                            trackBuilder.addParam("status", true);
                            tracker.track(trackBuilder.build());
                        } else {
                            friends.get(pushPosition).setPush_status(0);
                            message = "您已关闭该主播的开播提醒";
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder trackBuilder = TrackEventBuilder.create();
                            trackBuilder.withCategory("Home");
                            trackBuilder.withPage("Follow");
                            trackBuilder.withAction("Notification");
                            trackBuilder.withEventType(EventType.Click);
                            trackBuilder.addParam("uid", friends.get(pushPosition).getUid());
                            trackBuilder.addParam("status", false);
                            tracker.track(trackBuilder.build());
                        }
                        adapter.notifyDataSetChanged();
                        Utils.showAppToastMessage(message);
                    }
                }
                break;
        }

    }

    /**
     * Dropped while any pin or notification request is outstanding; the row is kept in
     * pushPosition for handleTaskResult.
     */
    private void requestPushToggle(int push_uid, int push_type, int type, final int position) {
        if (requesting) return;
        requesting = true;
        pushPosition = position;
        HashMap<Object, Object> param = new HashMap<>();
        param.put("fuid", push_uid);
        param.put("push", push_type);
        param.put("type", type);
        RequestTask2 task = new RequestTask2(200038, param);
        activity.addTask(task, appContext, handler);
    }
    /**
     * Built at fragment construction with no Looper argument, so messages run on the looper of the
     * constructing thread. msg.what carries the command and msg.obj the response map.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (HomeFollowFragment.this.handler == null) {
                return;
            }
            handleTaskResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Needs a BaseActivity host and non-null arguments, as set up by newInstance. The user id and
     * login info read here are used by initView when it builds the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        appContext = activity.getApplicationContext();
        Bundle bundle = getArguments();
        showBack = bundle.getBoolean("showBack");
        userId = bundle.getInt("id");
        loginInfo = AppPreferences.loadLoginInfo(appContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HistoryRecordEvent event) {
        // Each event type carries its values in a fixed order. FOLLOW carries type, user id and
        // row; GET_TOP carries user id, current pin state and row; CHANGE_MESSAGE_STATE carries
        // user id, push value, type and row. Each value is cast to int.
        switch (event.getType()) {
            case FOLLOW:
                int type = (int) event.getValues()[0];
                int fuid = (int) event.getValues()[1];
                int position = (int) event.getValues()[2];
                requestFollow(type, fuid, position);
                break;
            case GET_TOP:
                int id = (int) event.getValues()[0];
                int topStatus = (int) event.getValues()[1];
                int index = (int) event.getValues()[2];
                requestTop(id, topStatus, index);
                break;
            case CHANGE_MESSAGE_STATE:
                int push_uid = (int) event.getValues()[0];
                int push_type = (int) event.getValues()[1];
                int type2 = (int) event.getValues()[2];
                int pushPosition = (int) event.getValues()[3];
                requestPushToggle(push_uid, push_type, type2, pushPosition);
                break;
        }
    }


    /**
     * Events are received only between onStart and onStop; actions posted while the fragment is
     * stopped do not reach it.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters in the callback paired with onStart's register.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
