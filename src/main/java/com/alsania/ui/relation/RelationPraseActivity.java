/*
 * Shows a paged list of the users who praised the profile of the user whose id arrives in the "id"
 * extra, and opens a CardActivity for a tapped row. Pages are requested with task code 10018 and
 * come back through refresh. refresh appends them to friends, advances offset and posts message 1
 * so the handler notifies the adapter. A header pull restarts from offset 0, and scrolling to the
 * last row fetches the next page. The loading, hasMore and refreshQueued flags are shared by these
 * paths so that only one request is in flight at a time.
 */
package com.alsania.ui.relation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.FriendPraiseAdapter;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.UserInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelationPraseActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;

	private Button leftButton;
	private TextView titleView;
	private ListView listView;
	/**
	 * Backing list handed to the adapter in init; refresh clears it for a first page and appends
	 * to it otherwise.
	 */
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();

	private FriendPraiseAdapter adapter;
	private int scrollState;
	private Bundle extras;
	private int userId;
	/**
	 * Number of rows already received, which is the start index of the next page; a header refresh
	 * resets it to 0.
	 */
	private int offset = 0;
	private int pageSize = 20;
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set when a header refresh arrives while a request is still pending, so refresh can replace
	 * that stale reply with a fresh first-page request.
	 */
	private boolean refreshQueued = false;
	private LoadingMoreView loadMoreView;
	private View footerView;

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * Returns without a request while one is pending or after a short page ended paging. The
	 * offset argument, not the field, is sent as startindex, and the footer state differs between
	 * the first page and later ones.
	 */
	private void loadPraisers(int userId, int offset, int pageSize) {
		if (!hasMore || loading)
			return;
		loading = true;
		if (offset == 0) {
			loadMoreView.setFooterState(0);
		} else {
			loadMoreView.setFooterState(1);
		}
		HashMap<Object,Object> params=new HashMap<Object,Object>();
		params.put("fuid", userId);
		params.put("type", "profilepraisephoto");
		params.put("startindex", offset);
		params.put("recordnum", pageSize);
		RequestTask2 task=new RequestTask2(10018, params);
		addTask(task, this);
	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(new BackClickListener());
		titleView = (TextView) findViewById(R.id.tv_nav_title);

		// userId must already be read from the extras, which is why onCreate calls init only after
		// that; the title shows whether the list belongs to the logged-in user or to someone else.
		if (AppPreferences.loadLoginInfo(this).getUserId() == userId) {
			titleView.setText(R.string.prase_me);
		} else {
			titleView.setText(R.string.prase_ta);
		}
		loadMoreView = new LoadingMoreView(this);
		footerView = loadMoreView.createView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_prase);
		listView = (ListView) findViewById(R.id.lv_relation_prase_rank);
		// The footer is added before setAdapter, so the list counts it as an extra last row.
		listView.addFooterView(footerView);
		refreshView.setOnHeaderRefreshListener(this);
		adapter = new FriendPraiseAdapter(this, friends);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FriendClickListener());
		adapter.notifyDataSetChanged();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the last item becomes visible while scrolling
				if (scrollState != SCROLL_STATE_IDLE) {
					// totalItemCount includes the footer row; e.g. first 12, visible 8, total 20
					// gives 19 == 19, so reaching the footer asks for the next page. Repeated
					// scroll callbacks do no harm because loadPraisers ignores calls while loading
					// is true.
					if ((firstVisibleItem
							+ visibleItemCount - 1) == (totalItemCount - 1)) {
						loadPraisers(userId, offset, pageSize);
					}
				}

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				RelationPraseActivity.this.scrollState = scrollState;
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.relation_prase_tab);
		extras = getIntent().getExtras();
		userId = extras.getInt("id");
		if (extras.containsKey("userId")) {
			extras.getInt("userId");
		}
		// refreshView is only bound inside init, so init must run before startHeaderRefresh.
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
		// Cleared first so the next loadPraisers call is allowed, whatever this reply contains.
		loading = false;
		int action = (Integer) params[0];
		// A header refresh came in while the previous request ran: that reply is dropped and page
		// 0 is requested instead. The method then returns before finishing the header refresh or
		// unregistering.
		if (action == 10018 && refreshQueued) {
			refreshQueued = false;
			loadPraisers(userId, 0, pageSize);
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			int responseCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
			String msg = (String) map.get(ApiEndpoints.messageKey);
			switch (action) {
			case 10018:
				if (responseCode == ApiEndpoints.successCode) {
					// The field offset is 0 only for the first page or after a header refresh, so
					// old rows are dropped before the new first page is appended.
					if (offset == 0) {
						friends.clear();
					}
					List<FriendInfo> list = (List<FriendInfo>) map
							.get("friends");
					if (list != null) {
						friends.addAll(list);
						// A short page ends paging: with pageSize 20, receiving 7 rows sets
						// hasMore false and moves offset by 7, while receiving 20 keeps paging and
						// moves offset by 20.
						if (list.size() < pageSize) {
							loadMoreView.setFooterState(2);
							hasMore = false;
						} else {
							loadMoreView.setFooterState(0);
							hasMore = true;
						}
						offset += list.size();
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} else {
						loadMoreView.setFooterState(2);
						hasMore = false;
					}
				}else {
					Utils.showToastMessage(this, msg);
				}
				break;
			default:
				break;
			}
		}
		refreshView.finishHeaderRefreshWithTime(System.currentTimeMillis());
		ServiceRequestManager.unregisterActivity(this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// hasMore is reset so loadPraisers stops refusing after an earlier short page, and
		// refreshQueued records whether a request is still pending.
		this.offset = 0;
		hasMore = true;
		refreshQueued = loading;
		loadPraisers(userId, 0, pageSize);
	}

	private class FriendClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position can point at the footer row, which has no entry in friends, so positions
			// outside the list are ignored.
			if (friends != null && friends.size() > 0
					&& position < friends.size()) {
				UserInfo info = friends.get(position);
				Intent intent = new Intent(RelationPraseActivity.this,
						CardActivity.class);
				intent.putExtra("id", info.getUid());
				startActivity(intent);
			}
		}
	}

	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_nav_left) {
				finish();
			}
		}
	}
}
