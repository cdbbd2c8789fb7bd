/*
 * Shows one of four lists as a framed, settings-style list, chosen by listType: 1 for names, 2 for
 * provinces, 3 for cities and 4 for zones. The constructor takes all four lists, but only the one
 * matching the current listType is read, so the others may be null while that type is not
 * selected. The setters do not notify the list view, so it needs a refresh after listType or
 * arrowMode changes. getView then picks each row's title text, arrow visibility, and a top,
 * middle, bottom or single background.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;

import java.util.List;

public class ProfileSelectAdapter extends BaseAdapter{
	LayoutInflater inflater;
	private List<String> names;
	private List<ProvinceInfo> provinces;
	private List<CityInfo> cities;
	private List<ZoneInfo> zones;
	private int listType;
	private int arrowMode;
	
	public ProfileSelectAdapter(Context context, List<String> names, List<ProvinceInfo> provinces,
			List<CityInfo> cities, List<ZoneInfo> zones){
		this.names =names;
		this.provinces = provinces;
		this.cities = cities;
		this.zones = zones;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	public void setListType(int type){
		this.listType = type;
	}
	public void setArrowMode(int arrowMode){
		this.arrowMode = arrowMode;
	}
	@Override
	public int getCount() {
		// Any listType other than 1 to 4, including the default 0, gives an empty list.
		switch(listType){
		case 1: return names.size();
		case 2: return provinces.size();
		case 3: return cities.size();
		case 4: return zones.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returned only for an unknown listType, when getCount is 0 and no position should be
		// requested.
		Object object = new Object();
		switch(listType){
		case 1: object = names.get(position);break;
		case 2: object = provinces.get(position);break;
		case 3: object = cities.get(position);break;
		case 4: object = zones.get(position);break;
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProfileViewHolder holder;
		if(convertView == null){
			holder = new ProfileViewHolder();
			convertView = inflater.inflate(R.layout.profile_select_tab_item, parent, false);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_profile_select_title);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_profile_select_next);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_profile_select_item); 
			convertView.setTag(holder);
		}
		else{
			holder = (ProfileViewHolder) convertView.getTag();
		}
		// 0 shows the arrow and 1 hides it. Any other value leaves the arrow as the recycled row
		// had it.
		switch(arrowMode){
		case 0 : holder.arrowIcon.setVisibility(View.VISIBLE);break;
		case 1 : holder.arrowIcon.setVisibility(View.GONE); break;
		}
		// A single row gets the whole background. Otherwise the first, last and inner rows get the
		// top, bottom and middle pieces; for example, 3 rows give top, middle, bottom.
		if (position == 0) {
			if (getCount() == 1) {
				holder.itemLayout
						.setBackgroundResource(R.drawable.setting_list_item_bg);
			} else {
				holder.itemLayout
						.setBackgroundResource(R.drawable.setting_list_item_top_bg);
			}
		} else if (position == (getCount() - 1)) {
			holder.itemLayout
					.setBackgroundResource(R.drawable.setting_list_item_bottom_bg);
		} else {
			holder.itemLayout
					.setBackgroundResource(R.drawable.setting_list_item_middle_bg);
		}
		
		switch(listType){
		case 1: holder.titleText.setText(names.get(position));break;
		// Region entries show their name field rather than the object itself.
		case 2:  holder.titleText.setText(provinces.get(position).getProName());break;
		case 3:  holder.titleText.setText(cities.get(position).getCityName());break;
		case 4:  holder.titleText.setText(zones.get(position).getZoneName());break;
		}
		return convertView;
	}
	private class ProfileViewHolder{
		TextView titleText;
		ImageView arrowIcon;
		RelativeLayout itemLayout;
	}

}
