/*
 * Lists the vehicle props of the user whose id arrives in the intent. The list passed under "list"
 * is shown first, then replaced by a reload through loadGloryProps. Each request goes through
 * BaseHttpRequest with a parser and hands the parsed map to a handler here, and a list reply that
 * succeeds replaces propList and passes it to the adapter. The use buttons send a use request
 * whose reply refreshes the list with a toast. The cancel buttons open a detail dialog whose renew
 * button goes through RenewClickListener and RenewConfirmListener and ends in requestRenew.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.adapter.PropAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.GetCardMotoringParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;

public class MotoringMoreActivity extends BaseActivity {

	// 导航栏
	private Button backButton;
	private TextView titleView;
	private ListView listView;
	private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
	private ImageLoader imageLoader;
	private int userId;
	private LoginResultInfo loginInfo;
	private int isOwnProfile = 0;
	private PropAdapter adapter;
	private PropClickListener clickListener;
	private String emptyText;
	/**
	 * 点击事件,判断id添加点击事件 .
	 */
	private class PropClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener serves the back button and the item buttons the adapter wires to it.
			// Item buttons are expected to carry their PropShallBean as the view tag, which the
			// casts below read.
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.user_card_motoring_use1:
			case R.id.user_card_motoring_use2:
				PropShallBean shallInfo = (PropShallBean) v.getTag();
				requestUseProp(shallInfo);
				break;
			case R.id.user_card_motoring_cancleuser1:
			case R.id.user_card_motoring_cancleuser2:
				showPropDialog((PropShallBean) v.getTag());
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 续费车辆.
	 */
	final void requestRenew(PropShallBean propShallBean) {
		// Package-private so that RenewConfirmListener can call it after the user confirms. It
		// sends the bean's renew pid, with userId as both fuid and uid.
		RequestParams params = new RequestParams();
		params.putInt("admin_pid", propShallBean.getRenew_pid());
		params.putInt("fuid", userId);
		params.putInt("uid", userId);
		params.putInt("type", 2);
		params.putInt("used", 2);
		params.putInt("roomid", 7000000);

		String url = BaseHttpRequest.resolveUrl(ApiEndpoints.buyPropScript, 0);
		GetCardMotoringParser cardMotoringParser =new GetCardMotoringParser();
		BaseHttpRequest httpRequest =new BaseHttpRequest(url, params,cardMotoringParser,this);
		httpRequest.sendMultipartText(new RequestCallback() {
			
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object responseObj) {
				// The reply is the map built by GetCardMotoringParser, and handleRenewResult
				// ignores a null reply.
				HashMap<Object, Object> datas = (HashMap<Object, Object>) responseObj;
				handleRenewResult(datas);
			}
		});

	}

	/**
	 * 余额不足弹框.
	 */
	private void showRenewDialog(String msg) {
		// Only a positive answer acts: it opens recharge unless isDoubleClick reports a repeated
		// tap.
		Utils.createCustomDialog(this, getString(R.string.sweet_hint),
				msg, getString(R.string.negative),
				getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.get_money_free),
				getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {
					@Override
					public void onResult(boolean doSth) {
						if (doSth) {
							if(Utils.isDoubleClick()) return;
							RechargeHelper.openRecharge(MotoringMoreActivity.this);
						}
					}
				}, true);
	}

	/**
	 * 荣耀座驾
	 */
	private void loadGloryProps() {

		RequestParams params = new RequestParams();
		params.putInt("fuid", userId);
		params.putInt("category", 2);
		// Reloads category 2 props for userId, and the reply goes to updatePropState without a
		// toast.
		String url = BaseHttpRequest.resolveUrl(ApiEndpoints.getProfilePropScript, 0);
		GetCardMotoringParser cardMotoringParser =new GetCardMotoringParser();
		BaseHttpRequest httpRequest =new BaseHttpRequest(url, params,cardMotoringParser,this);
		httpRequest.sendMultipartText(new RequestCallback() {
			
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object responseObj) {
				HashMap<Object, Object> datas = (HashMap<Object, Object>) responseObj;
				updatePropState(datas, false);
			}
		});

	}

	/**
	 * 座驾列表
	 */
	private void loadVehicleProps() {
		// Asks for the first 20 type 2 props with userId as anchor_uid. GetPropShallParser parses
		// the reply and handlePropList receives it.
		RequestParams params =new RequestParams();
		params.putInt("anchor_uid", userId);
		params.putInt("type", 2);
		params.putInt("startindex", 0);
		params.putInt("recordnum", 20);
		String url = BaseHttpRequest.resolveUrl("serv_getprop_shall.php", 0);
		GetPropShallParser parser =new GetPropShallParser();
		BaseHttpRequest httpRequest =new BaseHttpRequest(url, params,parser,this);
		httpRequest.sendMultipartText(new RequestCallback() {
			
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object responseObj) {
				HashMap<Object, Object> datas = (HashMap<Object, Object>) responseObj;
				handlePropList(datas);
			}
		});
	}

	/**
	 * 处理座驾列表.
	 */
	@SuppressWarnings("unchecked")
	private void handlePropList(HashMap<Object, Object> datas) {
		if (datas != null) {
			int statusCode = (Integer) datas.get(ApiEndpoints.statusCodeKey);
			String message = (String) datas.get(ApiEndpoints.messageKey);
			// Only the success code replaces propList, taken from "vehiclePropsBean". Any other
			// status shows the server message and keeps the current list.
			if (statusCode == ApiEndpoints.successCode) {
				adapter.notifyDataSetChanged();
				propList = (ArrayList<PropShallBean>) datas.get("vehiclePropsBean");
				adapter.setProps(propList);
			} else {
				Utils.showToastMessage(this, message);
			}
		}
	}

	/**
	 * 处理续费结果.
	 */
	private void handleRenewResult(HashMap<Object, Object> datas) {
		if (datas != null) {
			int statusCode = (Integer) datas.get(ApiEndpoints.statusCodeKey);
			String message = (String) datas.get(ApiEndpoints.messageKey);
			// Success and any status other than -300 both reload the list, so it matches the
			// server, and both show the message. -300 shows the recharge prompt instead and
			// reloads nothing.
			if (statusCode == ApiEndpoints.successCode) {
				loadGloryProps();
				Utils.showToastMessage(this, message);
			} else if (statusCode == -300) {
				// 余额不足弹框
				showRenewDialog(message);
			} else {
				loadGloryProps();
				Utils.showToastMessage(this, message);
			}
		}
	}

	/**
	 * 使用座驾后更新页面.
	 * 
	 * @param ifNeedTip
	 *            是否需要对话框提示
	 */
	@SuppressWarnings("unchecked")
	private void updatePropState(HashMap<Object, Object> datas, Boolean ifNeedTip) {
		if (datas != null) {
			int statusCode = (Integer) datas.get(ApiEndpoints.statusCodeKey);
			String message = (String) datas.get(ApiEndpoints.messageKey);
			if (statusCode == ApiEndpoints.successCode) {
				if (propList != null) {
					propList.clear();
				}
				// The new list comes from the "tag" entry and may be null. A null or empty list
				// adds a new footer showing the placeholder with emptyText.
				propList = (ArrayList<PropShallBean>) datas.get("tag");
				adapter.setProps(propList);
				// ifNeedTip is true for a use reply and false for a reload, so only the use action
				// shows the success message.
				if (ifNeedTip) {
					Utils.showToastMessage(this, message);
				}
				if (propList == null || propList.size() == 0) {
					LoadingMoreView emptyView = new LoadingMoreView(this);
					View footerView = emptyView.createView();
					listView.addFooterView(footerView);
					// 从页面占位图
					emptyView
							.showEmptyWithSize(R.drawable.icon_no_manager,
									emptyText,
									DisplayUtils.dp2px(110.0F),
									DisplayUtils.dp2px(110.0F),
									175);
				}
			} else {
				// On failure the placeholder is added only when no props are held, and the server
				// message is shown in either case.
				if (propList == null || propList.size() == 0) {
					LoadingMoreView emptyView = new LoadingMoreView(this);
					View footerView = emptyView.createView();
					listView.addFooterView(footerView);
					// 从页面占位图
					emptyView
							.showEmptyWithSize(R.drawable.icon_no_manager,
									emptyText,
									DisplayUtils.dp2px(110.0F),
									DisplayUtils.dp2px(110.0F),
									175);
				}
				Utils.showToastMessage(this, message);

			}
		}
	}

	/**
	 * 点击使用座驾.
	 */
	private void requestUseProp(PropShallBean propShallBean) {
		RequestParams params = new RequestParams();
		// Sends the bean's admin pid and current status with action 40. The reply goes to
		// updatePropState with the toast enabled.
		params.putInt("admin_pid", propShallBean.getAdmin_pid());
		params.putInt("status", propShallBean.getStatus());
		params.putInt("action", 40);
		params.putInt("uid", userId);
		params.putInt("roomid", 7000000);
		String url = BaseHttpRequest.resolveUrl("serv_interact_shall.php", 0);
		GetCardMotoringParser cardMotoringParser =new GetCardMotoringParser();
		BaseHttpRequest httpRequest =new BaseHttpRequest(url, params,cardMotoringParser,this);
		httpRequest.sendMultipartText(new RequestCallback() {
			
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object responseObj) {
				HashMap<Object, Object> datas = (HashMap<Object, Object>) responseObj;
				updatePropState(datas, true);
			}
		});
	}

	/**
	 * Builds the detail dialog from show_prop_dialog and fills in the picture, name, buy and renew
	 * prices and description from the bean. The buy button is relabelled for renewal and given a
	 * RenewClickListener that holds this dialog, so a confirmed renewal can close the dialog
	 * before requesting. The close icon cancels the dialog.
	 */
	public void showPropDialog(PropShallBean propShallBean) {
		final DialogHelper dialog = new DialogHelper();
		View view =View.inflate(this, R.layout.show_prop_dialog, null);
		ImageView ivPicture = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(propShallBean.getPic_url(), ivPicture);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_content);
		tv_name.setText(propShallBean.getName());

		TextView tv_price = (TextView) view.findViewById(R.id.tv_show_prop_gold);
		TextView tvRenewPrice = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
		tv_price.setText("购买价格" + propShallBean.getPrice() + "/个");
		tvRenewPrice.setText("续费价格" + propShallBean.getRenew_price() + "/个");

		// 座驾描述.
		TextView tv_descr = (TextView) view.findViewById(R.id.show_prop_descr);
		tv_descr.setText(propShallBean.getDesc());
		Button btnRenew = (Button) view.findViewById(R.id.bt_buy);
		btnRenew.setText("续费");
		btnRenew.setOnClickListener(new RenewClickListener(this, dialog, propShallBean));
		View ivClose = view.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancelIfShowing();
			}
		});
		dialog.showDialogWithAnimation(this,view,1f,Gravity.CENTER,R.style.anim_sclae_inout_style);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motoring_more_layout);
		Intent intent = getIntent();
		// Read from the serializable extra. It is null when the intent carries no list, and init
		// hands it to the adapter as it is before the reload.
		propList = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
		// Defaults to 0 when the intent sends no id.
		userId = intent.getIntExtra("id", 0);
		imageLoader = ImageLoader.getInstance(this);
		loginInfo = UserInfoManager.loadLoginInfo(this);
		clickListener = new PropClickListener();
		// Runs after loginInfo and clickListener are set, because init compares userId with the
		// login and wires the listener.
		init();

	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText("座驾");
		titleView.setSelected(true);
		backButton.setOnClickListener(clickListener);
		listView = (ListView) findViewById(R.id.lv_glory_user);
		// Viewing one's own profile sets the adapter flag to 1 and picks the first-person text.
		// emptyText is read later by updatePropState when the list is empty.
		if (userId == loginInfo.getUserId()) {
			isOwnProfile = 1;
			emptyText = "您还木有炫酷的座驾呢~";
		} else {
			emptyText = "TA还木有炫酷的座驾呢~";
		}
		adapter = new PropAdapter(this, isOwnProfile, clickListener);
		listView.setAdapter(adapter);
		// The intent's list is shown at once and is replaced when loadGloryProps succeeds.
		adapter.setProps(propList);
		loadGloryProps();
	}

	@Override
	public void refresh(Object... params) {
	}

}
