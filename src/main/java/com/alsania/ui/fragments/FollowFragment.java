/*
 * Shows a paged FriendInfo list for the user id given to newInstance, with pull-to-refresh and
 * load-more on scroll. It works much like FansFragment, but requests type 2 and routes every reply
 * through the single public handler. Pages are requested only from onHeaderRefresh or from
 * scrolling, and onCreateView starts the refresh header 200 ms after building the view.
 * handleResult updates startIndex, hasMore and the friends list shared with the adapter. A header
 * refresh that arrives while a page is loading is deferred through refreshPending, and clearing
 * handler in onDestroy makes later replies be ignored.
 */
package com.alsania.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.rendalio.ui.R;
import com.alsania.adapter.EmptyAdapter;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

    private View footerView;
    private EmptyAdapter adapter;
    private List<FriendInfo> friends = new ArrayList<FriendInfo>();
    private BaseActivity host;
    private ListView listView;

    private int userId;
    private int startIndex = 0;
    private int pageSize = 20;
    private int scrollState;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set when a header refresh is requested while loading is true. The next page reply is then
     * thrown away and the refresh runs in its place.
     */
    private boolean refreshPending = false;
    private LoadingMoreView footerLoader;
    private PullToRefreshView refreshView;

    private void requestFriends(int userId, int startIndex, int pageSize) {
        if (hasMore && !loading) {
            loading = true;
            if (startIndex == 0) {
                footerLoader.setFooterState(0);
            } else {
                footerLoader.setFooterState(1);
            }
            HashMap<Object, Object> parameters = new HashMap<Object, Object>();
            parameters.put("fuid", userId);
            parameters.put("type", 2);
            parameters.put("startindex", startIndex);
            parameters.put("recordnum", pageSize);
            // Replies reach handleResult through the shared handler field, so every request of
            // this fragment goes down one path.
            host.addTask(new RequestTask2(10015, parameters), host, handler);
        }
    }

    /**
     * Read by the 10052 branch of handleResult to pick the row and the direction of the relation
     * change.
     */
    private int position, relationType;

    public static FollowFragment newInstance(int userId) {
        FollowFragment fansFragment = new FollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", userId);
        fansFragment.setArguments(bundle);
        return fansFragment;
    }

    private void handleResult(Object... msg) {
        // loading is cleared for any reply before the pending check, so the onHeaderRefresh call
        // below is not deferred again.
        loading = false;
        if (refreshPending && (Integer) msg[0] == 10015) {
            // A refresh was requested while this page was loading; drop this page and reload.
            refreshPending = false;
            // The header is not finished on this path; it keeps running until the reload's own
            // reply reaches finishHeaderRefresh.
            ServiceRequestManager.unregisterActivity(host);
            onHeaderRefresh(refreshView);
            return;
        }
        refreshView.finishHeaderRefresh();
        ServiceRequestManager.unregisterActivity(host);
        Integer protId = (Integer) msg[0];
        @SuppressWarnings("unchecked") HashMap<Object, Object> result = (HashMap<Object, Object>) msg[1];
        if (result != null) {
            int statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            switch (protId) {
                case 10015:
                    if (statusCode == ApiEndpoints.successCode) {
                        // Only the first page after a refresh sees startIndex 0, so that page
                        // replaces the rows and later pages append. With pageSize 20, replies of
                        // 20 and then 12 entries give startIndex 32 and hasMore false.
                        if (startIndex == 0) {
                            friends.clear();
                        }
                        @SuppressWarnings("unchecked") List<FriendInfo> temp = (List<FriendInfo>) result.get("friends");
                        if (temp != null) {
                            friends.addAll(temp);
                            if (temp.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += temp.size();
                        } else {
                            hasMore = false;
                        }
                    } else {
                        Utils.showToastMessage(host, message);
                    }
                    break;
                case 10052:
                    // Status -770 counts as success. Type 1 turns relation 1 into 3 and 0 into 2,
                    // type 2 turns 3 into 1 and 2 into 0, and other values stay as they are.
                    if (statusCode == ApiEndpoints.successCode || statusCode == -770) {
                        int relation = friends.get(position).getRelation();
                        switch (relationType) {
                            case 1://关注
                                if (relation == 1) {
                                    relation = 3;
                                } else if (relation == 0) {
                                    relation = 2;
                                }
                                break;
                            case 2:
                                if (relation == 3) {
                                    relation = 1;
                                } else if (relation == 2) {
                                    relation = 0;
                                }
                                break;
                        }
                        friends.get(position).setRelation(relation);
                    }
                    Utils.showToastMessage(host, message);
                    break;
                default:
                    break;
            }
        }
        updateFooter();
    }

    /**
     * Footer state is 0 while more pages may follow and 2 after the last one. It runs after every
     * reply except one dropped for a pending refresh.
     */
    private void updateFooter() {
        if (hasMore) {
            footerLoader.setFooterState(0);
        } else {
            footerLoader.setFooterState(2);
        }
        adapter.notifyDataSetChanged();
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once onDestroy clears the field, late replies stop here instead of reaching
            // handleResult and the views.
            if (handler == null)
                return;
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        userId = bundle.getInt("fuid");
        View view = inflater.inflate(R.layout.refresh_layout, null, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.lv_store_content);
        AppPreferences.loadLoginInfo(host).getUserId();
        footerLoader = new LoadingMoreView(host);
        footerView = footerLoader.createView();
        listView.addFooterView(footerView);
        adapter = new EmptyAdapter(host, friends);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FollowItemClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FollowFragment.this.scrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                // Asks for the next page when the last row, footer included, becomes visible
                // during a scroll. requestFriends drops the call while loading or once hasMore is
                // false.
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    requestFriends(userId, startIndex, pageSize);
                }

            }
        });
        // No page is requested directly here; the refresh header is started 200 ms after the view
        // is built.
        handler.postDelayed(new Runnable() {

            public void run() {
                refreshView.startHeaderRefresh();

            }
        }, 200);
        return view;
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh during a load is remembered rather than started, because requestFriends would
        // ignore it while loading is true.
        if (loading) {
            refreshPending = true;
            return;
        }
        // With startIndex at 0, handleResult clears the old rows before adding the reply.
        startIndex = 0;
        hasMore = true;
        requestFriends(userId, 0, pageSize);
    }


    private class FollowItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer row sits at position friends.size(), so this check ignores taps on it.
            // For example, with 8 entries position 8 is the footer.
            if (friends != null && friends.size() > 0 && position < friends.size()) {
                UserInfo userInfo = friends.get(position);
                Intent intent = new Intent(host, CardActivity.class);
                intent.putExtra("id", userInfo.getUid());
                startActivity(intent);
            }
        }
    }
}
