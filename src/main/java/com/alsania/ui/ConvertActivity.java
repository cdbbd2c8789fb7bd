/*
 * Lets the user trade one balance for another. onCreate turns the "jsonArray" extra into four
 * parallel arrays, one entry per option, and reads the starting balances. init then wires the
 * buttons and opens the option picker straight away. Picking an option stores its c_id and cost.
 * The action button checks that cost against the diamond balance and sends request 20011. refresh
 * reads that reply and updates both balances on screen.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertActivity extends BaseActivity implements View.OnClickListener {

	private String[] productNames;
	private int[] productCids;
	private int[] productDiamonds;
	private int[] productMoneys;
	/**
	 * selected holds the cost of the picked option and stays 0 until the picker has been used. cId
	 * is the option id sent to the server.
	 */
	private int diamond,money,selected,cId;
	private TextView tv_my_diamond,tv_my_money,tv_address_money,tv_address_jewel;
	
	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_nav_title)).setText(R.string.convert_money);
		findViewById(R.id.bt_selecter).setOnClickListener(this);
		findViewById(R.id.bt_action).setOnClickListener(this);
		tv_address_money = (TextView) findViewById(R.id.tv_show_jewel1);
		tv_address_jewel = (TextView) findViewById(R.id.tv_show_jewel2);
		tv_my_diamond = (TextView) findViewById(R.id.tv_product_my_money);
		tv_my_money = (TextView) findViewById(R.id.tv_product_my_jewel);
		showSelecter();
		showMyDiamondAndMoney();
	}
	/**
	 * A request is sent only when an option is picked and affordable. For example, an option
	 * costing 100 with a diamond balance of 80 is refused with a toast. The progress dialog opened
	 * here is closed in refresh.
	 */
	private void requestMyProducts(){
		if(selected==0){
			Utils.showToastMessage(this, "请选择兑换数量");
			return;
		}else if(selected>diamond){
			Utils.showToastMessage(this, "您的蜜金数量不够");
			return;
		}
		Utils.showDefaultProgressDialog(this);
		HashMap<Object, Object> parameter = new HashMap<Object, Object>();
		parameter.put("c_id", cId);
		this.addTask(new RequestTask2(20011, parameter), this);
	}
	private void showMyDiamondAndMoney(){
		tv_my_diamond.setText(getString(R.string.my_money)+":"+money);
		tv_my_money.setText(getString(R.string.my_jewel)+":"+diamond);
	}
	/**
	 * The dialog lists productNames. Tapping index which reads the same index from the other three
	 * arrays, so all four arrays must have the same length and order.
	 */
	private void showSelecter(){
		new AlertDialog.Builder(this).setItems(productNames, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cId = productCids[which];
				tv_address_money.setText(""+productDiamonds[which]);
				selected = productDiamonds[which];
				tv_address_jewel.setText(""+productMoneys[which]);
			}
		}).show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			onBackPressed();
			break;
		case R.id.bt_action:
			requestMyProducts();
			break;
		case R.id.bt_selecter:
			showSelecter();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_layout);
		Intent intent = getIntent();
		try {
			JSONArray jsonArray = new JSONArray(intent.getStringExtra("jsonArray"));
			// The arrays are allocated only when the JSON array has entries. Each element's
			// "diamond" and "money" fields supply both the label text and the numbers. optInt
			// returns 0 for a missing field.
			if(jsonArray.length()>0){
				productNames = new String[jsonArray.length()];
				productCids = new int[jsonArray.length()];
				productDiamonds = new int[jsonArray.length()];
				productMoneys = new int[jsonArray.length()];
				JSONObject jsonObject;
				for(int i=0;i<jsonArray.length();i++){
					jsonObject = jsonArray.optJSONObject(i);
					productNames[i] = jsonObject.optString("diamond")+" 蜜金兑换 "+jsonObject.optString("money")+" 蜜钻";
					productCids[i] = jsonObject.optInt("c_id");
					productMoneys[i] = jsonObject.optInt("money");
					productDiamonds[i] = jsonObject.optInt("diamond");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both balances default to 0 when the extra is absent. The "jewel" extra is stored in
		// diamond.
		money = intent.getIntExtra("money",0);
		diamond = intent.getIntExtra("jewel",0);
		init();
	}

	@Override
	public void refresh(Object... params) {
		Utils.hideProgressDialog(null);
		ServiceRequestManager.unregisterActivity(this);
		// params[0] is the request id and params[1] is the reply map. A null map ends handling
		// after the dialog is closed.
		int identify = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if(result==null){
			return;
		}
		switch (identify) {
		case 20011:
			int code = (Integer) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);
			// Only a success code replaces the local balances, using the reply's "money" and
			// "diamonds". The server message is shown as a toast either way.
			if(ApiEndpoints.successCode == code){
				money =(Integer) result.get("money");
				diamond = (Integer) result.get("diamonds");
				showMyDiamondAndMoney();
			}
			Utils.showToastMessage(this, message);
			break;
		}
		
	}
}
