/*
 * Fills one gift grid with cells showing icon, name, price, validity days and an optional
 * remaining count. Tapping a cell opens that gift's details in the InputFragment, unless
 * Utils.isDoubleClick() reports true.
 */
package com.q.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.fragment.InputFragment;
import com.alsania.utils.Utils;

import java.util.List;

/**
 * 礼物网格适配器
 */
public class GiftPropAdapter extends BaseAdapter {

	private List<ShowProp> items;

	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	
	private InputFragment fragment;
	
	private Context context;

	public GiftPropAdapter(List<ShowProp> items, Context context, InputFragment fragment) {
		this.items = items;
		this.context = context;
		this.fragment = fragment;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, so the other methods are never asked for a position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder = null;

		ShowProp prop = items.get(position);
		int type = prop.type;
		View view = null;

		if (convertView == null) {
			holder = new GiftViewHolder();
			view = inflater.inflate(R.layout.show_gift_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.iv_gift_item);
			holder.name = (TextView) view.findViewById(R.id.tv_gift_item_name);
			holder.price = (TextView) view.findViewById(R.id.tv_gift_item_price);
			holder.duration = (TextView)view.findViewById(R.id.tv_prop_item_remain);
			holder.remain =  (TextView)view.findViewById(R.id.tv_show_gift_daycount);
			// The validity text is made visible once at inflation and never hidden, so every cell
			// shows it.
			holder.duration.setVisibility(View.VISIBLE);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GiftViewHolder) view.getTag();
		}
		
		//礼物剩余次数
		if(!"".equals(prop.remain)) {
			holder.remain.setVisibility(View.VISIBLE);
			holder.remain.setText(prop.remain);
		} else {
			holder.remain.setVisibility(View.GONE);
		}
		
		//礼物头像
		imageLoader.displayImage(prop.pic_url, holder.icon);
		
		//礼物名称
		holder.name.setText(prop.name);
		
		holder.price.setText("蜜钻:"+ prop.price);
		
		//礼物有效期
		holder.duration.setText("有效期:"+ prop.duration + "天");
		
		
		//礼物的点击事件
		view.setOnClickListener(new GiftClickListener(prop));
		
		return view;
	}

	private class GiftViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
		TextView remain;
		TextView duration;
	}

	class GiftClickListener implements View.OnClickListener {

		private ShowProp prop;

		public GiftClickListener(ShowProp prop) {
			super();
			this.prop = prop;
		}

		@Override
		public void onClick(View v) {
			// The tap is ignored whenever Utils.isDoubleClick() returns true.
			if(Utils.isDoubleClick()) return;
			fragment.showPropDetail(prop);
		}

	}

}
