/*
 * Lays out a flat list of props as a grid of rows with four cells each, shown inside GiftActivity.
 * getCount turns the list size into a row count. getView maps a row position to the flat indices
 * position*4 through position*4+3, then fills each cell from the matching PropInfo or hides it
 * when the index is past the end. Cell views are looked up once per inflated row and kept in
 * GiftViewHolder through the view tag, so recycled rows skip the lookups. Taps on a cell go
 * through GiftClickListener back to the activity's onPropClicked. setProps swaps in a new list and
 * triggers a redraw.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.PropInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.ui.GiftActivity;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	/**
	 * Source list. It may be null, in which case getCount reports zero rows.
	 */
	private List<PropInfo> props;
	private Context context;
	ImageLoader imageLoader;
	/**
	 * Pixel width given to each of the four cells: a quarter of the display width, measured once
	 * at construction.
	 */
	int columnWidth;
	FoxMessageDao dataProvider;
	/**
	 * Same object as context, kept with its GiftActivity type so that clicks can call
	 * onPropClicked on it.
	 */
	GiftActivity giftActivity;

	public GiftListAdapter(Context context,List<PropInfo> props){
		this.props = props;
		this.context = context;
		imageLoader = ImageLoader.getInstance(context);
		// Because of this cast, the adapter can only be built with a GiftActivity; any other
		// Context throws ClassCastException here.
		giftActivity = (GiftActivity) context;
		// Integer division: a 1080 px wide display gives 270 px per cell, and any remainder pixels
		// stay unused.
		columnWidth = giftActivity.getWindowManager().getDefaultDisplay().getWidth() / 4;
		dataProvider = FoxMessageDao.getInstance();
	}
	
	/**
	 * Stores the list by reference and asks the list view to rebind. Later changes made to the
	 * same list object show only after another notify.
	 */
	public void setProps(List<PropInfo> props) {
		this.props = props;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows hold four props each. An exact multiple gives size/4 rows, so 8 props give 2. Any
		// other size gives size/4 + 2, so 6 props give 3 rows, where row 1 holds props 4 and 5 and
		// every cell of row 2 is hidden. A null or empty list gives 0.
		if(props !=null && props.size()>0){
			if(props.size() % 4 ==0){
				return props.size() / 4;
			}
			return props.size() / 4 + 2;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		GiftViewHolder holder;
		// Inflates and looks up the cell views only for a fresh row; a recycled convertView
		// already carries its holder as the tag.
		if (convertView == null) {
			holder = new GiftViewHolder();
			view = View.inflate(context, R.layout.gift_list_item1, null);
			holder.rowLayout = (LinearLayout) view.findViewById(R.id.gift_list_item);
			//第一个物品
			holder.item1Layout = (RelativeLayout) view.findViewById(R.id.rl_gift_item_layout1);
			holder.item1Image = (ImageView) view.findViewById(R.id.iv_gift_image1);
			holder.item1VipImage = (ImageView) view.findViewById(R.id.iv_vip_image1);
			holder.item1Name = (TextView) view.findViewById(R.id.tv_gift_nane_money1);
			holder.item1Beauty = (TextView) view.findViewById(R.id.tv_gift_beautyvalue1);
			holder.item1Money = (TextView) view.findViewById(R.id.tv_gift_moneyvalue1);
			//第二件物品
			holder.item2Layout = (RelativeLayout) view.findViewById(R.id.rl_gift_item_layout2);
			holder.item2Image = (ImageView) view.findViewById(R.id.iv_gift_image2);
			holder.item2VipImage = (ImageView) view.findViewById(R.id.iv_vip_image2);
			holder.item2Name = (TextView) view.findViewById(R.id.tv_gift_nane_money2);
			holder.item2Beauty = (TextView) view.findViewById(R.id.tv_gift_beautyvalue2);
			holder.item2Money = (TextView) view.findViewById(R.id.tv_gift_moneyvalue2);
			//第三件物品
			holder.item3Layout = (RelativeLayout) view.findViewById(R.id.rl_gift_item_layout3);
			holder.item3Image = (ImageView) view.findViewById(R.id.iv_gift_image3);
			holder.item3VipImage = (ImageView) view.findViewById(R.id.iv_vip_image3);
			holder.item3Name = (TextView) view.findViewById(R.id.tv_gift_nane_money3);
			holder.item3Beauty = (TextView) view.findViewById(R.id.tv_gift_beautyvalue3);
			holder.item3Money = (TextView) view.findViewById(R.id.tv_gift_moneyvalue3);
			//第四件物品
			holder.item4Layout = (RelativeLayout) view.findViewById(R.id.rl_gift_item_layout4);
			holder.item4Image = (ImageView) view.findViewById(R.id.iv_gift_image4);
			holder.item4VipImage = (ImageView) view.findViewById(R.id.iv_vip_image4);
			holder.item4Name = (TextView) view.findViewById(R.id.tv_gift_nane_money4);
			holder.item4Beauty = (TextView) view.findViewById(R.id.tv_gift_beautyvalue4);
			holder.item4Money = (TextView) view.findViewById(R.id.tv_gift_moneyvalue4);
			// Cell widths are fixed at inflate time, since columnWidth is the same for every row.
			holder.item1Layout.getLayoutParams().width = columnWidth;
			holder.item2Layout.getLayoutParams().width = columnWidth;
			holder.item3Layout.getLayoutParams().width = columnWidth;
			holder.item4Layout.getLayoutParams().width = columnWidth;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GiftViewHolder) view.getTag();
		}
		// Flat index of this row's first cell. Row 2 starts at prop 8, and the increments below
		// walk 9, 10 and 11.
		int index = position * 4;
		// Picks the row background. The first row uses the top image, row size/4 + 1 uses the
		// bottom image and every other row uses the middle one; with 6 props these are rows 0, 2
		// and 1.
		if(position == 0){
			holder.rowLayout.setBackgroundResource(R.drawable.store_vip_top);
		}else{
			if(position == (props.size() / 4 + 1)){
				holder.rowLayout.setBackgroundResource(R.drawable.store_vip_bottom);
			}else{
				holder.rowLayout.setBackgroundResource(R.drawable.store_vip_middle);
			}
		}
		//第一个物品
		if(index < props.size()){ 
			// A cell past the end is set GONE. Each visibility is written in both branches because
			// the row may be a recycled view still showing another prop.
			PropInfo propInfo = props.get(index);
			// A nonzero vip level loads a badge from whatever getVipInfo returns for that level.
			// Level 0 hides the badge so that a recycled one does not linger.
			if (propInfo.getVip_level() != 0) {
				imageLoader.displayImage(dataProvider.getVipInfo(propInfo.getVip_level(), 0),holder.item1VipImage);//设置vip标记
				holder.item1VipImage.setVisibility(View.VISIBLE);
			}else{
				holder.item1VipImage.setVisibility(View.GONE);
			}
			imageLoader.displayImage(propInfo.getImage(), holder.item1Image);
			// Name and spend share one line, joined by a single space.
			holder.item1Name.setText(propInfo.getName()+" "+propInfo.getSpend());
			// Second line: the service_time_add string followed directly by valid and unit, with
			// no separator between them.
			holder.item1Beauty.setText(context.getString(R.string.service_time_add) + propInfo.getValid() +propInfo.getUnit());
			// The money field is hidden for every cell in this list.
			holder.item1Money.setVisibility(View.GONE);
			holder.item1Layout.setVisibility(View.VISIBLE);
			// A new listener is created on each bind and captures the current flat index and prop,
			// so a recycled cell never reports the item it showed before.
			holder.item1Layout.setOnClickListener(new GiftClickListener(index,propInfo));
		}else{
			holder.item1Layout.setVisibility(View.GONE);
		}
		// Cells two to four repeat the same fill-or-hide steps on the next flat index, each using
		// its own set of holder views.
		index++;
		//第二个物品
		if(index < props.size()){ 
			PropInfo propInfo = props.get(index);
			if (propInfo.getVip_level() != 0) {
				imageLoader.displayImage(dataProvider.getVipInfo(propInfo.getVip_level(), 0),holder.item2VipImage);//设置vip标记
				holder.item2VipImage.setVisibility(View.VISIBLE);
			}else{
				holder.item2VipImage.setVisibility(View.GONE);
			}
			imageLoader.displayImage(propInfo.getImage(), holder.item2Image);
			holder.item2Name.setText(propInfo.getName()+" "+propInfo.getSpend());
			holder.item2Beauty.setText(context.getString(R.string.service_time_add) + propInfo.getValid() +propInfo.getUnit());
			holder.item2Money.setVisibility(View.GONE);
			holder.item2Layout.setVisibility(View.VISIBLE);
			holder.item2Layout.setOnClickListener(new GiftClickListener(index,propInfo));
		}else{
			holder.item2Layout.setVisibility(View.GONE);
		}
		index++;
		//第三个物品
		if(index < props.size()){ 
			PropInfo propInfo = props.get(index);
			if (propInfo.getVip_level() != 0) {
				imageLoader.displayImage(dataProvider.getVipInfo(propInfo.getVip_level(), 0),holder.item3VipImage);//设置vip标记
				holder.item3VipImage.setVisibility(View.VISIBLE);
			}else{
				holder.item3VipImage.setVisibility(View.GONE);
			}
			imageLoader.displayImage(propInfo.getImage(), holder.item3Image);
			holder.item3Name.setText(propInfo.getName()+" "+propInfo.getSpend());
			holder.item3Beauty.setText(context.getString(R.string.service_time_add) + propInfo.getValid() +propInfo.getUnit());
			holder.item3Money.setVisibility(View.GONE);
			holder.item3Layout.setVisibility(View.VISIBLE);
			holder.item3Layout.setOnClickListener(new GiftClickListener(index,propInfo));
		}else{
			holder.item3Layout.setVisibility(View.GONE);
		}
		index++;
		//第四个物品
		if(index < props.size()){ 
			PropInfo propInfo = props.get(index);
			if (propInfo.getVip_level() != 0) {
				imageLoader.displayImage(dataProvider.getVipInfo(propInfo.getVip_level(), 0),holder.item4VipImage);//设置vip标记
				holder.item4VipImage.setVisibility(View.VISIBLE);
			}else{
				holder.item4VipImage.setVisibility(View.GONE);
			}
			imageLoader.displayImage(propInfo.getImage(), holder.item4Image);
			holder.item4Name.setText(propInfo.getName()+" "+propInfo.getSpend());
			holder.item4Beauty.setText(context.getString(R.string.service_time_add) + propInfo.getValid() +propInfo.getUnit());
			holder.item4Money.setVisibility(View.GONE);
			holder.item4Layout.setVisibility(View.VISIBLE);
			holder.item4Layout.setOnClickListener(new GiftClickListener(index,propInfo));
		}else{
			holder.item4Layout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Holds one cell's flat index and prop, and passes a tap on that cell to
	 * GiftActivity.onPropClicked.
	 */
	private class GiftClickListener implements View.OnClickListener {
		private int position;
		private PropInfo propInfo;
		
		public GiftClickListener(int position,PropInfo propInfo){
			this.position = position;
			this.propInfo = propInfo;
		}
		
		@Override
		public void onClick(View v) {
			giftActivity.onPropClicked(position, propInfo);
		}

	}
	
	/**
	 * Cached child views of one inflated row: the row container plus, for each of the four cells,
	 * its layout, image, vip badge and three text lines.
	 */
	private class GiftViewHolder {
		LinearLayout rowLayout;
		//第一个物品
		RelativeLayout item1Layout;
		ImageView item1Image;
		ImageView item1VipImage;
		TextView item1Name;
		TextView item1Beauty;
		TextView item1Money;
		//第二个物品
		RelativeLayout item2Layout;
		ImageView item2Image;
		ImageView item2VipImage;
		TextView item2Name;
		TextView item2Beauty;
		TextView item2Money;
		//第三个物品
		RelativeLayout item3Layout;
		ImageView item3Image;
		ImageView item3VipImage;
		TextView item3Name;
		TextView item3Beauty;
		TextView item3Money;
		//第四个物品
		RelativeLayout item4Layout;
		ImageView item4Image;
		ImageView item4VipImage;
		TextView item4Name;
		TextView item4Beauty;
		TextView item4Money;
	}

}
