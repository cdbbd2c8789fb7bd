/*
 * Shows the top three ranking entries, each slot with an avatar, nickname, level image, room
 * number and live indicator. init inflates the layout and initViews collects each kind of view
 * into a list in rank order, so init must run before setData. setData fills slot i from entry i
 * and wires avatar clicks. A click checks login and privacy agreement, sends a tracking event, and
 * opens CardActivity with the entry's uid. A subclass can call hideRoomIdText before init to leave
 * out the room number views.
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
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.ImageViewTransformation;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class RankingListAnchorHeader extends RelativeLayout {

    /**
     * Index 0 is the champion, 1 the runner-up and 2 the third winner; initViews walks these
     * arrays in order, so index i means the same rank in every view list.
     */
    private int[] avatarIds = new int[]{R.id.iv_ranking_list_champion_avatar, R.id.iv_ranking_list_runner_up_avatar, R.id.iv_ranking_list_third_winner_avatar};
    private int[] nicknameIds = new int[]{R.id.tv_ranking_list_champion_nickname, R.id.tv_ranking_list_runner_up_nickname, R.id.tv_ranking_list_third_winner_nickname};
    private int[] levelIds = new int[]{R.id.iv_ranking_list_champion_level, R.id.iv_ranking_list_runner_up_level, R.id.iv_ranking_list_third_winner_level};
    private int[] roomIdIds = new int[]{R.id.tv_ranking_list_champion_roomid, R.id.tv_ranking_list_runner_up_roomid, R.id.tv_ranking_list_third_winner_roomid};
    private int[] roomStatusIds = new int[]{R.id.svga_champion_livestatus,R.id.svga_runner_up_livestatus,R.id.svga_third_winner_livestatus};
    protected Context mContext;
    private int category;
    private int subcategory;
    protected ImageLoader imageLoader;
    protected ArrayList<ImageView> avatarViews = new ArrayList();
    protected ArrayList<TextView> nicknameViews = new ArrayList();
    protected ArrayList<ImageView> levelViews = new ArrayList();
    protected ArrayList<TextView> roomIdViews = new ArrayList();
    protected ArrayList<SVGAImageView> roomStatusViews = new ArrayList<>();
    /**
     * Must be set before init: initViews reads it to decide whether to collect room views, and
     * setData reads it to skip them.
     */
    private boolean hideRoomId;

    public RankingListAnchorHeader(Context context) {
        this(context, (AttributeSet) null);
    }

    public RankingListAnchorHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListAnchorHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The room-number loop is bounded by nicknameIds.length, which is 3 like roomIdIds. mContext
     * and imageLoader are assigned here, so setData depends on init having run.
     */
    private void initViews() {
        int k;
        for (k = 0; k < this.avatarIds.length; ++k) {
            this.avatarViews.add((ImageView) this.findViewById(this.avatarIds[k]));
        }

        for (k = 0; k < this.nicknameIds.length; ++k) {
            this.nicknameViews.add((TextView) this.findViewById(this.nicknameIds[k]));
        }

        for (k = 0; k < this.levelIds.length; ++k) {
            this.levelViews.add((ImageView) this.findViewById(this.levelIds[k]));
        }
        for (k = 0; k < this.roomStatusIds.length; ++k) {
            this.roomStatusViews.add((SVGAImageView) this.findViewById(this.roomStatusIds[k]));

        }

        if (!this.hideRoomId) {
            for (k = 0; k < this.nicknameIds.length; ++k) {
                this.roomIdViews.add((TextView) this.findViewById(this.roomIdIds[k]));
            }
        }

        this.mContext = this.getContext();
        this.imageLoader = ImageLoader.getInstance(this.getContext());
    }

    /**
     * Protected so a subclass can inflate another layout carrying the same ids; the layout is
     * attached directly to this view.
     */
    protected void inflateLayout() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.ranking_list_anchor_header, this);
    }

    /**
     * The constructors inflate nothing, so this call is what builds the content; category and
     * subCategory are stored for the tracking events.
     */
    public void init(int category, int subCategory) {
        this.category = category;
        this.subcategory = subCategory;
        this.inflateLayout();
        this.initViews();
    }

    protected void hideRoomIdText() {
        this.hideRoomId = true;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Null or empty data changes nothing, and slots left unfilled keep their old contents. Each
     * list holds three views, so a fourth entry would throw IndexOutOfBoundsException from get(i).
     */
    public void setData(List<RankListInfos> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); ++i) {
                final RankListInfo info = data.get(i).getInfo();
                this.avatarViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When a login flow is started the click stops here, and no tracking or
                        // navigation follows.
                        if (LoginListDialogActivity.startLoginListIfReady((Activity) RankingListAnchorHeader.this.getContext())) {
                            return;
                        }

                        // Without agreement the dialog is shown with an empty callback and the
                        // click ends, so the user has to tap again after agreeing.
                        if (!PrivacyUtils.isPrivacyAgreed()) {
                            PrivacyUtils.showPrivacyNoticeDialog((Activity) RankingListAnchorHeader.this.mContext, new PrivacyUtils.AgreeCallback() {
                                @Override
                                public void onAgree(boolean agreed) {
                                }
                            });
                            return;
                        }
                        // category and subcategory are fields read at click time, so later
                        // setCategory or setSubcategory calls change what is tracked. Category 18
                        // records the room id under action "Room"; any other records the uid under
                        // "User". Both paths then open the same card.
                        if (category == 18) {
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("Ranking");
                            builder.withPage("RankingList");
                            builder.withAction("Room");
                            builder.withEventType(EventType.Click);
                            builder.addParam("rankTypeId", category);
                            builder.addParam("subtype", subcategory);
                            builder.addParam("roomId", info.getRoomid());
                            tracker.track(builder.build());
                        } else {
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("Ranking");
                            builder.withPage("RankingList");
                            builder.withAction("User");
                            builder.withEventType(EventType.Click);
                            builder.addParam("rankTypeId", category);
                            builder.addParam("subtype", subcategory);
                            builder.addParam("uid", info.getUid());
                            tracker.track(builder.build());
                        }

                        Intent localIntent = new Intent();
                        localIntent.setClass(RankingListAnchorHeader.this.mContext, CardActivity.class);
                        Bundle bundle = new Bundle();
                        // The card is keyed by uid under "id" even when the tracked action was a
                        // room.
                        bundle.putInt("id", info.getUid());
                        localIntent.putExtras(bundle);
                        RankingListAnchorHeader.this.mContext.startActivity(localIntent);
                    }
                });
                ImageLoader2.loadImageCroppedWithSize(mContext, info.getAvatar(), R.drawable.ranking_list_default_avatar_bg, R.drawable.ranking_list_default_avatar_bg, avatarViews.get(i));
                this.nicknameViews.get(i).setText(info.getUsername());
                // A recognised wealth level loads the derived wealth image with a transformation;
                // otherwise the credit URL is shown as given.
                if (Utils.getWealthLevel(info.getCredit_url()) != -1) {
                    this.imageLoader.displayImage(Utils.getWealthImageUrl(info.getCredit_url()), this.levelViews.get(i), new ImageViewTransformation(this.levelViews.get(i)));
                } else {
                    this.imageLoader.displayImage(info.getCredit_url(), this.levelViews.get(i));
                }

                if (!this.hideRoomId) {
                    this.roomIdViews.get(i).setText("房间号:" + info.getRoomid());
                }
                // The live indicator shows only when role_type and liveStatus are both 1.
                // Otherwise it is hidden and its animation stopped, so a slot refilled by another
                // setData call does not keep playing.
                if (info.getRole_type() == 1 && info.getLiveStatus() == 1) {
                    roomStatusViews.get(i).setVisibility(View.VISIBLE);
                    ImageLoader2.loadSvgaItem(mContext, "top3_living.svga", roomStatusViews.get(i));
                } else {
                    roomStatusViews.get(i).setVisibility(View.GONE);
                    ImageLoader2.stopSvgaIfPlaying(roomStatusViews.get(i));
                }
            }
        }

    }

    /**
     * Read by the click listeners when they build tracking events.
     */
    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }
}
