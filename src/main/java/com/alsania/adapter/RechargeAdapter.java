/*
 * Lists recharge options, each row showing a gold amount and its price. Tapping the price hands
 * the matching RechargeValue, stored as the price view's tag, to the click listener given to the
 * constructor. setRechargeValues caches the row count and triggers a redraw, so the list shows
 * only what the last call supplied.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.RechargeValue;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
	private Context context;
	private List<RechargeValue> rechargeValues;
	private View.OnClickListener clickListener;

	public RechargeAdapter(Context context, View.OnClickListener clickListener) {
		super();
		this.context = context;
		this.clickListener = clickListener;
		ImageLoader.getInstance(context);
	}

	/**
	 * Derived in setRechargeValues: the list size, or 0 when the list is null or empty. getCount
	 * returns this value rather than reading the list.
	 */
	private int count = 0;

	public void setRechargeValues(List<RechargeValue> rechargeValues) {
		this.rechargeValues = rechargeValues;
		if(this.rechargeValues != null && this.rechargeValues.size() > 0) {
			this.count = this.rechargeValues.size();
		} else {
			this.count = 0;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.alipay_recharge_item, parent, false);
			viewHolder.cityName = (TextView) convertView.findViewById(R.id.tv_local_city_name);
			viewHolder.cityNum = (TextView) convertView.findViewById(R.id.tv_local_city_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A row is filled only when its position lies inside the current list.
		if(position < rechargeValues.size()) {
			viewHolder.cityName.setText(rechargeValues.get(position).getGold()+"");
			// The price always gets a fixed ".00"; money 30 is shown as "￥30.00".
			viewHolder.cityNum.setText("￥"+rechargeValues.get(position).getMoney()+".00");
			// The click listener reads this tag to learn which option was chosen. The listener is
			// reattached on each bind, so recycled rows point at their current option.
			viewHolder.cityNum.setTag(rechargeValues.get(position));
			viewHolder.cityNum.setOnClickListener(clickListener);

		}

		return convertView;
	}

	private class ViewHolder {
		TextView cityName;
		TextView cityNum;
	}
}
