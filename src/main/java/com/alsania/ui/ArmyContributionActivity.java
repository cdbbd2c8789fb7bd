/*
 * Shows the member contribution list for one army group, with the group name in the title, loaded
 * through a task queue and not through a direct HTTP call. requestContributions queues a
 * RequestTask2 with code 20023 and the group id, and the handler passes the result message to
 * refresh. refresh clears the loading flag, reads the map and fills the adapter. Only the group id
 * is sent, and any non-null list turns paging off. Tapping a row opens CardActivity for the member
 * two positions further down.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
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
import com.alsania.adapter.ArmyContributionAdapter;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArmyContributionActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * startIndex and armyGroupId are static, so every instance shares them and init overwrites the
	 * group id.
	 */
	private static int startIndex = 0;
	private static int pageSize = 20;
	private int scrollState;
	private PullToRefreshView refreshView;
	private ListView listView;
	private LoadingMoreView footerView;
	private boolean hasMore = true;
	private boolean loading = false;
	private ArrayList<ArmyContributionBean> members = new ArrayList<ArmyContributionBean>();
	private ArmyContributionAdapter adapter;
	private View footer;
	private Button leftButton;
	private TextView titleView;
	private static int armyGroupId = 0;
	private String groupName;

	@Override
	public void init() {
		Intent intent = getIntent();
		// A missing "jid" extra gives 0.
		armyGroupId = intent.getIntExtra("jid", 0);
		groupName = intent.getStringExtra("jname");

		leftButton = (Button) findViewById(R.id.btn_nav_left_contribution);
		leftButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_nav_title_contribution);
		// A missing "jname" extra gives null, and string concatenation turns that into the text
		// "null" in the title.
		titleView.setText(groupName + getResources().getString(R.string.title_army_contribution));
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity_armycontribution);
		listView = (ListView) findViewById(R.id.lv_activity_contribution);
		adapter = new ArmyContributionAdapter(this);
		listView.setAdapter(adapter);

		// 列表底部显示加载更多
		footerView = new LoadingMoreView(this);
		footer = footerView.createView();
		listView.addFooterView(footer);
		// 注册监听事件
		listView.setOnItemClickListener(new ContributionItemClickListener());
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startHeaderRefresh();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left_contribution:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_army_contribution);

		init();

	}

	@Override
	protected void onDestroy() {
		// Setting the handler to null makes handleMessage drop any result that arrives after
		// destroy.
		handler = null;
		super.onDestroy();
	}

	/**
	 * 请求贡献列表的列表
	 */
	private void requestContributions(int groupId, int startPosition, int recordNumber) {
		// While a request is running, further calls are ignored; refresh is the only place that
		// clears the flag.
		if (loading)
			return;
		loading = true;

		if (startPosition == 0)
			footerView.setFooterState(0);
		else
			footerView.setFooterState(1);
		// startPosition and recordNumber only decide the footer state; the request carries only
		// the group id.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("armyGroupId", groupId);
		
		// The handler is passed along so the result can come back as a message, and handleMessage
		// forwards what, obj and arg1 to refresh.
		addTask(new RequestTask2(20023, params), this, handler);

	}

	// 处理OnScrollListener
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			return;
		}

		// The same last-row check as in the approval list: the last visible index equals the last
		// item index, with the footer counted.
		if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {

			if (!hasMore) {
				return;
			}

			requestContributions(armyGroupId, startIndex, pageSize);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		this.scrollState = scrollState;
	}

	// 处理OnHeaderReflesh
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// If a request is already running, the pull itself sends nothing; but startIndex is
		// already 0, so the pending response still clears the list before adding rows.
		startIndex = 0;
		requestContributions(armyGroupId, 0, pageSize);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			try {
				int what = msg.what;
				// params[0] is the task code, params[1] the result map and params[2] arg1, which
				// refresh does not use. Any exception thrown in refresh, such as from a bad cast,
				// is caught and printed.
				refresh(what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void refresh(Object... params) {

		// The header is stopped and loading is cleared for every message, even when the result is
		// null.
		refreshView.finishHeaderRefresh();
		loading = false;
		int what = (Integer) params[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
		if (result != null) {
			int status = (Integer) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);
			if (what == 20023) {
				// Success here is tested as status 0.
				if (status == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<ArmyContributionBean> tmps = (ArrayList<ArmyContributionBean>) result.get("armyContribution");
					// A start index of 0 means a first load or a refresh, so the old rows are
					// removed before the new ones are added.
					if (startIndex == 0) {
						members.clear();
					}
					if (tmps == null) {

						footerView.setFooterState(2);

					} else {
						// Any non-null list ends paging whatever its size, so scrolling never
						// sends a second request.
						hasMore = false;
						footerView.setFooterState(2);
						startIndex = startIndex + tmps.size();
						members.addAll(tmps);
						adapter.setItems(members);

					}
				} else {
					Utils.showToastMessage(this, message);
				}
			}

		}

	}

	public class ContributionItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (members != null) {
				Intent intent = new Intent(ArmyContributionActivity.this,
						CardActivity.class);
				// Only lists with more than 3 entries open a card, and the member shown is at
				// position + 2. Example: with 5 members, tapping position 1 opens members[3],
				// while positions 3 and 4, and the footer at position 5, do nothing.
				if (members.size() > 3) {
					if (position >= members.size() - 2) {
						return;
					}
					intent.putExtra("id", members.get(position + 2).getUid());
					ArmyContributionActivity.this.startActivity(intent);
				}

			}
		}
	}
}
