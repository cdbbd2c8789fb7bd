/*
 * Shows the push member list with a global push switch. The list is paged from the server through
 * RequestTask2 calls, and every reply comes back through refresh, where the request type tells
 * them apart. A header pull resets paging and fetches the first page, and scrolling to the bottom
 * fetches the page at startIndex. The loading flag allows one request at a time, and a call made
 * while it is set is dropped. The exception is a header refresh made while a request is in flight,
 * which sets reloadPending so that the first page is fetched once that reply arrives.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.MessageManageAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageManageInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageManageActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener{
	//下拉刷新控件
	private PullToRefreshView refreshView;
	//推送成员列表
	private ListView listView;
	//SlipButton
	private SlipButton pushSwitch;
	private MessageManageAdapter adapter;
	private LoginResultInfo loginInfo ;
	private ArrayList<MessageManageInfo> messages ;
	//是否有更多
	private boolean hasMore = true;
	//是否正在刷新
	private boolean loading = false;
	//刷新时仍有请求在途，需在其返回后重新请求第一页
	private boolean reloadPending = false;
	
	/**
	 * Offset of the next page. It grows by the size of each page received and is reset to 0 by a
	 * header refresh or by a member push reply.
	 */
	private int startIndex = 0;
	//每页数量
	private int recordNum = 10;
	private LoadingMoreView emptyView;
	private View footerView;
	
	/**
	 * Last state reported by the list. onScroll loads more only while this is non-zero, that is,
	 * not idle.
	 */
	private int scrollState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_manage);
		init();
		refreshView.startHeaderRefresh();
	}
	@Override
	public void refresh(Object... objects) {
		// Cleared first so that a request issued while handling this reply is not dropped by the
		// loading guard.
		loading = false;
		int requestType = (Integer) objects[0];
		HashMap<Object, Object> datas = (HashMap<Object, Object>) objects[1];
		// A page that was in flight when the header refresh started is dropped, and the first
		// page is requested in its place.
		boolean reload = reloadPending;
		reloadPending = false;
		if(reload && requestType == 200037) {
			requestMessages();
			return;
		}
		
		if(null == datas) {
			refreshView.finishHeaderRefresh();
			return;
		}
		int  statusCode = (Integer) datas.get(ApiEndpoints.statusCodeKey);  
		String message = (String) datas.get(ApiEndpoints.messageKey);
		switch (requestType) {
		case 200037://获取推送管理列表
			if(statusCode == 0) {
				int push_switch = (Integer) datas.get("push_switch");
				ArrayList<MessageManageInfo> messagesUsers = (ArrayList<MessageManageInfo>) datas.get("members");
				if(push_switch == 0) {
					pushSwitch.setState(false);
				} else {
					pushSwitch.setState(true);
				}
				// With the switch off, the received members are discarded and the list is emptied,
				// so updateList shows the empty placeholder.
				if(!pushSwitch.getState()) {
					messagesUsers = null;
					if(messages != null) {
						messages.clear();
					}
				}
				if(messagesUsers != null){
					//消息组
					if(messages == null) {
						messages = new ArrayList<MessageManageInfo>();
					}
					if(startIndex == 0) {
						messages.clear();
					}
					messages.addAll(messagesUsers);
					// A short page ends paging. With recordNum 10, a page of 10 keeps hasMore true
					// and moves startIndex from 0 to 10. A following page of 7 sets hasMore false
					// and moves startIndex to 17.
					if(messagesUsers.size() < recordNum) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					startIndex += messagesUsers.size();
				} else {
					hasMore = false;
				}
				updateList();
			} else {
				refreshView.finishHeaderRefresh();
				Utils.showToastMessage(this, message);
			}
			break;
		case 200038://设置(取关、关注)成员推送
			//刷新页面
			startIndex = 0;
			hasMore = true;
			requestMessages();
			break;
		case 200039://改变推送管理全局开关
			if(statusCode == 0) {
				refreshView.startHeaderRefresh();
			} else {
				Utils.showToastMessage(this, message);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取推送列表数据
	 */
	private void requestMessages() {
		// Does nothing once the last page is known or while a request is in flight. Otherwise it
		// asks for recordNum rows from startIndex for the logged-in user.
		if(hasMore) {
			if(!loading) {
				loading = true;
				HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
				hashMap.put("startIndex", startIndex);
				hashMap.put("recordNum", recordNum);
				hashMap.put("type", 4);
				hashMap.put("fuid", loginInfo.getUserId());
				addTask(new RequestTask2(200037, hashMap), this);
			}
		}
	}
	/**
	 * 更新列表
	 */
	private void updateList() {
		refreshView.finishHeaderRefresh();
		// Shows the placeholder for an empty list. Otherwise the footer gets state 0 while pages
		// remain and state 2 after the last page.
		if(messages.size() == 0) {
			emptyView.showEmpty(R.drawable.fish_nothing, "暂时木有推送，快去关注主播吧~", 120);
		} else {
			if(hasMore) {
				emptyView.setFooterState(0);
			} else {
				emptyView.setFooterState(2);
			}
		}
		
		if(adapter == null) {
			adapter = new MessageManageAdapter(this, messages);
			listView.setAdapter(adapter);
		} else {
			adapter.setMessages(messages);
		}
	}
	/**
	 * 改变主开关状态
	 */
	private void setPushSwitch(boolean state) {
		// The state is sent inverted: checked sends 0 and unchecked sends 1. A change made while a
		// request is in flight is dropped, not queued.
		int pushValue = 1;
		if(!state) {
			pushValue = 1;
		} else {
			pushValue = 0;
		}
		if(!loading) {
			loading = true;
			HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
			hashMap.put("push_switch", pushValue);
			addTask(new RequestTask2(200039, hashMap), this);
		}
	}
	/**
	 * 设置推送
	 * @param fuid 用户id
	 * @param switchState 是否推送
	 * @param type 类型
	 */
	public void sendMemberPush(int fuid, int switchState, int type) {
		// The reply of type 200038, whatever its status, makes refresh reload the list from the
		// first page.
		if(!loading) {
			loading = true;
			HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
			hashMap.put("fuid", fuid);
			hashMap.put("push", switchState);
			hashMap.put("type", type);
			addTask(new RequestTask2(200038, hashMap), this);
		}
	}
	@Override
	public void init() {
		loginInfo = UserInfoManager.loadLoginInfo(this);
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		Button back = (Button) findViewById(R.id.btn_nav_left);
		listView = (ListView) findViewById(R.id.lv_message_manage);
		title.setText("推送管理");
		back.setOnClickListener(this);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		pushSwitch = (SlipButton) findViewById(R.id.slipbutton_manage_all);
		
		// One footer view serves as both the empty placeholder and the load-more indicator. It is
		// added before setAdapter, which older ListView versions require.
		emptyView = new LoadingMoreView(this);
		footerView = emptyView.createView();
		listView.addFooterView(footerView);
		
		pushSwitch.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		messages = new ArrayList<MessageManageInfo>();
		adapter = new MessageManageAdapter(this, messages);
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MessageManageActivity.this.scrollState = scrollState;
				
			}
			
			// Fires when the last visible row is the last row, footer included. For example, with
			// firstVisibleItem 5, visibleItemCount 6 and totalItemCount 11, both sides of the
			// check equal 10.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			        int visibleItemCount, int totalItemCount) {
				//滑动到底部且有更多时加载
				if(scrollState != 0 && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore) {
					requestMessages();
					emptyView.setFooterState(1);
				}
			}
		});
		
		pushSwitch.setOnChangedListener(new SlipButton.SlipButtonListener() {
			
			@Override
			public void onChanged(boolean checkState) {
				setPushSwitch(checkState);
			}
		});
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startIndex = 0;
		hasMore = true;
		// If a request is already in flight, requestMessages below is skipped. reloadPending then
		// makes refresh fetch the first page when that reply returns, rather than showing it.
		reloadPending = loading;
		requestMessages();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();	
			break;
		}
	}

}
