/*
 * Binds a list of ProductsInfo recharge products to grid cells, one product per position. getView
 * inflates item_grid_recharge once per cell and caches its child views in RechargeViewHolder
 * through the view tag. It then fills in the price, the amount, the image, an optional bonus
 * privilege and a selected or normal background, all from the product at that position.
 */
package com.alsania.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.ProductsInfo;

import java.util.List;

/**
 * 充值-产品adapter
 */
public class RechargeAdapter2 extends BaseAdapter {
	private Context context;
	private List<ProductsInfo> products;
	private ImageLoader imageLoader; // 图片加载工具

	public RechargeAdapter2(Context context, List<ProductsInfo> prods, View.OnClickListener moreListener) {
		super();
		this.context = context;
		this.products = prods;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		RechargeViewHolder holder;
		if (convertView == null) {
			holder = new RechargeViewHolder();
			view = View.inflate(context, R.layout.item_grid_recharge, null);
			holder.rechargeLayout = (RelativeLayout) view.findViewById(R.id.rl_recharge);
			holder.commodityImage = (ImageView) view.findViewById(R.id.iv_commodity);
			holder.priceText = (TextView) view.findViewById(R.id.tv_price);
			holder.moneyText = (TextView) view.findViewById(R.id.tv_money);
			holder.noneText = (TextView) view.findViewById(R.id.tv_none);
			holder.complimentaryName = (TextView) view.findViewById(R.id.tv_complimentary_name);
			holder.complimentaryDay = (TextView) view.findViewById(R.id.tv_complimentary_day);
			holder.rechargeGiveImage = (ImageView) view.findViewById(R.id.iv_recharge_give);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RechargeViewHolder) view.getTag();
		}
		// Every holder field is written below on each bind, so a recycled cell shows nothing left
		// over from its previous product.
		ProductsInfo info = products.get(position);
		// 价格(金额)
		holder.priceText.setText("¥" + info.gold);
		// 蜜钻
		holder.moneyText.setText(info.money + "蜜钻");
		// A product without a url falls back to the bundled wallet drawable instead of loading an
		// image.
		if (TextUtils.isEmpty(info.url)) {
			holder.commodityImage.setImageResource(R.drawable.recharge_wallet);
		} else {
			// 商品图片
			imageLoader.displayImage(info.url, holder.commodityImage);
		}
		// 赠送特权名称 赠送特权天数
		if (!TextUtils.isEmpty(info.name) && info.day > 0) {
			// The bonus shows only when the product has both a name and a positive day count.
			// Otherwise the "none" text takes its place.
			holder.complimentaryName.setVisibility(View.VISIBLE);
			holder.complimentaryDay.setVisibility(View.VISIBLE);
			holder.complimentaryName.setText(info.name);
			// The day count and its unit go through Html.fromHtml so that this part can be colored
			// inside the one TextView.
			holder.complimentaryDay.setText(Html.fromHtml("<font color='#AF49D3'>" + info.day + "天</font>尊享"));
			holder.noneText.setVisibility(View.GONE);
			holder.rechargeGiveImage.setVisibility(View.VISIBLE);
		} else {
			holder.complimentaryName.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the day line's space reserved in the layout. Both
			// texts are also cleared.
			holder.complimentaryDay.setVisibility(View.INVISIBLE);
			holder.complimentaryName.setText("");
			holder.complimentaryDay.setText("");
			holder.noneText.setVisibility(View.VISIBLE);
			holder.rechargeGiveImage.setVisibility(View.GONE);
		}
		// 商品布局背景
		int resId = R.drawable.shape_commodity_bg_normal;
		// isSelected is read here but never written by this adapter. Whoever changes it must call
		// notifyDataSetChanged for the background to update.
		if (info.isSelected) {
			resId = R.drawable.shape_commodity_bg_selected;
		}
		holder.rechargeLayout.setBackgroundResource(resId);
		return view;
	}

	/**
	 * Child views of one product cell, stored as the cell's tag so that lookups happen only at
	 * inflate.
	 */
	private class RechargeViewHolder {
		RelativeLayout rechargeLayout;
		ImageView commodityImage; // 商品图片
		TextView priceText; // 价格
		TextView moneyText; // 蜜钻
		TextView complimentaryName; // 赠送特权名称
		TextView complimentaryDay; // 赠送特权天数
		TextView noneText; // 无
		ImageView rechargeGiveImage; // 充值赠送图片
	}
}
