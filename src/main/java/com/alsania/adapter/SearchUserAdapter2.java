/*
 * Shows user search results with an avatar, a VIP badge, a wealth level icon, the nickname, a
 * gender background, the intro and a follow button. getView stores the row's SearchUserInfo under
 * the btn_chatting tag key on the avatar, the row layout and the follow button, and all three
 * route clicks into one shared listener that reads that tag back. The avatar and the row open
 * CardActivity for that user; the follow button calls toggleFollow on the host. The level icon is
 * resized to 15 dp tall, with its width scaled to the image's aspect ratio.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SearchUserInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.SearchRoomActivity;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;

import java.util.List;

public class SearchUserAdapter2 extends BaseAdapter {
    LoginResultInfo loginInfo;
    private Activity activity;
    /**
     * Typed as Object but cast to SearchRoomActivity when the follow button is tapped, so any
     * other host type throws ClassCastException at that point.
     */
    private Object host;
    private List<SearchUserInfo> users;
    ImageLoader imageLoader;
    /**
     * One listener serves every row; it tells rows apart only by the tags getView sets on the
     * clicked view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int action = -1;
            if (v.getTag(R.id.iv_both_follow) != null) {
                // Holds the row position that getView stores under this key on the follow button.
                action = (Integer) v.getTag(R.id.iv_both_follow);
            }
            SearchUserInfo info = null;
            if (v.getTag(R.id.btn_chatting) != null) {
                info = (SearchUserInfo) v.getTag(R.id.btn_chatting);
            }
            // A view bound without a SearchUserInfo tag is ignored, so every clickable view must
            // carry one.
            if (info == null) {
                return;
            }
            // The row layout and the avatar lead to the same profile screen, with the user's uid
            // passed as the "id" extra.
            switch (v.getId()) {
                case R.id.iv_relation_prase_avatar:
                case R.id.rl_search_user:
                    Intent cardintent = new Intent(activity,
                            CardActivity.class);
                    cardintent.putExtra("id", info.getUid());
                    activity.startActivity(cardintent);

                    break;

                case R.id.iv_both_follow:
                    int follow = 1;
                    // Relation 0 or 1 sends follow 1 and any other relation sends 2; the current
                    // relation is passed along with it.
                    if (info.getRelation() == 0 || info.getRelation() == 1) {
                        follow = 1;
                    } else {
                        follow = 2;
                    }
                    ((SearchRoomActivity) host).toggleFollow(follow, info.getUid(), info.getRelation());
                    break;
            }
        }
    };

    /**
     * The activity is used for inflating rows and starting CardActivity; the context is used for
     * the image loader and the stored login info.
     */
    public SearchUserAdapter2(Activity activity, Context context, Object host,
                              List<SearchUserInfo> users) {
        this.host = host;
        this.activity = activity;
        this.users = users;
        imageLoader = ImageLoader.getInstance(context);
        loginInfo = AppPreferences.loadLoginInfo(context);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int aCount, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.relation_lv_prase_item, parent, false);
            holder.levelIcon = (ImageView)  convertView.findViewById(R.id.iv_attention_level);
            holder.vipIcon = (ImageView)  convertView.findViewById(R.id.iv_attention_v_avatar);
            holder.avatar = (ImageView)  convertView.findViewById(R.id.iv_relation_prase_avatar);
            holder.nickname = (TextView)  convertView.findViewById(R.id.tv_relation_prase_nickname);
            holder.genderAge = (TextView)  convertView.findViewById(R.id.tv_relation_prase_gender_age);
            holder.shuoshuo = (TextView)  convertView.findViewById(R.id.tv_relation_prase_shuoshuo);
            holder.followButton = (Button)  convertView.findViewById(R.id.iv_both_follow);
            holder.itemLayout = (RelativeLayout)  convertView.findViewById(R.id.rl_search_user);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position arrives under the name aCount and indexes the user list directly.
        SearchUserInfo onePraise = users.get(aCount);
        imageLoader.displayImage(onePraise.getAvatar(), holder.avatar,
                new AvatarListener(holder.avatar));
        imageLoader.displayImage(onePraise.getVip_url(), holder.vipIcon,
                new AvatarListener(holder.vipIcon));
        // The level icon URL goes through getWealthImageUrl first, and LevelIconListener resizes
        // the view once the bitmap arrives.
        imageLoader.displayImage(Utils.getWealthImageUrl(onePraise.getLevel_url()),
                holder.levelIcon, new LevelIconListener(holder.levelIcon));
        // The uid is also stored under the audio_play key; the shared click listener reads only
        // the btn_chatting tag.
        holder.avatar.setTag(R.id.audio_play, onePraise.getUid());
        holder.avatar.setOnClickListener(itemClickListener);
        holder.itemLayout.setOnClickListener(itemClickListener);
        holder.itemLayout.setTag(R.id.audio_play, onePraise.getUid());
        // Reset to visible on every bind because a recycled row may have hidden it for the
        // signed-in user; only that user's row hides it again below.
        holder.followButton.setVisibility(View.VISIBLE);
        // Relation 0 or 1 shows the not-following drawable and makes the button clickable; 2 and 3
        // change only the drawable, and any other value keeps the recycled row's look.
        if (onePraise.getRelation() == 0 || onePraise.getRelation() == 1) {
            holder.followButton
                    .setBackgroundResource(R.drawable.usercard_no_focus_on);
            holder.followButton.setClickable(true);
        } else if (onePraise.getRelation() == 2) {
            holder.followButton
                    .setBackgroundResource(R.drawable.usercard_focused_on);
        } else if (onePraise.getRelation() == 3) {
            holder.followButton
                    .setBackgroundResource(R.drawable.friend_relation_image);
        }
        holder.followButton.setOnClickListener(itemClickListener);
        // Two keyed tags let the one listener find both the row position and the user from the
        // clicked button.
        holder.followButton.setTag(R.id.iv_both_follow, aCount);
        holder.followButton.setTag(R.id.btn_chatting, onePraise);
        // The signed-in user's own row never offers a follow button.
        if (onePraise.getUid() == loginInfo.getUserId()) {
            holder.followButton.setVisibility(View.GONE);
        }
        if (onePraise.getGender() == 1) {
            holder.genderAge
                    .setBackgroundResource(R.drawable.male_age);
        } else {
            holder.genderAge
                    .setBackgroundResource(R.drawable.female_age);
        }
        holder.nickname.setText(onePraise.getNick_name());
        holder.shuoshuo.setText(onePraise.getIntro());
        holder.avatar.setTag(R.id.btn_chatting, onePraise);
        holder.itemLayout.setTag(R.id.btn_chatting, onePraise);
        return convertView;
    }

    private class ViewHolder {
        ImageView avatar;
        ImageView levelIcon;
        ImageView vipIcon;
        TextView nickname;
        TextView genderAge;
        TextView shuoshuo;
        RelativeLayout itemLayout;
        Button followButton;
    }

    /**
     * Keeps the level ImageView and its RelativeLayout params, so a loaded bitmap can resize the
     * view before it is shown.
     */
    private class LevelIconListener implements ImageLoader.ImageListener {
        private ImageView imageView;
        private RelativeLayout.LayoutParams layoutParams;

        public LevelIconListener(ImageView imageView) {
            this.imageView = imageView;
            // Captured once and changed in place on each response, so the view must already sit in
            // a RelativeLayout when this listener is built.
            layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Skips empty responses, which leaves the view's size and image unchanged.
            if (response != null && response.getBitmap() != null) {
                layoutParams.height = DisplayUtils.dp2pxForContext(activity, 15);
                // Keeps the aspect ratio at 15 units high: a 60×20 bitmap gives 60*15/20 = 45 dp
                // wide, and integer division makes 50×20 give 37.
                layoutParams.width = DisplayUtils.dp2pxForContext(activity, response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(response.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

    /**
     * Used for both the avatar and the VIP badge, so both images come out rounded.
     */
    public class AvatarListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Unlike LevelIconListener, there is no null check here, so an empty response reaches
            // toRoundedBitmap.
            imageView.setImageBitmap(Utils.toRoundedBitmap(
                    response.getBitmap(), 0));
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
