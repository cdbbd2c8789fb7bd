/*
 * Lists auction records in a ListView, one row per AuctionInfo, showing the auctor and the target
 * with their avatars and names plus the record's day and month. getView recycles a single layout
 * through AuctionViewHolder and colours the first row's date differently from the rest. It turns
 * the stored seconds timestamp into a two-digit day and a Chinese month name through toDate,
 * formatDay and formatMonth. Tapping either avatar opens CardActivity with that person's id, read
 * from the list at click time.
 */
package com.alsania.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.AuctionInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AuctionRecordAdapter extends BaseAdapter {

    private List<AuctionInfo> data;
    private BaseActivity context;
    ImageLoader imageLoader;

    public AuctionRecordAdapter(BaseActivity context,List<AuctionInfo> data,int typeID){
        this.context=context;
        this.data=data;
        imageLoader= ImageLoader.getInstance(context);
    }

    /**
     * Treats dateLine as seconds since the epoch and scales it to the milliseconds Date expects,
     * so 1,500 becomes 1,500,000 ms.
     */
    private Date toDate(Long dateLine){
        return new Date(dateLine*1000);
    }

    /**
     * Uses the device's default time zone and zero-pads to two digits, so day 5 gives "05" and day
     * 23 gives "23".
     */
    private String formatDay(Date date){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        return day<10?"0"+day:""+day;
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1 before the switch. For example, MONTH 2 becomes
     * case 3 and returns "三月".
     */
    private String formatMonth(Date date){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        String month=null;
        switch (calendar.get(Calendar.MONTH)+1){
            case 1:
                month="一月";
                break;
            case 2:
                month="二月";
                break;
            case 3:
                month="三月";
                break;
            case 4:
                month="四月";
                break;
            case 5:
                month="五月";
                break;
            case 6:
                month="六月";
                break;
            case 7:
                month="七月";
                break;
            case 8:
                month="八月";
                break;
            case 9:
                month="九月";
                break;
            case 10:
                month="十月";
                break;
            case 11:
                month="十一月";
                break;
            case 12:
                month="十二月";
                break;
        }
        return month;
    }

    /**
     * Replaces the list without notifying observers, so the rows change only after
     * notifyDataSetChanged is called.
     */
    public void setData(List<AuctionInfo> data){
        this.data=data;
    }

    /**
     * A null list yields zero rows, so getView is never asked to bind one.
     */
    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * There is no getViewTypeCount override, so every row shares one recycled layout. That is why
     * both colour branches below set the text colour explicitly: a reused view drops the first
     * row's accent.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AuctionViewHolder viewHolder;
        int type=getItemViewType(position);
        if (convertView==null){
            viewHolder=new AuctionViewHolder();
            // Inflated with a null root, so no parent LayoutParams are applied to the row's root
            // view.
            convertView=View.inflate(context,R.layout.avenue_of_stars_secondary_item_c,null);
            viewHolder.userAvatar= (ImageView) convertView.findViewById(R.id.iv_glory_avatar_user);
            viewHolder.masterAvatar= (ImageView) convertView.findViewById(R.id.iv_glory_avatar_master);
            viewHolder.masterName= (TextView) convertView.findViewById(R.id.tv_glory_name_master);
            viewHolder.userName= (TextView) convertView.findViewById(R.id.tv_glory_name_user);
            viewHolder.month= (TextView) convertView.findViewById(R.id.tv_glory_item_month);
            viewHolder.day= (TextView) convertView.findViewById(R.id.tv_glory_item_day);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (AuctionViewHolder) convertView.getTag();
        }

        // Only the first record's date gets the accent colour; every other row gets dark grey.
        if (type==0){
            viewHolder.month.setTextColor(Color.parseColor("#dc4160"));
            viewHolder.day.setTextColor(Color.parseColor("#dc4160"));
        }else {
            viewHolder.month.setTextColor(Color.parseColor("#333333"));
            viewHolder.day.setTextColor(Color.parseColor("#333333"));
        }

        AuctionInfo auctionInfo=data.get(position);
        viewHolder.masterName.setText(auctionInfo.getTarget_nickname());
        viewHolder.userName.setText(auctionInfo.getAuctor_nickname());
        imageLoader.displayImage(auctionInfo.getAuctor_avatar(),viewHolder.userAvatar);
        imageLoader.displayImage(auctionInfo.getTarget_avatar(),viewHolder.masterAvatar);
        // The same dateline is converted twice, once for the day label and once for the month
        // label.
        viewHolder.day.setText(formatDay(toDate(Long.valueOf(auctionInfo.getDateline()))));
        viewHolder.month.setText(formatMonth(toDate(Long.valueOf(auctionInfo.getDateline()))));

        // A new listener is created on each bind and captures this row's position, so a recycled
        // view does not keep an older row's position.
        viewHolder.userAvatar.setOnClickListener(new AvatarClickListener(position));
        viewHolder.masterAvatar.setOnClickListener(new AvatarClickListener(position));
        return convertView;
    }


    /**
     * Sends a tap on the user avatar to the auctor's id and a tap on the master avatar to the
     * target's id, both as the "id" extra. The lookup runs against the current list at click time.
     */
    private class AvatarClickListener implements View.OnClickListener{
        private int position;
        public AvatarClickListener(int position){
            this.position=position;
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_glory_avatar_user:
                    Intent intentUser=new Intent();
                    intentUser.setClass(context, CardActivity.class);
                    intentUser.putExtra("id", data.get(position).getAuctor());
                    context.startActivity(intentUser);
                    break;
                case R.id.iv_glory_avatar_master:
                    Intent intentRoom=new Intent();
                    intentRoom.setClass(context, CardActivity.class);
                    intentRoom.putExtra("id", data.get(position).getTarget_uid());
                    context.startActivity(intentRoom);
                    break;
            }

        }
    }

    private class AuctionViewHolder{
        ImageView userAvatar;
        ImageView masterAvatar;
        TextView userName;
        TextView masterName;
        TextView month;
        TextView day;
    }

    /**
     * Only position 0 is type 0, and getView uses this to pick the date colour.
     */
    @Override
    public int getItemViewType(int position) {
        return position==0?0:1;
    }
}
