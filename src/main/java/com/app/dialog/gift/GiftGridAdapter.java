/*
 * Supplies one grid page of gift cells for the gift dialog. getView binds a GiftItem's image,
 * name, price and count into a recycled cell, then compares the item id with the dialog's current
 * gift id: the selected cell is raised and enlarged, and all other cells are animated back to
 * rest. A click logs an analytics event, asks the owning GiftPagerAdapter to clear every gift's
 * state and redraw all live pages, and marks the clicked item with state 1. It then passes the
 * gift details and the cell's screen position to the dialog through setGiftInfo.
 */
package com.app.dialog.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dialog.GiftSendDialog;
import com.rendalio.ui.R;
import com.renmezo.ImageLoader2;

import app.chat.ChatManager;
import app.analytics.ClickType;
import app.analytics.EventBuilder;
import app.ui.util.CommonUtils;
import app.gift.model.GiftItem;

import java.util.List;

/**
 * 礼物列表适配器
 *
 */
public class GiftGridAdapter extends BaseAdapter {

    private Context context;
    private List<GiftItem> gifts;
    private String sourceTag;
    private LayoutInflater inflater;
    /**
     * The dialog plays two roles here: getView reads its current gift id, and clicks report back
     * to it through setGiftInfo.
     */
    private GiftSendDialog listener;
    /**
     * Stays null until setPager is called, and the click handler checks for that before
     * refreshing.
     */
    private GiftPagerAdapter pager;

    public GiftGridAdapter(List<GiftItem> gifts, String sourceTag, Context context, GiftSendDialog listener, GridView view) {
        this.sourceTag = sourceTag;
        this.gifts = gifts;
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Animates to an absolute scale over 50 ms, so a call with 1f returns an enlarged image to
     * normal size.
     */
    private void scale(View v, float s) {
        AnimatorSet scale = new AnimatorSet();
        scale.playTogether(ObjectAnimator.ofFloat(v, "scaleX", s));
        scale.playTogether(ObjectAnimator.ofFloat(v, "scaleY", s));
        scale.setDuration(50);
        scale.start();
    }

    /**
     * Always starts from y = 0, so each bind replays the slide; a target of 0 leaves the image at
     * rest.
     */
    private void slidord(View v, int y) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "y", 0, y);
        alpha.setDuration(300);
        alpha.start();
    }

    public void setPager(GiftPagerAdapter pager) {
        this.pager = pager;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an item if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only new cells inflate the layout and cache their lookups in the tag. A recycled cell
        // keeps the last gift's state, so every branch below must reset visibility, margins and
        // backgrounds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_show_sjchat_room_gift, null);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_gift_item);
            holder.newLabel = (ImageView) convertView.findViewById(R.id.iv_new_label);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_gift_item_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_gift_item_price);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_show_gift_count);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.ll_show_gift);
            holder.divider = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftItem gf = gifts.get(position);
        // Prefers the original image URL and falls back to the pic URL when the original is null
        // or empty.
        String giftUrl = !TextUtils.isEmpty(gf.getOriginalUrl()) ? gf.getOriginalUrl() : gf.getPic_url();
        ImageLoader2.loadImageDefault(context, giftUrl, holder.giftImage);
        holder.nameText.setText(gf.getName());
        holder.priceText.setText(gf.getPrice());
        // The count badge appears only for a positive count and is hidden for zero or less.
        if (gf.getGiftNum() > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(gf.getGiftNum() + "");
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        // A fresh listener is attached on each bind, so it captures this position within the page
        // list.
        holder.container.setOnClickListener(new GiftClickListener(gf, position));
        // A gift id of 0 means nothing is selected; otherwise the ids are compared as text, so a
        // gift id "12" matches a dialog id of 12.
        if (listener.getGiftId() != 0 && TextUtils.equals(gf.getId(), listener.getGiftId() + "")) {
            holder.divider.setBackgroundResource(R.drawable.icon_room_gift_selected_bg);
            slidord(holder.giftImage, -60);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            // The selected cell pulls the name up to 60 dp, while unselected cells use 70 dp to
            // make room for the unscaled image.
            layoutParams.topMargin = CommonUtils.dipToPx(60);
            scale(holder.giftImage, 1.33f);
            holder.newLabel.setVisibility(View.GONE);
        } else {
            slidord(holder.giftImage, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dipToPx(70);
            scale(holder.giftImage, 1f);
            holder.divider.setBackgroundResource(R.drawable.icon_room_gift_unselected_bg);
            // The new-item label is shown only when a view URL exists; the selected cell always
            // hides it.
            if (gf.getViewUrl() != null) {
                holder.newLabel.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageDefault(context, gf.getViewUrl(), holder.newLabel);
            } else {
                holder.newLabel.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView giftImage;
        ImageView newLabel;
        TextView nameText, priceText;
        TextView countText;
        View divider;
        RelativeLayout container;
    }

    class GiftClickListener implements View.OnClickListener {

        private GiftItem gift;
        private int position;

        public GiftClickListener(GiftItem gift, int gid) {
            this.gift = gift;
            position = gid;
        }

        @Override
        public void onClick(View v) {
            // Repeated taps within the debounce window are ignored entirely, so no event is logged
            // and no state changes.
            if(CommonUtils.isFastDoubleClick())return;
            ChatManager chatManager = ChatManager.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.withCategory("Gift");
            builder.withPage("RoomGift");
            builder.withAction("Gift");
            builder.withType(ClickType.Click);
            chatManager.sendEvent(builder.build());
            // refreshAll clears the state of every gift across all pages and redraws the grids. It
            // runs before this item is marked, so only the clicked gift ends with state 1.
            if (pager != null) {
                pager.refreshAll();
            }

            for (int i = 0; i < gifts.size(); i++) {
                gifts.get(i).setState(0);
            }
            // position indexes this page's list, not the full gift list.
            gifts.get(position).setState(1);
            //删除点击的背景图
            v.setBackgroundColor(Color.TRANSPARENT);

            int[] location = new int[2];
            // The cell's on-screen coordinates go to the dialog along with the gift details.
            v.getLocationOnScreen(location);
            int xxx = location[0];
            int yyy = location[1];
            // The gift id must be numeric text, or parseInt throws before the dialog is told
            // anything.
            listener.setGiftInfo(gift.getName(), Integer.parseInt(gift.getId()), gift.getGiftNum(), sourceTag, gift.getNote(), gift.getPrice(),
                    gift.getType(), gift.getBannerTemplateId(), v, gift.getPic_url(), xxx, yyy);
            String coordinates = "x=" + xxx + "," + "yyyy=" + yyy;
        }

    }

}
