/*
 * Shows prop items for GiftPanel. Each cell has an icon, name, price and validity in days, plus a
 * day-count badge when one applies. Cells are reused through a holder in the view tag. Each bind
 * attaches a new click listener holding that prop, which asks GiftPanel to show its detail dialog
 * unless the tap counts as a double click.
 */
package com.q.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.view.GiftPanel;
import com.alsania.utils.Utils;

import java.util.List;

/**
 * 礼物面板的道具的adapter
 */
public class PropAdapter extends BaseAdapter {
    private List<ShowProp> props;

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;
    private GiftPanel listener;

    public PropAdapter(List<ShowProp> props, Context context, GiftPanel listener) {
        this.props = props;
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //初始化图片加载器
        imageLoader = ImageLoader.getInstance(this.context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        if (props == null)
            return 0;
        return props.size();
    }

    @Override
    public Object getItem(int position) {
        return props.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropViewHolder holder;
        // Fetched first; getView needs props to be non-null.
        ShowProp prop = props.get(position);

        if (convertView == null) {
            holder = new PropViewHolder();
            convertView = inflater.inflate(R.layout.show_cloth_item, null);
            holder.icon = convertView.findViewById(R.id.iv_gift_item);
            holder.name = convertView.findViewById(R.id.tv_gift_item_name);
            holder.price = convertView.findViewById(R.id.tv_gift_item_price);
            holder.remain = convertView.findViewById(R.id.tv_prop_item_remain);
            holder.dayCount = convertView.findViewById(R.id.tv_show_gift_daycount);
            // The remain label is made visible only at inflation, since no later step hides it.
            holder.remain.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (PropViewHolder) convertView.getTag();
        }
        // The badge shows deadline only when it is positive; zero or a negative value hides it.
        // Both branches run because cells are recycled.
        if(prop.deadline > 0){
            holder.dayCount.setVisibility(View.VISIBLE);
            holder.dayCount.setText(prop.deadline + "");
        }else{
            holder.dayCount.setVisibility(View.GONE);
        }
        imageLoader.displayImage(prop.pic_url, holder.icon);
        holder.name.setText(prop.name);
        // Price and validity use fixed Chinese labels, and validity is given in days from
        // duration.
        holder.price.setText("蜜钻:" + prop.price);
        holder.remain.setText("有效期:" + prop.duration + "天");
        convertView.setOnClickListener(new PropClickListener(prop));
        return convertView;
    }

    private class PropViewHolder {
        ImageView icon;
        TextView name;
        TextView price;
        TextView remain;
        TextView dayCount;
    }

    class PropClickListener implements View.OnClickListener {
        private ShowProp prop;

        public PropClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View v) {
            // When Utils.isDoubleClick treats this tap as a repeat, the click is dropped.
            if (Utils.isDoubleClick())
                return;
            listener.showPropDetailDialog(prop);
        }
    }
}
