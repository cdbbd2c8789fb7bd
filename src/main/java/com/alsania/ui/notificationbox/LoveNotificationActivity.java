/*
 * Shows the users who liked the current user, using action 10018 with type "love", in pages with
 * pull-to-refresh. loadFriends sends one request at a time, guarded by hasMore and loading.
 * refresh replaces or adds to friends, moves startIndex forward and updates the footer.
 * onHeaderRefresh resets paging, or marks itself pending if a request is running. Tapping a row
 * opens CardActivity for that user's uid.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.LoveNotificationAdapter;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示收到的喜欢通知列表
 * 
 * 
 */
public class LoveNotificationActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	private Button backButton;
	private TextView titleView;
	private ListView listView;
	private LoveNotificationAdapter adapter;
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();
	private PullToRefreshView refreshView;
	private int scrollState;
	private LoadingMoreView footerHelper;
	private View footerView;
	/**
	 * Offset of the next page; it grows by the number of items actually received.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private boolean hasMore = true;
	/**
	 * True while a request is running; refresh clears it for any action.
	 */
	private boolean loading = false;
	/**
	 * A pull-to-refresh that arrived during a load, replayed by refresh once the reply comes.
	 */
	private boolean refreshPending = false;

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				LoveNotificationActivity.this.finish();
			}
		}
	};

	private class FriendClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Ignores clicks on the footer row, whose position equals friends.size().
			if (friends == null || friends.size() <= 0
					|| position >= friends.size())
				return;
			UserInfo info = friends.get(position);
			Intent intent = new Intent();
			intent.setClass(LoveNotificationActivity.this, CardActivity.class);
			intent.putExtra("id", info.getUid());
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notification_act);
		init();
		// Called after init because refreshView is assigned there.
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
	public void addTask(RequestTask2 task, Context context) {
		super.addTask(task, context);
	}

	/**
	 * Does nothing after the last page or while a request is running; the footer shows state 0 for
	 * the first page and 1 for later pages.
	 */
	private void loadFriends() {
		if (!hasMore)
			return;
		if (loading) {
			return;
		}
		loading = true;
		if (startIndex == 0) {
			footerHelper.setFooterState(0);
		} else {
			footerHelper.setFooterState(1);
		}
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		// fuid is the logged-in user's id, read from AppPreferences on each call.
		param.put("fuid", AppPreferences.loadLoginInfo(this).getUserId());
		param.put("startindex", startIndex);
		param.put("recordnum", pageSize);
		param.put("type", "love");
		addTask(new RequestTask2(10018, param),
				LoveNotificationActivity.this);
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(getResources().getString(
				R.string.love_notification_act_title));
		backButton.setOnClickListener(backListener);
		footerHelper = new LoadingMoreView(this);
		footerView = footerHelper.createView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_system_notification);
		listView.addFooterView(footerView);
		adapter = new LoveNotificationAdapter(this, friends);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FriendClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					return;
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					// 开始加载下一页
					loadFriends();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LoveNotificationActivity.this.scrollState = scrollState;
			}
		});
	}

	@Override
	public void refresh(Object... params) {
		loading = false;
		int action = (Integer) params[0];
		if (action == 10018 && refreshPending) {
			// A pull-to-refresh came while this page was loading; the page is dropped and page
			// one is loaded in its place.
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		HashMap<String, Object> jsonResult = (HashMap<String, Object>) params[1];
		if (jsonResult != null) {
			int statusCode = (Integer) jsonResult
					.get(ApiEndpoints.statusCodeKey);
			String message = (String) jsonResult.get(ApiEndpoints.messageKey);
			switch (action) {
			case 10018:
				if (statusCode == ApiEndpoints.successCode) {
					// startIndex 0 means this reply is page one, so old rows stay visible until
					// the reply replaces them.
					if (startIndex == 0) {
						friends.clear();
					}
					List<FriendInfo> list = (List<FriendInfo>) jsonResult
							.get("friends");
					if (list != null) {
						friends.addAll(list);
						// For example, 20 items set hasMore to true and move startIndex from 0 to
						// 20; a following 12 set it to false and leave startIndex at 32.
						if (list.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += list.size();
					} else {
						// A missing list ends paging but keeps the rows already loaded.
						hasMore = false;
					}
				} else {
					Utils.showToastMessage(LoveNotificationActivity.this,
							message);
				}
				break;
			}
		}
		// Runs after failures too, so the header animation always stops.
		updateListView();
		ServiceRequestManager.unregisterActivity(this);
	}

	/**
	 * The footer shows state 0 while more pages remain and 2 after the last page.
	 */
	private void updateListView() {
		refreshView.finishHeaderRefresh();
		if (hasMore) {
			footerHelper.setFooterState(0);
		} else {
			footerHelper.setFooterState(2);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-to-refresh resets paging before loading. If a request is already in flight, the
		// refresh waits for its reply, leaving paging state untouched until then.
		if (loading) {
			refreshPending = true;
			return;
		}
		// Resetting here makes the next reply clear friends and start again from offset 0.
		startIndex = 0;
		hasMore = true;
		loadFriends();

	}
}
