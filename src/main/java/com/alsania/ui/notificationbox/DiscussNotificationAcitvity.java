/*
 * Shows the user's received comments in pages, with pull-to-refresh. Both onHeaderRefresh and
 * scrolling to the footer call requestComments, which queues action 10064 whose reply comes back
 * through refresh. Pull-to-refresh clears the list and asks for offset 0; scrolling asks for the
 * next offset, equal to the number of comments already loaded. loadingMore allows only one request
 * at a time, and a refresh made during a load is stored in refreshPending until the reply arrives.
 */
package com.alsania.ui.notificationbox;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.CommentAdapter;
import com.alsania.domain.CommentInfo;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.net.ApiEndpoints;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示“我的收到的评论”最新消息的列表
 */
public class DiscussNotificationAcitvity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	private Button backButton;
	private BackClickListener backListener;
	private TextView titleView;
	private PullToRefreshView refreshView;
	private ListView listView;
	private List<CommentInfo> comments = new ArrayList<CommentInfo>();
	private CommentAdapter adapter;
	private LoadingMoreView footerHelper;
	private View footerView;
	private int pageSize = 20;
	private boolean hasMore = true;
	/**
	 * True from sending a request until any reply reaches refresh.
	 */
	private boolean loadingMore;
	/**
	 * Set when a pull-to-refresh comes during a load; refresh clears it and starts the header
	 * refresh again.
	 */
	private boolean refreshPending;
	private int scrollState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discuss_notification);
		backListener = new BackClickListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The reply is delivered later to refresh with action 10064.
	 */
	private void requestComments(int startIndex, int pageSize) {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("startindex", startIndex);
		param.put("recordnum", pageSize);
		addTask(new RequestTask2(10064,
				param), this.getApplicationContext());
	}

	/**
	 * Only the nav-left button finishes the screen; clicks with other ids are ignored.
	 */
	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				DiscussNotificationAcitvity.this.finish();
			}
		}
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(backListener);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(R.string.notification_my_discuss);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_discuss);
		refreshView.setOnHeaderRefreshListener(this);
		footerHelper = new LoadingMoreView(this);
		footerView = footerHelper.createView();
		listView = (ListView) findViewById(R.id.lv_notification_discuss);
		listView.addFooterView(footerView);
		adapter = new CommentAdapter(this, comments);
		listView.setAdapter(adapter);
		refreshView.startHeaderRefresh();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					return;
				// Fires when the footer row is the last visible one. A request that is still
				// pending blocks further ones until its response arrives.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					// 开始加载下一页
					if (!hasMore || loadingMore)
						return;
					loadingMore = true;
					// The current count is the next offset; for example, after 40 comments the
					// request asks for 40 onward.
					requestComments(comments.size(), pageSize);
					footerHelper.setFooterState(1);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				DiscussNotificationAcitvity.this.scrollState = scrollState;
			}
		});
	}

	@Override
	public void refresh(Object... params) {
		// Every reply, whatever its action, ends the header animation and frees the next request.
		refreshView.finishHeaderRefresh();
		loadingMore = false;
		ServiceRequestManager.unregisterActivity(this);
		int action = (Integer) params[0];
		if (refreshPending) {
			// A pull-to-refresh came while a page was loading; the refresh runs now and that page
			// is dropped.
			refreshPending = false;
			refreshView.startHeaderRefresh();
			if (action == 10064)
				return;
		}
		HashMap<String, Object> jsonResult = (HashMap<String, Object>) params[1];
		if (jsonResult != null) {
			int statusCode = (Integer) jsonResult
					.get(ApiEndpoints.statusCodeKey);
			String message = (String) jsonResult.get(ApiEndpoints.messageKey);
			switch (action) {
			case 10064: // 获取评论消息通知
				if (statusCode == 0) {
					List<CommentInfo> list = (List<CommentInfo>) jsonResult
							.get("comments");
					// A null list marks the footer as finished and shows a toast, but hasMore
					// stays unchanged.
					if (list == null) {
						footerHelper.setFooterState(2);
						Utils.showToastRes(this, R.string.no_message);
						return;
					}
					// A page with fewer than 20 comments is taken as the last one.
					if (list.size() < 20) {
						hasMore = false;
						footerHelper.setFooterState(2);
					}
					comments.addAll(list);
					adapter.setComments(comments);
				} else {
					Utils.showToastMessage(DiscussNotificationAcitvity.this,
							message);
				}
				break;
			// On success, action 10065 reloads the list through a new header refresh.
			case 10065:
				if (statusCode == 0) {
					refreshView.startHeaderRefresh();
				} else {
					Utils.showToastMessage(DiscussNotificationAcitvity.this,
							message);
				}
				break;
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Comments are cleared before the request, so the list is empty until the first page comes
		// back. A refresh while a page is loading waits for that page's reply.
		if (loadingMore) {
			refreshPending = true;
			return;
		}
		comments.clear();
		hasMore = true;
		loadingMore = true;
		requestComments(0, pageSize);
	}

}
