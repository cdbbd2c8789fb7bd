package com.alsania.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import chat.entity.NotificationNumber;

import com.rendalio.ui.R;
import com.alsania.adapter.MyAttentionAdapter;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Follow-notification screen with four tabs, each paging through one action type; tab position,
 * currentType and the badge slot do not line up one to one, so check the mappings below before
 * reordering anything.
 */
public class MyFollowFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener{
	private PullToRefreshView refreshView;
	private ListView listView;
	private MyAttentionAdapter adapter;
	private List<MyAttentionInfo> items = new ArrayList<>();
	private BaseActivity activity;
	private Context context;
	private View footerView;
	private LoadingMoreView footerLoader;
	private int scrollState;
	private int pageSize=20;
	private boolean hasMore=true;
	RefreshReceiver receiver;
	private EnCustomTabView tabView;
	int tabIndex=1;
	private int currentType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity and context are captured before super.onCreate, presumably so they are set
		// before the base class builds the view and initView runs.
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		super.onCreate(savedInstanceState);
		// Keeps tabIndex in the 1..4 range that selectTab understands; any other value falls back
		// to the first tab.
		if(tabIndex==-1||tabIndex>4||tabIndex<1)
			tabIndex=1;
	}

	@Override
	public void onDestroy() {
		// Clearing the handler makes handleMessage drop any request result that arrives after the
		// fragment is gone.
		handler = null;
		if (receiver!=null) {
			activity.unregisterReceiver(receiver);
			receiver=null;
		}
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// the handler is cleared in onDestroy, late results are dropped
			if (handler==null) {
				return;
			}
			int what = msg.what;
			onRequestResult(what, msg.obj,msg.arg1);
		}
	};

	/**
	 * params[0] is the request id and params[1] the result map; a null map only ends the
	 * pull-to-refresh and changes nothing else.
	 */
	public void onRequestResult(Object... params) {
		refreshView.finishHeaderRefresh();
		int what = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> returnMap = (HashMap<Object, Object>) params[1];
		if (returnMap != null) {
			int status_code = (Integer) returnMap.get(ApiEndpoints.statusCodeKey);
			String message = (String) returnMap.get(ApiEndpoints.messageKey);
			if (what == 10063) {
				if(status_code == 0){
					@SuppressWarnings("unchecked")
					List<MyAttentionInfo> list=(List<MyAttentionInfo>) returnMap.get("users");
					if(list!=null){
						// A page shorter than 20 items is taken as the last page; this threshold
						// is hardcoded and must stay equal to pageSize.
						if(list.size()<20){
							hasMore=false;
							footerLoader.setFooterState(2);
						}
						switch (currentType) {
						case 1:
							items.addAll(list);
							adapter.setMode(1);
							adapter.updateItems(items);
							// Opening the upload list counts as reading it, so its unread count is
							// reset and the badges are redrawn.
							NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
							refreshBadges();
							break;
						case 2:
							items.addAll(list);
							adapter.setMode(2);
							adapter.updateItems(items);
							break;
						case 3:
							items.addAll(list);
							adapter.setMode(3);
							adapter.updateItems(items);
							break;
						case 4:
							items.addAll(list);
							adapter.setMode(4);
							adapter.updateItems(items);
							break;
						default:
							break;
						}
					}else{
						footerLoader.setFooterState(2);
					}
				}else{
					Utils.showToastMessage(context, message);
				}
			}
		}
	}
	
	/**
	 * start is the offset into the whole list, so next pages pass items.size(); results always
	 * arrive on this fragment's handler under request id 10063.
	 */
	private void requestList(int type,int start,int recordnum) {
		HashMap<Object, Object> params = new HashMap<>();
		params.put("type", type);
		params.put("startindex", start);
		params.put("recordnum", recordnum);
		RequestTask2 task = new RequestTask2(10063, params);
		activity.addTask(task, context, handler);
	}

	@Override
	protected View createContentView() {
		return LayoutInflater.from(context).inflate(R.layout.follow_notification, null);
	}

	@Override
	protected void initView() {
		receiver=new RefreshReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.alsania.updata_load");
		ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_follow);
		refreshView.setOnHeaderRefreshListener(this);
		footerLoader=new LoadingMoreView(activity);
		footerView=footerLoader.createView();
		listView = (ListView) findViewById(R.id.lv_notification_follow);
		adapter = new MyAttentionAdapter(activity, items);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		String mTitles[]=new String[]{"上传","礼物","荣誉","关注"};
		tabView=(EnCustomTabView)this.findViewById(R.id.custom_tab_view_friend);
		// setTabs expects a 0-based position, while tabIndex is 1-based.
		tabView.setTabs(mTitles, tabIndex-1);
		tabView.setTabListener(new EnCustomTabView.TabSelectListener() {

			@Override
			public void onTabSelected(EnCustomTabView tabView, int index) {
				selectTab(index+1);
			}
		});
		selectTab(tabIndex);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MyFollowFragment.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (MyFollowFragment.this.scrollState !=AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// load the next page once the last item is visible
					if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
						switch (currentType) {
						case 1:
							if (!hasMore)
								return;
							requestList(currentType, items.size(), pageSize);
							footerLoader.setFooterState(1);
							break;
						case 2:
							if (!hasMore)
								return;
							requestList(currentType, items.size(), pageSize);
							footerLoader.setFooterState(1);
							break;
						case 3:
							if (!hasMore)
								return;
							requestList(currentType, items.size(), pageSize);
							footerLoader.setFooterState(1);
							break;
						case 4:
							if (!hasMore)
								return;
							requestList(currentType, items.size(), pageSize);
							footerLoader.setFooterState(1);
							break;
						default:
							break;
						}
					}
				}
			}
		});
		refreshBadges();
		if(currentType==1){
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
			refreshBadges();
		}
	}

	/**
	 * Tab positions map as 1 upload, 2 gift, 3 honor, 4 attention; selectType then maps honor to
	 * currentType 4 and attention to 3, so tab order and type numbers differ for the last two.
	 */
	private void selectTab(int index) {
		String type=null;
		switch (index) {
		case 1:
			type="uploading";
			break;
		case 2:
			type="gift";
			break;
		case 3:
			type="honor";
			break;
		case 4:
			type="attention";
			break;
		default:
			break;
		}
		selectType(type);
	}

	/**
	 * type is null for an index outside 1..4, and endsWith would then throw.
	 */
	private void selectType(String type) {
		// Switching type resets paging: hasMore is set back to true, the list is cleared and page
		// one is requested.
		hasMore=true;
		if (type.endsWith("uploading")) {
			currentType = 1;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
		} else if (type.endsWith("gift")) {
			currentType = 2;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_gift(0);
		} else if (type.endsWith("attention")) {
			currentType = 3;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_following(0);
		} else if (type.endsWith("honor")) {
			currentType = 4;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_glory(0);
		}
		refreshBadges();
		items.clear();
		adapter.notifyDataSetChanged();
		requestList(currentType, 0, pageSize);
		footerLoader.setFooterState(1);
	}
	
	/**
	 * Counts above 99 show as "99+" and zero or negative counts clear the badge; badge slots are 0
	 * upload, 1 gift, 2 glory, 3 following.
	 */
	private void refreshBadges(){
		String badget = null;
		int num = (int) NotificationNumber.getShareNotificationNum().getFollowNum().getActions_following();
		if (num > 0) {
			if (num > 0 && num <= 99)
				badget = "" + num;
			else if (num > 99)
				badget = "99+";
		}
		tabView.setBadge(3, badget);

		badget = null;
		num = (int) NotificationNumber.getShareNotificationNum().getFollowNum().getActions_gift();
		if (num > 0) {
			if (num > 0 && num <= 99)
				badget = "" + num;
			else if (num > 99)
				badget = "99+";
		}
		tabView.setBadge(1, badget);

		badget = null;
		num = (int) NotificationNumber.getShareNotificationNum().getFollowNum().getActions_glory();
		if (num > 0) {
			if (num > 0 && num <= 99)
				badget = "" + num;
			else if (num > 99)
				badget = "99+";
		}
		tabView.setBadge(2, badget);

		badget = null;
		num = (int) NotificationNumber.getShareNotificationNum().getFollowNum().getActions_upload();
		if (num > 0) {
			if (num > 0 && num <= 99)
				badget = "" + num;
			else if (num > 99)
				badget = "99+";
		}
		tabView.setBadge(0, badget);
		// Lets other screens that show notification totals pick up the new counts.
		activity.sendBroadcast(new Intent(ThemeColors.ACTION_NOTIFICATION_NUM_CHANGED));
	}		

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-to-refresh restarts from offset 0; the adapter is not notified here, so the old
		// rows stay on screen until the response arrives.
		items.clear();
		switch (currentType) {
		case 1:
			requestList(currentType, 0, pageSize);
			break;
		case 2:
			requestList(currentType, 0, pageSize);
			break;
		case 3:
			requestList(currentType, 0, pageSize);
			break;
		case 4:
			requestList(currentType, 0, pageSize);
			break;
		default:
			break;
		}
	}

	class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "com.alsania.updata_load" broadcast reloads the current tab through the normal
			// pull-to-refresh path.
			refreshView.startHeaderRefresh();
		}
		
	}
	@Override
	public void onDataLoaded() {
		
	}
}
