/*
 * Turns a JSONArray of room objects into a horizontally scrollable row of square avatar images,
 * and remembers what the row was built from so the owner can ask whether to rebuild. createView
 * stores the array reference and a text snapshot of it before building. needsRecreate compares the
 * array's current text with that snapshot. Each avatar's click handler captures its own room
 * object and reads roomid and big_avatar only when tapped.
 */
package com.alsania.view.hall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsania.ui.show.AudioShowLauncher;
import com.renmezo.ImageLoader2;
import com.u.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the hall list's recommend row: a horizontal strip of the recommended rooms' avatars
 * (itemSizeDp square, spaceDp apart); a tap opens the room. The row is built anew once the rooms
 * it was built from have changed.
 */
public class HallItemFactory {
    private JSONArray builtFrom;
    private String builtContent;

    public View createView(Activity activity, ViewGroup parent, int itemSizeDp, int spaceDp, JSONArray rooms) {
        // Both the reference and its text are kept: the reference still sees later edits to the
        // same array, while the text records how it looked at build time.
        builtFrom = rooms;
        builtContent = rooms == null ? null : rooms.toString();
        int itemSize = DisplayUtils.dp2pxForContext(activity, itemSizeDp);
        int space = DisplayUtils.dp2pxForContext(activity, spaceDp);

        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Height is one item plus the top and bottom padding set below; e.g. 60 dp items with 8 dp
        // spacing give the pixels of 76 dp.
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize + space * 2));
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(space, space, 0, space);
        scrollView.addView(row);
        // A null list still yields an empty strip of full height, but leaves builtFrom null, so
        // needsRecreate keeps returning true.
        if (rooms == null) {
            return scrollView;
        }
        for (int i = 0; i < rooms.length(); i++) {
            final JSONObject room = rooms.optJSONObject(i);
            // Entries that are not JSON objects are skipped without leaving a gap in the row.
            if (room == null) {
                continue;
            }
            ImageView avatar = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            params.rightMargin = space;
            avatar.setLayoutParams(params);
            ImageLoader2.loadImageCropped(activity, room.optString("avatar"), avatar);
            final Activity host = activity;
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioShowLauncher.openRoomSimple(host, room.optInt("roomid"), room.optString("big_avatar"));
                }
            });
            row.addView(avatar);
        }
        return scrollView;
    }

    /**
     * True when no row was built yet or the rooms it was built from have changed since.
     */
    public boolean needsRecreate() {
        if (builtFrom == null) {
            return true;
        }
        // Compares the current text with the snapshot, so adding, removing or editing a room in
        // that array makes this return true.
        return !builtFrom.toString().equals(builtContent);
    }
}
