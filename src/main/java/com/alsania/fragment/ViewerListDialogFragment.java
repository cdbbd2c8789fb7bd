/*
 * Loads one paged list of viewers for the type given to newInstance and shows it inside
 * ViewerDialogFragment. Loads start from onResume through the header refresh, from
 * onHeaderRefresh, from onHiddenChanged when the child is shown again, and from scrolling to the
 * end. Each one goes through requestViewers, which sends request 20108 and is guarded by the
 * loading flag. Replies reach handleResult through the handler, which merges the anchor and user
 * lists, advances startIndex, reads hasNext and three counts, and passes the counts to the parent
 * dialog. A refresh asked for during a load is held in refreshPending and replayed when the
 * pending reply arrives.
 */
package com.alsania.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.alsania.adapter.ViewerListAdapter;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.service.RequestTask2;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 观众列表
 */
public class ViewerListDialogFragment extends BaseFragment implements AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private boolean loading;
    private View footerView;
    private LoadingMoreView footer;
    private int type;
    /**
     * Record offset sent as "startindex": it grows by each reply's item count and is reset to 0
     * for a refresh.
     */
    private int startIndex = 0;
    /**
     * Scroll paging runs only while this is 1; it keeps its last value when a reply lacks an
     * Integer "hasNext".
     */
    private int hasNext = 0;
    /**
     * Set when a refresh (index 0) is asked for during a load; handleResult then drops the current
     * reply and requests from 0.
     */
    private boolean refreshPending;
    private List<ViewerListInfo> viewers = new ArrayList<>();
    private AudioShowActivity activity;
    private SystemInfo systemInfo;
    private ViewerListAdapter adapter;
    private int scrollState;
    /**
     * Both this field and activity are set in onCreate by casting, so this fragment must be hosted
     * in an AudioShowActivity as a child of ViewerDialogFragment.
     */
    private ViewerDialogFragment parentDialog;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                ViewerListDialogFragment.this.handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * @param type 2:巡管，0：管理，3：观众
     */
    public static ViewerListDialogFragment newInstance(int type) {
        ViewerListDialogFragment fragment = new ViewerListDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * While idle, this sets loading and queues the request. While loading, a refresh is deferred
     * through refreshPending and a paging request is dropped.
     */
    private void requestViewers(int startIndex, int numbers) {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("startindex", startIndex);
            params.put("recordnum", numbers);
            params.put("terminal", systemInfo.getTerminal());
            params.put("type", type);
            params.put("roomid", activity.getRoomId());
            RequestTask2 requestTask = new RequestTask2(20108, params);
            activity.addTask(requestTask, activity, handler);
        } else if (startIndex == 0) {
            refreshPending = true;
        }
    }

    private void updateCounts(int num1, int num2, int num3) {
        parentDialog.updateCounts(num1, num2, num3);
    }

    @Override
    protected void initView() {
        type = getArguments().getInt("type");
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_viewer_list);
        listView = (ListView) findViewById(R.id.lv_viewer_list);
        footer = new LoadingMoreView(getTaskActivity());
        footerView = footer.createView();
        adapter = new ViewerListAdapter(getTaskActivity(), viewers);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // requestViewers reads systemInfo here, so loads depend on initView having run; activity
        // is already set because onCreate runs before the view is created.
        systemInfo = AppPreferences.loadSystemInfo(activity);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips clicks on the footer, whose position lies past the last
                // viewer. Role 100 opens customer service instead of a seat popup, and type 2 uses
                // showSeatPopupAt.
                if (viewers.size() > position){
                    if (viewers.get(position).role == 100){//代表客服user
                        ServiceCenterManager.getInstance().showCustomerUser(activity);
                        return;
                    }
                    if (type == 2) {
                        activity.showSeatPopupAt(viewers.get(position).uid, false);
                    } else {
                        activity.showSeatPopup(viewers.get(position).uid);
                    }
                }
            }
        });

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.fragment_viewer_list_dialog, null);
    }

    @SuppressWarnings("unchecked")
    public void handleResult(Object... result) {
        // When a refresh is pending, this reply is discarded and a new request from 0 is sent. The
        // refresh indicator stays on until that reply ends it below.
        loading = false;
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            requestViewers(0, 20);
            return;
        }
        refreshView.finishHeaderRefresh();
        int id = (Integer) result[0];
        HashMap<String, Object> respond = (HashMap<String, Object>) result[1];
        if (respond == null) {
            return;
        }
        int statusCode = (Integer) respond.get(ApiEndpoints.statusCodeKey);
        String message = (String) respond.get(ApiEndpoints.messageKey);

        switch (id) {
            case 20108:
                if (statusCode == 0) {
                    ArrayList<ViewerListInfo> items = new ArrayList<>();

                    //合并主播列表和用户列表
                    ArrayList<ViewerListInfo> anchorList = (ArrayList<ViewerListInfo>) respond.get("anchor");
                    ArrayList<ViewerListInfo> userList = (ArrayList<ViewerListInfo>) respond.get("user");
                    if (anchorList != null) {
                        items.addAll(anchorList);
                    }
                    if (userList != null) {
                        items.addAll(userList);
                    }
                    // startIndex is checked before it grows, so a reply to a request from index 0
                    // replaces the list instead of appending.
                    if (startIndex == 0) {
                        viewers.clear();
                    }
                    startIndex += items.size();
                    Object hasNextTmp = respond.get("hasNext");
                    if (hasNextTmp instanceof Integer) {
                        hasNext = (Integer) hasNextTmp;
                    }
                    // Each count stays 0 when its key is missing or not an Integer.
                    int userCount = 0;
                    Object user_num = respond.get("vnum_plus_guest");
                    if (user_num instanceof Integer) userCount = (int) user_num;
                    int wardCount = 0;
                    Object ward_num = respond.get("wand_num");
                    if (ward_num instanceof Integer) wardCount = (int) ward_num;
                    int controllerCount = 0;
                    Object admin_num = respond.get("admin_num");
                    if (admin_num instanceof Integer) controllerCount = (int) admin_num;

                    if (hasNext == 1) {
                        footer.setFooterState(2);
                    }
                    // Every child reports all three counts, so whichever child answered last sets
                    // the three tab labels.
                    updateCounts(userCount, wardCount, controllerCount);
                    viewers.addAll(items);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToastMessage(activity.getApplicationContext(), message);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The casts throw ClassCastException if the host activity or parent fragment has another
        // type.
        activity = (AudioShowActivity) getActivity();
        parentDialog = (ViewerDialogFragment) getParentFragment();
    }

    @Override
    public void onDestroy() {
        // The handler checks this null and drops replies that arrive after destruction.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from index 0 each time the parent's switchFragment shows this child again.
        if (!hidden) {
            startIndex = 0;
            requestViewers(startIndex, 20);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Same end-of-list test as in the ranking list; the count includes the footer view, so the
        // footer's position is the last position.
        if (scrollState != SCROLL_STATE_IDLE) {
            if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                if (hasNext == 1 && !loading) {
                    requestViewers(startIndex, 20);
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
        // If a load is running, requestViewers turns this into a pending refresh instead of a
        // second request.
        startIndex = 0;
        requestViewers(startIndex, 20);
    }
}
