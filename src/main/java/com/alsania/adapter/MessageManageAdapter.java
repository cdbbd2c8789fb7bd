/*
 * Lists users with a per-user message push switch for MessageManageActivity. getView binds a
 * rounded avatar, a level icon, the nickname, a gender background and the intro, sets the
 * SlipButton from the user's push flag, and attaches a listener that reports toggles to the
 * activity through sendMemberPush. setMessages swaps the list and triggers a redraw.
 */
package com.alsania.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.MessageManageInfo;
import com.alsania.ui.MessageManageActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SlipButton;

import java.util.ArrayList;

public class MessageManageAdapter extends BaseAdapter {

    ArrayList<MessageManageInfo> messages;
    private ImageLoader imageLoader;
    private MessageManageActivity activity;
    /**
     * Reassigned on every getView call; each call uses only the value it has just set.
     */
    private ViewHolder holder;

    public MessageManageAdapter(MessageManageActivity activity, ArrayList<MessageManageInfo> messages) {
        this.activity = activity;
        this.messages = messages;
        imageLoader = ImageLoader.getInstance(activity);
    }

    public void setMessages(ArrayList<MessageManageInfo> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row's item is fetched before any views are bound, and the switch listener below
        // captures it.
        final MessageManageInfo info = messages.get(position);
        info.getUid();

        // First use of a row view inflates item_message_manage and stores its children in a holder
        // as the view's tag; recycled views read the holder back.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_message_manage, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.genderAge = (TextView) convertView.findViewById(R.id.tv_gender_age);
            holder.level = (ImageView) convertView.findViewById(R.id.iv_level);
            holder.shuoshuo = (TextView) convertView.findViewById(R.id.tv_shuoshuo);
            holder.messageSwitch = (SlipButton) convertView.findViewById(R.id.sb_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(info.getAvatar(), holder.avatar, new AvatarListener(holder.avatar));
        imageLoader.displayImage(info.getLevel_url(), holder.level);
        holder.nickname.setText(info.getUsername());

        // Gender 1 gets the male background; any other value gets the female one.
        if (info.getGender() == 1) {
            holder.genderAge.setBackgroundResource(R.drawable.male_age);
        } else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age);
        }
        holder.shuoshuo.setText(info.getIntro());

        // A push value of 0 shows the switch off; any other value shows it on.
        if (info.getPush() == 0) {
            holder.messageSwitch.setState(false);
        } else {
            holder.messageSwitch.setState(true);
        }

        // A new listener capturing this row's info is attached on each bind, so a toggle reports
        // the uid of the user the row now shows.
        holder.messageSwitch.setOnChangedListener(new SlipButton.SlipButtonListener() {
            @Override
            public void onChanged(boolean checkState) {
                // Turning the switch on sends 0 as the second argument and turning it off sends 1,
                // with 4 as the third argument in both cases.
                if (checkState) {//on
                    activity.sendMemberPush(info.getUid(), 0, 4);
                } else {//off
                    activity.sendMemberPush(info.getUid(), 1, 4);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView genderAge;
        ImageView level;
        TextView shuoshuo;
        SlipButton messageSwitch;
    }

    /**
     * Holds the target ImageView so the avatar is rounded through toRoundedBitmap before display.
     */
    public class AvatarListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarListener(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Assumes a bitmap is present; an immediate callback with an empty container passes its
         * bitmap straight to toRoundedBitmap.
         */
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            imageView.setImageBitmap(Utils.toRoundedBitmap(response.getBitmap(), 0));
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

    }
}
