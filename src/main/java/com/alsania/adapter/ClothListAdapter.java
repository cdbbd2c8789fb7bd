/*
 * Shows cloth items two per row. getCount halves the list size, rounding up, and getView maps row
 * p to list indexes 2p and 2p+1, filling a left and a right cell through a recycled ViewHolder.
 * setClothes replaces the list and asks the list view to redraw. In each filled cell, the action
 * label and the cell layout share the caller's click listener and carry that cell's ClothInfoBean
 * as their tag, so the listener reads the item back from the tapped view. The type value decides
 * whether the action label and the deadline line appear at all.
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
import com.alsania.show.bean.ClothInfoBean;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.MessageSpans;

import java.util.List;

public class ClothListAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private Activity activity;
    /**
     * Shared by every action label and cell layout; it finds the item through the ClothInfoBean
     * stored as the clicked view's tag.
     */
    private View.OnClickListener clickListener;
    /**
     * Only the value 1 is tested: with 1, each cell shows its action label and, for a positive
     * deadline, the expiry line; any other value hides both.
     */
    private int type;//1：使用
    /**
     * Null until setClothes is called, and getCount reports zero rows until then.
     */
    private List<ClothInfoBean> clothes;

    public ClothListAdapter(Activity activity,int type,View.OnClickListener clickListener) {
        this.clickListener=clickListener;
        this.activity = activity;
        this.type = type;
        LoginSettings.getInstance();
        // Fetched once here and reused by every getView call to load cell icons.
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
    }

    public void setClothes(List<ClothInfoBean> clothes) {
        // The list reference is kept as given; editing that same list later needs another
        // setClothes or notifyDataSetChanged to show.
        this.clothes = clothes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (clothes != null) {
            int size = clothes.size();
            // Rounds up so an odd item gets its own row: 5 items give 5/2+1 = 3 rows, the last
            // holding only a left cell, while 4 items give exactly 2.
            if (size % 2 == 0) {
                return size / 2;
            } else {
                return size / 2 + 1;
            }

        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position itself, not a ClothInfoBean; the click listener gets items from
        // view tags instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the two-cell row once and caches its twelve child views in a holder kept as the
        // view's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity.getApplicationContext(), R.layout.card_show_cloth_list_item, null);
            holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
            holder.icon1 = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
            holder.isUser1  = (TextView) convertView.findViewById(R.id.tv_isuser_motoring1);
            holder.name1 = (TextView) convertView.findViewById(R.id.rv_card_motoring_name1);
            holder.effective1 = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective1);
            holder.use1 = (TextView) convertView.findViewById(R.id.user_card_motoring_use1);
            holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
            holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
            holder.isUser2 = (TextView) convertView.findViewById(R.id.tv_isuser_motoring2);
            holder.name2 = (TextView) convertView.findViewById(R.id.rv_card_motoring_name2);
            holder.effective2 = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective2);
            holder.use2 = (TextView) convertView.findViewById(R.id.user_card_motoring_use2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 2 covers indexes 4 and 5; with 5 items index 5 is past the end, so the right cell
        // falls to the hiding branch below.
        int index1 = position * 2;
        if (index1 < clothes.size()) {
            holder.layout1.setVisibility(View.VISIBLE);
            ClothInfoBean info1 = clothes.get(index1);
            holder.isUser1.setVisibility(View.GONE);
            // Status 1 marks the item as in use: the label reads 取消 with the red background
            // drawable and the in-use badge shows; any other status gives 使用, the green drawable
            // and no badge.
            if (info1.getStatus() == 1) {
                holder.use1.setText("取消");
                holder.use1.setTextColor(Color.parseColor("#fc3d50"));
                holder.use1.setBackgroundResource(R.drawable.user_card_motoring_use_red);
                holder.isUser1.setVisibility(View.VISIBLE );
            } else {
                holder.isUser1.setVisibility(View.GONE);
                holder.use1.setText("使用");
                holder.use1.setTextColor(Color.parseColor("#7bb956"));
                holder.use1.setBackgroundResource(R.drawable.user_card_motoring_use_green);
            }
            // Loads the icon into this cell's ImageView, which a recycled row may still show from
            // an earlier item until the load completes.
            imageLoader.displayImage(info1.getIcon(), holder.icon1);

            //name
            if (!TextUtils.isEmpty(info1.getName())) {
                holder.name1.setVisibility(View.VISIBLE);
                holder.name1.setText(info1.getName());
            } else {
                holder.name1.setVisibility(View.GONE);
            }
            //截止日期
            if (info1.getDeadline() > 0 && type == 1) {
                // Built as three colored spans: a label, the number and a unit, so a deadline of 7
                // reads "有效期: 7天" with only the 7 in the accent color.
                holder.effective1.setVisibility(View.VISIBLE);
                SpannableString effectiveString = MessageSpans.createTriColorText("有效期: ", Color.parseColor("#737373"),
                        info1.getDeadline() + "", Color.parseColor("#af41cf"), "天", Color.parseColor("#737373"));
                holder.effective1.setText(effectiveString);
            } else {
                holder.effective1.setVisibility(View.GONE);
            }
            //按钮
            holder.use1.setOnClickListener(clickListener);
            // Re-tagged on every bind so a recycled label points at the item now shown, not the
            // one it showed before.
            holder.use1.setTag(info1);
            //layout的点击事件
            holder.layout1.setOnClickListener(clickListener);
            holder.layout1.setTag(info1);
            if(type==1){
                holder.use1.setVisibility(View.VISIBLE);
            }else{
                holder.use1.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the other cell does not
            // shift across the row.
            holder.layout1.setVisibility(View.INVISIBLE);
        }
        // The right cell is always the item directly after the left one in the list.
        int index2 = index1 + 1;
        if (index2 < clothes.size()) {
            holder.layout2.setVisibility(View.VISIBLE);
            ClothInfoBean info2 = clothes.get(index2);
            holder.isUser2.setVisibility(View.GONE);
            if (info2.getStatus() == 1) {
                holder.use2.setText("取消");
                holder.use2.setTextColor(Color.parseColor("#fc3d50"));
                holder.use2.setBackgroundResource(R.drawable.user_card_motoring_use_red);
                holder.isUser2.setVisibility(View.VISIBLE);
            } else {
                holder.isUser2.setVisibility(View.GONE);
                holder.use2.setText("使用");
                holder.use2.setTextColor(Color.parseColor("#7bb956"));
                holder.use2.setBackgroundResource(R.drawable.user_card_motoring_use_green);
            }
            imageLoader.displayImage(info2.getIcon(), holder.icon2);
            //name
            if (!TextUtils.isEmpty(info2.getName())) {
                holder.name2.setVisibility(View.VISIBLE);
                holder.name2.setText(info2.getName());
            } else {
                holder.name2.setVisibility(View.GONE);
            }
            //截止日期
            if (info2.getDeadline() > 0 && type == 1) {
                holder.effective2.setVisibility(View.VISIBLE);
                SpannableString effectiveString = MessageSpans.createTriColorText("有效期: ", Color.parseColor("#737373"),
                        info2.getDeadline() + "", Color.parseColor("#af41cf"), "天", Color.parseColor("#737373"));
                holder.effective2.setText(effectiveString);
            } else {
                holder.effective2.setVisibility(View.GONE);
            }
            //按钮
            holder.use2.setOnClickListener(clickListener);
            holder.use2.setTag(info2);
            //layout的点击事件
            holder.layout2.setOnClickListener(clickListener);
            holder.layout2.setTag(info2);
            if(type==1){
                holder.use2.setVisibility(View.VISIBLE);
            }else{
                holder.use2.setVisibility(View.GONE);
            }
        } else {
            // With an odd item count the last row ends here: its right cell stays blank but still
            // takes its half of the row.
            holder.layout2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Fields ending in 1 belong to the left cell and fields ending in 2 to the right cell.
     */
    private class ViewHolder {
        RelativeLayout layout1;
        ImageView icon1;
        TextView isUser1;
        TextView name1;
        TextView effective1;
        TextView use1;
        RelativeLayout layout2;
        ImageView icon2;
        TextView isUser2;
        TextView name2;
        TextView effective2;
        TextView use2;
    }
}
