/*
 * Shows a paged PK ranking list. The first three entries go into a RankingListPKHeader and the
 * rest into the adapter. Requests with id 20107 go through the host activity's task queue, and
 * replies arrive on messageHandler. messageHandler is nulled in onDestroy, so late replies are
 * ignored. A refresh during a load sets refreshPending, which makes the next reply restart from
 * the first page. Scrolling loads more at the bottom and shows titleView once the first row moves
 * above the list top.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.alsania.adapter.AnchorRankAdapter2;
import com.alsania.domain.PKListBean;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.RankingListPKHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主播pk周星榜，月星榜列表
 */
public class PkRankListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
	private PullToRefreshView refreshView;
	private ListView listView;
	private AnchorRankAdapter2 pkAdapter;
	private int startIndex = 0;
	private boolean loading = false;
	/**
	 * Set by onHeaderRefresh while loading. The next reply is then discarded and a first page is
	 * requested.
	 */
	private boolean refreshPending = false;
	private boolean hasMore = true;
	private LoadingMoreView footerLoader;
	private View footerView;
	private int category;//分类,周星榜或月星榜
	/**
	 * Sent as the monthBefore parameter, and also passed to the adapter and the header.
	 */
	private int subcategory;//请求时作为monthBefore参数
	private Context context;
	private int scrollState;
	private View titleView;
	private List<PKListBean> pkList = new ArrayList<PKListBean>();
	private BaseActivity hostActivity;
	private RankingListPKHeader header;

	/**
	 * 请求pk列表数据
	 */
	private void requestPkList() {
		// Only one request runs at a time. Replies go to messageHandler, and the application
		// context is passed along with it.
		if (loading) {
			return;
		}
		loading = true;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("startindex", Integer.valueOf(startIndex));
		params.put("recordnum", Integer.valueOf(20));
		params.put("monthBefore", Integer.valueOf(subcategory));
		RequestTask2 task = new RequestTask2(20107, params);
		hostActivity.addTask(task, context, messageHandler);

	}

	public static PkRankListFragment newInstance(int category, int subcategory) {
		PkRankListFragment fragment = new PkRankListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putInt("subcategory", subcategory);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initView() {
		Bundle bundle = getArguments();
		category = bundle.getInt("category");
		subcategory = bundle.getInt("subcategory");
		hostActivity = (BaseActivity) getActivity();
		context = hostActivity.getApplicationContext();
		titleView = findViewById(R.id.view_title);
		titleView.setVisibility(View.GONE);
		refreshView = (PullToRefreshView)findViewById(R.id.refresh_notification_follow);
		refreshView.setHeaderTextColor(R.color.ranking_list_tab_refresh_text_color);
		listView = (ListView) findViewById(R.id.lv_notification_follow);
		footerLoader = new LoadingMoreView(hostActivity);
		footerView = footerLoader.createView();
		pkAdapter = new AnchorRankAdapter2(hostActivity, pkList,category,subcategory);
		header = new RankingListPKHeader(hostActivity);
		header.init(category, subcategory);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		listView.addHeaderView(header);
		listView.addFooterView(footerView);
		listView.setAdapter(pkAdapter);
		pkAdapter.notifyDataSetChanged();
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startHeaderRefresh();
		
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
	}

	@Override
	public void onDataLoaded() {

	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After onDestroy nulls this field, a message that is already queued is dropped here.
			if (null == messageHandler) {
				return;
			}
			try {
				handlePkListResponse(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressWarnings("unchecked")
	public void handlePkListResponse(Object... params) {
		// Cleared first, so the pending-refresh branch can call requestPkList without being
		// blocked.
		loading = false;
		if (refreshPending) {
			refreshPending = false;
			startIndex = 0;
			requestPkList();
			return;
		}
		refreshView.finishHeaderRefresh();
		int what = (int) (params[0]);
		HashMap<Object, Object> responseData = (HashMap<Object, Object>) params[1];
		if (responseData != null) {
			int statuscode = (Integer) responseData.get(ApiEndpoints.statusCodeKey);
			String message = (String) responseData.get(ApiEndpoints.messageKey);
			if (what == 20107) {
				if (statuscode == 0) {
					ArrayList<PKListBean> pklist = (ArrayList<PKListBean>) responseData.get("pkList");
					// A null list shows the end footer but leaves hasMore unchanged.
					if (pklist == null) {
						footerLoader.setFooterState(2);
						return;
					}
					if (startIndex == 0) {
						pkList.clear();
					}
					// For example, a first page of 20 rows sets startIndex to 20 and keeps hasMore
					// true; a page of 5 ends paging.
					startIndex += pklist.size();
					if (pklist.size() < 20) {
						hasMore = false;
						footerLoader.setFooterState(2);
					} else {
						hasMore = true;
					}
					pkList.addAll(pklist);
			        pkAdapter.updateData(pkList);
					// For example, 25 rows put entries 0 to 2 in the header and entries 3 to 24 in
					// the adapter. With 3 or fewer rows, all of them go to the header and the
					// adapter gets null.
					if(pkList.size()>3){
						header.setPKData(pkList.subList(0, 3));
						pkAdapter.updateData(pkList.subList(3, pkList.size()));
					}else{
						header.setPKData(pkList.subList(0, pkList.size()));
						pkAdapter.updateData(null);
					}
				} else {
					Utils.showToastMessage(context, message);
				}
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		messageHandler = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// 只在滚动过程中到达底部时加载更多
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The header and footer both count in totalItemCount, so this fires when the footer
			// becomes visible during a scroll.
			if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
				if (hasMore && !loading) {
					requestPkList();
				}
			}
		}
				// Runs on every scroll event, idle or not. titleView is shown while the first
				// child's top is above the list edge.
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
		// During a load, only the flag is set; handlePkListResponse later resets startIndex and
		// requests again.
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		requestPkList();
	}
}
