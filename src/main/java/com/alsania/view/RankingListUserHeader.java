/*
 * Ranking list header that supplies the user header layout through RankingListAnchorHeader's
 * inflateLayout hook, then hides the room ID text right after inflating it.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.rendalio.ui.R;

public class RankingListUserHeader extends RankingListAnchorHeader {
    public RankingListUserHeader(Context context) {
        super(context);
    }

    public RankingListUserHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingListUserHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from( getContext()).inflate(R.layout.ranking_list_user_header, this);
        // Runs after the inflate, so the views from the layout above already exist.
        hideRoomIdText();
    }
}
