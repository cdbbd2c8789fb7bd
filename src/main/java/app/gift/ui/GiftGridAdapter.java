/*
 * Draws one page of gifts in a grid and handles taps on it. getView binds each cell from a
 * GiftItem: it picks the image address, the count badge and the new label, and it lifts and
 * enlarges the icon whose id matches the panel's current gift id. A tap logs an analytics event
 * and asks the owning pager to clear every gift's state and redraw all live grids. It then marks
 * the tapped gift and passes its details and screen position to GiftPanel.configure. Other pages
 * redraw only after setPagerListener has been called.
 */
package app.gift.ui;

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

import com.renmezo.ImageLoader2;
import com.sssp.sjchat.R;

import app.chat.ChatManager;
import app.analytics.ClickType;
import app.analytics.EventBuilder;
import app.ui.util.CommonUtils;
import app.gift.GiftPanel;
import app.gift.model.GiftItem;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The panel supplies the selected gift id that getView reads, and it receives the configure
     * call on a tap.
     */
    private GiftPanel listener;
    /**
     * When GiftPagerAdapter builds this adapter, this is a subList view of the pager's full list,
     * so state set here shows in that list too.
     */
    private List<GiftItem> gifts;
    private String source;
    private GiftPagerAdapter pagerListener;

    public GiftGridAdapter(List<GiftItem> data, String source, Context context, GiftPanel listener, GridView view) {
        this.source = source;
        gifts = data;
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPagerListener(GiftPagerAdapter listener) {
        this.pagerListener = listener;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int arg0) {
        return gifts.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Item ids are just positions within this page.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        // A new cell is inflated once and its child views are cached in a holder on its tag; a
        // recycled cell reuses that holder.
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_show_sjchat_room_gift, null);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_gift_item);
            holder.newLabel = (ImageView) convertView.findViewById(R.id.iv_new_label);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_gift_item_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_gift_item_price);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_show_gift_count);
            holder.giftLayout = (RelativeLayout) convertView.findViewById(R.id.ll_show_gift);
            holder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        final GiftItem gift = gifts.get(position);

        String giftUrl;
        // The original image wins over pic_url whenever it is not empty.
        if (!TextUtils.isEmpty(gift.getOriginalUrl()))
            giftUrl = gift.getOriginalUrl();
        else
            giftUrl = gift.getPic_url();

        ImageLoader2.loadImage(context, giftUrl, holder.giftImage);
        holder.nameText.setText(gift.getName());
        holder.priceText.setText(gift.getPrice());
        // countText is shown for a positive count and hidden otherwise, so a recycled view does
        // not keep an old count.
        if (gift.getGiftNum() > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(gift.getGiftNum() + "");
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind, so a recycled cell reports the gift now at this
        // position.
        holder.giftLayout.setOnClickListener(new GiftClickListener(gift, position));
        // 当前选中的礼物：图标上移并放大
        if (listener.getGiftId() != 0 && TextUtils.equals(gift.getId(), listener.getGiftId() + "")) {
            // This branch runs when the panel's gift id is nonzero and equals this gift's id as
            // text; for example, panel id 12 matches gift id "12". GiftItem.state plays no part in
            // this choice.
            holder.lineView.setBackgroundResource(R.drawable.icon_room_gift_selected_bg);

            // Lifts the icon from y 0 to -60 px, and the name's top margin drops from the
            // unselected 70 dp to 60 dp.
            animateY(holder.giftImage, -60);

            RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            tempParams.topMargin = CommonUtils.dipToPx(60);

            // Enlarges the icon to 1.33 times its size in 50 ms, and the new label stays hidden
            // while the gift is selected.
            scaleView(holder.giftImage, 1.33f);

            holder.newLabel.setVisibility(View.GONE);
        } else {
            // Each unselected bind runs from y 0 to 0 and scales back to 1.0, which undoes any
            // lift or enlargement a recycled cell carried.
            animateY(holder.giftImage, 0);
            RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            tempParams.topMargin = CommonUtils.dipToPx(70);
            scaleView(holder.giftImage, 1.0f);
            holder.lineView.setBackgroundResource(R.drawable.icon_room_gift_unselected_bg);
            if (gift.getViewUrl() != null) {
                holder.newLabel.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(context, gift.getViewUrl(), holder.newLabel);
            } else {
                holder.newLabel.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    private class GiftViewHolder {
        RelativeLayout giftLayout;
        ImageView giftImage;
        ImageView newLabel;
        TextView nameText;
        TextView priceText;
        TextView countText;
        View lineView;
    }

    /**
     * Captures the gift and its page position at bind time.
     */
    class GiftClickListener implements View.OnClickListener {

        private GiftItem gift;
        private int position;

        public GiftClickListener(GiftItem gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            // A quick repeat tap, as reported by CommonUtils, is dropped before any logging or
            // state change.
            if(app.ui.util.CommonUtils.isFastDoubleClick()){
                return;
            }

            ChatManager chatManager = ChatManager.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setModule("Gift");
            builder.setPage("RoomGift");
            builder.setAction("Gift");
            builder.setClickType(ClickType.Click);
            chatManager.sendEvent(builder.build());

            // Clears state on every gift in the pager and redraws every live grid, so a selection
            // shown on another page is unmarked.
            if (pagerListener != null) {
                pagerListener.refreshGrids();
            }
            // Clears this page's states again, which also covers a grid that has no pager
            // listener, before the tapped gift is marked.
            for (int i = 0; i < gifts.size(); i++) {
                gifts.get(i).setState(0);
            }

            gifts.get(position).setState(1);
            v.setBackgroundColor(Color.TRANSPARENT);

            // getLocationOnScreen fills x, then y, of the tapped cell's top-left corner in screen
            // pixels.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // The gift id must be numeric text, because parseInt throws NumberFormatException
            // otherwise. pic_url is passed even when the cell shows originalUrl.
            listener.configure(Integer.parseInt(gift.getId()), gift.getGiftNum(), source, gift.getNote(), gift.getPrice(),
                    gift.getType(), v, gift.getPic_url(), x, y);
            String coordinates = "x=" + x + ",yyyy=" + y;
        }
    }

    /**
     * Animates scaleX and scaleY together, from their current values to scale, over 50 ms.
     */
    private void scaleView(View view, float scale) {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", scale),
                ObjectAnimator.ofFloat(view, "scaleY", scale)
        );
        animatorSet.setDuration(50);
        animatorSet.start();
    }

    /**
     * Animates the y property from 0 to y over 300 ms, so each run first jumps the view to y 0 in
     * its parent.
     */
    private void animateY(View view, int y) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", 0, y).setDuration(300);
        animator.start();
    }
}
