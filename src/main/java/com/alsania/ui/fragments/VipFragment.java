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
import com.alsania.adapter.VipStoreAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.VIPDetial;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

/**
 * 【商城-VIP】 page 1 of StoreShowFragment: the VIP products of the store response, three a row.
 * VipStoreAdapter sends its purchase (200043) through this fragment's handler: -300 offers
 * recharge, any other status is shown, and a bought VIP broadcasts "com.alsania.refresh.stor",
 * which pulls the header and asks the money again for the parent's balance text.
 */
public class VipFragment extends Fragment
		implements PullToRefreshView.OnHeaderRefreshListener {
	private BaseActivity activity;
	private Context context;
	private PullToRefreshView refreshView;
	private boolean loading = false;
	private List<VIPDetial> vipList;
	private VipStoreAdapter adapter;
	private ListView listView;
	private StoreShowFragment showFragment;
	private LoginResultInfo loginInfo;
	private VipRefreshReceiver refreshReceiver;
	/**
	 * Cleared in onDestroy, so late results posted to it are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			if (msg.what == 200043)
				onBuyResult(msg.what, msg.obj, msg.arg1);
			else
				onMoneyResult(msg.what, msg.obj, msg.arg1);
		}
	};

	public VipFragment(List<VIPDetial> vipList, StoreShowFragment showFragment) {
		this.vipList = vipList;
		this.showFragment = showFragment;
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

	/**
	 * params are (request id, result map, arg1) of the VIP purchase that VipStoreAdapter sent.
	 */
	public void onBuyResult(Object... params) {
		Utils.hideProgressDialog(activity);
		HashMap<?, ?> dataMap = (HashMap<?, ?>) params[1];
		if (dataMap != null) {
			int code = (Integer) dataMap.get(ApiEndpoints.statusCodeKey);
			String message = (String) dataMap.get(ApiEndpoints.messageKey);
			if (code == -300) {
				showRechargeDialog(message);
			} else {
				if (code == 0) {
					activity.sendBroadcast(new Intent("com.alsania.refresh.stor"));
				}
				Utils.showToastMessage(context, message);
			}
		}
	}

	/**
	 * Not enough money: the positive button opens recharge, the negative one only closes.
	 */
	private void showRechargeDialog(String message) {
		Utils.createCustomDialog(activity, null, message,
				getString(R.string.negative), getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.get_money_free), getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {
					@Override
					public void onResult(boolean confirm) {
						if (confirm) {
							RechargeHelper.openRecharge(activity);
						}
					}
				}, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		refreshReceiver = new VipRefreshReceiver();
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
		// An empty or null list leaves the ListView with no adapter.
		if (vipList != null && vipList.size() > 0) {
			adapter = new VipStoreAdapter(activity, vipList, handler);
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

	private class VipRefreshReceiver extends BroadcastReceiver {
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
