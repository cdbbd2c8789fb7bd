/*
 * Shows a paged ranking list, putting the first three rows in a header view and the rest in a list
 * adapter, and fetches more pages as the user scrolls to the bottom. requestRankList sends task
 * 1002 through the host activity. The reply comes back as a Message to the handler, which passes
 * it on to onRequestResult. The refresh, scroll and reply paths share the loading, refreshPending,
 * startIndex and hasMore fields, which together keep at most one request in flight.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.alsania.adapter.AnchorRankAdapter;
import com.alsania.domain.RankListInfos;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.RankingListAnchorHeader;
import com.alsania.view.RankingListUserHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnchorListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    private ListView listView;
    private PullToRefreshView refreshView;
    private View titleView;
    private RankingListAnchorHeader header;

    private BaseActivity activity;
    private Context context;
    private AnchorRankAdapter adapter;
    private boolean loading = false;
    private boolean refreshPending = false;

    private LoadingMoreView footerLoader;
    private View footerView;
    private int scrollState;
    /**
     * Offset of the next page to request. A refresh resets it to 0, and each page received
     * advances it by that page's size.
     */
    private int startIndex = 0;
    private boolean hasMore = true;

    private List<RankListInfos> rankList = new ArrayList<>();
    private int category;
    private int subcategory;

    /**
     * msg.what, msg.obj and msg.arg1 become args[0], args[1] and args[2] of onRequestResult. Once
     * onDestroy sets the field to null, a late message is dropped. An exception thrown while
     * handling a reply, such as a failed cast, is printed and not passed on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            try {
                onRequestResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing while a request is in flight. Asks for 20 records starting at startIndex, and
     * the task id 1002 must match the case that onRequestResult handles.
     */
    private void requestRankList() {
        if(!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<>();
            params.put("startindex", startIndex);
            params.put("recordnum", 20);
            params.put("category", category);
            params.put("subcategory", subcategory);
            PackageInfo info = Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext());
            params.put("ver", info.versionName);
            RequestTask2 getRankListInfoTask = new RequestTask2(1002, params);
            activity.addTask(getRankListInfoTask, context, handler);
        }
    }

    /**
     * Category and subcategory travel in the arguments bundle and are read back in initView.
     */
    public static AnchorListFragment newInstance(int category, int subcategory) {
        AnchorListFragment fragment = new AnchorListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        category = args.getInt("category");
        subcategory = args.getInt("subcategory");
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();

        titleView = findViewById(R.id.view_title);
        titleView.setVisibility(View.GONE);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_follow);
        refreshView.setHeaderTextColor(R.color.ranking_list_tab_refresh_text_color);
        listView = (ListView) findViewById(R.id.lv_notification_follow);
        if (category == 30) {
            header = new RankingListUserHeader(activity);
        } else {
            header = new RankingListAnchorHeader(activity);
        }
        header.init(category, subcategory);
        listView.addHeaderView(header);
        footerLoader = new LoadingMoreView(activity);
        footerView = footerLoader.createView();
        adapter = new AnchorRankAdapter(activity, rankList, category, subcategory);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startHeaderRefresh();
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
    }

    /**
     * Clears loading and the refresh spinner first, so even a failed or unknown reply permits the
     * next request. A reply that arrives while a pull refresh waits is dropped and the first page
     * is requested instead.
     */
    public void onRequestResult(Object... args) {
        loading = false;
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            requestRankList();
            return;
        }
        refreshView.finishHeaderRefresh();
        int taskId = (Integer) args[0];
        HashMap<Object, Object> objectHashMap = (HashMap<Object, Object>) args[1];
        if (objectHashMap != null) {
            // If a reply has no status entry, this unboxing throws, and the handler catches and
            // prints the exception.
            int status = (Integer) objectHashMap.get(ApiEndpoints.statusCodeKey);
            String message = (String) objectHashMap.get(ApiEndpoints.messageKey);

            switch (taskId) {
                case 1002:
                    if (status == 0) {
                        ArrayList<RankListInfos> list = (ArrayList<RankListInfos>) objectHashMap.get("items");
                        // A null item list ends this reply with footer state 2 and leaves both
                        // startIndex and the shown rows unchanged.
                        if(list == null){
                            footerLoader.setFooterState(2);
                            break;
                        }
                        // An offset of 0 means this is the first page, so rows from earlier loads
                        // are discarded before the new ones are appended.
                        if (startIndex == 0)
                            rankList.clear();
                        startIndex += list.size();
                        // A first page of 20 rows moves startIndex to 20 and keeps hasMore true. A
                        // following page of 7 rows moves it to 27, sets hasMore false and switches
                        // the footer to state 2.
                        if (list.size() < 20) {
                            hasMore = false;
                            footerLoader.setFooterState(2);
                        } else {
                            hasMore = true;
                        }
                        rankList.addAll(list);
                        List<RankListInfos> listHeader = null;
                        List<RankListInfos> adapterList = null;
                        // With 25 rows, the header gets indexes 0 to 2 and the adapter gets the
                        // other 22. With three or fewer rows, the header gets all of them and the
                        // adapter receives null. Both parts are subList views over rankList, not
                        // copies.
                        if (rankList.size() > 3) {
                            listHeader = rankList.subList(0, 3);
                            adapterList = rankList.subList(3, rankList.size());
                        } else {
                            listHeader = rankList;
                        }
                        header.setData(listHeader);
                        adapter.replaceData(adapterList);
                    } else {
                        Utils.showToastMessage(context, message);
                    }
                    break;
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // While a load is running, the refresh is only recorded, because requestRankList would
        // ignore a second call.
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        requestRankList();
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Paging is triggered only while the list is scrolling. The test reduces to
        // firstVisibleItem + visibleItemCount == totalItemCount, and the count includes the header
        // and footer: with 15, 6 and 21, the last row is visible and the next page is requested.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {//当滚到最后一行
                if (hasMore && !loading) {
                    requestRankList();
                }
            }
        }
        // The title bar appears once the first visible child moves above the list's top edge, and
        // it hides again when that child is back at or below the edge.
        if (listView.getChildAt(0) != null) {
            if (listView.getChildAt(0).getTop() < 0) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onDataLoaded() {}
}
