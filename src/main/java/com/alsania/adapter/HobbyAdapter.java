/*
 * getView reuses a tagged ViewHolder per row and mirrors each TaskInfo's isClick in its CheckBox.
 * A tap flips the flag on the caller's own objects and redraws the list. The two static methods
 * only forward to FoxMessageDao's singleton and have nothing to do with the list.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.TaskInfo;
import com.alsania.provider.FoxMessageDao;

import java.util.List;

/**
 * Hobby picker: one row per hobby, ticked when its isClick is set; a tap on a row flips it. Also
 * gives the badge image addresses the profile shows, which the stored replay table holds.
 */
public class HobbyAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied, so the picks are read back from the same objects;
     * getCount needs it to be non-null.
     */
    private final List<TaskInfo> hobbies;
    private final LayoutInflater inflater;

    public HobbyAdapter(List<TaskInfo> hobbies, Context context) {
        this.hobbies = hobbies;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The badge image address stored for this type, subtype, gender and key, or null.
     */
    public static String getBadgeUrl(int type, int subtype, int gender, String key) {
        return FoxMessageDao.getInstance().getPrivilegePrompt(type, subtype, gender, key);
    }

    /**
     * The VIP badge image address stored for this VIP level and subtype, or null.
     */
    public static String getVipBadgeUrl(int vipLevel, int subtype) {
        return FoxMessageDao.getInstance().getVipInfo(vipLevel, subtype);
    }

    @Override
    public int getCount() {
        return hobbies.size();
    }

    @Override
    public Object getItem(int position) {
        return hobbies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already has its holder in the tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hobby_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_hobby_title);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_hobby);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TaskInfo hobby = hobbies.get(position);
        holder.title.setText(hobby.title);
        holder.check.setChecked(hobby.isClick);
        // Set anew on each call because the recycled view may have shown a different hobby;
        // notifyDataSetChanged then rebinds so the box shows the new flag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hobby.isClick = !hobby.isClick;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        CheckBox check;
    }
}
