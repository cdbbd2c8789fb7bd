/*
 * Shows recently viewed rooms with a pull-to-refresh header and a load-more footer. Results arrive
 * through refresh(type, datas). Each successful response appends its rooms, adds its online count
 * to a running total and passes both to the adapter, while a header refresh only resets the total
 * and clears the list. The footer shows an empty-state message when no rooms have accumulated or
 * the server reports an error.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.AttentionAdapter;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 最近浏览主播列表
 * 
 */
public class LatelyWatchAnchorActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{

	private ListView listView;
	private LoadingMoreView footer;
	private View footerView;
	private AttentionAdapter adapter;
	private PullToRefreshView refreshView;
	private TextView titleView;
	/**
	 * Set from the size of the latest batch; 100 or more rooms means more may follow.
	 */
	private boolean hasMore = false;

	// 总在线数
	private int totalOnline;

	// 多个房间信息
	private ArrayList<AttentionRoomInfo> rooms = new ArrayList<>();

	@Override
	public void init() {
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_store_content);

		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText("最近浏览");

		findViewById(R.id.btn_nav_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});

		footer = new LoadingMoreView(this);
		footerView = footer.createView();
		adapter = new AttentionAdapter(2, this);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startHeaderRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latelywatch_anchor);
		AppPreferences.loadLoginInfo(this);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// params must hold the type at index 0 and the response map at index 1. The spinner stops
		// before datas is checked, so it also stops on a null response.
		refreshView.finishHeaderRefresh();
		int type = (Integer) params[0];
		HashMap<Object, Object> datas = (HashMap<Object, Object>) params[1];
		if (datas != null) {
			int statusCode = (Integer) datas.get(ApiEndpoints.statusCodeKey);
			String message = (String) datas.get(ApiEndpoints.messageKey);
			if (statusCode == 0) {
				ArrayList<AttentionRoomInfo> result = (ArrayList<AttentionRoomInfo>) datas.get("rooms");
				// The online count adds up across responses until the next header refresh zeroes
				// it, e.g. 12 then 30 gives 42.
				if (datas.containsKey("onlinenum")) {
					int onlineNum = (Integer) datas.get("onlinenum");
					totalOnline += onlineNum;
				}
				if (result != null && !result.isEmpty()) {
					// For example, 100 rooms set hasMore true and 37 set it false; an empty or
					// missing list also clears it.
					if (result.size() < 100) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					rooms.addAll(result);
					int isize =  rooms.size();
				} else {
					hasMore = false;
				}
				// The empty state depends on all accumulated rooms, not just this batch, so an
				// empty later batch keeps the existing rows.
				if (rooms.isEmpty()) {
					footer.showEmpty(R.drawable.fish_nothing,"世界之美与您只有一步之遥，快去看直播吧~",167);
				} else if (hasMore) {
					footer.setFooterState(0);
				} else {
					footer.setFooterState(3);
				}
				adapter.setData(totalOnline, rooms);
				adapter.notifyDataSetChanged();
			} else {
				// A non-zero status shows the empty state and the server's message even if earlier
				// rooms are still listed.
				footer.showEmpty(R.drawable.fish_nothing,"世界之美与您只有一步之遥，快去看直播吧~",167);
				Utils.showToastMessage(this, message);
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clears the accumulated state so the next response starts a fresh list and total.
		totalOnline = 0;
		rooms.clear();
	}
}
