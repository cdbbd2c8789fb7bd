/*
 * Shows a paged list of auction records with pull-to-refresh and a footer that signals loading and
 * the end of the list. requestUsers sends action 10062 for the next page, and refresh() appends
 * the reply, advances startIndex, decides hasMore from the page size and updates the footer. The
 * scroll listener, the pull-refresh handler and refresh() share the loading, hasMore, startIndex
 * and refreshQueued fields, so only one request is in flight and a pull during a load restarts
 * from the first record.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.AuctionRecordAdapter;
import com.alsania.domain.AuctionInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GloryActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private ListView userListView;
	private PullToRefreshView refreshView;
	private AuctionRecordAdapter adapter;
	private List<AuctionInfo> users = new ArrayList<AuctionInfo>();
	private LoadingMoreView footer;
	private View footerView;
	/**
	 * Turns false after a short or null page and blocks further loads until a pull-to-refresh sets
	 * it back.
	 */
	private boolean hasMore = true;
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Last state reported by onScrollStateChanged; onScroll loads more only while the list is not
	 * idle.
	 */
	private int scrollState;
	/**
	 * True from requestUsers until refresh runs, so a second scroll or pull cannot queue a
	 * duplicate request.
	 */
	private boolean loading = false;
	/**
	 * Set when a pull happens while a page is still loading; the late reply is then dropped and a
	 * fresh request from index 0 is sent.
	 */
	private boolean refreshQueued = false;

	private class NavClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			// Opens a help page in HtmlDisplayActivity, though init ends by hiding this button.
			case R.id.btn_nav_right: {
				Intent intent = new Intent();
				intent.setClass(GloryActivity.this, HtmlDisplayActivity.class);
				intent.putExtra("title", GloryActivity.this
						.getString(R.string.menu_help));
				intent.putExtra("currentType", 2);
				intent.putExtra("url", "www.gifthub.example");
				startActivity(intent);
				break;
			}
			}
		}
	}

	/**
	 * 请求用户列表
	 */
	private void requestUsers() {
		// Returns silently when the last page has been reached or a request is pending.
		if (!hasMore || loading)
			return;
		loading = true;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("startindex", startIndex);// 开始索引
		params.put("recordnum", pageSize);// 记录数量
		RequestTask2 task = new RequestTask2(10062, params);
		addTask(task, GloryActivity.this);
	}

	/**
	 * 刷新列表
	 */
	private void updateList() {
		// Footer state 0 is used while more pages remain and state 2 after the last page; the
		// header spinner is stopped in both cases.
		refreshView.finishHeaderRefresh();
		if (hasMore) {
			footer.setFooterState(0);
		} else {
			footer.setFooterState(2);
		}
		adapter.notifyDataSetChanged();
	}

	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setBackgroundResource(R.drawable.glory_help_icon);
		rightButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText(R.string.bright_crown);
		titleText.setSelected(true);
		leftButton.setOnClickListener(new NavClickListener());
		rightButton.setOnClickListener(new NavClickListener());
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_glory_user);
		refreshView.setOnHeaderRefreshListener(this);
		userListView = (ListView) findViewById(R.id.lv_glory_user);
		footer = new LoadingMoreView(this);
		footerView = footer.createView();
		userListView.addFooterView(footerView);
		// The adapter shares the users list, so refresh mutates that list and then notifies.
		adapter = new AuctionRecordAdapter(GloryActivity.this, users, 2);
		userListView.setAdapter(adapter);
		userListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollState != SCROLL_STATE_IDLE) {
					// True when the last visible position is the last position, footer included,
					// e.g. first 15, visible 6, total 21 gives 20 == 20.
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1
							&& hasMore) {
						requestUsers();
						footer.setFooterState(1);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				GloryActivity.this.scrollState = scrollState;
			}
		});

		rightButton.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glory_users);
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

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// Cleared first so the queued request below can pass the guard in requestUsers.
		loading = false;
		int action = ((Integer) params[0]).intValue();
		// A reply that arrives after a pull-to-refresh belongs to the old paging, so it is dropped
		// and the first page is requested instead.
		if (action == 10062 && refreshQueued) {
			refreshQueued = false;
			requestUsers();
			return;
		}
		HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
		if (hashMap != null) {
			Integer statusCode = (Integer) hashMap
					.get(ApiEndpoints.statusCodeKey);
			String message = (String) hashMap.get(ApiEndpoints.messageKey);
			switch (action) {
			case 10062:
				if (statusCode == 0) {
					// A first-page reply replaces the list instead of appending to it.
					if (startIndex == 0) {
						users.clear();
					}
					List<AuctionInfo> list = (List<AuctionInfo>) hashMap
							.get("auctionlist");
					if (list != null) {
						users.addAll(list);
						// A full page keeps paging on, e.g. 20 records move startIndex to 20 with
						// hasMore true, and a following 7 move it to 27 and set hasMore false.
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
		// Runs for failures and null replies too, so the spinner and footer are always reset.
		adapter.setData(users);
		updateList();
		ServiceRequestManager.unregisterActivity(this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging so the next reply replaces the list; if a load is running, refreshQueued
		// makes its reply trigger this restart.
		startIndex = 0;
		hasMore = true;
		footer.setFooterState(0);
		refreshQueued = loading;
		requestUsers();
	}
}
