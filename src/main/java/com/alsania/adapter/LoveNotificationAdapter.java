/*
 * Binds a list of FriendInfo records to list view rows. Each row shows an avatar, name, an age
 * badge styled by gender, constellation, intro, relative time and a beauty change count. getView
 * inflates the row layout only when no recycled view is passed in, caches the child views in a
 * LoveViewHolder stored as the view's tag, and then refills every field from the friend at that
 * position. The adapter holds the caller's list by reference, so getCount and getView always read
 * that list.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.utils.AppLocation;
import com.alsania.utils.Utils;

import java.util.List;

public class LoveNotificationAdapter extends BaseAdapter {
    /**
     * Kept for resolving the localized beauty prefix string while binding rows.
     */
    private Context context;
    LayoutInflater inflater;
    private List<FriendInfo> friends;

    ImageLoader imageLoader;

    public LoveNotificationAdapter(Context context, List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;

        // Fetched once and reused for every avatar load in getView.
        imageLoader = ImageLoader.getInstance(context);
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the FriendInfo at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoveViewHolder holder = null;
        // New rows are inflated and their children looked up once; recycled rows reuse the holder
        // saved in their tag, which avoids repeated findViewById calls while scrolling.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.love_notification_cell, null);
            holder = new LoveViewHolder();
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.iv_love_notification_avatar);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_love_notification_name);
            holder.ageGenderView = (TextView) convertView
                    .findViewById(R.id.tv_love_notification_age_gender);
            holder.constellationView = (TextView) convertView
                    .findViewById(R.id.tv_love_notification_constellation);
            holder.introView = (TextView) convertView
                    .findViewById(R.id.tv_love_notification_intro);
            holder.datelineView = (TextView) convertView
                    .findViewById(R.id.tv_love_notification_dateline);
            holder.beautyView = (TextView) convertView
                    .findViewById(R.id.tv_love_notification_beauty);
            convertView.setTag(holder);
        } else
            holder = (LoveViewHolder) convertView.getTag();

        // Fields are rebound only when the position falls inside the list; otherwise the view is
        // returned with whatever it showed before.
        if (friends != null && friends.size() > 0 && position < friends.size()) {
            FriendInfo friend = friends.get(position);

            imageLoader.displayImage(friend.getAvatar(), holder.avatarView);
            holder.nameView.setText(friend.getUsername());
            // Both branches set the background and the text, so a recycled row never keeps the
            // other gender's badge; a female friend whose birthday yields age 24 shows 24 followed
            // by the female suffix on the female background.
            if (friend.getGender() == AppLocation.GENDER_FEMALE) {
                holder.ageGenderView.setBackgroundResource(R.drawable.female_age_bg);
                holder.ageGenderView.setText(String.format("%d %s", Utils.getAge(friend.getBirthday()),
                        AppLocation.FEMALE_SUFFIX));
            } else {
                holder.ageGenderView.setBackgroundResource(R.drawable.male_age_bg);
                holder.ageGenderView.setText(String.format("%d %s", Utils.getAge(friend.getBirthday()),
                        AppLocation.MALE_SUFFIX));
            }
            holder.constellationView.setText(Utils.getConstellation(friend.getBirthday()));
            holder.datelineView.setText(Utils.formatTimeAgo(friend.getActionDay()));
            holder.introView.setText(friend.getIntro());
            // The localized prefix is joined with %d to build the format string, so a beauty
            // change of 5 shows as the prefix followed by 5.
            holder.beautyView.setText(String.format(context.getString(R.string.beauty_add) + "%d",
                    friend.getBeautychange()));
        }

        return convertView;
    }

    /**
     * Holds a row's child views so getView can rebind the row without looking them up again.
     */
    private class LoveViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView ageGenderView;
        private TextView constellationView;
        private TextView introView;
        private TextView datelineView;
        private TextView beautyView;
    }

}
