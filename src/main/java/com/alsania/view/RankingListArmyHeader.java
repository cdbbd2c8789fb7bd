/*
 * Shows the top three armies of a ranking in a header: an avatar, name, badge and contribution
 * line for each slot. The constructor inflates the layout, sets the root height and collects each
 * rank's views into parallel lists indexed 0 to 2. setData then fills those slots in list order.
 * Tapping an avatar first passes the login and privacy checks, then opens TeamPersonActivity for
 * that army.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.PrivacyUtils;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class RankingListArmyHeader extends RelativeLayout {

    /**
     * Each id array holds three ids in rank order: 0 champion, 1 runner-up, 2 third. initViews
     * looks them up in that order, so list index i always means rank i.
     */
    private int[] avatarIds = new int[]{R.id.iv_ranking_list_champion_avatar, R.id.iv_ranking_list_runner_up_avatar, R.id.iv_ranking_list_third_winner_avatar};
    private int[] nicknameIds = new int[]{R.id.tv_ranking_list_champion_nickname, R.id.tv_ranking_list_runner_up_nickname, R.id.tv_ranking_list_third_winner_nickname};
    private int[] badgeIds = new int[]{R.id.army_badge_champion, R.id.army_badge_runner_up, R.id.army_badge_third_winner};
    private int[] roomIdIds = new int[]{R.id.tv_ranking_list_champion_roomid, R.id.tv_ranking_list_runner_up_roomid, R.id.tv_ranking_list_third_winner_roomid};
    /**
     * Copied from getContext() near the end of initViews; setData's image loads and the avatar
     * click handler's startActivity both read it.
     */
    protected Context context;
    protected ArrayList<ImageView> avatarViews = new ArrayList();
    protected ArrayList<TextView> nicknameViews = new ArrayList();
    protected ArrayList<ArmyBadgeView> badgeViews = new ArrayList();
    protected ArrayList<TextView> roomIdViews = new ArrayList();
    /**
     * Only the constructor sets it and only initViews reads it, so it picks the root height once
     * and later changes would have no effect.
     */
    private boolean noTitleBar;

    /**
     * This is the only constructor, so the header is built in code rather than from XML, and all
     * views are bound before it returns.
     */
    public RankingListArmyHeader(Context context, boolean noTitleBar) {
        super(context);
        // The layout is inflated before noTitleBar is stored, and initViews reads the flag
        // afterwards, so this order matters.
        this.inflateLayout();
        this.noTitleBar = noTitleBar;
        this.initViews();
    }

    private void initViews() {
        if (noTitleBar) {
            // Without a title bar the root takes the plain header height; with one, it adds the
            // title bar height and subtracts the tab height.
            findViewById(R.id.rl_root).getLayoutParams().height = (int) getResources().getDimension(R.dimen.ranking_list_header_height) ;
        } else {
            findViewById(R.id.rl_root).getLayoutParams().height = (int) (getResources().getDimension(R.dimen.ranking_list_header_height) + getResources().getDimension(R.dimen.titlebar_high) - getResources().getDimension(R.dimen.ranking_list_tab_height));
        }

        int k;
        // findViewById gives null for an id missing from the inflated layout; that null is stored
        // as is and fails only when setData touches the slot.
        for (k = 0; k < this.avatarIds.length; ++k) {
            this.avatarViews.add((ImageView) this.findViewById(this.avatarIds[k]));
        }

        for (k = 0; k < this.nicknameIds.length; ++k) {
            this.nicknameViews.add((TextView) this.findViewById(this.nicknameIds[k]));
        }

        for (k = 0; k < this.badgeIds.length; ++k) {
            this.badgeViews.add((ArmyBadgeView) this.findViewById(this.badgeIds[k]));
        }

        // Iterates over nicknameIds.length, which matches roomIdIds at three entries.
        for (k = 0; k < this.nicknameIds.length; ++k) {
            this.roomIdViews.add((TextView) this.findViewById(this.roomIdIds[k]));

        }

        this.context = this.getContext();
        // The loader instance is fetched and then thrown away; images here go through
        // ImageLoader2.
        ImageLoader.getInstance(this.getContext());
    }

    /**
     * Inflates with this view as the root, so the layout's children become its own and initViews
     * can find them by id.
     */
    protected void inflateLayout() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.ranking_list_army_header, this);
    }

    /**
     * Null or empty data leaves every slot untouched; a shorter list fills slots from the champion
     * down and leaves the rest with their earlier content.
     */
    public void setData(List<ArmyListBean> data) {
        if (data != null && data.size() > 0) {
            // Three slots exist, so more than three entries throws IndexOutOfBoundsException.
            for (int i = 0; i < data.size(); ++i) {
                final ArmyListBean armyInfo = data.get(i);
                // The listener captures this slot's armyInfo and replaces any earlier listener, so
                // a tap uses the data most recently bound to that avatar.
                avatarViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host context must be an Activity for these casts to succeed.
                        if (LoginListDialogActivity.startLoginListIfReady((Activity) RankingListArmyHeader.this.getContext())) {
                            return;
                        }
                        // Without privacy consent the notice dialog is shown with a callback that
                        // does nothing and the tap is dropped, so the user must tap again after
                        // agreeing.
                        if (!PrivacyUtils.isPrivacyAgreed()) {
                            PrivacyUtils.showPrivacyNoticeDialog((Activity) getContext(), new PrivacyUtils.AgreeCallback() {
                                @Override
                                public void onAgree(boolean agreed) {
                                }
                            });

                            return;
                        }
                        // The army id goes in the extra "jid" and its name in "name", started from
                        // the context field rather than getContext().
                        Intent intent = new Intent(context, TeamPersonActivity.class);
                        intent.putExtra("jid", armyInfo.getId());
                        intent.putExtra("name", armyInfo.getArmyName());
                        context.startActivity(intent);
                    }
                });
                badgeViews.get(i).setBadge(armyInfo.getArmyLevel(), armyInfo.getLevelNumShow(), armyInfo.getBadgeUrl());
                ImageLoader2.loadImageCropped(context, armyInfo.getArmyIconUrl(), avatarViews.get(i));
                // The view collected under roomIdIds shows the contribution text on the next line,
                // not a room id.
                nicknameViews.get(i).setText(armyInfo.getArmyName());
                // The army_contribute_head string must contain a format specifier that accepts the
                // contribution value.
                roomIdViews.get(i).setText(String.format(context.getString(R.string.army_contribute_head), armyInfo.getConValue()));
            }
        }
    }
}
