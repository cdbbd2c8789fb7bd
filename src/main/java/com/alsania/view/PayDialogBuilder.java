/*
 * Builds the content view of a payment dialog. createView inflates the layout, and bindViews fills
 * in the title, the money text and, when showDiamond is set, the diamond text. It then routes the
 * close icon and both payment rows to one caller listener, which tells them apart by view id.
 */
package com.alsania.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalio.ui.R;

public class PayDialogBuilder {

	private Context context;
	private View.OnClickListener clickListener;
	private String title;
	private String money;
	private String diamond;
	private boolean showDiamond;

	public PayDialogBuilder(View.OnClickListener clickListener, Context context, String title, String money, String diamond, boolean showDiamond) {
		this.clickListener = clickListener;
		this.title = title;
		this.money = money;
		this.diamond = diamond;
		this.showDiamond = showDiamond;
		this.context = context;
	}

	private void bindViews(View view){
		ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
		TextView tvPayTitle = (TextView) view.findViewById(R.id.tv_pay_title);
		LinearLayout llAlipay = (LinearLayout) view.findViewById(R.id.ll_alipay);
		LinearLayout llWechatPay = (LinearLayout) view.findViewById(R.id.ll_wechatpay);
		TextView tvPayMoney = (TextView) view.findViewById(R.id.tv_pay_money);
		TextView tvPayDiamond = (TextView) view.findViewById(R.id.tv_pay_diamond);

		tvPayTitle.setText(title);
		tvPayMoney.setText(money);
		// When showDiamond is false, the diamond text is left as the layout defines it, and its
		// visibility is not changed.
		if(showDiamond){
			tvPayDiamond.setText(diamond);
		}
		ivClose.setOnClickListener(clickListener);
		llAlipay.setOnClickListener(clickListener);
		llWechatPay.setOnClickListener(clickListener);
	}

	public View createView() {
		View view = View.inflate(context, R.layout.dialog_pay_true_love_group, null);
		bindViews(view);
		return view;
	}
}
