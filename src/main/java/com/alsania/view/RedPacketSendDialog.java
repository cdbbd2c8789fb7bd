/*
 * Collects an amount and a number of copies for a new red packet in a room and sends it. The
 * constructor creates a RedPacketDialog, inflates the form and posts task 20101 for the
 * configuration. Only a successful config reply fills the hint, rules, balance and both option
 * lists and then shows the dialog. Amount and copies are picked from drop-down lists that keep
 * selectedValue and selectedCopies current. Send checks copies against the configured range and
 * posts task 20102. canSend keeps one send pending, and a successful reply closes the dialog.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.RedPacketNumberAdapter;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.fragment.InputFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class RedPacketSendDialog {
	/**
	 * Both lists are appended to on each successful config reply and are never cleared.
	 */
	private ArrayList<String> valueOptions = new ArrayList<>();
	private ArrayList<String> numberOptions = new ArrayList<>();
	private ListView valueListView;

	private RedPacketNumberAdapter adapter;
	private ListView numberListView;
	private View contentView;
	private View redPacketLayout;
	private View coverView;
	private Button sendButton;
	private ImageButton closeButton;
	private RedPacketDialog dialog;
	private Context context;
	private EditText valueEdit;
	private TextView surplusText;
	private TextView rule1Text;
	private TextView rule2Text;
	private TextView titleText;
	private View rootLayout;
	private TextView valueText;
	private TextView numberText;
	private RelativeLayout numberLayout;
	private RelativeLayout valueLayout;
	/**
	 * The current picks, first set to the first option of each list and parsed as ints.
	 */
	private int selectedValue;
	private int selectedCopies;
	/**
	 * The allowed range for copies from the config; sendPacket rejects picks outside it.
	 */
	private int maxShare;
	private int minShare;
	private InputFragment fragment;
	private int roomId;
	private int userId;

	/**
	 * Cleared when a send is queued and set again when a 20102 reply with a body arrives.
	 */
	private boolean canSend = true;
    /**
     * 消息处理
     * */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            // Any exception while handling a reply, such as a failed cast or number parse, is
            // printed and dropped.
            try {
                handleResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

	public RedPacketSendDialog(InputFragment fragment, Context context, int roomId, int userId) {
		this.fragment = fragment;
		this.context = context;
		Activity activity = (Activity) context;
		this.roomId = roomId;
		this.userId = userId;
		// Created before initViews, since the config reply calls showDialog on it.
		dialog = new RedPacketDialog(context, R.style.red_packet_dialog_style, this.fragment);
		initViews();
	}

	/**
	 * No parameters are sent; the handler receives the reply as message 20101.
	 */
	private void requestConfig() {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		((BaseActivity)context).addTask(new RequestTask2(20101, param), context, handler);
	}


	/**
	 * 隐藏列表
	 *
	 * @return true：已经显示列表，并隐藏
	 *         false：没有显示列表
	 */
	private boolean hideOptions() {
		// The copies list is checked first, and only one list is hidden per call. A true result
		// tells a close tap that it was used up closing a list.
		if (numberListView.isShown()) {
			numberListView.setVisibility(View.GONE);
			coverView.setVisibility(View.GONE);
			return true;
		} else if (valueListView.isShown()) {
			valueListView.setVisibility(View.GONE);
			coverView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	private void initViews() {
		contentView = View.inflate(context, R.layout.dialog_redpacket_select, null);
		rootLayout = contentView.findViewById(R.id.rl_red_packet_root);
		redPacketLayout = contentView.findViewById(R.id.rl_red_packet);
		// Giving the card its own listener makes it clickable, so taps on it stay inside and do
		// not reach the root, whose click closes the dialog.
		redPacketLayout.setOnClickListener(clickListener);
		coverView = contentView.findViewById(R.id.view_red_packet_cover);
		// Tapping the cover closes whichever list is open.
		coverView.setOnClickListener(clickListener);
		rootLayout.setOnClickListener(clickListener);
		titleText = (TextView) contentView.findViewById(R.id.textView_title);
		closeButton = (ImageButton) contentView.findViewById(R.id.imageButton_close);
		rule1Text = (TextView) contentView.findViewById(R.id.textView_rule1);
		rule2Text = (TextView) contentView.findViewById(R.id.textView_rule2);
		surplusText = (TextView) contentView.findViewById(R.id.textView_red_packet_surplus_lebi);
		valueEdit = (EditText) contentView.findViewById(R.id.editText_value);
		valueLayout = (RelativeLayout) contentView.findViewById(R.id.rl_packet_value);
		valueText = (TextView) contentView.findViewById(R.id.tv_packet_value);
		valueLayout.setOnClickListener(clickListener);
		numberLayout = (RelativeLayout) contentView.findViewById(R.id.rl_packet_number);
		numberText = (TextView) contentView.findViewById(R.id.tv_packet_number);
		numberLayout.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		sendButton = (Button) contentView.findViewById(R.id.button_red_packet_send_send);
		sendButton.setOnClickListener(clickListener);

		numberListView = (ListView) contentView.findViewById(R.id.select_num_list_view);
		valueListView = (ListView)contentView.findViewById(R.id.select_value_list_view);
		//获取红包配置
		requestConfig();
	}

	/**
	 *处理红包配置和发送结果
	 *
	 * */
    private void handleResponse(Object... vals) {
        // vals holds msg.what, msg.obj and msg.arg1; the third value is not read.
        int action = (Integer) vals[0];
        HashMap<String, Object> response = (HashMap<String, Object>) vals[1];
        // A null reply is ignored entirely, including the canSend reset.
        if (response != null) {
            int status = (Integer) response.get(ApiEndpoints.statusCodeKey);
            String message = (String) response.get(ApiEndpoints.messageKey);
            switch (action) {
                case 20101:
                    if (status == ApiEndpoints.successCode) {
						RedPacketSetBean redPacketSetBean = (RedPacketSetBean) response.get("gameConf");//红包配置
						// The hint is the min and max amounts joined by a dash; for example, 1 and
						// 100 give 1-100.
						String scope = redPacketSetBean.getMin_packet() + "-" + redPacketSetBean.getMax_packet();//红包发送范围
						valueEdit.setHint(scope);
						int maxPacket = Integer.parseInt(redPacketSetBean.getMax_packet());
						maxShare = Integer.parseInt(redPacketSetBean.getMax_share());
						int minPacket = Integer.parseInt(redPacketSetBean.getMin_packet());
						minShare = Integer.parseInt(redPacketSetBean.getMin_share());
						String rule1 = String.format(context.getResources().getString(R.string.red_packet_send_rule1), redPacketSetBean.getMargin_cust_share());
						String rule2 = String.format(context.getResources().getString(R.string.red_packet_send_rule2), redPacketSetBean.getMin_althletic_track_packet());
						String color = context.getResources().getString(R.color.red_packet_red);
						// The span starts at the fixed offsets 9 and 3 and covers as many
						// characters as the inserted value. With a margin of 10, rule1 is coloured
						// from 9 to 11.
						Utils.setColorSpan(rule1Text, color, rule1, 9, 9 + redPacketSetBean.getMargin_cust_share().length());
						Utils.setColorSpan(rule2Text, color, rule2, 3, 3 + redPacketSetBean.getMin_althletic_track_packet().length());
						surplusText.setText(redPacketSetBean.getCurrentMoney());
						titleText.setText(context.getResources().getString(R.string.red_packet_send));
						// Options arrive as one space-separated string; for example, 10 20 50
						// gives three choices, and the first becomes the default pick.
						String[] valueStrings = redPacketSetBean.getRed_packet_mount_list().split(" ");
						for (String value : valueStrings) {
							valueOptions.add(value);
						}
						if (valueOptions != null && valueOptions.size() > 0) {
							valueText.setText(valueOptions.get(0));
							selectedValue = Integer.parseInt(valueOptions.get(0));
						}
						String[] copies = redPacketSetBean.getRed_packet_copies().split(" ");
						for (String value : copies) {
							numberOptions.add(value);
						}

						if (numberOptions != null && numberOptions.size() > 0) {
							numberText.setText(numberOptions.get(0));
							selectedCopies = Integer.parseInt(numberOptions.get(0));
						}
						// The form is shown only here, so a failed config reply toasts its message
						// and the dialog never appears.
						showDialog();
					} else
						Utils.showToastMessage(context.getApplicationContext(), message);
                    break;
				case 20102:
					if (status == ApiEndpoints.successCode) {
						Utils.showToastMessage(context.getApplicationContext(), "红包发送成功");
						dialog.dismiss();
					} else {
						Utils.showToastMessage(context.getApplicationContext(), message);
					}
					// Reset on both success and failure so the user can retry.
					canSend = true;
					break;
            }
        }
    }

	private void sendPacket() {
		try {
			HashMap<Object, Object> params = new HashMap<>();
			int amount = selectedValue;
			int copies = selectedCopies;
			// Only copies are range-checked. With minShare 2 and maxShare 10, picking 1 or 12
			// copies shows the error toast, clears the amount field and sends nothing.
			if (minShare > copies || copies > maxShare) {
				Utils.showToastMessage(context, context.getResources().getString(R.string.red_packet_send_error));
				valueEdit.setText("");
				return;
			}
			// Taps made while a send is pending are ignored.
			if (canSend) {
				// Amount and copies are sent as strings, and the ids and packet type as Integers.
				params.put("coinAmount", amount + "");
				params.put("copies", copies + "");
				params.put("uid", (Integer) userId);
				params.put("roomId", (Integer) roomId);
				params.put("packetType", (Integer) 0);
				((BaseActivity) context).addTask(new RequestTask2(20102, params), context, handler);
				canSend = false;
			}
		} catch (Exception e) {
			// Any exception while building the request shows the same error toast.
			Utils.showToastMessage(context, context.getResources().getString(R.string.red_packet_send_error));
		}
	}


	private void showNumberOptions() {
		// A new adapter over the same list is created each time the list opens.
		adapter = new RedPacketNumberAdapter(context, numberOptions);
		numberListView.setAdapter(adapter);
		numberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String value = numberOptions.get(position);
				numberText.setText(value);
				selectedCopies = Integer.parseInt(value);
				hideOptions();
			}
		});

		//计算ListView位置
		int[] redPacketXY = new int[2];
		// Left margin = row x minus card x, in window coordinates. For example, a card at 40 and a
		// copies row at 200 give 160, so the list opens under its row.
		redPacketLayout.getLocationInWindow(redPacketXY);
		int rpX = redPacketXY[0];

		int[] listXY = new int[2];
		numberLayout.getLocationInWindow(listXY);
		int lX = listXY[0];

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) numberListView.getLayoutParams();
		layoutParams.leftMargin = lX - rpX;
		// The cover is shown along with the list, so a tap outside the list closes it.
		numberListView.setVisibility(View.VISIBLE);
		coverView.setVisibility(View.VISIBLE);
	}

	private void showValueOptions() {
		// Same steps as showNumberOptions, for the amount list and its row.
		adapter = new RedPacketNumberAdapter(context, valueOptions);
		valueListView.setAdapter(adapter);
		valueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String s = valueOptions.get(position);
				valueText.setText(s);
				selectedValue = Integer.parseInt(s);
				hideOptions();
			}
		});
		//计算ListView位置
		int[] redPacketXY = new int[2];
		redPacketLayout.getLocationInWindow(redPacketXY);
		int rpX = redPacketXY[0];

		int[] listXY = new int[2];
		valueLayout.getLocationInWindow(listXY);
		int lX = listXY[0];

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) valueListView.getLayoutParams();
		layoutParams.leftMargin = lX - rpX;
		valueListView.setVisibility(View.VISIBLE);
		coverView.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (Utils.isDoubleClick()) {
				return;
			}
			switch (view.getId()) {
				case R.id.rl_red_packet_root:
				case R.id.imageButton_close:
					// A tap on the root or the close button first closes an open list; only when
					// no list is open does it dismiss the dialog.
					if (!hideOptions()) {
						dialog.dismiss();
					}
					break;
				case R.id.rl_packet_value:
					showValueOptions();
					break;
				case R.id.rl_packet_number:
					showNumberOptions();
					break;
				case R.id.view_red_packet_cover:
					hideOptions();
					break;
				case R.id.button_red_packet_send_send:
					sendPacket();
					break;
			}
		}
	};

    /**
     * Fills the whole window, so the root layout covers the screen and catches taps outside the
     * card.
     */
    public void showDialog() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.setContentView(contentView);
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG));
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }
}
