/*
 * Shows a list of countries or areas grouped by sort letter. It implements SectionIndexer with the
 * first character of each entry's sort letters as the section. getView combines the two lookups so
 * a letter header shows only on the first row of each group. Each row's divider is hidden at a
 * fixed set of positions that does not depend on the list content.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.CountryAreaInfo;

import java.util.List;

/**
 * 国家列表Adapter
 */
public class CountryListAdapter extends BaseAdapter implements SectionIndexer {
	private List<CountryAreaInfo> countries;
	private Context context;

	public CountryListAdapter(Context ctx, List<CountryAreaInfo> mcountries) {
		context = ctx;
		countries = mcountries;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top for the first entry whose upper-cased first sort letter equals the
		// section code, returning -1 if none matches; an empty sort string would throw at
		// charAt(0).
		for (int i = 0; i < getCount(); i++) {
			String sortStr = countries.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the raw char code of the first sort letter, not upper-cased; for example,
		// 'B' gives 66.
		return countries.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CountryAreaInfo mContent = countries.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_home_list_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
			holder.badgeOne = (TextView) convertView.findViewById(R.id.fg0);
			holder.badgeTwo = (TextView) convertView.findViewById(R.id.fg1);
			holder.divider = (TextView) convertView.findViewById(R.id.fg2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: with sort letters A, A, B at positions 0 to 2, position 1 gives section 65,
		// whose first position is 0, so its header is hidden. Position 2 maps to 66 and back to 2,
		// so it shows the B header.
		int currentSection = getSectionForPosition(position);
		int nextSection = getPositionForSection(currentSection);
		if (position == nextSection) { // 说明在该位置为新的section的开始，即首次出现该特征字母
			holder.alphaText.setVisibility(View.VISIBLE);
			holder.badgeOne.setVisibility(View.VISIBLE);
			holder.badgeTwo.setVisibility(View.VISIBLE);
			holder.alphaText.setText(mContent.getSortLetters());
		} else {
			holder.alphaText.setVisibility(View.GONE);
			holder.badgeOne.setVisibility(View.GONE);
			holder.badgeTwo.setVisibility(View.GONE);
		}

		// Divider visibility is set on every bind, so a recycled row never keeps the previous
		// row's state.
		if (position == 18 || position == 39 || position == 40
                || position == 45 || position == 47 || position == 52
                || position == 61 || position == 67 || position == 76
                || position == 83 || position == 94 || position == 114
                || position == 122 || position == 123 || position == 126
                || position == 146 || position == 155 || position == 162
                || position == 170 || position == 182) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		holder.nameText.setText(this.countries.get(position).getAreaName());
		return convertView;
	}

	final static class ViewHolder {
		TextView alphaText;
		TextView nameText;
		TextView badgeOne;
		TextView badgeTwo;
		TextView divider;
	}
}
