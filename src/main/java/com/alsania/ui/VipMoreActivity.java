/*
 * Shows the VIP props owned by the user whose id comes in the "id" intent extra, and lets the
 * viewer renew them. onCreate reads that id and the saved login info, then init sets the title,
 * adapter and list and starts loadVipProps, whose response fills the adapter or adds an
 * empty-state footer. A renew button on a card opens showRenewDialog, whose buy button goes
 * through BuyClickListener and BuyConfirmListener back into buyProp. The purchase runs as a queued
 * task whose result reaches refresh through the handler, which reloads the list or reports the
 * message.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.adapter.VipCardAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;

public class VipMoreActivity extends BaseActivity {

	private Button navLeftButton;
	private TextView navTitleView;

	/**
	 * Logged-in user; init compares its id with targetUid to decide whether this is the viewer's
	 * own page.
	 */
	private LoginResultInfo userInfo;

	private VipCardAdapter adapter;

	/**
	 * Shared by the back button and, through the adapter, by the renew buttons on the cards.
	 */
	private PropClickListener clickListener;

	private ListView gloryUserList;

	private String emptyText;
	private ImageLoader imageLoader;

	/**
	 * Starts empty so the adapter has data before the first response; replaced by the list from
	 * each successful load.
	 */
	private ArrayList<PropShallBean> props = new ArrayList<PropShallBean>();
	/**
	 * Set to 1 when targetUid is the logged-in user and passed to the adapter; stays 0 otherwise.
	 */
	private int isSelf = 0;
	/**
	 * User whose props are listed, from the "id" extra; 0 when the extra is missing.
	 */
	private int targetUid;

	/**
	 * Shows the server's message. Only the positive answer opens recharge; the negative one just
	 * closes the dialog.
	 */
	private void showPromptDialog(String string) {
		Utils.createCustomDialog(this, getString(R.string.prompt), string,
				getString(R.string.negative), getResources()
						.getColor(R.color.custom_dialog_negative),
				getString(R.string.positive), getResources().getColor(
						R.color.custom_dialog_positive),
				new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						if (result) {
							RechargeHelper.openRecharge(VipMoreActivity.this);
						}
					}
				}, true);
	}

	/**
	 * Requests targetUid's props in category 5 through the profile-prop script; the parser's map
	 * arrives in the callback and goes to onVipPropsLoaded.
	 */
	private void loadVipProps() {
		RequestParams params = new RequestParams();
		params.putInt("fuid", targetUid);
		params.putInt("category", 5);
		String url = BaseHttpRequest.resolveUrl(
				ApiEndpoints.getProfilePropScript, 0);
		GetPropShallParser parser = new GetPropShallParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
				onVipPropsLoaded(resultMap);
			}
		});
	}

	/**
	 * A null map is ignored. On success the adapter gets the vipPropsBean list, and a null or
	 * empty list adds a LoadingMoreView footer with emptyText. On failure the footer is added only
	 * if the list kept from earlier loads is empty, and the server message is toasted.
	 */
	private void onVipPropsLoaded(HashMap<Object, Object> resultMap) {
		if (resultMap != null) {
			int statusCode = (Integer) resultMap
					.get(ApiEndpoints.statusCodeKey);
			String message = (String) resultMap.get(ApiEndpoints.messageKey);
			if (statusCode == ApiEndpoints.successCode) {
				adapter.notifyDataSetChanged();
				props = (ArrayList<PropShallBean>) resultMap
						.get("vipPropsBean");
				adapter.setBeans(props);
				if (props == null || props.size() == 0) {
					LoadingMoreView loadingView = new LoadingMoreView(
							VipMoreActivity.this);
					gloryUserList.addFooterView(loadingView.createView());
					loadingView.showEmpty(R.drawable.fish_nothing, emptyText,
							175);
				}
			} else {
				if (props == null || props.size() == 0) {
					LoadingMoreView loadingView = new LoadingMoreView(
							VipMoreActivity.this);
					gloryUserList.addFooterView(loadingView.createView());
					loadingView.showEmpty(R.drawable.fish_nothing, emptyText,
							175);
				}
				Utils.showToastMessage(VipMoreActivity.this, message);
			}

		}
	}

	// 购买道具
	public void buyProp(int product_id) {
		// Queues task 200043 with the product id. The result arrives in refresh through handler,
		// which also hides the progress dialog shown here.
		HashMap<Object, Object> requestContent = new HashMap<Object, Object>();
		requestContent.put("product_id", product_id);
		addTask(new RequestTask2(200043, requestContent),
				this, handler);
		Utils.showDefaultProgressDialog(this);
	}

	/**
	 * Builds the renew popup for one prop from show_prop_dialog: picture from v_url, then name,
	 * purchase price and renew price, with each price framed by the price and unit strings. Each
	 * call makes a new DialogHelper that the close icon and BuyClickListener share, so either can
	 * dismiss it.
	 */
	public void showRenewDialog(final PropShallBean propsbean) {
		final DialogHelper dialog = new DialogHelper();
		View view = View.inflate(this, R.layout.show_prop_dialog, null);
		ImageView show_prop_pic = (ImageView) view
				.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(propsbean.getV_url(), show_prop_pic);
		TextView show_prop_name = (TextView) view
				.findViewById(R.id.tv_content);
		TextView show_prop_gold = (TextView) view
				.findViewById(R.id.tv_show_prop_gold);
		TextView show_prop_renewals = (TextView) view
				.findViewById(R.id.tv_show_prop_renewals);
		show_prop_name.setText(propsbean.getName());
		show_prop_gold.setText(this.getString(R.string.text_buy_price)
				+ propsbean.getPrice() + this.getString(R.string.text_buy_unit));
		show_prop_renewals.setText(this
				.getString(R.string.text_renew_price)
				+ propsbean.getRenew_price()
				+ this.getString(R.string.text_buy_unit));
		Button buy = (Button) view.findViewById(R.id.bt_buy);
		// Replaces the layout's button text with the renew label.
		buy.setText("续费");
		buy.setOnClickListener(new BuyClickListener(this, dialog, propsbean));
		view.findViewById(R.id.iv_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancelIfShowing();
					}
				});
		dialog.showDialogWithAnimation(this,view, 1, Gravity.CENTER,
				R.style.anim_sclae_inout_style);
	}

	@Override
	public void init() {
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		navTitleView = (TextView) findViewById(R.id.tv_nav_title);
		navTitleView.setSelected(true);
		navLeftButton.setOnClickListener(clickListener);
		gloryUserList = (ListView) findViewById(R.id.lv_glory_user);
		// This is the own page when the target id equals the logged-in id; the title and
		// empty-state text switch between first and third person.
		if (targetUid == userInfo.getUserId()) { // 个人主页
			navTitleView.setText("我的会员");
			isSelf = 1;
			emptyText = "您还木有会员呢~";

		} else {
			emptyText = "TA还木有会员呢~";
			navTitleView.setText("Ta的会员");
		}
		adapter = new VipCardAdapter(this, isSelf, clickListener);
		gloryUserList.setAdapter(adapter);
		adapter.setBeans(props);
		loadVipProps();
	}

	@Override
	public void refresh(Object... params) {
		Utils.hideProgressDialog(null);
		int operation = (Integer) params[0];
		HashMap<Object, Object> resultMap = (HashMap<Object, Object>) params[1];
		if (resultMap != null) {
			int statusCode = (Integer) resultMap
					.get(ApiEndpoints.statusCodeKey);
			String message = (String) resultMap.get(ApiEndpoints.messageKey);
			if (statusCode == -300) {
				showPromptDialog(message);
			} else if (statusCode == 0) {			
						loadVipProps();
						Utils.showToastMessage(this, message);
			} else {
				Utils.showToastMessage(this, message);
			}
		}

	}

	private class PropClickListener implements View.OnClickListener {
		/**
		 * Renew buttons rely on their view tag holding the card's PropShallBean.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_nav_left) {
				VipMoreActivity.this.finish();
			} else if (id == R.id.user_card_motoring_cancleuser1
					|| id == R.id.user_card_motoring_cancleuser2) {// 续费
				PropShallBean bean = (PropShallBean) v.getTag();
				showRenewDialog(bean);
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motoring_more_layout);
		targetUid = getIntent().getIntExtra("id", 0);
		imageLoader = ImageLoader.getInstance(this);
		userInfo = AppPreferences.loadLoginInfo(this);
		clickListener = new PropClickListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Turns each task message into a refresh call: what becomes the operation, obj the result map
	 * and arg1 the third argument.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			int operation = msg.what;
			Object obj = msg.obj;
			int arg1 = msg.arg1;
			refresh(operation, obj, arg1);
		}
	};
}
