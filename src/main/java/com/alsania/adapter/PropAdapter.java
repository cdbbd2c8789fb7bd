/*
 * Lists props two per row in card_show_motoring_list_item. Row p binds the props at indices 2p and
 * 2p+1 to the left and right halves, and a PropHolder stored as the row's tag caches the child
 * views. setProps swaps the list and refreshes it. The mode fixed at construction decides whether
 * the use and cancel buttons and the remaining-days line can appear (mode 1) or stay hidden. Both
 * buttons of a half share the caller's click listener and carry the bound PropShallBean as tag, so
 * the listener tells props apart by that tag.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.MessageSpans;

import java.util.List;

public class PropAdapter extends BaseAdapter {

    private Activity activity;
    private List<PropShallBean> props;
    /**
     * Set only by the constructor; 1 enables the buttons and the remaining-days text, and any
     * other value hides them.
     */
    private int mode;
    private View.OnClickListener clickListener;
    private ImageLoader imageLoader;

    public PropAdapter(Activity activity, int mode,
                       View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.activity = activity;
        this.mode = mode;
        LoginSettings.getInstance();
        imageLoader = ImageLoader.getInstance(activity
                .getApplicationContext());
    }

    /**
     * The mode is not changed here; only the list is replaced before the refresh.
     */
    public void setProps(List<PropShallBean> props) {
        this.props = props;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last prop still gets a row: 5 props give 2+1 = 3 rows. A null list
        // reports no rows.
        if (props != null) {
            if (props.size() % 2 == 0) {
                return props.size() / 2;
            } else {
                return props.size() / 2 + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A row holds two props, so the position index stands in for the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        PropHolder holder = null;
        // Child views are looked up once per inflated row and reused through the tag afterwards.
        if (convertView == null) {
            holder = new PropHolder();
            view = View.inflate(activity.getApplicationContext(),
                    R.layout.card_show_motoring_list_item, null);
            holder.layout1 = (RelativeLayout) view
                    .findViewById(R.id.rl_motoring1);
            holder.icon1 = (ImageView) view
                    .findViewById(R.id.iv_card_motoring_icon1);
            holder.isUserText1 = (TextView) view
                    .findViewById(R.id.tv_isuser_motoring1);
            holder.nameText1 = (TextView) view
                    .findViewById(R.id.rv_card_motoring_name1);
            holder.effectiveText1 = (TextView) view
                    .findViewById(R.id.rv_card_motoring_effective1);
            holder.useText1 = (TextView) view
                    .findViewById(R.id.user_card_motoring_use1);
            holder.cancelText1 = (TextView) view
                    .findViewById(R.id.user_card_motoring_cancleuser1);
            holder.layout2 = (RelativeLayout) view
                    .findViewById(R.id.rl_motoring2);
            holder.icon2 = (ImageView) view
                    .findViewById(R.id.iv_card_motoring_icon2);
            holder.isUserText2 = (TextView) view
                    .findViewById(R.id.tv_isuser_motoring2);
            holder.nameText2 = (TextView) view
                    .findViewById(R.id.rv_card_motoring_name2);
            holder.effectiveText2 = (TextView) view
                    .findViewById(R.id.rv_card_motoring_effective2);
            holder.useText2 = (TextView) view
                    .findViewById(R.id.user_card_motoring_use2);
            holder.cancelText2 = (TextView) view
                    .findViewById(R.id.user_card_motoring_cancleuser2);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PropHolder) view.getTag();
        }
        // For any row below getCount, 2p is below the list size, so the left half always binds a
        // prop.
        if (position * 2 < props.size()) {
            holder.layout1.setVisibility(View.VISIBLE);
            PropShallBean item = props.get(position * 2);
            // The marker is hidden first, and only status 1 shows it. Status 1 also turns the
            // button into 取消 on red; any other status offers 使用 on green.
            holder.isUserText1.setVisibility(View.GONE);
            if (item.getStatus() == 1) {
                holder.useText1.setText("取消");
                holder.useText1.setTextColor(Color.parseColor("#fc3d50"));
                holder.useText1
                        .setBackgroundResource(R.drawable.user_card_motoring_use_red);
                holder.isUserText1.setVisibility(View.VISIBLE);
            } else {
                holder.isUserText1.setVisibility(View.GONE);
                holder.useText1.setText("使用");
                holder.useText1.setTextColor(Color.parseColor("#7bb956"));
                holder.useText1
                        .setBackgroundResource(R.drawable.user_card_motoring_use_green);
            }
            imageLoader.displayImage(item.getPic_url(), holder.icon1);
            // A null or empty name hides the name view instead of leaving a blank line.
            if (!TextUtils.isEmpty(item.getName())) {
                holder.nameText1.setVisibility(View.VISIBLE);
                holder.nameText1.setText(item.getName());
            } else {
                holder.nameText1.setVisibility(View.GONE);
            }
            // Remaining days appear only in mode 1 and only when positive. The text is built in
            // three coloured pieces, so remain 30 reads 有效期: 30天 with the number in its own
            // colour.
            if (item.getRemain() > 0 && mode == 1) {
                holder.effectiveText1.setVisibility(View.VISIBLE);
                SpannableString remainText = MessageSpans
                        .createTriColorText("有效期: ", Color.parseColor("#737373"),
                                "" + item.getRemain(), Color
                                        .parseColor("#af41cf"), "天", Color
                                        .parseColor("#737373"));
                holder.effectiveText1.setText(remainText);
            } else {
                holder.effectiveText1.setVisibility(View.GONE);
            }
            // Listeners and tags are set in every mode, even when the buttons are hidden below, so
            // a recycled row's buttons always point at the prop the row now shows.
            holder.useText1.setOnClickListener(clickListener);
            holder.useText1.setTag(item);
            holder.cancelText1.setOnClickListener(clickListener);
            holder.cancelText1.setTag(item);
            if (mode == 1) {
                holder.useText1.setVisibility(View.VISIBLE);
                holder.cancelText1.setVisibility(View.VISIBLE);
            } else {
                holder.useText1.setVisibility(View.GONE);
                holder.cancelText1.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the half's space in the row instead of collapsing it.
            holder.layout1.setVisibility(View.INVISIBLE);
        }
        // On the last row of an odd list the right half has no prop: with 5 props, row 2 would
        // need index 5.
        if (position * 2 + 1 < props.size()) {
            holder.layout2.setVisibility(View.VISIBLE);
            PropShallBean item = props.get(position * 2 + 1);
            holder.isUserText2.setVisibility(View.GONE);
            // Follows the same status, name, remaining-days and button rules as the left half.
            if (item.getStatus() == 1) {
                holder.useText2.setText("取消");
                holder.useText2.setTextColor(Color.parseColor("#fc3d50"));
                holder.useText2
                        .setBackgroundResource(R.drawable.user_card_motoring_use_red);
                holder.isUserText2.setVisibility(View.VISIBLE);
            } else {
                holder.isUserText2.setVisibility(View.GONE);
                holder.useText2.setText("使用");
                holder.useText2.setTextColor(Color.parseColor("#7bb956"));
                holder.useText2
                        .setBackgroundResource(R.drawable.user_card_motoring_use_green);
            }
            imageLoader.displayImage(item.getPic_url(), holder.icon2);
            if (!TextUtils.isEmpty(item.getName())) {
                holder.nameText2.setVisibility(View.VISIBLE);
                holder.nameText2.setText(item.getName());
            } else {
                holder.nameText2.setVisibility(View.GONE);
            }
            if (item.getRemain() > 0 && mode == 1) {
                holder.effectiveText2.setVisibility(View.VISIBLE);
                SpannableString remainText = MessageSpans
                        .createTriColorText("有效期: ", Color.parseColor("#737373"),
                                "" + item.getRemain(), Color
                                        .parseColor("#af41cf"), "天", Color
                                        .parseColor("#737373"));
                holder.effectiveText2.setText(remainText);
            } else {
                holder.effectiveText2.setVisibility(View.GONE);
            }
            holder.useText2.setOnClickListener(clickListener);
            holder.useText2.setTag(item);
            holder.cancelText2.setOnClickListener(clickListener);
            holder.cancelText2.setTag(item);
            if (mode == 1) {
                holder.useText2.setVisibility(View.VISIBLE);
                holder.cancelText2.setVisibility(View.VISIBLE);
            } else {
                holder.useText2.setVisibility(View.GONE);
                holder.cancelText2.setVisibility(View.GONE);
            }
        } else {
            // The right half is hidden but keeps its space, so a recycled row does not show its
            // previous prop there.
            holder.layout2.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Holds the child views of one row, with suffix 1 for the left half and 2 for the right.
     */
    private class PropHolder {
        RelativeLayout layout1;
        ImageView icon1;
        TextView nameText1;
        TextView isUserText1;
        TextView effectiveText1;
        TextView useText1;
        TextView cancelText1;
        RelativeLayout layout2;
        ImageView icon2;
        TextView nameText2;
        TextView isUserText2;
        TextView effectiveText2;
        TextView useText2;
        TextView cancelText2;
    }

}
