/*
 * Lists TagInfo entries as label items whose container shows the tag's selected state. Rows are
 * reused through a holder kept in each view's tag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.TagInfo;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter {
	
	private ArrayList<TagInfo> tags;
	private LayoutInflater inflater;

	public TagAdapter(Context context, ArrayList<TagInfo> tags) {
		this.inflater = LayoutInflater.from(context);
		this.tags = tags;
	}

	@Override
	public TagInfo getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagInfo tag = getItem(position);
		
		TagViewHolder holder = null;
		if (convertView == null) {
			holder = new TagViewHolder();
			holder.text = (TextView) (convertView = inflater.inflate(com.rendalio.ui.R.layout.label_item, null))
					.findViewById(com.rendalio.ui.R.id.text1);
			// The text's parent view is the container that carries the selected state and the tag.
			holder.container = (View) holder.text.getParent();
			convertView.setTag(holder);
		}
		
		// The holder is read back from the tag on both paths, so new and recycled rows are bound
		// the same way.
		holder = (TagViewHolder) convertView.getTag();
		holder.container.setSelected(tag.isSelected);
		holder.text.setText(tag.name);
		// Each bind stores the current TagInfo on the container, so any code holding that view can
		// reach the tag and its isSelected flag.
		holder.container.setTag(tag);
		
		return convertView;
	}
	
	private class TagViewHolder {
		public TextView text;
		public View container;
	}
}
