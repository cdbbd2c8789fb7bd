/*
 * Shows a list of number strings, one row each, with a divider under every row except the last. It
 * reads the list it was given directly, so the list must be non-null before the first getCount.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendalio.ui.R;

import java.util.ArrayList;

public class RedPacketNumberAdapter extends BaseAdapter {
	
	private Context context;
	private  ArrayList<String> numbers;
	
	public RedPacketNumberAdapter(Context context,ArrayList<String> numbers){
		this.context = context;
		this.numbers = numbers;
	}

	@Override
	public int getCount() {
		return numbers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return numbers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, ignoring convertView, so no holder or view reuse is
		// involved.
		convertView = LayoutInflater.from(context).inflate(R.layout.layout_redpacket_number_item, null);
		TextView mTvNumber = (TextView) convertView.findViewById(R.id.tv_number);
		mTvNumber.setText(numbers.get(position));
		View divider = convertView.findViewById(R.id.divider);
		// Only the last position hides its divider. For example, with 4 numbers, position 3 hides
		// it and positions 0 to 2 show it.
		if(position == numbers.size()-1){
			divider.setVisibility(View.GONE);
		}else {
			divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
