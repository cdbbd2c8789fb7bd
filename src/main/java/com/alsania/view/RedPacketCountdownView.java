/*
 * Container view that, in each constructor, inflates the red packet layout as its single child.
 * setTimeData sets the countdown text by looking up tv_home_red_packet on every call.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;

public class RedPacketCountdownView extends RelativeLayout {

    public RedPacketCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, so the layout root's layout parameters are not applied, and
        // addView gives the content RelativeLayout's default wrap-content parameters.
        View content = RelativeLayout.inflate(context,
                R.layout.room_red_packet_layout, null);
        this.addView(content);
    }

    /**
     * 设置视图
     *
     * @param timeData 时间
     */
    public void setTimeData(String timeData) {
        ((TextView) findViewById(R.id.tv_home_red_packet)).setText(timeData);
    }

    public RedPacketCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View content = RelativeLayout.inflate(context,
                R.layout.room_red_packet_layout, null);
        this.addView(content);
    }

    public RedPacketCountdownView(Context context) {
        super(context);
        View content = RelativeLayout.inflate(context,
                R.layout.room_red_packet_layout, null);
        this.addView(content);
    }
}
