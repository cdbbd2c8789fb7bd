/*
 * Shows the ward props of the user in the "id" extra. On the viewer's own page it also lets them
 * toggle the ward switch, renew a ward or enter its room. onCreate sets the target id and login
 * info, then init wires the navigation and adapter and starts loadWardProps, whose result sets the
 * switch label and fills the adapter. Card buttons go through WardClickListener to showRenewDialog
 * or enterWardRoom, and the right navigation button goes to toggleWardSwitch. Queued tasks report
 * to refresh through the handler, which reloads on status 0 and offers recharge on -300 or -310.
 */
package com.alsania.ui;

import android.graphics.Color;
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
import com.alsania.adapter.PropCardAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 守护车列表
 */
public class WardMoreActivity extends BaseActivity {

	private Button navLeftButton;
	private TextView navTitleView;
	/**
	 * Right navigation button, visible only on the own page. Its label follows wardSwitch: the
	 * switch_off text when it is 1, the switch_on text otherwise.
	 */
	private Button switchButton;

	private ImageLoader imageLoader;

	private LoginResultInfo userInfo;

	private PropCardAdapter adapter;

	/**
	 * Shared by both navigation buttons and, through the adapter, by the renew and use buttons on
	 * the cards.
	 */
	private WardClickListener clickListener;

	private ListView wardUserList;

	/**
	 * Starts empty and is replaced by the wardPropsBean list from each successful load.
	 */
	private ArrayList<PropShallBean> props = new ArrayList<PropShallBean>();

	/**
	 * Mirrors the value saved through AppPreferences. It is set from each successful load and
	 * flipped after each successful toggle.
	 */
	private int wardSwitch;// 1:开启守护车 0:关闭守护车

	/**
	 * User whose wards are listed, from the "id" extra; 0 when the extra is missing.
	 */
	private int targetUid;
	private int isSelf = 0;

	/**
	 * Queues task 10085 with targetUid and the bean's fuid, renew_pid and roomid, with type and
	 * used fixed at 2. The result goes to refresh through handler.
	 */
	final void releaseWard(PropShallBean bean) {
		HashMap<Object, Object> requestContent = new HashMap<Object, Object>();
		requestContent.put("uid", targetUid);
		requestContent.put("fuid", bean.getFuid());
		requestContent.put("type", 2);
		requestContent.put("admin_pid", bean.getRenew_pid());
		requestContent.put("used", 2);
		requestContent.put("roomid", bean.getRoomid());
		addTask(new RequestTask2(10085, requestContent),
				this, handler);
	}

