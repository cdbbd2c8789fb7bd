/*
 * Binds a room's member list to a row of avatars for AudioShowActivity. setMembers swaps the list
 * and triggers a redraw. getView reuses rows through a holder kept in the view tag, loads each
 * avatar, and decides for each row whether to show a guardian mask and a wealth tag. The mask
 * depends on three things: the activity's current roomInfo being live (status 1), the member's
 * guardian tier from 1 to 4, and whether the row is among the first three. Tapping an avatar
 * records a tracking event and opens the seat popup for the uid stored on that view.
 */
package com.q.m.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renmezo.ImageLoader;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.renmezo.ImageLoader2;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

/**
 * 观众名单的adapter
 */
public class AudienceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<RoomMemberInfo> members;
    private AudioShowActivity activity;
    private ImageLoader imageLoader;

    /**
     * Each mask array has three entries indexed directly by list position 0 to 2, so only the
     * first three rows may read them.
     */
    private int[] normalMasks = {R.drawable.icon_mask_normal_1, R.drawable.icon_mask_normal_2, R.drawable.icon_mask_normal_3};
    private int[] knightMasks = {R.drawable.icon_mask_knight_1, R.drawable.icon_mask_knight_2, R.drawable.icon_mask_knight_3};
    private int[] silverMasks = {R.drawable.icon_mask_silver_1, R.drawable.icon_mask_silver_2, R.drawable.icon_mask_silver_3};
    private int[] goldMasks = {R.drawable.icon_mask_gold_1, R.drawable.icon_mask_gold_2, R.drawable.icon_mask_gold_3};
    private int[] diamondMasks = {R.drawable.icon_mask_diamond_1, R.drawable.icon_mask_diamond_2, R.drawable.icon_mask_diamond_3};

    public AudienceListAdapter(AudioShowActivity activity){
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(this.activity);
    }

    /**
     * Stores the reference passed in and asks the list to redraw; passing null shows an empty list
     * through getCount.
     */
    public void setMembers(ArrayList<RoomMemberInfo> members){
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (members != null)
            return members.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Only getCount guards against a null list; this and getView need members to be set.
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudienceListAdapter.AudienceViewHolder holder;
        // A new row is inflated without a parent and its image views are cached in the holder;
        // recycled rows take that holder back from the tag.
        if (convertView == null){
            holder = new AudienceListAdapter.AudienceViewHolder();
            convertView = inflater.inflate(R.layout.live_audience_list_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_audience_item_avatar);
            holder.guardianIcon = (ImageView) convertView.findViewById(R.id.iv_audience_item_avatar_guardian);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.iv_audience_item_tag);
            RelativeLayout rl_xiangLian = (RelativeLayout)convertView.findViewById(R.id.rl_xiang_lian);
            convertView.setTag(holder);
        } else {
            holder = (AudienceListAdapter.AudienceViewHolder) convertView.getTag();
        }

        final RoomMemberInfo info = members.get(position);
        // The uid is set again on each bind so a recycled row reports the member it now shows; the
        // click listener reads it back as an Integer.
        holder.avatar.setTag(info.uid);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("TopRoomMember");
                builder.withPage("RoomHome");
                builder.withAction("UserProfile");
                builder.withEventType(EventType.Click);
                tracker.track(builder.build());
                activity.showSeatPopup((Integer) v.getTag());
            }
        });
        ImageLoader2.loadImageCroppedFromView(info.headUrl, holder.avatar);
        RoomInfo roomInfo = activity.roomInfo;
        // Masks appear only while roomInfo exists and live_status is 1. Every branch sets
        // visibility because a recycled row may still show an earlier member's mask.
        if (roomInfo != null && roomInfo.getLive_status() == 1) {
            if (info.guardian > 0) {
                holder.guardianIcon.setVisibility(View.VISIBLE);
                // The top three rows get artwork specific to their position for each tier (1
                // knight, 2 silver, 3 gold, 4 diamond); later rows share one image per tier.
                if (position < 3) {
                    if (info.guardian == 1) {
                        holder.guardianIcon.setImageResource(knightMasks[position]);
                    } else if (info.guardian == 2) {
                        holder.guardianIcon.setImageResource(silverMasks[position]);
                    } else if (info.guardian == 3) {
                        holder.guardianIcon.setImageResource(goldMasks[position]);
                    } else if (info.guardian == 4) {
                        holder.guardianIcon.setImageResource(diamondMasks[position]);
                    }
                } else {
                    if (info.guardian == 1) {
                        holder.guardianIcon.setImageResource(R.drawable.icon_mask_knight_normal);
                    } else if (info.guardian == 2) {
                        holder.guardianIcon.setImageResource(R.drawable.icon_mask_silver_normal);
                    } else if (info.guardian == 3) {
                        holder.guardianIcon.setImageResource(R.drawable.icon_mask_gold_normal);
                    } else if (info.guardian == 4) {
                        holder.guardianIcon.setImageResource(R.drawable.icon_mask_diamond_normal);
                    }
                }
            } else {
                // Non-guardians in the top three get normalMasks[position] unless showValue is all
                // '0's, or all '0's ending in a single '1'. The scan skips zeros and stops at the
                // first other digit. A digit above 1 shows the mask, and so does a 1 before the
                // end; a 1 in last place hides it. For example "000" and "001" hide the icon,
                // while "010" and "02" show it. A non-digit character makes Integer.parseInt
                // throw.
                if (position < 3 && info.showValue != null && info.showValue.length() > 0) {
                    holder.guardianIcon.setVisibility(View.VISIBLE);
                    boolean showOtherMedal = true;
                    for (int i = 0; i < info.showValue.length(); i++) {
                        showOtherMedal = String.valueOf(info.showValue.charAt(i)).equals("0");
                        if (!showOtherMedal) {
                            if (Integer.parseInt(String.valueOf(info.showValue.charAt(i))) > 1) {
                                break;
                            }
                            if (i != info.showValue.length() - 1) {
                                showOtherMedal = false;
                                break;
                            } else {
                                showOtherMedal = true;
                            }
                        }
                    }
                    if (showOtherMedal) {
                        holder.guardianIcon.setVisibility(View.GONE);
                    } else {
                        holder.guardianIcon.setImageResource(normalMasks[position]);
                    }
                } else {
                    holder.guardianIcon.setVisibility(View.GONE);
                }
            }
        } else {
            holder.guardianIcon.setVisibility(View.GONE);
        }
        // The guardian icon carries the same uid as the avatar.
        holder.guardianIcon.setTag(info.uid);
        // A non-empty tagUrl is passed through Utils.getWealthImageUrl before loading; otherwise
        // the icon is hidden so a recycled row doesn't keep an old badge.
        if (!TextUtils.isEmpty(info.tagUrl)) {
            String wealthImgUrl = Utils.getWealthImageUrl(info.tagUrl);
            imageLoader.displayImage(wealthImgUrl, holder.tagIcon);
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's three image views so getView avoids repeated findViewById lookups.
     */
    class AudienceViewHolder {
        ImageView avatar;
        ImageView guardianIcon;
        ImageView tagIcon;
    }
}
