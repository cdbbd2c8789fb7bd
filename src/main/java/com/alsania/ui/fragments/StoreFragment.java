/*
 * Lists the store props handed in by the parent and keeps the parent's balance label current. A
 * pull-down on the list, or a refresh broadcast that starts one, queues request 200025 for the
 * logged-in user. The reply arrives on the handler, and onMoneyResult writes the money value into
 * showFragment's label. The loading flag allows only one such request at a time and is cleared
 * whenever a reply arrives.
 */
package com.alsania.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

import com.rendalio.ui.R;
import com.alsania.adapter.PropStoreAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

/**
 * 【商店】
 */
public class StoreFragment extends Fragment
		implements PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Host activity, used to queue requests and to register and unregister the receiver; its
	 * application context is kept in context.
	 */
	private BaseActivity activity;
	private Context context;
	private PullToRefreshView refreshView;
	private boolean loading = false;
	private List<PropInfo> propList;
	private PropStoreAdapter adapter;
	private int money = 0;
	private ListView listView;
	/**
	 * Parent whose myMoneyText shows the balance; it is also handed to the list adapter.
	 */
	private StoreShowFragment showFragment;
	/**
	 * onDestroy sets this field to null, and the check then makes any reply that arrives later
	 * return early.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			onMoneyResult(msg.what, msg.obj, msg.arg1);
		}
	};
	/**
	 * Loaded once in onCreate; its user id is sent with every balance request.
	 */
	private LoginResultInfo loginInfo;

	/**
	 * The fragment manager re-creates a saved fragment through this constructor.
	 */
	public StoreFragment() {
	}

	/**
	 * propList and showFragment come only from this constructor; the no-arg one leaves both null,
	 * so no adapter is set.
	 */
	public StoreFragment(List<PropInfo> propList, StoreShowFragment showFragment) {
		this.propList = propList;
		this.showFragment = showFragment;
	}

	/**
	 * Ends the loading state and the refresh animation for every reply, even one with a null map,
	 * then updates the label only for id 200025 with status 0; e.g. a money value of 350 shows as
	 * "350".
	 */
	public void onMoneyResult(Object... params) {
		loading = false;
		refreshView.finishHeaderRefresh();
		int m = (Integer) params[0];
		HashMap<?, ?> dataMap = (HashMap<?, ?>) params[1];
		if (dataMap != null) {
			Integer code = (Integer) dataMap.get(ApiEndpoints.statusCodeKey);
			String message = (String) dataMap.get(ApiEndpoints.messageKey);
			if (m == 200025) {
				if (code == 0) {
					money = (Integer) dataMap.get("money");
					showFragment.myMoneyText.setText(money + "");
				} else {
					Utils.showToastMessage(context, message);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		refreshReceiver = new StoreRefreshReceiver();
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.alsania.refresh.stor");
		// Registered as not exported, so only broadcasts sent from within this app reach it.
		ContextCompat.registerReceiver(activity, refreshReceiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);
		loginInfo = AppPreferences.loadLoginInfo(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.refresh_layout, null, false);
		refreshView = (PullToRefreshView) view
				.findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.lv_store_content);
		// A null or empty prop list leaves the ListView with no adapter.
		if (propList != null && propList.size() > 0) {
			adapter = new PropStoreAdapter(getActivity(), propList, this.showFragment);
			listView.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// The handler is nulled before teardown so late replies cannot touch views that are going
		// away.
		handler = null;
		super.onDestroy();
		if (refreshReceiver != null)
			activity.unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private StoreRefreshReceiver refreshReceiver;

	private class StoreRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView.startHeaderRefresh();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull while a request is pending does nothing; loading is reset only in onMoneyResult.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("uid", loginInfo.getUserId());
			RequestTask2 getMoneyTask = new RequestTask2(
					200025, map);
			activity.addTask(getMoneyTask, context, handler);
		}
	}
}
