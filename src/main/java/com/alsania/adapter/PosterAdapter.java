/*
 * Binds event poster entries to list rows showing an image, title, status badge and a start–end
 * date range. Rows are recycled through a view holder kept in each row's tag, and a helper turns
 * second-based timestamps into month/day text.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.ShowPosterInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PosterAdapter extends BaseAdapter {
    private List<ShowPosterInfo> posters;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    public PosterAdapter(Context context, List<ShowPosterInfo> posters) {
        this.posters = posters;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Treats the timestamp as seconds since the epoch, multiplying by 1000 for Date, and reads it
     * in the device's default time zone. Returns zero-padded "MM/dd" with no year, so a date of 5
     * March gives "03/05".
     */
    private String formatDate(long timestamp) {
        Date date = new Date(timestamp * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to get 1–12.
        int month = calendar.get(Calendar.MONTH) + 1;
        String stringDate = "";
        if (month < 10)
            stringDate += "0" + month;
        else
            stringDate += "" + month;
        stringDate += "/";
        if (day < 10)
            stringDate += "0" + day;
        else
            stringDate += "" + day;

        return stringDate;
    }

    @Override
    public int getCount() {
        if (posters != null) {
            return posters.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PosterViewHolder holder;
        // The holder is created only with a newly inflated row; a recycled row reuses the holder
        // stored in its tag, so every shown field has to be set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_list_new, null);
            holder = new PosterViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_action_name);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_action_state);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_action_time);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_action_icon);
            convertView.setTag(holder);
        } else {
            holder = (PosterViewHolder) convertView.getTag();
        }
        ShowPosterInfo item = posters.get(position);
        // A null entry skips binding and leaves the row's views as they are.
        if (null != item) {
            imageLoader.displayImage(item.getImage(), holder.icon, R.drawable.larg_image);
            // Status -1 gets the finished label, its badge and grey text; 0 and 1 get the
            // not-started and in-progress labels with dark text and their own badges.
            switch (item.getActivity_status()) {
                case -1:
                    holder.stateView.setText("已结束");
					holder.stateView.setBackgroundResource(R.drawable.icon_action_state_finish);
					holder.titleView.setTextColor(Color.parseColor("#ababab"));
					holder.timeView.setTextColor(Color.parseColor("#ababab"));
					break;
                case 0:
					holder.stateView.setText("未开始");
					holder.titleView.setTextColor(Color.parseColor("#404040"));
					holder.timeView.setTextColor(Color.parseColor("#404040"));
					holder.stateView.setBackgroundResource(R.drawable.icon_action_state_unbegin);
					break;
                case 1:
					holder.stateView.setText("进行中");
					holder.titleView.setTextColor(Color.parseColor("#404040"));
					holder.timeView.setTextColor(Color.parseColor("#404040"));
					holder.stateView.setBackgroundResource(R.drawable.icon_action_state_being);
					break;
            }
            holder.titleView.setText(item.getTitle());
            // Example: start 5 March and end 12 April render as "03/05-04/12".
            holder.timeView.setText(formatDate(item.getActivity_start_date()) + "-" + formatDate(item.getActivity_end_date()));
        }
        return convertView;
    }

    /**
     * Caches the four row views so findViewById runs only when a row is inflated.
     */
    private class PosterViewHolder {
        private TextView titleView;
        private TextView stateView;
        private TextView timeView;
        private ImageView icon;
    }
}
