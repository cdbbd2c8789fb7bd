/*
 * Inflates a list title header with a title, a number image and a "more" area, and keeps only the
 * "more" area so setMoreVisible can show or hide it. setInfoValue ignores the info it receives and
 * hides the whole header.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.show.bean.ShowRoomThemeInfo;

public class RoomThemeTitleItem extends RelativeLayout {
    private RelativeLayout moreLayout;
    private View rootView;

    public RoomThemeTitleItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomThemeTitleItem(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        // inflate with attachToRoot true returns the root passed in, so rootView is this view
        // itself, and hiding it hides the whole item.
        rootView = LayoutInflater.from(context).inflate(R.layout.room_list_chassify_title_hall,
                this, true);
        TextView title = (TextView) findViewById(R.id.tv_room_list_title);
        ImageView num = (ImageView) findViewById(R.id.iv_room_list_num);
        moreLayout = (RelativeLayout) findViewById(R.id.tv_room_list_more);

    }

    public void setInfoValue(ShowRoomThemeInfo info) {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setMoreVisible(int visible) {
        moreLayout.setVisibility(visible);
    }

}