	/**
	 * Alert whose positive button opens recharge unless the tap counts as a double click; the
	 * negative button only closes it.
	 */
	private void showWardAlert(String message) {
		Utils.createCustomDialog(this, getString(R.string.send_gift_alert),
				message, getString(R.string.negative),
				getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.get_money_free), getResources().getColor(
						R.color.custom_dialog_positive),
				new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						if (result) {
							if (Utils.isDoubleClick()) {
								return;
							}
							RechargeHelper.openRecharge(WardMoreActivity.this);
						}
					}
				}, true);
	}

	/**
	 * Opens the bean's room through AudioShowLauncher, passing its big avatar.
	 */
	private void enterWardRoom(PropShallBean bean) {
		AudioShowLauncher.openRoomSimple(this,
				bean.getRoomid(), bean.getBigAvatar());
	}

	/**
	 * Same profile-prop request as the VIP list but with category 3; the map goes to
	 * onWardPropsLoaded.
	 */
	private void loadWardProps() {
		RequestParams params = new RequestParams();
		params.putInt("fuid", targetUid);
		params.putInt("category", 3);
		String url = BaseHttpRequest.resolveUrl(
				ApiEndpoints.getProfilePropScript, 0);
		GetPropShallParser parser = new GetPropShallParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
				onWardPropsLoaded(resultMap);
			}
		});
	}

	/**
	 * On success ward_switch is saved first and then read back, so wardSwitch and the button label
	 * match the stored value. A null or empty new list adds the empty footer. On failure the
	 * footer appears only if the kept list is empty, and the message is toasted.
	 */
	private void onWardPropsLoaded(HashMap<Object, Object> resultMap) {
		if (resultMap != null) {
			int statusCode = (Integer) resultMap
					.get(ApiEndpoints.statusCodeKey);
			String message = (String) resultMap.get(ApiEndpoints.messageKey);
			if (statusCode == ApiEndpoints.successCode) {
				AppPreferences.saveCardSwitch((Integer) resultMap
						.get("ward_switch"));
				wardSwitch = AppPreferences.getCardSwitch();
				if (wardSwitch == 1) {
					switchButton.setText(R.string.ward_car_switch_off);
				} else {
					switchButton.setText(R.string.ward_car_switch_on);
				}
				adapter.notifyDataSetChanged();
				props = (ArrayList<PropShallBean>) resultMap
						.get("wardPropsBean");
				if(props == null || props.size() == 0) {
					LoadingMoreView loadingView = new LoadingMoreView(WardMoreActivity.this);
					wardUserList.addFooterView(loadingView.createView());
					loadingView.showEmpty(R.drawable.fish_nothing,
							"木有发现您守护的其他人呢~", 175);
				}
				adapter.setProps(props);
			} else {
				if(props == null || props.size() == 0) {
					LoadingMoreView loadingView = new LoadingMoreView(WardMoreActivity.this);
					wardUserList.addFooterView(loadingView.createView());
					loadingView.showEmpty(R.drawable.fish_nothing,
							"木有发现您守护的其他人呢~", 175);
				}
				Utils.showToastMessage(WardMoreActivity.this, message);
			}

		}
	}

	/**
	 * Builds the same popup layout as the VIP screen, but the picture comes from pic_url and a
	 * description line is filled. The buy button gets a RenewClickListener holding the shared
	 * dialog and the bean.
	 */
	public void showRenewDialog(final PropShallBean propsbean) {
		final DialogHelper dialog = new DialogHelper();
		View view = View.inflate(this, R.layout.show_prop_dialog, null);
		ImageView show_prop_pic = (ImageView) view
				.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(propsbean.getPic_url(), show_prop_pic);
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
		TextView show_prop_descr = (TextView) view.findViewById(R.id.show_prop_descr);
		show_prop_descr.setText(propsbean.getDesc());
		Button buy = (Button) view.findViewById(R.id.bt_buy);
		buy.setText(R.string.text_renew);
		buy.setOnClickListener(new RenewClickListener(this, dialog, propsbean));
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

	// 更改守护车开关
	public void toggleWardSwitch() {
		// The request carries the current wardSwitch; only a success status flips it locally,
		// relabels the button and saves it. Example: with the switch at 1, success stores 0 and
		// shows the switch_on label.
		Utils.showProgressDialogWithTitle(this, null, false, false);
		RequestParams params = new RequestParams();
		params.putInt("ward_switch", wardSwitch);
		String url = BaseHttpRequest.resolveUrl(
				ApiEndpoints.updateWardSwitchScript, 0);
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
				Utils.hideProgressDialog(WardMoreActivity.this);
				// Both keys are checked for null, so a map without a status changes nothing. A
				// message is toasted whenever present, whether or not the toggle succeeded.
				if (resultMap != null) {
					if (resultMap.get("statuscode") != null) {
						int statusCode = (Integer) resultMap.get("statuscode");
						if (statusCode == ApiEndpoints.successCode) {
							if (wardSwitch == 1) {
								wardSwitch = 0;
								switchButton.setText(R.string.ward_car_switch_on);
							} else {
								wardSwitch = 1;
								switchButton.setText(R.string.ward_car_switch_off);
							}
							AppPreferences.saveCardSwitch(wardSwitch);
						}
					}

					if (resultMap.get("message") != null) {
						Utils.showToastMessage(WardMoreActivity.this,
								(String) resultMap.get("message"));
					}
				}
			}
		});
	}

	@Override
	public void init() {
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		navTitleView = (TextView) findViewById(R.id.tv_nav_title);
		switchButton = (Button) findViewById(R.id.btn_nav_right);
		navTitleView.setText("守护");
		navTitleView.setSelected(true);
		switchButton.setTextColor(Color.parseColor("#FF3380"));
		if (targetUid == userInfo.getUserId()) { // 个人主页
			isSelf = 1;
			switchButton.setVisibility(View.VISIBLE);
		} else {
			switchButton.setVisibility(View.GONE);
		}
		navLeftButton.setOnClickListener(clickListener);
		switchButton.setOnClickListener(clickListener);

		wardUserList = (ListView) findViewById(R.id.lv_glory_user);

		adapter = new PropCardAdapter(this, isSelf, clickListener);
		wardUserList.setAdapter(adapter);
		loadWardProps();
	}

	@Override
	public void refresh(Object... params) {
		int operation = (Integer) params[0];
		HashMap<Object, Object> resultMap = (HashMap<Object, Object>) params[1];
		if (resultMap != null) {
			int statusCode = (Integer) resultMap
					.get(ApiEndpoints.statusCodeKey);
			String message = (String) resultMap.get(ApiEndpoints.messageKey);
			if (statusCode == 0) {
				loadWardProps();
				Utils.showToastMessage(this, message);
			} else if (statusCode == -300
					|| statusCode == -310) {
				showWardAlert(message);
			} else {
				Utils.showToastMessage(this, message);
			}
		}
	}

	private class WardClickListener implements View.OnClickListener {
		/**
		 * The right button toggles the switch. Renew and use buttons read their card's
		 * PropShallBean from the view tag.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_nav_left) {
				WardMoreActivity.this.finish();
			} else if (id == R.id.btn_nav_right) {
				toggleWardSwitch();
			} else if (id == R.id.user_card_motoring_cancleuser1
					|| id == R.id.user_card_motoring_cancleuser2) {// 续费
				PropShallBean bean = (PropShallBean) v.getTag();
				showRenewDialog(bean);
			} else if (id == R.id.user_card_motoring_use1
					|| id == R.id.user_card_motoring_use2) {// 使用
				PropShallBean bean = (PropShallBean) v.getTag();
				enterWardRoom(bean);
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
		clickListener = new WardClickListener();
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
	 * Turns each task message into a refresh call, with what as the operation and obj as the
	 * result map.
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
