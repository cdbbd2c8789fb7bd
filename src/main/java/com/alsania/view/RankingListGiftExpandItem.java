/*
 * Shows one sub-ranking row under a gift ranking header: avatar, name, value, gift image, level
 * badge, medal and live badge. Construction inflates the layout, looks up the children, clears the
 * child container background and turns name and value white. The parent sets medal, category and
 * subcategory once and then calls setData for each entry it shows. Tapping the avatar runs the
 * same login, privacy, tracking and card-opening steps as the header's avatar.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.RankListInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.ImageViewTransformation;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

public class RankingListGiftExpandItem extends RelativeLayout{
    /**
     * Container whose background is cleared in initViews so the row takes the background of
     * whatever holds it.
     */
    private RelativeLayout childLayout;
    private ImageView rankImg;
    private ImageView rankLev;
    private TextView rankName;
    private TextView rankValue;
    private ImageView rankGift;
    private TextView rankingText;
    private SVGAImageView liveStatusView;
    private ImageLoader imageLoader;
    /**
     * Both values are read at tap time only, when the tracking event is built.
     */
    private int category;
    private int subcategory;

    public RankingListGiftExpandItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before initViews, since the lookups there find children only once
     * they are attached.
     */
    public RankingListGiftExpandItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflateLayout();
        initViews();
    }

    /**
     * Name and value are forced to white here, so any colour set in the layout is overridden.
     */
    private void initViews() {
        imageLoader = ImageLoader.getInstance(getContext());
        childLayout = (RelativeLayout) findViewById(R.id.rl_child);
        rankImg = (ImageView)findViewById(R.id.iv_anchor_rank_img);
        rankGift = (ImageView)findViewById(R.id.iv_anchor_rank_gift);
        rankingText = (TextView)findViewById(R.id.iv_anchor_rank_ranking);
        rankName = (TextView)findViewById(R.id.iv_anchor_rank_name);
        rankLev = (ImageView)findViewById(R.id.iv_anchor_rank_lev);
        rankValue = (TextView)findViewById(R.id.iv_anchor_rank_value);
        childLayout.setBackgroundDrawable(null);
        rankName.setTextColor(Color.WHITE);
        rankValue.setTextColor(Color.WHITE);
        liveStatusView = (SVGAImageView)findViewById(R.id.svga_child_livestatus);
    }

    /**
     * Every lookup in initViews depends on this layout holding the matching ids.
     */
    protected void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.starrank_second_layout, this);
    }

    /**
     * Index 0 gets the second-place medal, and every other index the third.
     */
    public void setMedal(int rank) {
        if(rank==0) {
            rankingText.setBackgroundResource(R.drawable.icon_ranking_second_medal);
        } else {
            rankingText.setBackgroundResource(R.drawable.icon_ranking_third_medal);
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }

    /**
     * Each call rebinds all views and replaces the avatar listener, which captures the entry
     * passed in.
     */
    public void setData(final RankListInfo rankListInfo) {
        // Joining with a string makes the value text, so setText does not treat it as a resource
        // id.
        rankValue.setText(rankListInfo.getRank_value()+"");
        rankName.setText(rankListInfo.getUsername());
        // This avatar load takes its size from the target view, with no placeholder drawable.
        ImageLoader2.loadImageCroppedFromView(rankListInfo.getAvatar(),rankImg);
        imageLoader.displayImage(rankListInfo.getGift_image(), rankGift);
        // Only a credit URL with a recognised wealth level, any result other than -1, loads the
        // mapped image with a transformation; other URLs load unchanged.
        if (Utils.getWealthLevel(rankListInfo.getCredit_url()) != -1)
            imageLoader.displayImage(Utils.getWealthImageUrl(rankListInfo.getCredit_url()), rankLev, new ImageViewTransformation(rankLev));
        else
            imageLoader.displayImage(rankListInfo.getCredit_url(), rankLev);

        rankImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Activity cast assumes this view lives in an Activity; a started login list
                // ends the tap.
                if (LoginListDialogActivity.startLoginListIfReady((Activity) getContext())) {
                    return;
                }
                if (!PrivacyUtils.isPrivacyAgreed()) {
                    // The empty callback means agreement does not continue this tap; a second tap
                    // is needed.
                    PrivacyUtils.showPrivacyNoticeDialog((Activity) getContext(), new PrivacyUtils.AgreeCallback() {
                        @Override
                        public void onAgreeResult(boolean isAgree) {
                        }
                    });
                    return;
                }
                {
                    // Rank type 35 reports the room, all others report the user
                    if(RankingListGiftExpandItem.this.category==35) {
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder event = TrackEventBuilder.create();
                        event.withCategory("Ranking");
                        event.withPage("RankingList");
                        event.withAction("Room");
                        event.withEventType(EventType.Click);
                        event.addParam("rankTypeId", RankingListGiftExpandItem.this.category);
                        event.addParam("subtype", RankingListGiftExpandItem.this.subcategory);
                        event.addParam("roomId", rankListInfo.getRoomid());
                        tracker.track(event.build());
                    } else{
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder event = TrackEventBuilder.create();
                        event.withCategory("Ranking");
                        event.withPage("RankingList");
                        event.withAction("User");
                        event.withEventType(EventType.Click);
                        event.addParam("rankTypeId", RankingListGiftExpandItem.this.category);
                        event.addParam("subtype", RankingListGiftExpandItem.this.subcategory);
                        event.addParam("uid", rankListInfo.getUid());
                        tracker.track(event.build());
                    }

                }
                // The card screen always receives the uid, even when the room branch was tracked.
                Intent intent = new Intent();
                intent.setClass(getContext(), CardActivity.class);
                Bundle b = new Bundle();
                b.putInt("id", rankListInfo.getUid());
                intent.putExtras(b);
                getContext().startActivity(intent);
            }
        });

        // Role type 1 with live status 1 shows and plays the badge; anything else hides it and
        // stops a playing animation left from earlier data.
        if(rankListInfo.getRole_type()==1 && rankListInfo.getLiveStatus()==1) {
            liveStatusView.setVisibility(VISIBLE);
            ImageLoader2.loadSvgaItem(getContext(), "top3_living.svga", liveStatusView);
        } else{
            liveStatusView.setVisibility(GONE);
            ImageLoader2.stopSvgaIfPlaying(liveStatusView);
        }
    }

    public void setMultiRow(boolean isMultiRow) {
    }
}
