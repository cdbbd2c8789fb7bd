/*
 * Binds each PK ranking record into a row with both sides' nicknames and scores, a result icon and
 * a formatted time. The base class supplies the list, creates rows from getLayoutId through
 * createViewHolder, and calls bindItem for each position.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;

import com.rendalio.ui.R;
import com.alsania.adapter.ContributionHolders.PkResultViewHolder;
import com.alsania.domain.pk.PKRankRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PkRankRecordAdapter extends BaseRecyclerAdapter<PKRankRecord,  PkResultViewHolder> {


    public PkRankRecordAdapter(Context context, List<PKRankRecord> list) {
        super(context, list);
    }

    @Override
    protected void bindItem(PkResultViewHolder holder, PKRankRecord record, int position) {
        holder.leftNickname.setText(record.getNickname());
        holder.leftValue.setText("分数:"+record.getPkPower());
        holder.rightNickname.setText(record.getToNickname());
        holder.rightValue.setText("分数:"+record.getToPkPower());
        // A win value of 0 shows the draw icon, 1 the win icon, and any other value, negative ones
        // included, the lose icon.
        if(record.getWin() == 0){
            holder.result.setImageResource(R.drawable.icon_pk_draw);
        }else if(record.getWin() == 1){
            holder.result.setImageResource(R.drawable.icon_pk_win);
        }else{
            holder.result.setImageResource(R.drawable.icon_pk_lose);
        }
        // The time is read as seconds, and the 1000L literal forces long arithmetic, so
        // 1,700,000,000 becomes 1,700,000,000,000 ms instead of overflowing an int.
        Date date = new Date(record.getTime() * 1000L);
        // This constructor uses the device's default locale and time zone, and a new formatter is
        // built for every bound row.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = sdf.format(date);
        holder.time.setText(dateStr);
    }

    @Override
    protected PkResultViewHolder createViewHolder(View view) {
        return new PkResultViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_rank_pk_record_item;
    }
}
