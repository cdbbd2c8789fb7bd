/*
 * Fills the inherited per-position views of the anchor ranking header with PK ranking entries:
 * avatar, nickname, level icon, contribution text and a live badge. Entry i goes to the i-th view
 * of each inherited list, so the list must not hold more entries than those views. Tapping an
 * avatar goes through the login and privacy checks and then opens the card screen for that entry's
 * uid.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.rendalio.ui.R;
import com.alsania.domain.PKListBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.PrivacyUtils;
import com.renmezo.ImageLoader2;

import java.util.List;

public class RankingListPKHeader extends RankingListAnchorHeader {

    public RankingListPKHeader(Context context) {
        super(context);
    }

    public RankingListPKHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingListPKHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPKData(List<PKListBean> data) {
        // A null or empty list returns at once, leaving whatever the views showed before.
        if(data==null || data.size()==0){
            return;
        }
        for(int i=0;i<data.size();i++){
            // Held in a final local so each click listener keeps its own entry, not the loop
            // variable.
            final PKListBean item = data.get(i);
            avatarViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginListDialogActivity.startLoginListIfReady((Activity) getContext())) {
                        return;
                    }
                    // The empty callback does not continue the tap after agreement; the user must
                    // tap again.
                    if (!PrivacyUtils.isPrivacyAgreed()) {
                        PrivacyUtils.showPrivacyNoticeDialog((Activity) getContext(), new PrivacyUtils.AgreeCallback() {
                            @Override
                            public void onAgreeResult(boolean isAgree) {
                            }
                        });
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, CardActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("id", item.uid);
                    intent.putExtras(b);
                    mContext.startActivity(intent);
                }
            });

            ImageLoader2.loadImageCroppedWithSize(mContext, item.avatar, R.drawable.ranking_list_default_avatar_bg, R.drawable.ranking_list_default_avatar_bg, avatarViews.get(i));
            nicknameViews.get(i).setText(item.nickname);
            imageLoader.displayImage(item.gradeIcon, levelViews.get(i));
            // The contribution value is put into a format string resource and shown in the room id
            // view.
            roomIdViews.get(i).setText(String.format(mContext.getString(R.string.ranking_list_pk_contribute),item.rankValue));
            // Only live status 1 shows and plays the badge; any other value hides it and stops an
            // animation left from earlier data.
            if (item.liveStatus == 1){
                roomStatusViews.get(i).setVisibility(VISIBLE);
                ImageLoader2.loadSvgaItem(mContext, "top3_living.svga", roomStatusViews.get(i));
            }else {
                roomStatusViews.get(i).setVisibility(GONE);
                ImageLoader2.stopSvgaIfPlaying(roomStatusViews.get(i));
            }
        }
    }
}
