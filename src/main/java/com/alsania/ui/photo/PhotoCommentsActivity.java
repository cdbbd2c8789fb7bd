/*
 * Lists the comments on one photo with pull-to-refresh, paging and a button to write a new
 * comment. onCreate reads the photo, friend and type from the intent before init builds the
 * adapter with them. startHeaderRefresh then triggers onHeaderRefresh, which resets the offset and
 * calls loadNextPage to post request 10050. refresh merges each page into commentList and updates
 * hasMore and the footer; a pull made during a load is kept in reloadPending and served once that
 * load returns. Coming back from the add-comment screen reloads the list through onRestart, and
 * leaving hands back the number of loaded comments with result code 202.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.PhotoCommentAdapter;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 照片评论列表
 */
public class PhotoCommentsActivity extends BaseActivity  implements PullToRefreshView.OnHeaderRefreshListener{

	private Button backButton; //后退或取消按钮
	private Button rightButton;
	private ImmersiveStatusBar statusBar;

	private PullToRefreshView refreshView; //下拉刷新
	private ListView listView;
	private PhotoCommentAdapter adapter;
	private int scrollState;
	private LoadingMoreView loadingFooter; //加载更多UI
	private View footerView; //加载更多View
	/**
	 * Shared with the adapter, so changes show after notifyDataSetChanged in refreshList.
	 */
	private List<ActivityMessageInfo> commentList = new ArrayList<>(); //评论列表

	private int startIndex = 0;
	private int pageSize = 20;
	private int type = 0;
	private int photoId = 0;
	private int friendUid = 0;
	private String friendNickname = "";
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set when a pull arrives mid-load; refresh then drops that response and restarts from offset
	 * 0.
	 */
	private boolean reloadPending = false;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				//返回时带回评论数
				Intent intent = new Intent();
				// The count is commentList.size(), which covers only the pages loaded so far.
				intent.putExtra("commentNum", commentList.size());
				setResult(202, intent);
				finish();
				break;
			case R.id.btn_nav_right:
				openAddComment();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 跳转到评论编辑页
	 */
	private void openAddComment() {
		Intent intent = new Intent(this, AddPhotoCommentActivity.class);
		intent.putExtra("pid", photoId);
		intent.putExtra("type", type);
		intent.putExtra("fuid", friendUid);
		// The friend is passed as both the owner and the reply target, with friendNickname as the
		// target's name.
		intent.putExtra("buid", friendUid);
		intent.putExtra("bnickname", friendNickname);
		// Started without asking for a result; onRestart reloads the list when the user returns.
		startActivity(intent);
	}

	private void refreshList() {
		refreshView.finishHeaderRefresh();
		if (hasMore) {
			loadingFooter.setFooterState(0);
		} else {
			loadingFooter.setFooterState(2);
		}
		adapter.notifyDataSetChanged();
	}

	private void loadNextPage() {
		// Only loading is checked here: the scroll listener checks hasMore itself, and a refresh
		// resets the offset before calling.
		if (!loading) {
			loading = true;
			if (startIndex == 0) {
				loadingFooter.setFooterState(0);
			} else {
				loadingFooter.setFooterState(1);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("pid", photoId);
			params.put("type", type);
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			addTask(new RequestTask2(10050, params), this);
		}
	}
	
	@Override
	public void addTask(RequestTask2 task, Context context) {
		super.addTask(task, context);
	}

	@Override
	public void init() {
		TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(R.string.notification_discuss);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(clickListener);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
		rightButton.setText(R.string.add_commont);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(clickListener);
		loadingFooter = new LoadingMoreView(this);
		footerView = loadingFooter.createView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_photo_comment);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_photo_comment);
		listView.addFooterView(footerView);
		adapter = new PhotoCommentAdapter(this, commentList, photoId, friendUid,type);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// True when the last visible row, footer included, is the last adapter row,
					// for example first 10, visible 11, total 21 gives 20 == 20; it loads only
					// while scrolling, with more pages left and nothing in flight.
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading) {
						loadNextPage();
					}
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				PhotoCommentsActivity.this.scrollState = scrollState;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_comments_act);
		StatusBarUtils.setTranslucentStatus(this, null);
		// Read before init, because init passes photoId, friendUid and type to the adapter
		// constructor.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("pid")) {
				photoId = extras.getInt("pid");
			}
			if (extras.containsKey("fuid")) {
				friendUid = extras.getInt("fuid");
			}
			if (extras.containsKey("type")) {
				type = extras.getInt("type");
			}
			if (extras.containsKey("fnickname")) {
				friendNickname = extras.getString("fnickname");
			}
			if (extras.containsKey("imageurl")) {
				extras.getString("imageurl");
			}
			if (extras.containsKey("currentType")) {
				extras.getInt("currentType");
			}
		}
		init();
		refreshView.startHeaderRefresh();
		StatusBarUtils.setStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result as the back button, then super handles the key, which finishes the
		// activity.
		if(event.getAction() == event.ACTION_DOWN){
	    	switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				//返回时带回评论数
				Intent intent = new Intent();
				intent.putExtra("commentNum", commentList.size());
				setResult(202, intent);
				break;
			}
	    }
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		//回到页面时刷新列表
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
		// Unregistered first, so it also happens on the early return below.
		ServiceRequestManager.unregisterActivity(this);
		loading = false;
		int type = ((Integer) params[0]).intValue();
		// Restart path: the response is stale, so the list is left untouched and paging begins
		// again from 0.
		if (type == 10050 && reloadPending) {
			reloadPending = false;
			startIndex = 0;
			loadNextPage();
			return;
		}
		HashMap<?, ?> result = (HashMap<?, ?>) params[1];
		if (result != null) {
			int statusCode = ((Integer) result.get(ApiEndpoints.statusCodeKey)).intValue();
			String message = (String) result.get(ApiEndpoints.messageKey);
			switch (type) {
			case 10050:
				if (statusCode == ApiEndpoints.successCode) {
					// A fresh first page replaces the list, and later pages are appended.
					if (startIndex == 0) {
						commentList.clear();
					}
					List<ActivityMessageInfo> list = (List<ActivityMessageInfo>) result.get("messages");
					if (list != null) {
						commentList.addAll(list);

						// A short page ends paging: with pageSize 20, a page of 5 after 40 loaded
						// gives startIndex 45 and hasMore false.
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
			// When this request succeeds, the comments are reloaded through the header refresh.
			case 10065:
				if(statusCode == 0){
					refreshView.startHeaderRefresh();
				}else{
					Utils.showToastMessage(this, message);
				}
				break;
			default:
				break;
			}
		}
		refreshList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Defers the reload to refresh instead of sending a second request.
		if (loading) {
			reloadPending = true;
			return;
		}
		startIndex = 0;
		loadNextPage();
	}
}
