/*
 * Shows the VIP levels for the user's gender and handles purchase replies. init sends request
 * 10078 through addTask, and the results of 10078 and 10080 both come back through refresh as
 * (operation, result map). A 10078 success sets the current-level text and builds a new board
 * adapter. A 10080 reply first hides the progress dialog, then either offers recharge on status
 * -300, or shows a toast and reloads the board on success, or only shows a toast. The adapter is
 * released whenever it is replaced and in onDestroy.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.VipBoardAdapter;
import com.alsania.domain.VIPDetial;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * VIP purchase board: lists the VIP levels the server offers (request 10078), each with its
 * privileges and two products; a product button buys it (request 10080). Opened from the store,
 * gift and chat screens when a prop needs a VIP level the user lacks.
 */
public class VIPActivity extends BaseActivity {

	private TextView currDescView;
	private ListView boardList;
	/**
	 * Replaced on each successful board load. Each old adapter is released before it is replaced
	 * and again in onDestroy.
	 */
	private VipBoardAdapter adapter;

	/**
	 * The VIP levels on offer depend on the user's gender.
	 */
	private void loadVipBoard() {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("gender", AppPreferences.loadLoginInfo(this).getGender());
		// The reply reaches refresh with operation 10078.
		addTask(new RequestTask2(10078, params), this);
	}

	/**
	 * Shown for a -300 status on a purchase; the positive button opens recharge, the negative one
	 * only closes the dialog.
	 */
	private void showPromptDialog(String string) {
		// Labels and colours come in negative-then-positive order. A true result in the callback
		// is the positive button, and only that opens recharge.
		Utils.createCustomDialog(this, getString(R.string.prompt), string,
				getString(R.string.negative), getResources()
						.getColor(R.color.custom_dialog_negative),
				getString(R.string.positive), getResources().getColor(
						R.color.custom_dialog_positive),
				new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						if (result) {
							RechargeHelper.openRecharge(VIPActivity.this);
						}
					}
				}, true);
	}

	@Override
	public void init() {
		Button navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		TextView navTitleView = (TextView) findViewById(R.id.tv_nav_title);
		navTitleView.setText(R.string.store_tab_vip);
		navLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		currDescView = (TextView) findViewById(R.id.tv_vip_curr_desc);
		boardList = (ListView) findViewById(R.id.lv_vip_board);
		loadVipBoard();
	}

	@Override
	public void refresh(Object... params) {
		// params[0] is the request id and params[1] is its result map.
		int operation = (Integer) params[0];
		HashMap<Object, Object> resultMap = (HashMap<Object, Object>) params[1];
		if (resultMap == null) {
			return;
		}
		Integer statusCode = (Integer) resultMap.get(ApiEndpoints.statusCodeKey);
		String message = (String) resultMap.get(ApiEndpoints.messageKey);
		switch (operation) {
			case 10078:
				// The null check avoids unboxing a missing status.
				if (statusCode != null && statusCode == ApiEndpoints.successCode) {
					currDescView.setText((String) resultMap.get("curr_desc"));
					List<VIPDetial> vips = (List<VIPDetial>) resultMap.get("vips");
					// The old adapter is released before it is dropped so that its cached row
					// views are let go.
					if (adapter != null) {
						adapter.release();
					}
					// The adapter caches its row views, so a fresh board gets a fresh adapter.
					adapter = new VipBoardAdapter(this, vips == null ? new ArrayList<VIPDetial>() : vips, null);
					boardList.setAdapter(adapter);
				} else {
					Utils.showToastMessage(this, message);
				}
				break;
			case 10080:
				Utils.hideProgressDialog(this);
				// Status -300 is tested before success, and its server message becomes the dialog
				// text.
				if (statusCode != null && statusCode == -300) {
					showPromptDialog(message);
				} else if (statusCode != null && statusCode == ApiEndpoints.successCode) {
					Utils.showToastMessage(this, message);
					// Reloading after a purchase refreshes curr_desc and the board. That reload
					// goes through the 10078 branch again, which releases this adapter.
					loadVipBoard();
				} else {
					Utils.showToastMessage(this, message);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_activity);
		init();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy. It stays null if no board ever loaded.
		if (adapter != null) {
			adapter.release();
		}
		super.onDestroy();
	}
}
