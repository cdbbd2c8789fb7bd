/*
 * Shows a paged list of FriendInfo entries for the user id given to newInstance, with
 * pull-to-refresh, load-more on scroll and per-row relation changes. Pages are requested only from
 * onHeaderRefresh or from scrolling; onCreateView posts a header refresh 200 ms after building the
 * view. Each page goes to the host activity as a 10015 task, and its reply, like the 10052 reply
 * to changeRelation, is funneled into handleResult. startIndex, hasMore and loading carry the
 * paging state between requests, and the adapter is notified after each reply. Setting handler to
 * null in onDestroy makes every reply handler ignore later messages.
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
import com.alsania.adapter.RelationPraseAdapter;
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

public class FansFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

    private View footerView;
    private RelationPraseAdapter adapter;
    private List<FriendInfo> friends = new ArrayList<FriendInfo>();
    private BaseActivity host;
    private ListView listView;

    private int userId;
    /**
     * Offset of the next page. It advances by the number of entries each successful reply returns,
     * and a header refresh resets it to 0.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Last state reported by onScrollStateChanged; onScroll uses it to ignore calls made while the
     * list is idle.
     */
    private int scrollState;
    private boolean hasMore = true;
    private boolean loading = false;
    private LoadingMoreView footerLoader;
    private PullToRefreshView refreshView;

    private void loadPage(int userId, int startIndex, int pageSize) {
        // Skips the call when there are no more pages or a page request is already running.
        // onHeaderRefresh sets hasMore back to true and clears loading before calling, so a
        // refresh always gets through, and the reply to any page request it replaces is dropped.
        if (hasMore && !loading) {
            loading = true;
            if (startIndex == 0) {
                footerLoader.setFooterState(0);
            } else {
                footerLoader.setFooterState(1);
            }
            HashMap<Object, Object> parameters = new HashMap<Object, Object>();
            parameters.put("fuid", userId);
            parameters.put("type", 1);
            parameters.put("startindex", startIndex);
            parameters.put("recordnum", pageSize);
            // A fresh handler is made for each page request and stored in pageHandler, so only the
            // most recent request still passes the identity check below.
            pageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (handler == null || pageHandler != this)
                        return;
                    handleResult(msg.what, msg.obj, msg.arg1);
                }
            };
            host.addTask(new RequestTask2(10015, parameters), host.getApplicationContext(), pageHandler);
        }
    }

    private int position, relationType;
    private FriendInfo relationTarget;
    private Handler pageHandler;

    public static FansFragment newInstance(int userId) {
        FansFragment fansFragment = new FansFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", userId);
        fansFragment.setArguments(bundle);
        return fansFragment;
    }

    private void handleResult(Object... msg) {
        // Only page replies clear loading and end the header animation; relation replies leave the
        // paging state alone.
        if ((Integer) msg[0] == 10015) {
            loading = false;
            refreshView.finishHeaderRefresh();
        }
        ServiceRequestManager.unregisterActivity(host);
        Integer protId = (Integer) msg[0];
        // msg[0] is Message.what, the request id, and msg[1] is Message.obj, the result map;
        // msg[2] is not read. A null map skips straight to updateFooter.
        @SuppressWarnings("unchecked") HashMap<Object, Object> result = (HashMap<Object, Object>) msg[1];
        if (result != null) {
            int statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            switch (protId) {
                case 10015:
                    if (statusCode == ApiEndpoints.successCode) {
                        // startIndex is still 0 only for the first page after a refresh, so that
                        // reply replaces the list instead of appending to it.
                        if (startIndex == 0) {
                            friends.clear();
                        }
                        @SuppressWarnings("unchecked") List<FriendInfo> temp = (List<FriendInfo>) result.get("friends");
                        if (temp != null) {
                            friends.addAll(temp);
                            // A short page ends paging. With pageSize 20, replies of 20 and then 7
                            // entries leave startIndex at 27 and hasMore false, so scrolling sends
                            // no further request until a refresh.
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
                    // Status -770 is handled exactly like success here.
                    if (statusCode == ApiEndpoints.successCode || statusCode == -770) {
                        // Uses the entry saved by changeRelation for this request, so a reload in
                        // the meantime does not redirect it to a different row.
                        int relation = relationTarget.getRelation();
                        // Type 1 moves relation 1 to 3 and 0 to 2, and type 2 moves 3 to 1 and 2
                        // to 0; any other value or type leaves it unchanged. The toast below is
                        // shown for every 10052 reply, whatever its status.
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
                        relationTarget.setRelation(relation);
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
     * Footer state is 0 while more pages remain and 2 once they are exhausted. The adapter is
     * refreshed here after every reply, including failed ones.
     */
    private void updateFooter() {
        if (hasMore) {
            footerLoader.setFooterState(0);
        } else {
            footerLoader.setFooterState(2);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * position must be a valid index into friends when this is called, because the entry is looked
     * up at once. The request carries the target user id and the type that later selects the
     * relation change in handleResult.
     */
    public void changeRelation(int type, int userId, int position) {
        this.position = position;
        this.relationType = type;
        // Each request keeps its own entry and type, which are handed to handleResult when its
        // 10052 reply arrives.
        final FriendInfo target = friends.get(position);
        final int targetType = type;
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("fuid", userId);
        parameters.put("type", type);
        RequestTask2 messageRequestTask = new RequestTask2(10052, parameters);
        host.addTask(messageRequestTask, host.getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (handler == null)
                    return;
                relationTarget = target;
                relationType = targetType;
                handleResult(msg.what, msg.obj, msg.arg1);
            }
        });
    }

    /**
     * 设置每项的点击事件
     */
    private class FanItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer row added in onCreateView sits at position friends.size(), so this bound
            // check keeps taps on it away from friends.get. For example, with 5 entries the footer
            // is position 5 and is ignored.
            if (friends != null && friends.size() > 0 && position < friends.size()) {
                UserInfo userInfo = friends.get(position);
                Intent intent = new Intent(host, CardActivity.class);
                intent.putExtra("id", userInfo.getUid());
                startActivity(intent);
            }
        }
    }

    /**
     * Besides receiving messages, this handler posts the delayed header refresh. When it is null,
     * the per-request handlers drop their replies after onDestroy.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
        // The adapter is told whether the listed user id equals the one stored in the login info.
        if (AppPreferences.loadLoginInfo(host).getUserId() == userId) {
            adapter = new RelationPraseAdapter(host, friends, this, true);
        } else {
            adapter = new RelationPraseAdapter(host, friends, this, false);
        }
        footerLoader = new LoadingMoreView(host);
        footerView = footerLoader.createView();
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FanItemClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FansFragment.this.scrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                // Fires when the last visible row is the last row, footer included. For example,
                // first 10, 11 visible and 21 total give 20 == 20 and ask for the next page;
                // loadPage itself ignores repeats while loading or once pages are exhausted.
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    loadPage(userId, startIndex, pageSize);
                }

            }
        });
        // onCreateView requests no page itself; the refresh header is started 200 ms after the
        // view is built.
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
        // Resetting startIndex to 0 makes handleResult clear the old rows when this page arrives.
        startIndex = 0;
        hasMore = true;
        loading = false;
        loadPage(userId, 0, pageSize);
    }
}
