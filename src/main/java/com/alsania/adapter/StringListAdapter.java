/*
 * Shows each string of a list as one text row, in an item view inflated fresh for every row.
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

class StringListAdapter extends BaseAdapter {
    ArrayList<String> descList = new ArrayList<String>();
    Context context;

    /**
     * The given list replaces the initializer's list and must not be null, because getCount reads
     * its size.
     */
    public StringListAdapter(Context context, ArrayList<String> descList) {
        this.descList = descList;
        this.context = context;
    }


    @Override
    public int getCount() {
        return descList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the strings are read only inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused. Inflating with a
        // null parent means the root's XML layout params are not applied.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_store_dialog_vip_desc, null);
        TextView text = (TextView) view.findViewById(R.id.textView_store_vip_dialog_descr);
        text.setText(descList.get(position));
        return view;
    }
}
