/*
 * Builds the army reward gift-picker dialog: a ViewPager that shows the rewards eight per page,
 * with a radio-button page indicator and a send button that posts the chosen gift to the server.
 * createView must run first, because it finds pageIndicator, which buildPageIndicator and
 * PageChangeListener then use. The grid's click listener writes the selected gift into the
 * dialog's giftId, giftType and expireTime fields, and sendGift reads them. The sending flag
 * blocks a second request until onGiftSent runs.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.ArmyRewardBean;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArmyRewardDialog implements OnClickListener {
    private Context context;
    private DialogHelper callback;
    private View dialogView;
    /**
     * Set true in sendGift and cleared in onGiftSent, so taps on send while a request is in flight
     * do nothing.
     */
    private boolean sending = false;
    private ArrayList<ArmyRewardBean> rewards;
    private ViewPager rewardPager;
    private RewardPagerAdapter pagerAdapter;
    private RadioGroup pageIndicator;
    private TextView sendToView;
    private String sendTo;
    private Button sendButton;
    private ImageView closeView;
    private int groupId;
    private int grantUid;
    private int receiveUid;
    /**
     * Zero means nothing is selected yet; onClick refuses to send while it stays zero.
     */
    private int giftId;
    private int giftType;
    /**
     * Sent to the server as giftDate and copied from the selected bean's expire time.
     */
    private int expireTime;

    /**
     * The pager adapter splits the rewards into pages here, before any view exists, so createView
     * only has to attach it.
     */
    public ArmyRewardDialog(Context context, DialogHelper callback, ArrayList<ArmyRewardBean> rewards, String name, int receiveUid, int uid, int groupId) {
        this.context = context;
        this.callback = callback;
        this.rewards = rewards;
        sendTo = name;
        this.groupId = groupId;
        this.grantUid = uid;
        this.receiveUid = receiveUid;
        pagerAdapter = new RewardPagerAdapter(context, rewards);
        giftId = 0;
    }

    /**
     * Adds indicator dots only when there are at least two pages, and checks the first one. With 0
     * or 1 pages the group stays empty.
     */
    private void buildPageIndicator(int count) {
        // All buttons share one 8x5 dp params object with an 8 dp left gap, so every dot gets the
        // same size and spacing.
        LayoutParams params = new LayoutParams(DisplayUtils.dp2pxForContext(context, 8.0F), DisplayUtils.dp2pxForContext(context, 5.0F));
        RadioButton button;
        params.leftMargin = DisplayUtils.dp2pxForContext(context, 8.0F);
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                button = new RadioButton(context);
                // An empty BitmapDrawable replaces the stock radio circle, so only the
                // show_gift_radio background is drawn.
                button.setButtonDrawable(new BitmapDrawable());
                button.setBackgroundResource(R.drawable.show_gift_radio);
                button.setLayoutParams(params);
                pageIndicator.addView(button);
            }
            RadioButton radioButton = (RadioButton) pageIndicator.getChildAt(0);
            radioButton.setChecked(true);
        }
    }

    private void sendGift() {
        if (sending)
            return;
        sending = true;
        // The keys below are the server's field names as written; the selected gift's fields come
        // from GiftClickListener.
        RequestParams params = new RequestParams();
        params.putInt("armyGroupId", groupId);
        params.putInt("grantUid", grantUid);
        params.putInt("reciveUid", receiveUid);
        params.putInt("giftId", giftId);
        params.putInt("giftType", giftType);
        params.putInt("giftDate", expireTime);
        String url = BaseHttpRequest.resolveUrl("armyservice11/custarmygroupreward/updatecustarmyrewardsentgift.do",
                1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(
                2), context);
        // The response is cast to a map and passed on. onGiftSent copes with a null map.
        request.sendMultipartText(new RequestCallback() {
            @SuppressWarnings({"unchecked"})
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) response;
                onGiftSent(map);
            }
        });

    }

    /**
     * Inflates the dialog and wires the close and send buttons to this class. The page count uses
     * the same ceiling rule as the adapter, so the indicator has one dot per pager page.
     */
    public View createView() {
        dialogView = View.inflate(context, R.layout.army_reward_dialog, null);
        sendToView = (TextView) dialogView.findViewById(R.id.tv_army_reward_send_to);
        sendToView.setText(sendTo);
        sendButton = (Button) dialogView.findViewById(R.id.btn_army_reward_send);
        closeView = (ImageView) dialogView.findViewById(R.id.iv_army_reward_close);
        rewardPager = (ViewPager) dialogView.findViewById(R.id.vp_army_reward);
        pageIndicator = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
        closeView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        int pages = 0;
        if (rewards != null) {
            // Rounds up to whole pages of eight: 16 rewards give 2 pages, 17 give 3, and an empty
            // or null list gives 0.
            if (rewards.size() % 8 == 0) {
                pages = rewards.size() / 8;
            } else {
                pages = rewards.size() / 8 + 1;
            }
        }

        buildPageIndicator(pages);
        rewardPager.setAdapter(pagerAdapter);
        rewardPager.setOnPageChangeListener(new PageChangeListener());
        return dialogView;
    }

    /**
     * Clears sending before anything else, so a null response still allows a retry.
     */
    protected void onGiftSent(HashMap<Object, Object> map) {
        sending = false;
        if (map == null)
            return;
        String message = (String) map.get(ApiEndpoints.messageKey);
        int status = (Integer) map.get(ApiEndpoints.statusCodeKey);
        // On success it closes the dialog through the helper and shows the fixed success text;
        // otherwise it shows the server's own message.
        if (status == ApiEndpoints.successCode) {
            callback.dismissIfShowing();
            Utils.showToastRes(context, R.string.army_reward_send_succeed);

        } else {
            Utils.showToastMessage(context, message);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_army_reward_close:
                callback.dismissIfShowing();
                break;
            case R.id.btn_army_reward_send:
                // A tap on send with no gift chosen shows a toast and sends nothing.
                if (giftId == 0) {
                    Toast.makeText(context, R.string.gift_unselected, Toast.LENGTH_SHORT).show();
                } else {
                    sendGift();
                }
                break;
        }
    }

    public class RewardPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        /**
         * Maps each page index to its slice of the reward list. The slices are subList views, so
         * they reflect the list passed in.
         */
        private SparseArray<List<ArmyRewardBean>> pages = new SparseArray<>();
        private int pageCount = 0;
        private Context context;
        private ArrayList<ArmyRewardBean> rewards;

        public RewardPagerAdapter(Context context, ArrayList<ArmyRewardBean> rewards) {
            this.rewards = rewards;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (this.rewards != null) {
                if (this.rewards.size() % 8 == 0) {
                    pageCount = this.rewards.size() / 8;
                } else {
                    pageCount = this.rewards.size() / 8 + 1;
                }
            }

            // Each page covers [i*8, (i+1)*8), except the last, which ends at the list size. With
            // 17 rewards the pages are [0,8), [8,16) and [16,17).
            for (int i = 0; i < pageCount; i++) {
                int to = 0;
                to = (i + 1) * 8;
                if (i == pageCount - 1) {
                    to = this.rewards.size();
                }
                pages.put(i, this.rewards.subList(i * 8, to));
            }

        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh GridView backed by that page's slice. The grid itself is both
            // the page view and the key object, which is why isViewFromObject compares by
            // identity.
            GridView grid = (GridView) inflater.inflate(R.layout.show_gift_grid, null);
            grid.setAdapter(new GiftGridAdapter(pages.get(position), context, grid));
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across save and restore.
            return null;
        }
    }

    /**
     * Shows one page of rewards. Its click listener writes the selection back into the outer
     * dialog's fields.
     */
    public class GiftGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List<ArmyRewardBean> rewards;
        private ImageLoader imageLoader;
        private GridView gridView;

        public GiftGridAdapter(List<ArmyRewardBean> rewards, Context context, GridView grid) {
            this.rewards = rewards;
            this.context = context;
            gridView = grid;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = ImageLoader.getInstance(this.context);
        }

        @Override
        public int getCount() {
            if (rewards == null) {
                return 0;
            } else {
                return rewards.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return rewards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder pattern: a new cell gets its holder built and stored as the view's tag, and both
         * new and recycled cells read it back below.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            GiftViewHolder holder = null;
            if (view == null) {
                holder = new GiftViewHolder();
                view = inflater.inflate(R.layout.show_gift_item, null);
                holder.iconView = (ImageView) view.findViewById(R.id.iv_gift_item);
                holder.nameView = (TextView) view.findViewById(R.id.tv_gift_item_name);
                holder.countView = (TextView) view.findViewById(R.id.tv_show_gift_count);
                holder.remainView = (TextView) view.findViewById(R.id.tv_prop_item_remain);
                holder.priceView = (TextView) view.findViewById(R.id.tv_gift_item_price);
                holder.container = (LinearLayout) view.findViewById(R.id.ll_show_gift);
                // The container background is a state drawable built from the selected drawable
                // and a transparent color. GiftClickListener drives it through setSelected.
                holder.container.setBackgroundDrawable(Utils.createStateDrawable(R.drawable.show_gift_selected,
                        R.color.transparent));
                view.setTag(holder);
            }

            holder = (GiftViewHolder) view.getTag();
            ArmyRewardBean giftBean = rewards.get(position);
            imageLoader.displayImage(giftBean.getPic_url(), holder.iconView);
            holder.nameView.setText(giftBean.getName());
            // Reward cells show how much time remains instead of a price.
            holder.priceView.setVisibility(View.GONE);
            holder.remainView.setVisibility(View.VISIBLE);
            holder.priceView = (TextView) view.findViewById(R.id.tv_gift_item_price);
            // The gift_remain format string is filled with the bean's expire time.
            holder.remainView.setText(String.format(context.getString(R.string.gift_remain), giftBean.getExpireTime()));
            if (giftBean.getGiftNum() > 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText("" + giftBean.getGiftNum());
            }
            holder.container.setOnClickListener(new GiftClickListener());
            // The bean is stored on the container so the click listener can read which reward was
            // tapped.
            holder.container.setTag(giftBean);
            return view;
        }

        class GiftClickListener implements OnClickListener {

            @Override
            public void onClick(View view) {
                // Repeated taps that Utils.isDoubleClick flags are ignored.
                if (Utils.isDoubleClick())
                    return;
                // Clears the selected state on every cell currently in this page's grid, then
                // marks the tapped one.
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    LinearLayout ll = (LinearLayout) gridView.getChildAt(i).findViewById(R.id.ll_show_gift);
                    ll.setSelected(false);
                }
                view.setSelected(true);
                ArmyRewardBean bean = (ArmyRewardBean) view.getTag();
                // These three values feed the next sendGift request, and a nonzero id enables
                // sending.
                giftId = bean.getId();
                giftType = bean.getGiftType();
                expireTime = bean.getExpireTime();

            }

        }

        private class GiftViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView remainView;
            TextView priceView;
            TextView countView;
            LinearLayout container;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Checks the indicator dot at the same index as the page. This relies on the dot count
         * matching the page count, since both come from the eight-per-page rule.
         */
        @Override
        public void onPageSelected(int position) {
            RadioButton button = (RadioButton) pageIndicator.getChildAt(position);
            button.setChecked(true);
        }
    }
}
