package com.alsania.ui.fragments;

import android.content.Intent;
import android.os.Message;
import android.widget.ListAdapter;

import com.rendalio.ui.R;
import com.alsania.adapter.VipStoreAdapter;
import com.alsania.domain.VIPDetial;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 【商城-VIP】 page 1 of StoreShowFragment: the VIP products of the store response, three a row.
 * VipStoreAdapter sends its purchase (200043) through this fragment's handler: -300 offers
 * recharge, any other status is shown, and a bought VIP broadcasts "com.alsania.refresh.stor",
 * which pulls the header and asks the money again for the parent's balance text.
 */
public class VipFragment extends StoreTabFragment {
	private List<VIPDetial> vipList;

	public VipFragment() {
	}

	public VipFragment(List<VIPDetial> vipList, StoreShowFragment showFragment) {
		super(showFragment);
		this.vipList = vipList;
	}

	@Override
	protected ListAdapter createAdapter() {
		// An empty or null list leaves the ListView with no adapter.
		return vipList != null && vipList.size() > 0 ? new VipStoreAdapter(activity, vipList, handler) : null;
	}

	@Override
	protected void onResult(Message msg) {
		if (msg.what == 200043)
			onBuyResult(msg.what, msg.obj, msg.arg1);
		else
			super.onResult(msg);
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
}
