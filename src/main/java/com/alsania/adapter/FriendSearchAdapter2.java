/*
 * Binds FriendInfo search results into rows: a rounded avatar through AvatarListener, the name, an
 * age badge styled by gender, the constellation, the intro and a chat button. The signed-in user's
 * info is loaded once in the constructor, and each row's uid is compared with it to decide whether
 * the chat button appears. setFriends swaps the list and redraws, while getCount and getItem read
 * the list directly, so it must be non-null whenever the list view asks for rows.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.AppLocation;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import app.chat.ChatManager;

import java.util.List;

public class FriendSearchAdapter2 extends BaseAdapter {
    private List<FriendInfo> friends;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    Context context;
    /**
     * Read once at construction and never reloaded here, so every row is compared against the user
     * signed in when the adapter was built.
     */
    private LoginResultInfo loginInfo;

    public FriendSearchAdapter2(Context context, List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;
        imageLoader = ImageLoader.getInstance(context);
        // Kept for getView, which inflates the search_user_cell layout without a parent.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loginInfo = AppPreferences.loadLoginInfo(context);
    }

    public void setFriends(List<FriendInfo> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a row view inflates it and caches its children in a holder; recycled views
        // take the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_user_cell, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_search_user_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_search_user_name);
            holder.age = (TextView) convertView.findViewById(R.id.tv_search_user_age);
            holder.constellation = (TextView) convertView.findViewById(R.id.tv_search_user_constellation);
            holder.description = (TextView) convertView.findViewById(R.id.tv_search_user_description);
            holder.chatButton = (ImageView) convertView.findViewById(R.id.iv_btn_chat);
            holder.bottomLine = convertView.findViewById(R.id.view_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binds only when the position lies inside the current list; otherwise the recycled row
        // keeps whatever it last showed.
        if (friends != null && friends.size() > 0 && position < friends.size()) {
            final FriendInfo friend = friends.get(position);
            imageLoader.displayImage(friend.getAvatar(), holder.avatar, new AvatarListener(holder.avatar));
            holder.nickname.setText(friend.getUsername());
            int age = Utils.getAge(friend.getBirthday());
            // An age of -1 skips the badge update entirely, leaving the age view as the recycled
            // row last set it.
            if (age != -1) {
                // Any gender value other than GENDER_MALE takes the female tag and background.
                if (friend.getGender() == AppLocation.GENDER_MALE) {
                    holder.age.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_card_male_tag, 0);
                    holder.age.setText("" + age);
                    holder.age.setBackgroundResource(R.drawable.male_age_bg);
                } else {
                    holder.age.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_card_female_tag, 0);
                    holder.age.setText("" + age);
                    holder.age.setBackgroundResource(R.drawable.female_age_bg);
                }
            }
            // Appends 座 to the sign name that getConstellation derives from the birthday.
            holder.constellation.setText(Utils.getConstellation(friend.getBirthday()) + "座");
            holder.description.setText(friend.getIntro());
            // Rows for other users show the chat button and get a new click listener. The own row
            // hides the button and clears its listener.
            if (friend.getUid() != loginInfo.getUserId()) {
                holder.chatButton.setVisibility(View.VISIBLE);
                holder.chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatManager.openChat((Activity) context, friend.getUid(),
                                friend.getAvatar(), friend.getUsername(), friend.getGender());
                    }
                });
            } else {
                holder.chatButton.setVisibility(View.GONE);
                holder.chatButton.setOnClickListener(null);
            }
        }

        // Only the last row drops its divider: with 3 friends, position 2 hides it and positions 0
        // and 1 show it.
        if (friends != null && position == friends.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            // recycled rows may come from the last row with the line hidden
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView avatar;
        private TextView nickname;
        private TextView age;
        private TextView constellation;
        private TextView description;
        private ImageView chatButton;
        private View bottomLine;
    }

    /**
     * Holds the target ImageView so the loaded bitmap can be rounded before display; a failed load
     * leaves the view as it was.
     */
    public class AvatarListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // No null check on the bitmap; an empty response goes straight to toRoundedBitmap.
            imageView.setImageBitmap(Utils.toRoundedBitmap(
                    response.getBitmap(), 0));
        }

        /**
         * Load errors are ignored, so the avatar view keeps its previous image.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
