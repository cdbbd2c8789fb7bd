/*
 * Shows a paged discussion thread for one activity and lets the user post to it. Pages are fetched
 * with request 10048 and posts are sent with request 10049, both queued through addTask. Every
 * response returns through refresh, which merges the data into the shared messages list, sets the
 * footer loader and redraws the adapter. A pull-to-refresh loads from startIndex 0 and replaces
 * the list, while scrolling to the bottom loads from the last message's mid and appends. The
 * loading and refreshQueued flags allow one page request at a time, and a pull made during a load
 * restarts from the top once that load returns.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.alsania.adapter.ChatMessageAdapter;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.CustomTextView;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityDiscussActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private Button backButton,ruleButton,keyboardButton,sendButton;
	private CustomTextView titleView;
	private EditText contentInput;
	private ListView listView;
	private PullToRefreshView refreshView;
	private LoadingMoreView footerLoader;
	private View footerView;
	
	/**
	 * Latest scroll state reported by the list; onScroll only pages while this is not idle, so
	 * layout passes with the list at rest do not start loads.
	 */
	private int scrollState;
	
	/**
	 * Defaults for activityId, activityName and ruleUrl, each replaced in onCreate when the
	 * launching intent carries the matching extra (aid, aname, ruleUrl).
	 */
	private int activityId = 203;
	private String activityName = "[色女郎]第2季C组";
	private String ruleUrl = "";
	
	private List<ActivityDisscussMessage> messages = new ArrayList<ActivityDisscussMessage>();
	private ChatMessageAdapter adapter;
	/**
	 * Paging cursor sent as startindex: 0 means the first page and makes a successful response
	 * replace the list, and any other value is the mid of the last loaded message.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	
	/**
	 * Cleared once a page returns fewer than pageSize items or no list at all; this stops scroll
	 * paging and makes finishRefresh pick footer state 2.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set when a pull-to-refresh arrives while a page load is running; the response of that older
	 * load is then dropped and the list is fetched again from startIndex 0.
	 */
	private boolean refreshQueued = false;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_activity_discuss_back:
				finish();
				break;
			case R.id.btn_activity_discuss_send:
				sendComment();
				break;
			case R.id.btn_activity_discuss_rule:
				openRule();
				break;
			case R.id.btn_activity_discuss_keyboard:
				toggleKeyboard();
				break;
			}
		}
	};
	
	private void toggleKeyboard(){
		InputMethodManager imm = (InputMethodManager)contentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Runs at the end of every handled response: closes the header, chooses footer state 2 when no
	 * pages remain and 0 otherwise, and redraws the list.
	 */
	private void finishRefresh(){
		refreshView.finishHeaderRefresh();
		if(hasMore){
			footerLoader.setState(0);
		}else{
			footerLoader.setState(2);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns at once while another page load is running; callers must set startIndex before
	 * calling. The footer shows state 1 for a later page and 0 for the first page.
	 */
	private void loadComments(){
		if(!loading){
			loading = true;
			if(startIndex == 0){
				footerLoader.setState(0);
			}else{
				footerLoader.setState(1);
			}
			HashMap<Object,Object> para = new HashMap<Object,Object>();
			para.put("aid", activityId);
			para.put("startindex", startIndex);
			para.put("recordnum", pageSize);
			addTask(new RequestTask2(10048, para), this);
		}
	}
	
	private void openRule(){
		Intent intent = new Intent();
		intent.setClass(this, HtmlDisplayActivity.class);
		intent.putExtra("title", getString(R.string.activity_rule));
		intent.putExtra("url", ruleUrl);
		startActivity(intent);
	}
	
	/**
	 * Text that is empty after trimming only shows a toast and sends nothing; the progress dialog
	 * shown here is hidden at the top of refresh.
	 */
	private void sendComment(){
		String content = contentInput.getText().toString().trim();
		if(content != null && "".equals(content)){
			Utils.showToastRes(this, R.string.content_cannot_benull);
			return;
		}
		Utils.showDefaultProgressDialog(this);
		HashMap<Object,Object> para = new HashMap<Object,Object>();
		para.put("note", content);
		para.put("aid", activityId);
		addTask(new RequestTask2(10049, para), this);
	}
	
	@Override
	public void addTask(RequestTask2 task, Context ctx) {
		super.addTask(task, ctx);
	}

	@Override
	public void init() {
		backButton = (Button)findViewById(R.id.btn_activity_discuss_back);
		titleView = (CustomTextView)findViewById(R.id.tv_activity_discuss_name);
		titleView.setSelected(true);
		ruleButton = (Button)findViewById(R.id.btn_activity_discuss_rule);
		titleView.setText(activityName);
		ruleButton.setText(R.string.activity_rule);
		backButton.setOnClickListener(clickListener);
		ruleButton.setOnClickListener(clickListener);
		ruleButton.setBackgroundDrawable(null);
		keyboardButton = (Button)findViewById(R.id.btn_activity_discuss_keyboard);
		contentInput = (EditText)findViewById(R.id.et_activity_discuss_context);
		sendButton = (Button)findViewById(R.id.btn_activity_discuss_send);
		keyboardButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		footerLoader = new LoadingMoreView(this);
		footerView = footerLoader.createView();
		refreshView = (PullToRefreshView)findViewById(R.id.refresh_activity_discuss);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView)findViewById(R.id.lv_activity_discuss);
		listView.addFooterView(footerView);
		adapter = new ChatMessageAdapter(this, messages);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ActivityDiscussActivity.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 15, visibleItemCount 6 and totalItemCount 21 (20
				// messages plus the footer) give 20 == 20, so the footer is on screen and the next
				// page is requested starting from the last message's mid.
				if((ActivityDiscussActivity.this.scrollState != SCROLL_STATE_IDLE) && (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) && hasMore && !loading && messages.size() > 0){
					ActivityDisscussMessage last = messages.get(messages.size() - 1);
					startIndex = last.getMid();
					loadComments();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_act);
		Bundle bundle = getIntent().getExtras();
		// Each extra is read only when present, so a missing bundle or key keeps the field
		// defaults.
		if(bundle != null && bundle.containsKey("aid")){
			activityId = bundle.getInt("aid");
		}
		if(bundle != null && bundle.containsKey("aname")){
			activityName = bundle.getString("aname");
		}
		if(bundle != null && bundle.containsKey("ruleUrl")){
			ruleUrl = bundle.getString("ruleUrl");
		}
		init();
		// Begins a header refresh on the pull-to-refresh view, whose listener (set in init) is
		// this activity.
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
		Utils.hideProgressDialog(this);
		// Cleared first so that the loadComments call below is not blocked by its own guard.
		loading = false;
		int action = (Integer)params[0];
		// A page response that arrives after a queued pull is dropped unread and the top page is
		// fetched instead; returning here skips finishRefresh, so the header stays open until that
		// reload answers.
		if(action == 10048 && refreshQueued){
			refreshQueued = false;
			loadComments();
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<Object,Object> response = (HashMap<Object,Object>)params[1];
		if(response != null){
			int statusCode = (Integer)response.get(ApiEndpoints.statusCodeKey);
			String message = (String)response.get(ApiEndpoints.messageKey);
			switch (action) {
			case 10048:
				if(statusCode == ApiEndpoints.successCode){
					// A cursor of 0 means this page answers a pull, so the old messages are
					// discarded before the new ones are added.
					if(startIndex == 0){
						messages.clear();
					}
					List<ActivityDisscussMessage> list = (List<ActivityDisscussMessage>)response.get("comment");
					if(list != null){
						messages.addAll(list);
						// Example with pageSize 20: a page of 20 keeps hasMore true, and a page of
						// 7 sets it to false.
						if(list.size() < pageSize){
							hasMore = false;
						}else{
							hasMore = true;
						}
					}else{
						hasMore = false;
					}
				}else{
					Utils.showToastMessage(this, message);
				}
				break;
			case 10049:
				if(statusCode == ApiEndpoints.successCode){
					// Builds the posted message locally from the saved login info plus the mid and
					// join_flag returned by the server. The message is placed at the head of the
					// list, and then the input box is cleared.
					LoginResultInfo user = AppPreferences.loadLoginInfo(this);
					int join_flag = (Integer)response.get("join_flag");
					int mid = (Integer)response.get("mid");
					ActivityDisscussMessage msg = new ActivityDisscussMessage();
					msg.setAct_id(activityId);
					msg.setMid(mid);
					msg.setUid(user.getUserId());
					msg.setAvatar(user.getAvatar());
					msg.setJoin_flag(join_flag);
					msg.setNickname(user.getUserName());
					msg.setNote(contentInput.getText().toString().trim());
					messages.add(0, msg);
					contentInput.setText("");
					adapter.notifyDataSetChanged();
				}else{
					Utils.showToastMessage(this, message);
				}
				break;
			}
		}
		// Runs for both actions, and also when the response is null, so the header always closes.
		finishRefresh();
		ServiceRequestManager.unregisterActivity(this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets the cursor; if a load is already running, loadComments returns at once, and
		// refreshQueued makes that load's response trigger this reload instead of being applied.
		startIndex = 0;
		refreshQueued = loading;
		loadComments();
	}

}
