/*
 * Builds a row of room cells for the hall's recommendation strip. bindRooms clears the row and
 * then creates one vertical cell per room, holding a square picture and a one-line name. The cells
 * share the row's width equally, and a tap on a cell opens that room through AudioShowLauncher.
 */
package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.show.AudioShowLauncher;
import com.renmezo.ImageLoader2;

import java.util.List;

/**
 * The "recommended anchors" row of the hall: one cell per room with the anchor's picture and
 * name; a tap opens the room.
 */
public class NewRoomThemeRecommendItem extends LinearLayout {

    public NewRoomThemeRecommendItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public NewRoomThemeRecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void bindRooms(List<AttentionRoomInfo> rooms, ShowRoomThemeInfo themeInfo) {
        // Clearing first lets the row be rebound with a new list without old cells staying behind;
        // a null list leaves the row empty.
        removeAllViews();
        if (rooms == null) {
            return;
        }
        // Sizes are converted from dp: at density 3.0 the 5dp padding becomes 15px and the 64dp
        // picture becomes 192px square.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        for (final AttentionRoomInfo room : rooms) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(padding, padding, padding, padding);
            ImageView avatar = new ImageView(getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = (int) (64 * density);
            cell.addView(avatar, new LayoutParams(size, size));
            // Prefers the big avatar and falls back to the normal one; if both are empty nothing
            // is loaded and the picture stays blank.
            String url = !TextUtils.isEmpty(room.getBig_avatar()) ? room.getBig_avatar() : room.getAvatar();
            if (!TextUtils.isEmpty(url)) {
                ImageLoader2.loadImageDefault(getContext(), url, avatar);
            }
            TextView name = new TextView(getContext());
            name.setText(room.getNick_name());
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The room is opened with its room id and the big avatar as given, even when
                    // that avatar is empty.
                    AudioShowLauncher.openRoomSimple(getContext(), room.getRoomid(), room.getBig_avatar());
                }
            });
            // Width 0 with weight 1 splits the row evenly: four rooms each get a quarter of the
            // width.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
