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
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;

/**
 * A tab of StoreShowFragment: a list of the store response, three a row, under a pull-to-refresh
 * header. A pull, or the store's "com.alsania.refresh.stor" broadcast (sent after a purchase),
 * asks the money again for the parent's balance text.
 */
public abstract class StoreTabFragment extends Fragment
		implements PullToRefreshView.OnHeaderRefreshListener {
	protected BaseActivity activity;
	protected Context context;
	private PullToRefreshView refreshView;
	private boolean loading = false;
	private ListView listView;
	private StoreShowFragment showFragment;
	private LoginResultInfo loginInfo;
	private RefreshReceiver refreshReceiver;
	/**
	 * Cleared in onDestroy, so late results posted to it are dropped.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			onResult(msg);
		}
	};

	/**
	 * The fragment manager re-creates a saved tab through its subclass's no-argument constructor.
	 */
	protected StoreTabFragment() {
	}

	protected StoreTabFragment(StoreShowFragment showFragment) {
		this.showFragment = showFragment;
	}

	/**
	 * The list's adapter, or null when the store response holds nothing for this tab.
	 */
	protected abstract ListAdapter createAdapter();

	/**
	 * A reply posted to the handler: here only the money request's.
	 */
	protected void onResult(Message msg) {
		onMoneyResult(msg.what, msg.obj, msg.arg1);
	}

	/**
	 * params are (request id, result map, arg1), as in StoreFragment.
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
					int money = (Integer) dataMap.get("money");
					// Writes into the balance text of the parent fragment.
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
		refreshReceiver = new RefreshReceiver();
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.alsania.refresh.stor");
		ContextCompat.registerReceiver(activity, refreshReceiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);
		loginInfo = AppPreferences.loadLoginInfo(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.refresh_layout, null, false);
		refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.lv_store_content);
		ListAdapter adapter = createAdapter();
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
		if (refreshReceiver != null)
			activity.unregisterReceiver(refreshReceiver);
	}

	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Starting the header refresh calls onHeaderRefresh, which sends the money request.
			refreshView.startHeaderRefresh();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The loading flag keeps only one money request in flight at a time.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("uid", loginInfo.getUserId());
			RequestTask2 getMoneyTask = new RequestTask2(200025, map);
			activity.addTask(getMoneyTask, context, handler);
		}
	}
}
