/*
 * bindItem fills each recycled row and wires two controls: the follow button posts a FOLLOW event,
 * and the more button opens a PopupMenu whose items post GET_TOP or CHANGE_MESSAGE_STATE events on
 * EventBus's default bus. Each event carries the bound row position, so the subscriber can update
 * that row. topCount and showFollowButton shape the rows; setShowFollowButton rebinds all rows at
 * once, setTopCount does not.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.rendalio.ui.R;
import com.alsania.adapter.ContributionHolders.SearchViewHolder;
import com.alsania.domain.FriendInfo;
import com.alsania.event.HistoryRecordEvent;
import com.renmezo.ImageLoader2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Follow and fans lists (listType 1 for the home follow list, 2 for the fans list): avatar, name,
 * gender, level, intro and a live badge per user. On the user's own list a follow button is shown;
 * on the home follow list a more button offers pinning and the start-live reminder. Each action is
 * posted as a HistoryRecordEvent for the hosting screen to send.
 */
public class FriendSearchAdapter extends BaseRecyclerAdapter<FriendInfo, SearchViewHolder> {
    /**
     * Menu item ids; onMenuItemClick treats any id other than MENU_TOP as the push item.
     */
    private static final int MENU_TOP = 1;
    private static final int MENU_PUSH = 2;

    private boolean showFollowButton;
    /**
     * Only list type 1 gets the more button, and only while showFollowButton is set.
     */
    private final int listType;
    /** The first topCount rows are the pinned ones. */
    private int topCount;

    public FriendSearchAdapter(Context context, List<FriendInfo> friends, boolean showFollowButton, int listType) {
        super(context, friends);
        this.showFollowButton = showFollowButton;
        this.listType = listType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_item;
    }

    @Override
    protected SearchViewHolder createViewHolder(View view) {
        return new SearchViewHolder(view);
    }

    @Override
    protected void bindItem(SearchViewHolder holder, final FriendInfo friend, final int position) {
        ImageLoader2.loadImageCropped(context, friend.getAvatar(), holder.avatar);
        ImageLoader2.loadImage(context, friend.getLevel_url(), holder.level);
        holder.nickname.setText(friend.getUsername());
        holder.intro.setText(friend.getIntro());
        // Any gender other than 1, 0 included, shows the girl icon.
        if (friend.getGender() == 1) {
            holder.gender.setImageResource(R.drawable.icon_gender_boy);
        } else {
            holder.gender.setImageResource(R.drawable.icon_gender_girl);
        }
        // The animation is stopped before the view is hidden, so a recycled row that showed a live
        // user does not keep playing it.
        if (friend.getLiveStatus() == 1) {
            holder.livingView.setVisibility(View.VISIBLE);
            ImageLoader2.startOrLoadSvga(context, "living.svga", holder.livingView);
        } else {
            ImageLoader2.stopSvgaIfPlaying(holder.livingView);
            holder.livingView.setVisibility(View.GONE);
        }
        // Pinned rows stand out by a light background.
        holder.itemView.setBackgroundColor(position < topCount ? Color.parseColor("#F7F7F7") : Color.WHITE);

        // Every branch sets both the visibility and the listener, since a recycled row would
        // otherwise keep the previous user's button state.
        if (showFollowButton) {
            holder.followed.setVisibility(View.VISIBLE);
            // Relation 0 none, 1 followed by them, 2 following, 3 mutual.
            if (friend.getRelation() == 0) {
                // Relations 0 and 1 share the same style and differ only in the label.
                holder.followed.setText("关注");
                holder.followed.setBackgroundResource(R.drawable.icon_search_followed);
                holder.followed.setTextColor(Color.parseColor("#E686E7"));
            } else if (friend.getRelation() == 1) {
                holder.followed.setText("回关");
                holder.followed.setBackgroundResource(R.drawable.icon_search_followed);
                holder.followed.setTextColor(Color.parseColor("#E686E7"));
            } else if (friend.getRelation() == 2) {
                holder.followed.setText("已关注");
                holder.followed.setBackgroundResource(R.drawable.icon_home_followed);
                holder.followed.setTextColor(Color.parseColor("#acabab"));
            } else {
                holder.followed.setText("互粉");
                holder.followed.setBackgroundResource(R.drawable.icon_home_followed);
                holder.followed.setTextColor(Color.parseColor("#acabab"));
            }
            holder.followed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relations 0 and 1 follow (1); 2 and 3 unfollow (2).
                    int followType = (friend.getRelation() == 0 || friend.getRelation() == 1) ? 1 : 2;
                    // Example: relation 1 gives followType 1, a follow; relation 3 gives 2, an
                    // unfollow. The relation is read at tap time, not at bind time.
                    EventBus.getDefault().post(new HistoryRecordEvent(HistoryRecordEvent.Type.FOLLOW, followType, friend.getUid(), position));
                }
            });
        } else {
            holder.followed.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from posting for a user it no longer
            // shows.
            holder.followed.setOnClickListener(null);
        }

        if (showFollowButton && listType == 1) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu(v, friend, position);
                }
            });
        } else {
            holder.more.setVisibility(View.GONE);
            holder.more.setOnClickListener(null);
        }
    }

    private void showMoreMenu(View anchor, final FriendInfo friend, final int position) {
        // A new menu per tap; the titles follow the statuses the model has at that moment.
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenu().add(Menu.NONE, MENU_TOP, Menu.NONE, friend.getTop_status() == 1 ? "取消置顶" : "置顶");
        menu.getMenu().add(Menu.NONE, MENU_PUSH, Menu.NONE, friend.getPush_status() == 1 ? "关闭开播提醒" : "开启开播提醒");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == MENU_TOP) {
                    // Sends the uid and the current top_status; a pinned user (status 1) shows the
                    // unpin title and sends 1.
                    EventBus.getDefault().post(new HistoryRecordEvent(HistoryRecordEvent.Type.GET_TOP, friend.getUid(), friend.getTop_status(), position));
                } else {
                    // The server takes push 0 to switch the reminder on and 1 to switch it off;
                    // type 4 is the member-push type the message settings also send.
                    int push = friend.getPush_status() == 1 ? 1 : 0;
                    // Any push_status other than 1 sends 0.
                    EventBus.getDefault().post(new HistoryRecordEvent(HistoryRecordEvent.Type.CHANGE_MESSAGE_STATE, friend.getUid(), push, 4, position));
                }
                // true marks the click as handled.
                return true;
            }
        });
        menu.show();
    }

    public void setShowFollowButton(boolean showFollowButton) {
        this.showFollowButton = showFollowButton;
        // Rebinds every row so the follow and more buttons appear or disappear at once.
        notifyDataSetChanged();
    }

    public void setTopCount(int topCount) {
        // No rebind happens here; the new count takes effect as rows are next bound, so a caller
        // that needs it at once must notify.
        this.topCount = topCount;
    }
}
