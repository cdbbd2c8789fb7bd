/*
 * Shows a ranked list of armies in a pull-to-refresh ListView and loads it page by page from a
 * request whose reply comes back through handler. initView builds the list with a header view, the
 * adapter and a loading footer. onHeaderRefresh restarts from offset 0, and onScroll asks for the
 * next page once the bottom row is reached while scrolling. handleResult appends each page,
 * advances offset and recomputes hasMore, then gives the first three entries to the header and the
 * rest to the adapter. The loading flag is set when a request goes out and cleared when a reply is
 * handled, so at most one request is in flight.
 */
package com.alsania.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rendalio.ui.R;
import com.alsania.adapter.ArmyListAdapter;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.RankingListArmyHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 榜单军团Fragment
 */
public class ArmyPagerFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    /**
     * Every entry loaded so far, in reply order; handleResult rebuilds the header and the adapter
     * from slices of it after each page.
     */
    private List<ArmyListBean> armyList;
    public ArmyListAdapter adapter;
    private Context activity;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadingMoreView footer;
    private RankingListArmyHeader header;
    private View footerView;
    /**
     * 下一页从第几条开始获取
     **/
    private int offset = 0;
    /**
     * 每页获取条数
     **/
    private static int pageSize = 20;
    /**
     * 是否正获取数据
     **/
    private boolean loading = false;
    /**
     * 是否有更多
     **/
    private boolean hasMore;
    /**
     * Last state from onScrollStateChanged. onScroll only loads more when this is not idle, so
     * onScroll calls made while the list is still, such as after its data changes, send no
     * request.
     */
    private int scrollState;
    private boolean canLoadMore = true;
    private View titleView;
    private int listType;
    private boolean fromRankingList;

    /**
     * Reply messages carry the request id in what and the result map in obj; arg1 is passed on but
     * handleResult never reads it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            // An exception from handleResult, such as a failed cast on an unexpected reply, is
            // printed and dropped so it does not escape the message loop.
            try {

                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends one page request for the given list type, start index and count; 20020 is the id
     * handleResult matches on the reply. While a request is in flight nothing is sent and the
     * refresh header is just closed.
     */
    private void requestArmyList(int listType, int offset, int pageSize) {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<>();
            params.put("type", listType);
            params.put("startindex", offset);
            params.put("recordnum", pageSize);
            RequestTask2 task = new RequestTask2(20020, params);
            getTaskActivity().addTask(task, getTaskActivity(), handler);
        } else {
            refreshView.finishHeaderRefresh();
        }
    }

    public static ArmyPagerFragment newInstance(int type, boolean isFromRankingList) {
        ArmyPagerFragment armyPagerFragment = new ArmyPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("isFromRankingList", isFromRankingList);
        armyPagerFragment.setArguments(bundle);
        return armyPagerFragment;
    }

    /**
     * Takes what, obj and arg1 from the handler message, in that order. A non-zero status only
     * shows the server message. With pageSize 20, a first reply of 20 gives hasMore true and
     * offset 20, and a second reply of 7 gives hasMore false and offset 27. An empty reply sets
     * hasMore false and leaves offset as it was.
     */
    private void handleResult(Object... objs) {
        // Cleared before the reply is checked, so a null or unmatched reply still ends the refresh
        // and allows the next request.
        refreshView.finishHeaderRefresh();
        loading = false;
        int id = (int) objs[0];
        HashMap<String, Object> result = (HashMap<String, Object>) objs[1];
        if (result != null) {
            int code = (int) result.get(ApiEndpoints.statusCodeKey);
            String msg = (String) result.get(ApiEndpoints.messageKey);
            if (id == 20020) {
                if (code == 0) {
                    ArrayList<ArmyListBean> armyArray = (ArrayList<ArmyListBean>) result.get("armylist");
                    if (offset == 0) {
                        armyList.clear();
                    }
                    if (null == armyArray || armyArray.isEmpty()) {
                        hasMore = false;
                    } else {
                        armyList.addAll(armyArray);
                        if (armyArray.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        offset += armyArray.size();
                    }

                    if (hasMore) {
                        footer.setFooterState(0);
                    } else {
                        footer.setFooterState(2);
                    }
                    // With 25 entries the header gets entries 0 to 2 and the adapter gets the 22
                    // entries from index 3 on.
                    if (armyList.size() > 3) {
                        header.setData(armyList.subList(0, 3));
                        adapter.updateArmies(armyList.subList(3, armyList.size()));
                    } else {
                        header.setData(armyList.subList(0, armyList.size()));
                        // With three or fewer entries the header shows all of them and the adapter
                        // gets none.
                        adapter.updateArmies(new ArrayList<ArmyListBean>());
                    }
                } else {
                    Utils.showToastMessage(activity, msg);
                }

            }
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.army_list, null);
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        listType = bundle.getInt("type");
        fromRankingList = bundle.getBoolean("isFromRankingList");
        titleView = findViewById(R.id.view_title);
        titleView.setVisibility(View.GONE);
        if(!fromRankingList) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // 初始化的时候没有标题栏高度
            params.height = (int) (getResources().getDimension(R.dimen.titlebar_high)
                    + getResources().getDimension(R.dimen.ranking_list_sub_tab_height));
        }
        activity = getActivity();
        armyList = new ArrayList<>();
        adapter = new ArmyListAdapter((Activity) activity, armyList, listType);
        listView = (ListView) findViewById(R.id.viewPager_army_list);
        header = new RankingListArmyHeader(getActivity(), fromRankingList);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        footer = new LoadingMoreView((Activity) activity);
        footerView = footer.createView();
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_follow_army);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE) {
            // True when the last visible position is the last item, and that count includes the
            // header and footer. With 25 items, 18 first visible and 7 visible, 18 + 7 - 1 = 24 =
            // 25 - 1, so the page at offset is requested.
            if (((firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1)) && canLoadMore && !loading) {
                requestArmyList(listType, offset, pageSize);
            }
        }
        // The title bar is shown when the first visible child's top is above the list's top edge,
        // and hidden when that child sits flush.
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
    public void onHeaderRefresh(PullToRefreshView view) {
        // offset is only reset when no request is running; during a load the call below just
        // closes the refresh header, and the page in flight keeps its offset.
        if (!loading) {
            offset = 0;
        }
        requestArmyList(listType, offset, pageSize);
    }
}
