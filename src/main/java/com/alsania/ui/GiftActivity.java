/*
 * Shows a screen of three tabs (gifts, VIP packages and props) that share one ListView, loads that
 * catalogue and the user's coin balance, and sends the chosen item to the friend whose uid arrives
 * in the "fuid" extra. A pull-to-refresh calls requestGiftList, and the reply reaches refresh(),
 * which stores the three lists and the balance and posts message 10 to messageHandler, which then
 * redraws the balance and the current tab. Tapping an item checks the user's VIP level and opens a
 * dialog whose button calls sendGift. The send reply either finishes the activity, optionally
 * returning the item as a result, or reloads the list. currentTab and the selectedGift fields
 * carry state between these steps.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.adapter.GiftGridAdapter;
import com.alsania.adapter.GiftListAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.PropInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.DialogHelper;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	// 来源等于此值时，赠送成功后留在本页刷新
	public static int fromKeepOpen = 1;
	/**
	 * Read from the "from" extra and compared with fromKeepOpen after a successful send; it stays
	 * 0 when the extra is absent.
	 */
	private int fromSource;
	/**
	 * Read from the "gift" extra; only the value 1 makes a successful send hand the item back to
	 * the caller through setResult.
	 */
	private int openForGift;

	private TextView moneyText;
	private PullToRefreshView refreshView;
	/**
	 * Replaced wholesale by the list from each successful 10053 reply, so the adapters are always
	 * handed the new reference through updateGifts rather than relying on this initial empty list.
	 */
	private List<GiftInfo> gifts = new ArrayList<GiftInfo>();
	/**
	 * Stays null until the first successful list reply; the prop adapter is built with this value
	 * and gets the real list later through setProps.
	 */
	private List<PropInfo> props;
	private List<GiftInfo> vipGifts = new ArrayList<GiftInfo>();
	private ListView giftListView;
	private GiftGridAdapter giftAdapter;
	private GiftListAdapter propAdapter;
	/**
	 * Neither startIndex nor pageSize changes in this class, so every load asks for records 0 to
	 * 19.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Recipient of every sendGift call, also forwarded to the auction screen.
	 */
	private int friendUid = 0;
	/**
	 * The three selectedGift fields are set by a dialog button just before sendGift and read when
	 * the 10057 reply arrives to fill the result intent, so they must be set before the request is
	 * queued.
	 */
	private int selectedGiftId;
	private String selectedGiftName;
	private String selectedGiftImage;
	/**
	 * Uses the 1-based numbering of selectTabIndex; init subtracts one for the tab view.
	 */
	int defaultTab = 1;
	// currentTab: 0-礼物，1-会员，2-道具
	private int currentTab = 0;
	ImageLoader imageLoader;

	private GiftClickListener backClickListener;
	private Map<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Balance parsed from the 10053 reply; it keeps its previous value when the reply has no money
	 * entry or an empty one.
	 */
	private int money = 0;

	/**
	 * 弹出送礼提示并引导充值界面
	 */
	private void showSendGiftAlert(String message) {
		Utils.createCustomDialog(GiftActivity.this,
				getString(R.string.send_gift_alert), message,
				getString(R.string.negative),
				getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {

					@Override
					public void onResult(boolean repChoice) {
						if (repChoice)
							RechargeHelper.openRecharge(GiftActivity.this);
					}
				}, true);
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity;
	 * refresh posts message 10 here instead of touching the views directly.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				/**
				 * 修改金额
				 */
				moneyText.setText(getString(R.string.my_money) + money);
				// Buckets the balance into a coin range, e.g. money 15000 fails the 999 and 9999
				// tests and matches 49999, storing "10000-49999"; any balance of 1000000 or more
				// gets "1000000-", and a negative one falls into the first bucket.
				if (money <= 999) {
					requestParams.put("金币", "0-999");
				} else if (money <= 9999) {
					requestParams.put("金币", "1000-9999");
				} else if (money <= 49999) {
					requestParams.put("金币", "10000-49999");
				} else if (money <= 99999) {
					requestParams.put("金币", "50000-99999");
				} else if (money <= 499999) {
					requestParams.put("金币", "100000-499999");
				} else if (money <= 999999) {
					requestParams.put("金币", "500000-999999");
				} else if (1000000 <= money) {
					requestParams.put("金币", "1000000-");
				}
				// Only tab 1 (VIP) takes the else branch for a reason. If the prop tab (2) is
				// showing, the prop list is given to the prop adapter attached to the list.
				if (currentTab == 0) {
					// Tabs 0 and 1 share giftAdapter, so the display mode is set before the list
					// is swapped in to draw it in the right layout.
					giftAdapter.setDisplayMode(currentTab);
					giftAdapter.updateGifts(gifts);
				} else if (currentTab == 2) {
					propAdapter.setProps(props);
				} else {
					giftAdapter.setDisplayMode(currentTab);
					giftAdapter.updateGifts(vipGifts);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Handles only the navigation back button, which closes the screen; other views are ignored.
	 */
	private class GiftClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 请求礼物列表
	 */
	private void requestGiftList(int startindex, int recordnum) {
		// Queues action 10053; its reply is handled by the 10053 case in refresh.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("startindex", startindex);
		params.put("recordnum", recordnum);
		RequestTask2 task = new RequestTask2(
				10053, params);
		addTask(task, getApplicationContext());
	}

	/**
	 * 赠送礼物、会员或道具
	 * 
	 * @param type
	 *            0-礼物，101-会员，102-道具
	 */
	private void sendGift(int fuid, String gids, int type, String note) {
		// The ids go out as a single id in string form, and the note is always empty from the
		// callers here; the reply is handled by the 10057 case in refresh.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", fuid);
		params.put("type", type);
		params.put("gids", gids);
		params.put("note", note);
		RequestTask2 task = new RequestTask2(10057,
				params);
		addTask(task, getApplicationContext());
	}

	/**
	 * 选中tab
	 */
	private void selectTabIndex(int index) {
		// Maps the 1-based index to a tab title: 1 is "gift", 2 "vip", 3 "packsack"; only those
		// three are mapped.
		String tab = null;
		switch (index) {
		case 1:
			tab = "gift";
			break;
		case 2:
			tab = "vip";
			break;
		case 3:
			tab = "packsack";
			break;
		}
		selectTab(tab);
	}

	private void selectTab(String tabtitle) {

		// currentTab is set before the adapter swap because the handler and both dialogs read it
		// to decide what to show and which send type to use.
		if (tabtitle.endsWith("gift")) {
			currentTab = 0;
			giftListView.setAdapter(giftAdapter);
			giftAdapter.setDisplayMode(currentTab);
			giftAdapter.updateGifts(gifts);
		} else if (tabtitle.endsWith("vip")) {
			currentTab = 1;
			giftListView.setAdapter(giftAdapter);
			giftAdapter.setDisplayMode(currentTab);
			giftAdapter.updateGifts(vipGifts);
		} else if (tabtitle.endsWith("packsack")) {
			currentTab = 2;
			giftListView.setAdapter(propAdapter);
			propAdapter.setProps(props);
		}
	}

	public void showGiftDialog(final GiftInfo gift) {
		// A new helper per call, captured by both button listeners so each closes only this
		// dialog.
		final DialogHelper dialogHelper = new DialogHelper();
		View contentView = View
				.inflate(GiftActivity.this, R.layout.show_prop_dialog, null);

		ImageView image = (ImageView) contentView
				.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(gift.getImage(), image);
		TextView textTitle = (TextView) contentView
				.findViewById(R.id.tv_content);
		textTitle.setText(gift.getName());
		TextView goldView = (TextView) contentView
				.findViewById(R.id.tv_show_prop_gold);
		TextView renewalsView = (TextView) contentView
				.findViewById(R.id.tv_show_prop_renewals);
		// The shared prop dialog layout's gold and renewal rows are hidden; price and reward go
		// into the description text instead.
		goldView.setVisibility(View.GONE);
		renewalsView.setVisibility(View.GONE);
		TextView descr = (TextView) contentView.findViewById(R.id.show_prop_descr);
		// Tab 0 shows price plus beauty and wealth gains, tab 1 shows price plus added service
		// time, and any other tab leaves the description as the layout has it.
		switch (currentTab) {
		case 0:
			descr.setText("价格:"+gift.getMoney() + "\n美丽+"+ gift.getBeautyValue() + "\n蜜金+"+ gift.getWealthValue());
			break;
		case 1:
			descr.setText("价格:"+gift.getMoney() + "\n" + getString(R.string.service_time_add)
					+ gift.getDesc1() );
			break;
		default:
			break;
		}
		descr.setGravity(Gravity.CENTER);
		Button bt_buy = (Button) contentView.findViewById(R.id.bt_buy);
		bt_buy.setText("赠送");
		bt_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The send type comes from the tab showing at tap time: tab 0 sends type 0, tab 1
				// sends 101; the dialog closes whether or not a send was made.
				switch (currentTab) {
				case 0:
					selectedGiftId = gift.getGiftId();
					selectedGiftName = gift.getName();
					selectedGiftImage = gift.getImage();
					sendGift(friendUid,"" + selectedGiftId, 0, "");
					break;
				case 1:
					selectedGiftId = gift.getGiftId();
					selectedGiftName = gift.getName();
					selectedGiftImage = gift.getImage();
					sendGift(friendUid,"" + selectedGiftId, 101, "");
					break;
				default:
					break;
				}
				dialogHelper.cancelIfShowing();
			}
		});
		View bt_cancel = contentView.findViewById(R.id.iv_close);
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHelper.cancelIfShowing();
			}
		});
		dialogHelper.showDialogWithAnimation(GiftActivity.this, contentView, 1.0f,
				Gravity.CENTER, R.style.anim_sclae_inout_style);
	}

	/**
	 * 点击礼物
	 * 
	 * @param position
	 */
	public void onGiftClicked(int position, GiftInfo gift) {
		LoginSettings loginInfo = LoginSettings.getInstance();
		// Gift id 9999 opens AuctionActivity instead of the dialog; its image is taken from gifts
		// at the clicked position, so position must index the gifts list.
		if (gift.getGiftId() == 9999) {
			Intent i = new Intent(getApplicationContext(), AuctionActivity.class);
			i.putExtra("fuid", friendUid);
			i.putExtra("gid", 9999);// 竞拍
			i.putExtra("gift_image", gifts.get(position).getImage());
			startActivity(i);
		} else if (loginInfo.getVip() < gift.getVip_level()) {
			Utils.createCustomDialog(GiftActivity.this,
					getString(R.string.send_gift_alert),
					getString(R.string.vip_level_alert1),
					getString(R.string.negative),
					getResources().getColor(R.color.custom_dialog_negative),
					getString(R.string.positive),
					getResources().getColor(R.color.custom_dialog_positive),
					new BooleanCallback() {
						@Override
						public void onResult(boolean repChoice) {
							if (repChoice)
								startActivity(new Intent(
										getApplicationContext(),
										VIPActivity.class));
						}
					}, true);
		} else
			this.showGiftDialog(gift);
	}

	/**
	 * 点击道具
	 * 
	 * @param position
	 */
	public void onPropClicked(int position, PropInfo _prop) {
		LoginSettings loginInfo = LoginSettings.getInstance();
		// Same VIP-level rule as for gifts, applied to the prop's requirement.
		if (loginInfo.getVip() < _prop.getVip_level()) {
			Utils.createCustomDialog(GiftActivity.this,
					getString(R.string.send_gift_alert),
					getString(R.string.vip_level_alert1),
					getString(R.string.negative),
					getResources().getColor(R.color.custom_dialog_negative),
					getString(R.string.positive),
					getResources().getColor(R.color.custom_dialog_positive),
					new BooleanCallback() {
						@Override
						public void onResult(boolean repChoice) {
							if (repChoice)
								startActivity(new Intent(
										getApplicationContext(),
										VIPActivity.class));
						}
					}, true);
		} else
			showPropDialog(_prop);
	}

	public void showPropDialog(final PropInfo prop) {
		final DialogHelper dialogHelper = new DialogHelper();
		View contentView = View
				.inflate(GiftActivity.this, R.layout.show_prop_dialog, null);

		ImageView image = (ImageView) contentView
				.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(prop.getImage(), image);
		TextView textTitle = (TextView) contentView
				.findViewById(R.id.tv_content);
		textTitle.setText(prop.getName());
		TextView goldView = (TextView) contentView
				.findViewById(R.id.tv_show_prop_gold);
		TextView renewalsView = (TextView) contentView
				.findViewById(R.id.tv_show_prop_renewals);
		goldView.setVisibility(View.GONE);
		renewalsView.setVisibility(View.GONE);
		TextView descr = (TextView) contentView.findViewById(R.id.show_prop_descr);
		descr.setText("价格:"+prop.getSpend() + "\n" + getString(R.string.service_time_add)
				+ prop.getValid() + prop.getUnit());
		descr.setGravity(Gravity.CENTER);
		Button bt_buy = (Button) contentView.findViewById(R.id.bt_buy);
		bt_buy.setText("赠送");
		bt_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Props are sent by their admin_pid with type 102, and only while the prop tab is
				// showing.
				switch (currentTab) {
				case 2:
					selectedGiftId = prop.getAdmin_pid();
					selectedGiftName = prop.getName();
					selectedGiftImage = prop.getImage();
					sendGift(friendUid, "" + selectedGiftId, 102, "");
					break;
				default:
					break;
				}
				dialogHelper.cancelIfShowing();
			}
		});
		View bt_cancel = contentView.findViewById(R.id.iv_close);
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHelper.cancelIfShowing();
			}
		});
		dialogHelper.showDialogWithAnimation(GiftActivity.this, contentView, 1.0f,
				Gravity.CENTER, R.style.anim_sclae_inout_style);
	}

	@Override
	public void init() {

		// Wires the navigation bar, list, pull-to-refresh and both adapters, then builds the tab
		// bar and finally selects defaultTab so an adapter is attached to the list.
		TextView titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText(R.string.card_user_sucess_gift);
		Button leftButton = (Button) findViewById(R.id.btn_nav_left);
		backClickListener = new GiftClickListener();
		leftButton.setOnClickListener(backClickListener);
		giftListView = (ListView) findViewById(R.id.lv_gift_photo);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_gift);
		refreshView.setOnHeaderRefreshListener(this);
		moneyText = (TextView) findViewById(R.id.tv_gift_money);
		/**
		 * 初始化礼物适配器
		 */
		giftAdapter = new GiftGridAdapter(gifts, GiftActivity.this);
		giftListView.setAdapter(giftAdapter);
		giftAdapter.notifyDataSetChanged();
		/**
		 * 道具适配器
		 */
		propAdapter = new GiftListAdapter(GiftActivity.this, props);
		LoginResultInfo info = UserInfoManager
				.loadLoginInfo(ShowSelfApp.getInstance()
						.getApplicationContext());
		info.getGender();
		requestParams.put("性别", 0 + "");
		String[] array = new String[] { "礼物包", "会员包", "道具包" };
		EnCustomTabView titleBar = (EnCustomTabView)findViewById(R.id.custom_tab_view_friend);
		// The tab view is 0-based and selectTabIndex is 1-based, e.g. tapping the third tab gives
		// index 2, then selectTabIndex(3), "packsack", currentTab 2.
		titleBar.setTabs(array, defaultTab - 1);
		titleBar.setTabListener(new EnCustomTabView.TabSelectListener() {
			@Override
			public void onTabSelected(EnCustomTabView titlebar, int index) {
				selectTabIndex(index + 1);
			}
		});

		this.selectTabIndex(defaultTab);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift);
		// init must run after setContentView because it looks up views from the layout.
		init();
		this.refreshView.startHeaderRefresh();
		// Extras must be present; "fuid" falls back to 0 through getInt, while "from" and "gift"
		// are read only when present and otherwise stay 0.
		Bundle bd = getIntent().getExtras();
		this.friendUid = bd.getInt("fuid");
		if (bd.containsKey("from"))
			fromSource = bd.getInt("from");
		if (bd.containsKey("gift"))
			openForGift = bd.getInt("gift");
		imageLoader = ImageLoader.getInstance(GiftActivity.this);
	}

	@Override
	protected void onDestroy() {
		// The lists are cleared before super.onDestroy; since refresh replaces them, this clears
		// the lists taken from the last reply.
		if (gifts != null) {
			gifts.clear();
			gifts = null;
		}
		if (vipGifts != null) {
			vipGifts.clear();
			vipGifts = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user returns from another screen, such as recharge or VIP, so the
		// balance and lists are current.
		this.refreshView.startHeaderRefresh();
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
	public void refresh(Object... params) {
		// params[0] is the action code and params[1] the reply map or null; the header spinner is
		// stopped first so it ends even when the map is null.
		ServiceRequestManager.unregisterActivity(this);
		this.refreshView.finishHeaderRefresh();
		int action = ((Integer) params[0]).intValue();
		HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
		if (hashMap != null) {
			int statusCode = ((Integer) hashMap.get(ApiEndpoints.statusCodeKey))
					.intValue();
			String message = (String) hashMap.get(ApiEndpoints.messageKey);
			switch (action) {
			case 10053:
				if (statusCode == 0) {
					// The lists are replaced by whatever the reply holds, so a missing key leaves
					// that list null.
					gifts = (List<GiftInfo>) hashMap.get("gifts");
					vipGifts = (List<GiftInfo>) hashMap.get("vip");
					props = (List<PropInfo>) hashMap.get("props");
					if (hashMap.get("money") != null
							&& !TextUtils.isEmpty(hashMap.get("money")
									.toString())) {
						// The value must be a numeric String, because a non-numeric value makes
						// parseInt throw NumberFormatException.
						money = Integer.parseInt((String) hashMap.get("money"));
					}
					Message msg = new Message();
					msg.what = 10;
					messageHandler.sendMessage(msg);
				} else {
					Utils.showToastMessage(this, message);
				}
				break;
			case 10057:
				if (statusCode == 0) {
					Utils.showToastMessage(this, message);
					// Unless the caller asked to stay, the screen closes after a send; with
					// fromSource equal to 1 it stays and reloads to show the new balance.
					if (fromSource != fromKeepOpen) {
						if (openForGift == 1) {
							// The launching intent is reused as the result data, carrying the id,
							// name and image stored when the send was made.
							Intent callupIntent = getIntent();
							callupIntent.putExtra("giftid", selectedGiftId);
							callupIntent.putExtra("giftName", selectedGiftName);
							callupIntent.putExtra("giftImage", selectedGiftImage);
							setResult(Activity.RESULT_OK, callupIntent);
						}
						finish();
					} else {
						this.refreshView.startHeaderRefresh();
					}
				} else {
					// Status -300 or -310 offers recharge; any other failure just shows the server
					// message.
					if (statusCode == -300 || statusCode == -310) {
						// 提示充值
						showSendGiftAlert(message);
					} else {
						Utils.showToastMessage(this, message);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Always requests from index 0 with 20 records, since neither field changes.
		requestGiftList(startIndex, pageSize);
	}
}
