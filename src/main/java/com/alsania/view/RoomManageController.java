/*
 * Shows a paged list of an anchor's replay videos in a pull-to-refresh list, and opens the one the
 * user taps. createView inflates a portrait or landscape layout according to activity.orientation,
 * and initViews wires the list. Requests go out through activity.addTask with request code 200050,
 * and replies return through the Handler into handleResult. The fields loading, hasMore,
 * refreshPending and startIndex coordinate scroll-driven paging with header refresh, so that only
 * one request is in flight at a time.
 */
package com.alsania.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.VideoReplayAdapter;
import com.rendalio.ui.R;
import com.alsania.domain.MyViedoInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AnchorBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.AudioShowLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomManageController implements PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;
	private TextView titleView;
	private AnchorBean anchor;
	/**
	 * Offset of the next page to request, advanced by the number of items each reply brings.
	 */
	private int startIndex;
	private int pageSize=20;
	private boolean loading;
	/**
	 * Set when a header refresh arrives while a page is still loading, so that reply is thrown
	 * away.
	 */
	private boolean refreshPending;
	private boolean hasMore=true;
	private List<MyViedoInfo> videos;
	private AudioShowActivity activity;
	private ListView listView;
	private LoadingMoreView footer;
	private int scrollState;
	private Context context;
	private VideoReplayAdapter adapter;
	private View dialogView;

	/**
	 * msg.what carries the request code and msg.obj the result map; handleResult reads only those
	 * two.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			int requestCode = msg.what;
			handleResult(requestCode, msg.obj, msg.arg1);
		}
	};

	public RoomManageController(AudioShowActivity activity, AnchorBean anchor) {
		this.activity = activity;
		context = activity.getApplicationContext();
		this.anchor = anchor;
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initViews(View v) {
		// Without room info nothing is wired, and the inflated view is returned with no adapter or
		// listeners.
		if (activity.baseInfoInRoom == null) {
			return;
		}
		footer = new LoadingMoreView(activity);
		refreshView = (PullToRefreshView) v
				.findViewById(R.id.refresh_room_manage_view);
		refreshView.setMovePercent(0.6f);
		listView = (ListView) v
				.findViewById(R.id.lv_room_manage);
		videos = new ArrayList<MyViedoInfo>();
		adapter = new VideoReplayAdapter(videos,activity, activity.orientation);
		adapter.setDefaultImageUrl(anchor.getAnchor_avatar());
		listView.setAdapter(adapter);
		titleView = (TextView) v
				.findViewById(R.id.tv_room_manage_title);
		titleView.setText(context.getResources().getString(R.string.chestbox_item_room_replay));
		listView.addFooterView(footer.createView());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				RoomManageController.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// Pages only while the user is scrolling and the last row, footer included, is
				// visible; requestVideos drops the call during a load or after the last page.
				if (scrollState != SCROLL_STATE_IDLE) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						requestVideos(anchor.getAnchor_uid(), startIndex, pageSize);
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.anchorDialog.dismissIfShowing();
				// The footer sits at position videos.size(), so tapping it only dismisses the
				// dialog.
				if (position >= videos.size()) {
					return;
				}
				MyViedoInfo video = videos.get(position);
				//播放video
				AudioShowLauncher.openRoom(activity,video.getRoomid(), video.getId(), "");
			}
		});
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setHeaderTextColor("#5a5a5a");
		// stopRefresh calls startHeaderRefresh on the header, despite its name.
		stopRefresh();
	}

	private void handleResult(Object... msg) {
		// Cleared first so the requestVideos call below is not rejected.
		loading = false;
		if (refreshPending) {
			// A refresh came in while this page was loading; drop this reply and load the first page.
			refreshPending = false;
			startIndex = 0;
			hasMore = true;
			requestVideos(anchor.getAnchor_uid(), startIndex, pageSize);
			return;
		}
		refreshView.finishHeaderRefresh();
		int rspCode = (Integer) msg[0];
		HashMap<String, Object> result = (HashMap<String, Object>) msg[1];
		if (result != null) {
			final int statusCode = (Integer) result
					.get(ApiEndpoints.statusCodeKey);
			final String message = (String) result.get(ApiEndpoints.messageKey);
			switch (rspCode) {
				case 200050:// 请求回看列表
					if (statusCode == 0) {
						// A first-page reply replaces the old rows instead of appending to them.
						if (startIndex == 0) {
							videos.clear();
						}
						// 来一页新数据
						List<MyViedoInfo> list = (List<MyViedoInfo>) result
								.get("entities");
						if (list != null) {
							videos.addAll(list);
							// With pageSize 20, a reply of 20 keeps hasMore and moves startIndex
							// from 0 to 20. A reply of 7 sets hasMore false, sets footer state 2
							// and moves startIndex to 27, and later scroll requests are ignored
							// until a refresh.
							if (list.size() < pageSize) {
								hasMore = false;
								footer.setFooterState(2);
							} else {
								footer.setFooterState(0);
								hasMore = true;
							}
							startIndex += list.size();
						}
						// A non-zero status or a missing list leaves the rows unchanged, but
						// loading has already been reset.
						adapter.setVideos(videos);
					}
					break;
			}
		}
	}

	/**
	 * Sent as uid, startindex and recordnum; callers pass the current fields.
	 */
	public void requestVideos(int userId, int startIndex, int pageSize) {
		if (loading || !hasMore) {
			return;
		}
		loading = true;
		HashMap<Object, Object> valuePairs = new HashMap<Object, Object>();
		valuePairs.put("uid", userId);
		valuePairs.put("startindex", startIndex);
		valuePairs.put("recordnum", pageSize);
		RequestTask2 task = new RequestTask2(200050, valuePairs);
		activity.addTask(task, context, handler);
	}

	public View createView() {
		if (activity.orientation == 1) {
			dialogView = View.inflate(context, R.layout.show_room_manage_dialog, null);
		} else {
			dialogView = View.inflate(context, R.layout.show_room_manage_lan_dialog, null);
		}
		initViews(dialogView);
		return dialogView;
	}

	public void stopRefresh() {
		if (refreshView != null) {
			refreshView.startHeaderRefresh();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reset before the loading check, so both the pending path and the immediate request start
		// from the first page even after hasMore went false.
		startIndex = 0;
		hasMore = true;
		if (loading) {
			refreshPending = true;
			return;
		}
		requestVideos(anchor.getAnchor_uid(), startIndex, pageSize);
	}
}
