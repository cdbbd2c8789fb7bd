/*
 * Lists the recharge amounts for one type and category. onCreate reads the extras, init binds an
 * empty adapter, and loadRechargeList sends request 10075. refresh hands the returned list to the
 * adapter, and tapping an item opens RechargeActivity with that item's amount and product id. The
 * type passes through unchanged.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.RechargeAdapter;
import com.rendalio.ui.R;
import com.alsania.domain.RechargeValue;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class RechargePayActivity extends BaseActivity {
	private Button					leftButton;
	private ListView 				listView;
	private TextView				titleView;
	
	private List<RechargeValue> 	rechargeList;
	private RechargeAdapter 		adapter;
	
	private int 					category;
	
	private String 					title;
	private int 					type, productId;
	
	/**
	 * One listener serves both the back button and the list items. An item is recognised by the id
	 * tv_local_city_num and must carry its RechargeValue as the view tag.
	 */
	View.OnClickListener 			itemClickListener 	= new View.OnClickListener() {
										public void onClick(View v) {
											switch (v.getId()) {
											case R.id.btn_nav_left:
												RechargePayActivity.this.finish();
												break;
											case R.id.tv_local_city_num:
												RechargeValue value = (RechargeValue) v.getTag();
												productId = value.getProduct_id();
												Intent intent = new Intent(RechargePayActivity.this, RechargeActivity.class);
												intent.putExtra("title", RechargePayActivity.this.getString(R.string.telecom_card));
												intent.putExtra("type", type);
												intent.putExtra("nohint", RechargePayActivity.this.getString(R.string.unicom_card_hint1));
												intent.putExtra("pwhint", RechargePayActivity.this.getString(R.string.unicom_card_hint2));
												// Category is always 1 here, so RechargeActivity
												// does not show its prompt.
												intent.putExtra("category", 1);
												// Becomes amount in RechargeActivity, where 0 blocks
												// submission.
												intent.putExtra("value", value.getMoney());
												intent.putExtra("product_id", productId);
												RechargePayActivity.this.startActivity(intent);
												break;
											default:
												break;
											}
										}
									};
	private void loadRechargeList(){
		HashMap<Object, Object> parameters = new HashMap<Object, Object>();
		parameters.put("type", type);
		parameters.put("category", category);
		// The action id 10075 is matched in refresh to fill the list.
		RequestTask2 task = new RequestTask2(10075, parameters);
		addTask(task, this);
	}

	@Override
	public void init() {
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		listView = (ListView) findViewById(R.id.lv_live_address_content);
		titleView.setText(title);
		leftButton.setOnClickListener(itemClickListener);

		// The adapter starts with no values and gets them only when the 10075 response arrives.
		adapter	= new RechargeAdapter(this, itemClickListener);
		listView.setAdapter(adapter);
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_list);
		title = this.getIntent().getStringExtra("title");
		type = this.getIntent().getIntExtra("type", 103);
		this.getIntent().getStringExtra("nohint");
		this.getIntent().getStringExtra("pwhint");
		category = this.getIntent().getIntExtra("category", 1);
        this.getIntent().getIntExtra("vip_productid", 0);
		this.getIntent().getStringExtra("prompt");
		this.getIntent().getIntExtra("realvalue", 0);
		// init runs before the request, so the adapter already exists when refresh uses it.
		init();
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

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		Utils.hideProgressDialog(this);
		int actionId = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		String message;
		int statusCode;
		if(result != null){
			statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
			message = (String) result.get(ApiEndpoints.messageKey);
			switch (actionId) {
			case 10075:
				if(statusCode == ApiEndpoints.successCode){
					rechargeList = (List<RechargeValue>)result.get("recharge_list");
					// A null or empty list leaves the adapter as it was.
					if(rechargeList != null && rechargeList.size() > 0){
						adapter.setRechargeValues(rechargeList);
					}

				} else {
					Utils.showToastMessage(this, message);
				}
				break;
			default:
				break;
			}
		}
		// Runs after every response, including failures and a null result.
		ServiceRequestManager.unregisterActivity(this);
	}
}
