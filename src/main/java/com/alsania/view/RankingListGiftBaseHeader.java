/*
 * Shows one of the top entries of a gift ranking: avatar with a rank frame, level badge, gift
 * image, name, value and a live badge. The constructor inflates the layout and then looks up its
 * child views. The parent calls setRankBackground, setCategory and setSubcategory once, and
 * setData may run many times. Tapping the avatar goes through login and privacy checks, logs a
 * tracking event chosen by category, and opens the card screen for the entry's uid.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class RankingListGiftBaseHeader extends RelativeLayout{
    private Context context;
    private View avatarFg;
    private ImageView avatar;
    private ImageView levelIcon;
    private TextView giftName;
    private ImageView giftImage;
    private TextView giftNum;
    private SVGAImageView liveStatusView;
    private ImageLoader imageLoader;

    /**
     * Read only when the avatar is tapped, so a value set after setData still reaches the tracking
     * event.
     */
    private int category;
    private int subcategory;

    public RankingListGiftBaseHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come first, because initViews finds its children only after the layout has
     * been added to this view.
     */
    public RankingListGiftBaseHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflateLayout();
        initViews();
    }

    private void initViews() {
        context = getContext();
        imageLoader = ImageLoader.getInstance(context);
        avatarFg = findViewById(R.id.view_avatar_fg);
        giftImage = (ImageView)findViewById(R.id.iv_gift_pic);
        RelativeLayout rL_avatar = (RelativeLayout)findViewById(R.id.rl_avatar);
        avatar = (ImageView)findViewById(R.id.iv_avatar);
        giftNum = (TextView)findViewById(R.id.tv_gift_num);
        giftName = (TextView)findViewById(R.id.iv_gift_name);
        levelIcon = (ImageView)findViewById(R.id.iv_level);
        liveStatusView = (SVGAImageView)findViewById(R.id.svga_livestatus);
    }

    /**
     * The child lookups in initViews succeed only if this layout holds their ids; a missing id
     * leaves its field null.
     */
    protected void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.ranking_list_gift_base_layout, this);
    }

    /**
     * Rank 0 gets the first-place frame, 1 the second, and every other value, negative ones
     * included, the third.
     */
    public void setRankBackground(int rank) {
        if(rank==0) {
            avatarFg.setBackgroundResource(R.drawable.icon_ranking_list_first);
        } else if(rank==1) {
            avatarFg.setBackgroundResource(R.drawable.icon_ranking_list_second);
        } else {
            avatarFg.setBackgroundResource(R.drawable.icon_ranking_list_third);
        }
    }

    public void setCategory(int category){
        this.category = category;
    }

    public void setSubcategory(int subcategory){
        this.subcategory = subcategory;
    }

    public void setData(final RankListInfo rankListInfo) {
        imageLoader.displayImage(rankListInfo.getGift_image(), giftImage);
        // Joining with a string turns the rank value into text, so setText never takes it as a
        // resource id.
        giftNum.setText(rankListInfo.getRank_value()+"");
        giftName.setText(rankListInfo.getUsername());
        ImageLoader2.loadImageCroppedWithSize(context, rankListInfo.getAvatar(), R.drawable.ranking_list_default_avatar_bg, R.drawable.ranking_list_default_avatar_bg, avatar);
        // A credit URL with a known wealth level, meaning any result other than -1, loads the
        // mapped wealth image with a transformation; any other URL is shown as it is.
        if (Utils.getWealthLevel(rankListInfo.getCredit_url()) != -1)
            imageLoader.displayImage(Utils.getWealthImageUrl(rankListInfo.getCredit_url()), levelIcon, new ImageViewTransformation(levelIcon));
        else
            imageLoader.displayImage(rankListInfo.getCredit_url(), levelIcon);

        // Each setData call installs a fresh listener that captures the new entry, so a tap always
        // refers to the entry shown last.
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs an Activity context; when the login list is started, the tap ends
                // here.
                if (LoginListDialogActivity.startLoginListIfReady((Activity) getContext())) {
                    return;
                }
                if (!PrivacyUtils.isPrivacyAgreed()) {
                    // The callback does nothing, so agreeing does not resume this tap; the user
                    // must tap again.
                    PrivacyUtils.showPrivacyNoticeDialog((Activity) getContext(), new PrivacyUtils.AgreeCallback() {
                        @Override
                        public void onAgreeResult(boolean isAgree) {
                        }
                    });
                    return;
                }
                {
                    // Rank type 35 reports the room, all others report the user
                    if(RankingListGiftBaseHeader.this.category==35) {
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder event = TrackEventBuilder.create();
                        event.withCategory("Ranking");
                        event.withPage("RankingList");
                        event.withAction("Room");
                        event.withEventType(EventType.Click);
                        event.addParam("rankTypeId", RankingListGiftBaseHeader.this.category);
                        event.addParam("subtype", RankingListGiftBaseHeader.this.subcategory);
                        // The room branch reports the room id, the other branch reports the uid.
                        event.addParam("roomId", rankListInfo.getRoomid());
                        tracker.track(event.build());
                    } else{
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder event = TrackEventBuilder.create();
                        event.withCategory("Ranking");
                        event.withPage("RankingList");
                        event.withAction("User");
                        event.withEventType(EventType.Click);
                        event.addParam("rankTypeId", RankingListGiftBaseHeader.this.category);
                        event.addParam("subtype", RankingListGiftBaseHeader.this.subcategory);
                        event.addParam("uid", rankListInfo.getUid());
                        tracker.track(event.build());
                    }
                }
                // The card screen opens with the uid under "id" in both tracking branches, the
                // room one included.
                Intent intent = new Intent();
                intent.setClass(context, CardActivity.class);
                Bundle b = new Bundle();
                b.putInt("id", rankListInfo.getUid());
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        // The live badge shows only when both role type and live status equal 1; otherwise it is
        // hidden and its animation stopped, so a header that earlier showed a live entry stops
        // animating.
        if(rankListInfo.getRole_type()==1 && rankListInfo.getLiveStatus()==1) {
            liveStatusView.setVisibility(VISIBLE);
            ImageLoader2.loadSvgaItem(context, "top3_living.svga", liveStatusView);
        } else{
            liveStatusView.setVisibility(GONE);
            ImageLoader2.stopSvgaIfPlaying(liveStatusView);
        }
    }
}
