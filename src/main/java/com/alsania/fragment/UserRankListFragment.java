/*
 * Shows a paged ranking list in which the first three entries go to a RankingListGiftHeader and
 * the rest go to an expandable list. initView reads category and subcategory from the arguments
 * set by newInstance, wires the header, the loading footer, the adapter and the listeners, then
 * starts the header refresh. onHeaderRefresh and scroll paging both call requestRankList, which
 * queues request 1002 through the activity with this fragment's handler. The handler passes each
 * reply to handleResult, which merges the items into rankList, advances the offset and re-splits
 * the list between the header and the adapter. Both callers check the shared loading flag before
 * starting a request.
 */
package com.alsania.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.rendalio.ui.R;
import com.alsania.adapter.RankListAdapter;
import com.alsania.domain.RankListInfos;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.RankingListGiftHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户排行榜
 */
public class UserRankListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private PullToRefreshView refreshView;
    private ExpandableListView listView;
    private LoadingMoreView footer;
    private RankListAdapter adapter;
    private View footerView;
    private BaseActivity activity;
    private Context context;
    private RankingListGiftHeader header;
    private ArrayList<RankListInfos> rankList = new ArrayList<>();
    /**
     * Record offset sent as "startindex", not a page number: each reply adds its item count, and a
     * refresh resets it to 0.
     */
    private int page = 0;
    /**
     * Turns false once a reply brings fewer than 20 items, which stops scroll paging until the
     * next reply of 20 or more.
     */
    private boolean hasMore = true;
    /**
     * Set in requestRankList and cleared at the start of handleResult.
     */
    private boolean loading = false;
    private int category = 0;
    private int subcategory = 0;
    /**
     * Last state reported by onScrollStateChanged; onScroll pages only while this is not idle.
     */
    private int scrollState;
    private View titleView;

    /**
     * onDestroy nulls this field, so replies that arrive after destruction are dropped here.
     * msg.what, msg.obj and msg.arg1 become result[0], result[1] and result[2] in handleResult.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                UserRankListFragment.this.handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks for 20 records starting at the current offset; handleResult compares replies against
     * the same 20 to decide whether more exist.
     */
    private void requestRankList() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("startindex", page);
        params.put("recordnum", 20);
        params.put("category", category);
        params.put("subcategory", subcategory);
        String newVer = Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
        params.put("ver", newVer);
        RequestTask2 requestTask = new RequestTask2(1002, params);
        // Set before the task is queued, so a scroll event fired meanwhile cannot start a second
        // request.
        loading = true;
        activity.addTask(requestTask, context, handler);
    }

    public static UserRankListFragment newInstance(int category, int subcategory) {
        UserRankListFragment fragment = new UserRankListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        // Any subcategory outside 1..2 is forced to 1, so 0 or 3 both become 1. The header, the
        // adapter and the group-click rule all use the corrected value.
        category = arguments.getInt("category");
        subcategory = arguments.getInt("subcategory");
        if (subcategory > 2 || subcategory < 1) {
            subcategory = 1;
        }
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_follow);
        refreshView.setHeaderTextColor(R.color.ranking_list_tab_refresh_text_color);
        titleView = findViewById(R.id.view_title);
        titleView.setVisibility(View.GONE);
        listView = (ExpandableListView) findViewById(R.id.lv_notification_follow);
        header = new RankingListGiftHeader(activity);
        header.init(category, subcategory);
        listView.addHeaderView(header);
        footer = new LoadingMoreView(activity);
        footerView = footer.createView();
        adapter = new RankListAdapter(activity, rankList, category, subcategory);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Group positions are offset by 3 because the first three entries sit in the header. A
        // click is consumed (true) unless subcategory is 1 and that entry has a non-empty sub
        // list. Only then is false returned and the list toggles the group. The arrow is chosen
        // from the expanded state at the moment of the click.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (subcategory == 1) {
                    if (rankList.get(groupPosition + 3).getSubList() != null && rankList.get(groupPosition + 3).getSubList().size() > 0) {
                        if (parent.isGroupExpanded(groupPosition)) {
                            v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_sel);
                        } else {
                            v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_dissel);
                        }
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }

            }
        });
        // Shows the refresh state when the view is built; handleResult ends it with
        // finishHeaderRefresh.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.userrank_list_fragment, null);
    }

    /**
     * Ends the refresh and clears loading before any check, so a null or failed reply still
     * unlocks further requests. result[2] is not read.
     */
    @SuppressWarnings("unchecked")
    public void handleResult(Object... result) {
        refreshView.finishHeaderRefresh();
        loading = false;
        int id = (Integer) result[0];
        HashMap<String, Object> data = (HashMap<String, Object>) result[1];
        if (data == null) {
            return;
        }
        int statusCode = (Integer) data.get(ApiEndpoints.statusCodeKey);
        String message = (String) data.get(ApiEndpoints.messageKey);

        switch (id) {
            case 1002:
                if (statusCode == 0) {
                    ArrayList<RankListInfos> items = (ArrayList<RankListInfos>) data.get("items");
                    // A success without items marks the footer and returns, leaving rankList, page
                    // and hasMore as they were.
                    if (items == null) {
                        footer.setFooterState(2);
                        return;
                    }
                    // For example, replies of 20 and then 7 items move page from 0 to 20 to 27 and
                    // leave hasMore false after the second.
                    if (items.size() < 20) {
                        hasMore = false;
                        footer.setFooterState(2);
                    } else {
                        hasMore = true;
                    }
                    // An offset of 0 means this reply follows a refresh, so the old entries are
                    // replaced rather than appended.
                    if (page == 0) {
                        rankList.clear();
                    }
                    rankList.addAll(items);
                    page += items.size();

                    List<RankListInfos> headerList = null;
                    List<RankListInfos> contentList = null;
                    //前三名显示在头部，其余显示在列表中
                    if (rankList.size() > 3) {
                        headerList = rankList.subList(0, 3);
                        contentList = rankList.subList(3, rankList.size());
                    } else {
                        headerList = rankList;
                    }
                    header.setData(headerList);
                    adapter.updateData(contentList, subcategory);
                } else {
                    Utils.showToastMessage(context, message);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pages only while the user drags or flings and the last visible position equals the last
        // position. totalItemCount counts the header and footer views, so first 10, visible 8 and
        // total 18 give 17 == 17.
        if (scrollState != SCROLL_STATE_IDLE) {
            if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                if (hasMore && !loading) {
                    requestRankList();
                }
            }
        }

        // Shows the title view once the first child has moved above the top edge, and hides it
        // otherwise.
        if (listView.getChildAt(0) != null)
            if (listView.getChildAt(0).getTop() < 0)
                titleView.setVisibility(View.VISIBLE);
            else
                titleView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Ignored while a request is pending. Resetting page to 0 makes handleResult clear the
        // list when the reply arrives.
        if (!loading) {
            page = 0;
            adapter.notifyDataSetChanged();
            requestRankList();
        }
    }
}
