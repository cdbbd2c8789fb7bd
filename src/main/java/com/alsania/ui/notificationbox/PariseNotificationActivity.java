/*
 * Shows the current user's praise notifications as a paged list with pull-to-refresh and load-more
 * on scroll. onHeaderRefresh resets paging and calls loadNextPage, which posts request 10018 with
 * the current offset. BaseActivity later hands the answer to refresh, which replaces or extends
 * the list, advances startIndex, sets hasMore and calls refreshList to update the header, footer
 * and adapter. The loading flag allows one request at a time, and refreshQueued makes a pull that
 * arrives during a load restart from the first page once that load returns.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.PraiseNotificationAdapter;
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
 * 赞我
 */
public class PariseNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	private TextView titleView; //标题
	private Button backButton;

	private List<FriendInfo> friendList = new ArrayList<FriendInfo>();
	private ListView listView;
	private PraiseNotificationAdapter adapter;
	private PullToRefreshView refreshView; //下拉刷新
	/**
	 * Last scroll state reported by the listener; onScroll loads more only while it is not idle,
	 * so layout passes alone never start a request.
	 */
	private int scrollState;
	private LoadingMoreView loadingFooter; //加载更多UI
	private View footerView; //加载更多View

	/**
	 * Offset of the next page, advanced by the number of items actually received rather than by
	 * pageSize.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private boolean hasMore = true;
	private boolean loading = false;
	private boolean refreshQueued = false;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void refreshList() {
		refreshView.finishHeaderRefresh();
		if (hasMore) {
			// Footer state 0 while more pages may exist, 2 once the last page has arrived.
			loadingFooter.setFooterState(0);
		} else {
			loadingFooter.setFooterState(2);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载下一页查询的数据
	 */
	private void loadNextPage() {
		// Both guards are needed: hasMore stops requests past the last page, and loading stops a
		// second request while one is in flight.
		if (hasMore && !loading) {
			loading = true;
			if (startIndex == 0) {
				loadingFooter.setFooterState(0);
			} else {
				loadingFooter.setFooterState(1);
			}

			HashMap<Object, Object> params = new HashMap<Object, Object>();
			// Pages are requested for the logged-in user's id, taken from the stored login info.
			params.put("fuid", AppPreferences.loadLoginInfo(this).getUserId());
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			params.put("type", "praisephoto");

			addTask(new RequestTask2(10018, params), this);
		}
	}

	@Override
	public void addTask(RequestTask2 task, Context context) {
		super.addTask(task, context);
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);

		titleView.setText(getResources().getString(R.string.prase_me));
		backButton.setOnClickListener(backClickListener);

		loadingFooter = new LoadingMoreView(this);
		footerView = loadingFooter.createView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_system_notification);
		listView.addFooterView(footerView);
		adapter = new PraiseNotificationAdapter(this, friendList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// True when the last visible row is the last adapter row, footer included; for
					// example first 15, visible 6, total 21 gives 20 == 20.
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
						loadNextPage();
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				PariseNotificationActivity.this.scrollState = scrollState;
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notification_act);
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

	@Override
	public void refresh(Object... params) {
		// Cleared before anything else so that the queued restart or a later scroll can send the
		// next request.
		loading = false;
		int type = ((Integer) params[0]).intValue();
		// A pull arrived during this load, so this response belongs to the old paging and is
		// dropped; loadNextPage then asks again from startIndex 0.
		if (type == 10018 && refreshQueued) {
			refreshQueued = false;
			loadNextPage();
			return;
		}
		HashMap<?, ?> result = (HashMap<?, ?>) params[1];
		if (result != null) {
			int statusCode = ((Integer) result.get(ApiEndpoints.statusCodeKey)).intValue();
			String message = (String) result.get(ApiEndpoints.messageKey);
			switch (type) {
			case 10018:
				if (statusCode == ApiEndpoints.successCode) {
					// The first page replaces the list, so a pull-to-refresh does not duplicate
					// rows.
					if (startIndex == 0) {
						friendList.clear();
					}
					@SuppressWarnings("unchecked")
					List<FriendInfo> list = (List<FriendInfo>) result.get("friends");
					if (list != null) {
						friendList.addAll(list);
						// A short page marks the end: with pageSize 20, a page of 7 after 20
						// loaded sets hasMore false and startIndex 27, while a full page of 20
						// keeps hasMore true.
						if (list.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += list.size();
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToastMessage(this, message);
				}
				break;
			default:
				break;
			}
		}
		refreshList();
		ServiceRequestManager.unregisterActivity(this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startIndex = 0;
		hasMore = true;
		// If a load is running, loadNextPage below returns at once and this flag hands the restart
		// to refresh.
		refreshQueued = loading;
		loadNextPage();
	}
}
