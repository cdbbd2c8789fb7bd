/*
 * Shows a paged list of gift notices for a room and anchor, loaded 20 at a time through
 * RequestTask2 jobs queued on the host activity. The header refresh and the near-bottom scroll
 * both call loadNotices, which stamps the request with tag 20014. The results come back through a
 * Handler into handleResult, which appends the page, advances startIndex and sets the footer
 * state. loading is shared by both triggers, so only one request runs at a time.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.q.m.adapter.GiftNotificationAdapter;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.GiftNotice;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 礼物通知Fragment
 */
public class GiftsNoticeFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Offset sent as startindex; reset to 0 by a header refresh and advanced by the size of each
	 * non-empty page.
	 */
	private int startIndex = 0;

	private boolean hasMore = true;

	private boolean loading = false;

	private int roomId;

	private int anchorUid;

	private ArrayList<GiftNotice> notices = new ArrayList<GiftNotice>();

	private GiftNotificationAdapter noticeAdapter;

	private ListView listView;

	private PullToRefreshView refreshLayout;

	private LoadingMoreView loadMoreFooter;

	private View footerView;

	/**
	 * Passes each message's what, obj and arg1 to handleResult as tag, result map and an extra
	 * value that goes unused.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handleResult(msg.what, msg.obj, msg.arg1);
		}

	};

	/**
	 * Room id and anchor uid travel in the arguments Bundle under the same keys that initView
	 * reads.
	 */
	public static GiftsNoticeFragment newInstance(int roomId, int anchorUid) {
		GiftsNoticeFragment f = new GiftsNoticeFragment();
		final Bundle args = new Bundle();
		args.putInt("roomid", roomId);
		args.putInt("anchor_uid", anchorUid);
		f.setArguments(args);
		return f;
	}

	/**
	 * 处理消息回调
	 * 
	 * @param args
	 */
	private void handleResult(Object... args) {
		// Every reply, whatever its tag or status, hides the progress dialog, stops the header
		// spinner and clears loading, so a failed request does not block later ones.
		Utils.hideProgressDialog(null);
		refreshLayout.finishHeaderRefresh();
		loading = false;
		int tag = (Integer) args[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) args[1];
		if (null != resultMap) {
			int statusCode = ((Integer) resultMap.get(ApiEndpoints.statusCodeKey))
					.intValue();
			String msg = (String) resultMap.get(ApiEndpoints.messageKey);
			switch (tag) {
			// Tag 20014 matches the id given to the RequestTask2 in loadNotices; other tags are
			// ignored.
			case 20014:
				if (statusCode == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<GiftNotice> notices = (ArrayList<GiftNotice>) resultMap
							.get("giftnotice");
					// Old items are cleared on a first-page load, also when the new page is empty.
					if (0 == startIndex) {
						this.notices.clear();
					}
					if (notices != null && !notices.isEmpty()) {
						this.notices.addAll(notices);
						// Fewer than 20 rows marks the end. Example: startIndex 40 and 7 rows
						// returned gives startIndex 47 and no further loads.
						if (notices != null && notices.size() < 20) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += notices.size();
					} else {
						hasMore = false;
					}
					// State 0 leaves the footer ready for another page; state 2 is used once no
					// more pages are expected.
					if (hasMore)
						this.loadMoreFooter.setFooterState(0);
					else {
						this.loadMoreFooter.setFooterState(2);
					}
					noticeAdapter.notifyDataSetChanged();
				} else {
					Utils.showToastMessage(getActivity(), msg);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void initView() {
		roomId = getArguments().getInt("roomid");
		anchorUid = getArguments().getInt("anchor_uid");
		listView = (ListView) findViewById(R.id.lv_store_content);
		refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_activity);
		loadMoreFooter = new LoadingMoreView(getActivity());
		footerView = loadMoreFooter.createView();
		listView.addFooterView(footerView);
		noticeAdapter = new GiftNotificationAdapter(notices, getActivity(),
				anchorUid);
		listView.setAdapter(noticeAdapter);
		// 对listview进行事件监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int scrollState;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The bottom-of-list check runs only while the user is scrolling, and loads
				// another page only when hasMore is still set and no request is pending.
				if (scrollState != SCROLL_STATE_IDLE) {
					if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
						if (hasMore && !loading) {
							loadNotices();
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}
		});
		// 将事件监听的接口传入进不同的布局中
		refreshLayout.setOnHeaderRefreshListener(this);
		// Requests the initial header refresh as soon as the views are set up.
		refreshLayout.startHeaderRefresh();
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.refresh_layout, null);
	}

	@Override
	public void onDataLoaded() {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull during a pending request is dismissed at once instead of being queued.
		if (loading) {
			refreshLayout.finishHeaderRefresh();
			return;
		}
		startIndex = 0;
		loadNotices();
	}

	private void loadNotices() {
		if (!loading) {
			loading = true;
			if (startIndex == 0) {
				loadMoreFooter.setFooterState(0);
			} else {
				loadMoreFooter.setFooterState(1);
			}
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			// The task is built with the map before the parameters are put into it.
			RequestTask2 task = new RequestTask2(20014, map);
			map.put("recordnum", 20);
			map.put("startindex", startIndex);
			// type 2 selects notices; the gift-pack fragment sends type 1 under the same tag.
			map.put("type", 2);
			map.put("roomid", roomId);
			map.put("anchor_uid", anchorUid);
			getTaskActivity().addTask(task, getActivity(), handler);
		}
	}
}
