/*
 * Lists the voters for one activity entry, with two tabs selecting the vote type, pull-to-refresh
 * and scroll-triggered paging. A tab click changes voteType and calls updateTabs, which restyles
 * the tabs and begins a header refresh; onHeaderRefresh resets paging and calls loadVoters, which
 * sends request 10044 through addTask. Responses return through refresh, which appends to the
 * shared voters list, advances startIndex by the number of voters received and updates hasMore and
 * the footer. Tapping a voter opens that user's card.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.alsania.adapter.VoterAdapter;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投票人列表
 *
 */
public class ActivityVoterActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private Button backButton,allButton,lastButton;
	private PullToRefreshView refreshView;
	private LoadingMoreView footerLoader;
	private View footerView;
	private ListView listView;
	private VoterAdapter adapter;
	
	/**
	 * Read from the aid and fuid extras, stay 0 when absent, and are sent with every page request.
	 */
	private int activityId,feedUserId;
	private int scrollState;
	/**
	 * Sent as type: 1 selects the left tab and 2 the right tab.
	 */
	private int voteType = 1; //1全部
	private List<ActivityUserVotePerson> voters = new ArrayList<ActivityUserVotePerson>();
	
	/**
	 * Offset of the next page, advanced in refresh by the number of voters received.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set when a pull arrives during a load, so that load's response is thrown away and the list
	 * is reloaded from offset 0.
	 */
	private boolean reloadPending = false;
	
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_activity_voters_all:
				// Only a change of tab restyles and reloads, so tapping the active tab does
				// nothing.
				if(voteType != 1){
					voteType = 1;
					updateTabs();
				}
				break;
			case R.id.btn_activity_voters_last:
				if(voteType != 2){
					voteType = 2;
					updateTabs();
				}
				break;
			case R.id.btn_activity_voters_left:
				finish();
				break;
			}
		}
	};
	
	private void finishRefresh(){
		refreshView.finishHeaderRefresh();
		if(hasMore){
			footerLoader.setState(0);
		}else{
			footerLoader.setState(2);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void loadVoters(){
		// The hasMore guard stops scroll paging after the last page; onHeaderRefresh sets hasMore
		// back to true so that a pull always fetches.
		if(hasMore && !loading){
			loading = true;
			if(startIndex == 0){
				footerLoader.setState(0);
			}else{
				footerLoader.setState(1);
			}
			HashMap<Object,Object> para = new HashMap<Object,Object>();
			para.put("type", voteType);
			para.put("aid", activityId);
			para.put("fuid", feedUserId);
			para.put("startindex", startIndex);
			para.put("recordnum", pageSize);
			addTask(new RequestTask2(10044, para), this);
		}
	}
	
	private void updateTabs(){
		if(voteType == 1){
			allButton.setBackgroundResource(R.drawable.top_item_left_select);
			allButton.setTextColor(ThemeColors.themeColor);
			lastButton.setBackgroundResource(R.drawable.top_item_right_deselect);
			// Opaque white text for the unselected tab.
			lastButton.setTextColor(0xffffffff);
		}else{
			allButton.setBackgroundResource(R.drawable.top_item_left_deselect);
			allButton.setTextColor(0xffffffff);
			lastButton.setBackgroundResource(R.drawable.top_item_right_select);
			lastButton.setTextColor(ThemeColors.themeColor);
		}
		// Restarts the list from the top for the newly selected vote type.
		refreshView.startHeaderRefresh();
	}
	
	@Override
	public void addTask(RequestTask2 task, Context ctx) {
		super.addTask(task, ctx);
	}

	@Override
	public void init() {
		backButton = (Button)findViewById(R.id.btn_activity_voters_left);
		allButton = (Button)findViewById(R.id.btn_activity_voters_all);
		lastButton = (Button)findViewById(R.id.btn_activity_voters_last);
		backButton.setOnClickListener(tabClickListener);
		allButton.setOnClickListener(tabClickListener);
		lastButton.setOnClickListener(tabClickListener);
		footerLoader = new LoadingMoreView(this);
		footerView = footerLoader.createView();
		
		refreshView = (PullToRefreshView)findViewById(R.id.refresh_activity_voter);
		refreshView.setOnHeaderRefreshListener(this);
		
		listView = (ListView)findViewById(R.id.lv_activity_voter);
		listView.addFooterView(footerView);
		adapter = new VoterAdapter(this, voters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VoterItemClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ActivityVoterActivity.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires repeatedly while the footer is visible during a scroll; the hasMore and
				// loading guards in loadVoters keep this to one request at a time.
				if((ActivityVoterActivity.this.scrollState != SCROLL_STATE_IDLE) && (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1)){
					loadVoters();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voters_act);
		Bundle bundle = getIntent().getExtras();
		if(bundle.containsKey("aid")){
			activityId = bundle.getInt("aid");
		}
		if(bundle.containsKey("fuid")){
			feedUserId = bundle.getInt("fuid");
		}
		init();
		// Styles the initial tab (type 1) and begins the first header refresh.
		updateTabs();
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
		loading = false;
		// Any response arriving while a reload is pending is discarded unread, whatever its
		// action, and the first page is requested again with the current voteType.
		if(reloadPending){
			reloadPending = false;
			ServiceRequestManager.unregisterActivity(this);
			loadVoters();
			return;
		}
		int action = (Integer)params[0];
		@SuppressWarnings("unchecked")
		HashMap<Object,Object> response = (HashMap<Object,Object>)params[1];
		if(response != null){
			int statusCode = (Integer)response.get(ApiEndpoints.statusCodeKey);
			String message = (String)response.get(ApiEndpoints.messageKey);
			if(action == 10044){
				if(statusCode == ApiEndpoints.successCode){
					if(startIndex == 0){
						voters.clear();
					}
					List<ActivityUserVotePerson> currentVoters = (List<ActivityUserVotePerson>)response.get("voters");
					if(currentVoters != null){
						voters.addAll(currentVoters);
						if(currentVoters.size() < pageSize){
							hasMore = false;
						}else{
							hasMore = true;
						}
						// Example: a first page of 20 sets startIndex to 20 and keeps hasMore
						// true; a next page of 7 sets it to 27 and hasMore to false, so the footer
						// shows state 2.
						startIndex += currentVoters.size();
					}else{
						hasMore = false;
					}
				}else{
					Utils.showToastMessage(this, message);
				}
			}
		}
		// Runs even when the response is null, so the header always closes and the footer matches
		// hasMore.
		finishRefresh();
		ServiceRequestManager.unregisterActivity(this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startIndex = 0;
		hasMore = true;
		// If a load is running, loadVoters below returns at once, and this flag makes refresh
		// reload once that load answers.
		reloadPending = loading;
		loadVoters();
	}
	
	private class VoterItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions at or past voters.size() belong to the footer view added in init, so they
			// are ignored.
			if(position < voters.size()){
				ActivityUserVotePerson item = voters.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityVoterActivity.this, CardActivity.class);
				// The voter's uid is passed to the card screen as the extra "id".
				intent.putExtra("id", item.getUid());
				startActivity(intent);
			}
		}
		
	}
	
}
