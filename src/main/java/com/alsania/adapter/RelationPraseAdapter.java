/*
 * getView fills one recycled row per FriendInfo through a tagged ViewHolder. The follow button
 * appears only when ownList is set. A tap on it works out follow or unfollow from the relation and
 * hands that, with the uid and row position, to the host. host is an untyped Object so that either
 * an activity or a fragment can serve; any other host, null included, makes the tap do nothing.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.relation.RelationFansActivity;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import java.util.List;

/**
 * Fans list: avatar, nickname, gender with age and intro per fan. On the user's own fans list
 * (ownList) each row has a follow button that follows back or unfollows through the host, a
 * RelationFansActivity or a FansFragment.
 */
public class RelationPraseAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Used in place, not copied; a null list fails in getCount.
     */
    private final List<FriendInfo> fans;
    /**
     * Checked with instanceof at tap time; only the two host types named in getView get calls.
     */
    private final Object host;
    /**
     * Fixed for the adapter's life, so all rows take the same button branch.
     */
    private final boolean ownList;
    private final LayoutInflater inflater;

    public RelationPraseAdapter(Context context, List<FriendInfo> fans, Object host, boolean ownList) {
        this.context = context;
        this.fans = fans;
        this.host = host;
        this.ownList = ownList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fans.size();
    }

    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated only when no recycled view is offered; otherwise the holder kept in the tag is
        // reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.relation_lv_prase_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_relation_prase_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_relation_prase_nickname);
            holder.genderAge = (TextView) convertView.findViewById(R.id.tv_relation_prase_gender_age);
            holder.intro = (TextView) convertView.findViewById(R.id.tv_relation_prase_shuoshuo);
            holder.followButton = (Button) convertView.findViewById(R.id.iv_both_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendInfo fan = fans.get(position);
        ImageLoader2.loadImageCropped(context, fan.getAvatar(), holder.avatar);
        holder.nickname.setText(fan.getUsername());
        holder.intro.setText(fan.getIntro());
        // Any gender other than 1 gets the female style. The text is the age from Utils.getAge
        // followed by the gender sign.
        if (fan.getGender() == 1) {
            holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
            holder.genderAge.setText(Utils.getAge(fan.getBirthday()) + "♂");
        } else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
            holder.genderAge.setText(Utils.getAge(fan.getBirthday()) + "♀");
        }
        if (ownList) {
            holder.followButton.setVisibility(View.VISIBLE);
            // Relation 0 none, 1 followed by them, 2 following, 3 mutual.
            if (fan.getRelation() == 0 || fan.getRelation() == 1) {
                // 0 and 1 share one look, since a tap on either sends a follow.
                holder.followButton.setBackgroundResource(R.drawable.usercard_no_focus_on);
            } else if (fan.getRelation() == 2) {
                holder.followButton.setBackgroundResource(R.drawable.usercard_focused_on);
            } else {
                holder.followButton.setBackgroundResource(R.drawable.friend_relation_image);
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relations 0 and 1 follow (1); 2 and 3 unfollow (2).
                    int type = (fan.getRelation() == 0 || fan.getRelation() == 1) ? 1 : 2;
                    // Example: a fan with relation 2 gives type 2, an unfollow. The position lets
                    // the host update that row.
                    if (host instanceof RelationFansActivity) {
                        ((RelationFansActivity) host).requestRelationState(type, fan.getUid(), position);
                    } else if (host instanceof FansFragment) {
                        ((FansFragment) host).changeRelation(type, fan.getUid(), position);
                    }
                }
            });
        } else {
            holder.followButton.setVisibility(View.GONE);
            // Cleared so no stale tap reaches a host.
            holder.followButton.setOnClickListener(null);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView genderAge;
        TextView intro;
        Button followButton;
    }
}
