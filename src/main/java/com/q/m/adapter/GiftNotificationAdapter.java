/*
 * Lists gift notices. Each row shows the sender's rounded avatar and name, the gift icon, the
 * gift's name with price, its quantity and a time label. Rows are reused through a holder kept in
 * the view tag. One shared click listener serves both the avatar and the action button: it finds
 * the notice in the tag stored under R.id.ann_content and tells the two views apart by id. The
 * action button, which opens a chat that sends a thanks message, appears only when the logged-in
 * user is the owner passed to the constructor.
 */
package com.q.m.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.ChatManager;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.show.bean.GiftNotice;
import com.alsania.ui.CardActivity;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 礼物通知的adapter
 */
public class GiftNotificationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<GiftNotice> gifts;
    private Activity activity;
    private ImageLoader imageLoader;
    private int ownerId;
    private int userId;

    public GiftNotificationAdapter(ArrayList<GiftNotice> gifts, Activity activity, int ownerId) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.gifts = gifts;
        imageLoader = ImageLoader.getInstance(activity);
        this.ownerId = ownerId;
        // The logged-in user is read once here, so the owner check in getView uses the login at
        // construction time.
        this.userId = UserInfoManager.loadLoginInfo(activity).getUserId();
    }

    @Override
    public GiftNotice getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Requires gifts to be non-null.
        return gifts.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_notification_cell, null);
            holder = new GiftViewHolder();
            holder.avatar = convertView.findViewById(R.id.iv_gift_notification_send_avatar);
            holder.sendName = convertView.findViewById(R.id.tv_gift_send_name);
            holder.giftIcon = convertView.findViewById(R.id.iv_gift_icon);
            holder.giftNamePrice = convertView.findViewById(R.id.tv_gift_name_price);
            holder.wealthChange = convertView.findViewById(R.id.tv_gift_wealth_change);
            holder.datelineText = convertView.findViewById(R.id.tv_gift_send_dateline);
            holder.actionButton = convertView.findViewById(R.id.btn_action);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        GiftNotice gift = getItem(position);
        // AvatarImageListener rounds the loaded bitmap before setting it. The notice is stored in
        // the tag so the shared click listener can find it.
        imageLoader.displayImage(gift.avatar, holder.avatar, new AvatarImageListener(holder.avatar));
        holder.avatar.setTag(R.id.ann_content, gift);
        holder.avatar.setOnClickListener(clickListener);
        holder.sendName.setText(gift.nickname);
        // A preformatted datelineStr takes precedence. Otherwise dateline goes to Date, which
        // reads it as milliseconds since the epoch, and is shown as a relative time.
        if (TextUtils.isEmpty(gift.datelineStr)) {
            holder.datelineText.setText(Utils.formatTimeAgo(new Date(gift.dateline)));
        } else {
            holder.datelineText.setText(gift.datelineStr);
        }
        imageLoader.displayImage(gift.pic_url, holder.giftIcon);
        holder.actionButton.setTag(R.id.ann_content, gift);
        holder.actionButton.setOnClickListener(clickListener);
        // Both branches set visibility because rows are recycled; the outcome is the same for
        // every row since it depends only on userId and ownerId.
        if (userId == ownerId) {
            holder.actionButton.setVisibility(View.VISIBLE);
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }
        // Joins the name, the gift_price text and the price with no spaces; the quantity line is a
        // fixed label followed by +num.
        holder.giftNamePrice.setText(gift.name+activity.getString(R.string.gift_price)+gift.price);
        holder.wealthChange.setText("数量      +"+gift.num);
        return convertView;
    }

    /**
     * Shared by every row; the notice comes from the view tag rather than a captured position, so
     * recycled rows report their current gift.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GiftNotice giftNotice = (GiftNotice) v.getTag(R.id.ann_content);
            Tracker tracker;
            TrackEventBuilder builder;
            switch (v.getId()) {
                // Tapping an anonymous sender's avatar does nothing.
                case R.id.iv_gift_notification_send_avatar://礼物发送者的头像
                    if (!giftNotice.anonymous) {
                        tracker = Tracker.getInstance();
                        builder = TrackEventBuilder.create();
                        builder.withCategory("TreasureBox");
                        builder.withPage("GiftPage");
                        builder.withAction("User");
                        builder.withEventType(EventType.Click);
                        tracker.track(builder.build());
                        Intent intent = new Intent(activity, CardActivity.class);
                        intent.putExtra("id", giftNotice.fuid);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.btn_action:
                    // Opens a chat with the sender using their id, avatar, name and gender, and
                    // auto-sends the gift_for_thanks text.
                    ChatManager.openChatWithAutoSend(activity,
                            giftNotice.fuid, giftNotice.avatar, giftNotice.nickname,
                            giftNotice.gender,
                            activity.getString(R.string.gift_for_thanks));
                    break;
            }
        }
    };

    private class GiftViewHolder {
        private ImageView avatar;
        private TextView sendName;
        private ImageView giftIcon;
        private TextView wealthChange;
        private TextView datelineText;
        private TextView giftNamePrice;
        private Button actionButton;
    }

    /**
     * Image callback bound to one ImageView; errors are ignored, so the view keeps whatever image
     * it already shows.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Bitmap bitmap = Utils.toRoundedBitmap(response.getBitmap(), 0.0F);
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }
}
