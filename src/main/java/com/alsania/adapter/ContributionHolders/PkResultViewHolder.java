/*
 * Holds one pk result row: a result image, a time label, and a nickname and value pair for each of
 * the two sides, left and right, looked up once from the row layout.
 */
package com.alsania.adapter.ContributionHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;

public class PkResultViewHolder extends RecyclerView.ViewHolder {
    public ImageView result;
    public TextView time;
    public TextView leftNickname;
    public TextView leftValue;
    public TextView rightNickname;
    public TextView rightValue;

    /**
     * All six ids must exist in the inflated layout, or the matching field stays null.
     */
    public PkResultViewHolder(View itemView) {
        super(itemView);
        result = (ImageView) itemView.findViewById(R.id.iv_pk_result);
        time = (TextView) itemView.findViewById(R.id.tv_pk_time);
        leftNickname = (TextView) itemView.findViewById(R.id.tv_left_pk_nickname);
        leftValue = (TextView) itemView.findViewById(R.id.tv_left_pk_value);
        rightNickname = (TextView) itemView.findViewById(R.id.tv_right_pk_nickname);
        rightValue = (TextView) itemView.findViewById(R.id.tv_right_pk_value);
    }

}
