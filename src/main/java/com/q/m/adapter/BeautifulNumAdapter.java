/*
 * Lists ShowProp numbers for sale in a ListView, one row per prop, showing price, duration and
 * icon. Rows with status 1 use full colours and the prop icon. Any other status dims the text,
 * shows the sold marker and loads a "_g" variant of the icon. Every row's click, whatever its
 * status, passes the prop to the PropNumberPanel's confirmBuy. The list given to the constructor
 * is kept by reference, and every method indexes straight into it.
 */
package com.q.m.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.view.PropNumberPanel;

import java.util.List;

/**
 * 购买靓号
 */
public class BeautifulNumAdapter extends BaseAdapter {

	private List<ShowProp> props;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private PropNumberPanel listener;

	public BeautifulNumAdapter(PropNumberPanel listener, Context context,
			List<ShowProp> props) {
		this.listener = listener;
		this.props = props;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return props.size();
	}

	@Override
	public Object getItem(int position) {
		return props.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BeautifulNumViewHolder holder = null;

		View view = null;
		// A new row is inflated only when no recycled view is offered; its child views are cached
		// in a holder stored as the tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new BeautifulNumViewHolder();
			view = inflater.inflate(R.layout.item_buy_beautifulnum, null);
			holder.icon = (ImageView) view.findViewById(R.id.iv_motoring_pic);
			holder.soldIcon = (ImageView) view
					.findViewById(R.id.tv_buied_beautinum);
			holder.price = (TextView) view
					.findViewById(R.id.tv_beautifulnum_cost_price);
			holder.price2 = (TextView) view.findViewById(R.id.tv_beautifulnum_cost_price2);
			holder.days = (TextView) view.findViewById(R.id.tv_beautifulnum_days);
			holder.days1 = (TextView) view.findViewById(R.id.tv_beautifulnum_days1);
			holder.days3 = (TextView) view.findViewById(R.id.tv_beautifulnum_days3);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BeautifulNumViewHolder) view.getTag();
		}

		ShowProp prop = props.get(position);

		holder.price.setText(prop.price + "");
		holder.days.setText(prop.duration + "");
		// Status 1 counts as available: the sold marker is hidden and the texts are white or pink.
		if (prop.status == 1) {
			holder.soldIcon.setVisibility(View.GONE);
			holder.days.setTextColor(Color.WHITE);
			holder.days1.setTextColor(Color.WHITE);
			holder.days3.setTextColor(Color.WHITE);
			holder.price.setTextColor(Color.parseColor("#f657e5"));
			holder.price2.setTextColor(Color.parseColor("#f657e5"));
			imageLoader.displayImage(prop.icon, holder.icon);
		} else {
			if (!TextUtils.isEmpty(prop.icon)) {
				String[] split = prop.icon.split("\\.");
				String item = split[0];
				for (int i = 1; i < split.length; i++) {
					if (i == split.length - 1)
						item += "_g." + split[i];
					else
						item += "." + split[i];
				}
				imageLoader.displayImage(item, holder.icon);
			}
			holder.soldIcon.setVisibility(View.VISIBLE);
			// Alpha 0x60 gives the dimmed, semi-transparent white used for unavailable rows.
			holder.days.setTextColor(Color.parseColor("#60ffffff"));
			holder.days1.setTextColor(Color.parseColor("#60ffffff"));
			holder.days3.setTextColor(Color.parseColor("#60ffffff"));
			holder.price.setTextColor(Color.parseColor("#60ffffff"));
			holder.price2.setTextColor(Color.parseColor("#60ffffff"));
		}

		// A new listener per bind ties the click to this position's prop, so a recycled row never
		// fires for the prop it showed before.
		view.setOnClickListener(new BeautifulNumClickListener(prop));

		return view;
	}

	class BeautifulNumViewHolder {
		ImageView icon;
		ImageView soldIcon;
		TextView price;
		TextView price2;
		TextView days;
		TextView days1;
		TextView days3;
	}

	class BeautifulNumClickListener implements View.OnClickListener {

		private ShowProp prop;

		public BeautifulNumClickListener(ShowProp prop) {
			super();
			this.prop = prop;
		}

		@Override
		public void onClick(View v) {
			listener.confirmBuy(prop);
		}

	}

}
