/*
 * Lists recharge options for the type and category given in the intent and submits the chosen one.
 * onCreate reads title, type and category, builds the list in init and queues task 10075. Tapping
 * an option stores its product id and queues task 10076. refresh dispatches on the operation:
 * 10075 fills the adapter, and 10076 opens YBWebviewRecharge with the returned retmsg as its url,
 * then closes this screen.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.RechargeAdapter;
import com.alsania.domain.RechargeValue;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class YBDepositPayActivity extends BaseActivity {

	private String title;
	private int type;
	private int category;
	private int productId;

	private RechargeAdapter adapter;
	private ListView listView;
	private List<RechargeValue> rechargeList;

	/**
	 * Option rows must carry their RechargeValue in the view tag; its product id is read before
	 * submitRecharge sends it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btn_nav_left) {
				YBDepositPayActivity.this.finish();

			} else if (viewId == R.id.tv_local_city_num) {
				RechargeValue value = (RechargeValue) v.getTag();
				productId = value.getProduct_id();
				submitRecharge();
			}
		}
	};

	/**
	 * 加载各种充值选项
	 */
	private void loadRechargeList() {
		// The result comes back to refresh as operation 10075.
		HashMap<Object, Object> requestContent = new HashMap<Object, Object>();
		requestContent.put("type", type);
		requestContent.put("category", category);
		addTask(new RequestTask2(10075,
				requestContent), this);
	}

	/**
	 * 提交充值请求
	 */
	private void submitRecharge() {
		// Reads the user id from the saved login info at submit time. The progress dialog shown
		// here stays until refresh hides it.
		HashMap<Object, Object> requestContent = new HashMap<Object, Object>();
		requestContent.put("fuid", AppPreferences.loadLoginInfo(this)
				.getUserId());
		requestContent.put("type", type);
		requestContent.put("category", category);
		requestContent.put("product_id", productId);
		addTask(new RequestTask2(10076,
				requestContent), this);
		Utils.showDefaultProgressDialog(this);
	}

	@Override
	public void init() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_nav_title);
		Button back = (Button) findViewById(R.id.btn_nav_left);
		listView = (ListView) findViewById(R.id.lv_live_address_content);
		tvTitle.setText(title);
		back.setOnClickListener(clickListener);
		adapter = new RechargeAdapter(this, clickListener);
		listView.setAdapter(adapter);

	}

	@Override
	public void refresh(Object... params) {
		Utils.hideProgressDialog(this);
		int operation = (Integer) params[0];
		HashMap<Object, Object> resultMap = (HashMap<Object, Object>) params[1];
		if (resultMap != null) {
			int statusCode = (Integer) resultMap
					.get(ApiEndpoints.statusCodeKey);
			String message = (String) resultMap.get(ApiEndpoints.messageKey);
			if (operation == 10075) {
				if (statusCode == ApiEndpoints.successCode) {
					rechargeList = (List<RechargeValue>) resultMap
							.get("recharge_list");
					if (rechargeList != null) {
						if (rechargeList.size() > 0) {
							adapter.setRechargeValues(rechargeList);
						}
					}
				} else {
					Utils.showToastMessage(this, message);
				}
			} else if (operation == 10076) {
				if (statusCode == ApiEndpoints.successCode) {
					Integer ret = (Integer) resultMap.get("ret");
					String retmsg = (String) resultMap.get("retmsg");
					Intent intent = new Intent(this, YBWebviewRecharge.class);
					intent.putExtra("url", retmsg);
					intent.putExtra("title", "充值");
					startActivity(intent);
					YBDepositPayActivity.this.finish();
				} else {
					Utils.showToastMessage(this, message);
				}
			}
		}
		ServiceRequestManager.unregisterActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_list);
		title = getIntent().getStringExtra("title");
		// type falls back to 121 and category to 1 when the extras are absent.
		type = getIntent().getIntExtra("type",121);
		category = getIntent().getIntExtra("category",1);
		init();
		// Runs after init so the adapter exists before the list result reaches refresh.
		loadRechargeList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
