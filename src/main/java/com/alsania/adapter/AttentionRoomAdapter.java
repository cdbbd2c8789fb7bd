/*
 * Shows rooms two to a row. setRooms stores the list and works out the row count, which getCount
 * then returns. getView takes the two rooms for its row from getPageItems and binds them into a
 * RoomThemeItem, either newly inflated from room_list_adapter_anchor or recycled. Callers must
 * call notifyDataSetChanged themselves after setRooms, because the stored count only changes
 * there.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rendalio.ui.R;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.view.RoomThemeItem;

import java.util.ArrayList;

public class AttentionRoomAdapter extends BaseAdapter {
    private ArrayList<AttentionRoomInfo> rooms;
    private Activity activity;
    private int count = 0;

    public AttentionRoomAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns the (up to two) rooms shown in row p.
     */
    private ArrayList<AttentionRoomInfo> getPageItems(int p, ArrayList<AttentionRoomInfo> rooms){
        ArrayList<AttentionRoomInfo> attentionItems = new ArrayList<AttentionRoomInfo>();
        // Row p covers indices 2p and 2p+1. The size check drops the second index on the last row
        // of an odd-length list: with 5 rooms, row 2 gets only index 4.
        for (int i = p * 2; i < p * 2 + 2; i++) {
            if (rooms.size()>i) {
                attentionItems.add(rooms.get(i));
            }
        }
        return attentionItems;
    }

    /**
     * The count is recomputed on every call; null or an empty list gives a count of zero.
     * notifyDataSetChanged is not called here.
     */
    public void setRooms(ArrayList<AttentionRoomInfo> rooms) {
        this.rooms = rooms;
        if (rooms != null && rooms.size() > 0) {
            // Rounds the pair count up, so 4 rooms give 2 rows and 5 rooms give 5/2+1 = 3 rows.
            if (rooms.size()%2 == 0){
                count = rooms.size() / 2;
            } else {
                count = rooms.size() / 2+1;
            }
        } else {
            count = 0;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A row holds two rooms, so the position index stands in for the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomThemeItem item;
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(activity);
            // The inflated root is cast to RoomThemeItem, so this layout's root view must be that
            // class.
            item = (RoomThemeItem) mInflater.inflate(R.layout.room_list_adapter_anchor, parent, false);
            item.bindRooms(getPageItems(position,rooms),true,false);
        } else {
            // A recycled row is rebound with its new row's rooms, exactly as a fresh one is.
            item = (RoomThemeItem) convertView;
            item.bindRooms(getPageItems(position,rooms),true,false);
        }
        return item;
    }
}
