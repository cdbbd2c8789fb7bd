/*
 * Shows a three-column grid of conversion options loaded from the server and lets the user submit
 * one. init binds the shared infos list to the adapter and calls loadData, which sends request
 * 1008. refresh handles two replies. For 1008 it refills infos from the "convert" array and shows
 * the balances. For 20011, which requestSubmit sends for the selected c_id, it updates the
 * balances and logs a tracking event.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;
import com.alsania.adapter.ConvertMoneyAdapter;
import com.alsania.domain.ConvertMoneyInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 蜜币兑换蜜钻
 */
public class ConvertMoneyActivity extends BaseActivity implements View.OnClickListener {

	private TextView btn_convert;
	private TextView tv_my_money,tv_my_jewel;
	private int money,jewel,selectedMoney;
	private JSONArray convertArray;
	private ImageView iv_convert_back;
	private ConvertMoneyAdapter convertAdapter;
	private int startIndex = 0;
	/**
	 * These are sent as paging parameters. startIndex is never changed in this class, so every
	 * load asks for the first 20 records.
	 */
	private int recordNum = 20;
	/**
	 * Set while a 1008 request is in flight, so repeated loadData calls do not queue duplicates.
	 */
	private boolean isLoading = false;
	private ArrayList<ConvertMoneyInfo> infos=new ArrayList<>();
	private RecyclerView convert_recycler;
	/**
	 * -100 means nothing is selected, and the convert button ignores taps until an option has been
	 * tapped.
	 */
	private int selectedCid=-100;
	private ImmersiveStatusBar status_bar;
	@Override
	public void init() {
		iv_convert_back = (ImageView) findViewById(R.id.iv_convert_back);
		tv_my_money = (TextView) findViewById(R.id.tv_convert_money);
		tv_my_jewel = (TextView) findViewById(R.id.tv_convert_jewel);
		btn_convert = (TextView) findViewById(R.id.tv_convert_btn);
		convert_recycler = (RecyclerView) findViewById(R.id.convert_recycler);
		status_bar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
		iv_convert_back.setOnClickListener(this);
		btn_convert.setOnClickListener(this);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3); //spanCount 列数
		gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
		convert_recycler.setLayoutManager(gridLayoutManager);
		convertAdapter=new ConvertMoneyAdapter(R.layout.layout_convert_item,infos);
		convertAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
			@Override
			public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
				// Every flag is cleared before the tapped item is marked, so at most one option is
				// selected. notifyDataSetChanged redraws all cells so the old highlight
				// disappears.
				for (int i = 0; i < infos.size(); i++) {
					infos.get(i).setSelect(false);
				}
				infos.get(position).setSelect(true);
				selectedCid = infos.get(position).getC_id();
				selectedMoney = infos.get(position).getMoney();
				convertAdapter.notifyDataSetChanged();
			}
		});
		convert_recycler.setAdapter(convertAdapter);
		loadData();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_convert_back:
			onBackPressed();
			break;
		case R.id.tv_convert_btn:
			if (selectedCid != -100)
				requestSubmit(selectedCid);
			break;
		}
	}
	private void requestSubmit(int cid){
		Utils.showDefaultProgressDialog(this);
		HashMap<Object, Object> parameter = new HashMap<Object, Object>();
		parameter.put("c_id", cid);
		this.addTask(new RequestTask2(20011, parameter), this);
	}

	private void loadData() {
		if(!isLoading){
			isLoading = true;
			HashMap<Object, Object> parameter = new HashMap<Object, Object>();
			parameter.put("type", "IAP");
			parameter.put("startindex",startIndex);
			parameter.put("recordnum",recordNum);
			parameter.put("subcategory","android");
			this.addTask(new RequestTask2(1008, parameter), this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_money_layout);
		StatusBarUtils.setTransparentMarginTop(this, null);
		init();
		// status_bar is assigned inside init, so this call must follow init().
		StatusBarUtils.applyStatusBarColor(this, status_bar, R.color.WhiteColor, true);
	}

	@Override
	public void refresh(Object... params) {
		Utils.hideProgressDialog(null);
		// The flag is cleared before the null check, so a failed reply still allows another load.
		isLoading = false;
		ServiceRequestManager.unregisterActivity(this);
		int identify = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if(result==null){
			return;
		}
		int code = (Integer) result.get(ApiEndpoints.statusCodeKey);
		String message = (String) result.get(ApiEndpoints.messageKey);
		switch (identify) {
		case 20011:
			if(ApiEndpoints.successCode == code){
                Tracker tracker =  Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("Bank")
                        .withPage("ExchangeHome")
                        .withAction("Exchange");
                builder.withEventType(EventType.Click);
                // selectedMoney is the money value of the tapped option. It is logged as the
                // amount of a successful exchange.
                builder.addParam("amount",selectedMoney);
                tracker.track(builder.build());
				// The submit reply names the second balance "diamonds", while the list reply uses
				// "diamond".
				money =(Integer) result.get("money");
				jewel = (Integer) result.get("diamonds");
				showMyDiamondAndMoney();
			}else{
                // Any non-success code is logged as CancelExchange, without an amount.
                Tracker tracker =  Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("Bank")
                        .withPage("ExchangeHome")
                        .withAction("CancelExchange");
                builder.withEventType(EventType.Click);
                tracker.track(builder.build());
            }
			Utils.showToastMessage(this, message);
			break;
			case 1008:
				if (ApiEndpoints.successCode == code) {
					money = (Integer) result.get("money");
					jewel = (Integer) result.get("diamond");
					// If the reply has no "convert" entry, convertArray keeps its previous value,
					// which is null before the first successful load. infos is rebuilt from
					// whatever it holds.
					Object jsonArray =  result.get("convert");
					if(jsonArray!=null)
						convertArray= (JSONArray)jsonArray;
					infos.clear();
					infos.addAll(ConvertMoneyInfo.json2Bean(convertArray));
					convertAdapter.notifyDataSetChanged();
					showMyDiamondAndMoney();
				}
				break;
		}

	}

	private void showMyDiamondAndMoney(){
		tv_my_money.setText(money+"");
		tv_my_jewel.setText(jewel+"");
	}
}
