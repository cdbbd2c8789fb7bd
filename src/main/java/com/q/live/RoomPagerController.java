/*
 * Lets the user swipe vertically between audio rooms while one shared room view, holding a
 * horizontal pager and a player, moves to whichever vertical page has settled. roomList backs the
 * vertical adapter. When the current page settles at offset 0, the page transformer moves the
 * container there. attachRoomView then trims later entries, logs a flip up or down and opens that
 * room unless silentSwitch is set. The activity reports the entered room through onRoomChanged,
 * which after a swipe drops an earlier duplicate and otherwise inserts the room. loadRecommendRoom
 * appends the next candidate and releases the swipe lock that onRoomChanged set.
 */
package com.q.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.q.m.adapter.RoomVerticalPagerAdapter;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.RoomVerticalVewPagerBean;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.VerticalViewPager;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomPagerController {
    private VerticalViewPager verticalPager;
    private CustomViewPager horizontalPager;
    private RoomPlayerView playerView;
    private RoomVerticalPagerAdapter adapter;
    /**
     * Index of the left-most visible page reported by onPageScrolled, so it changes as soon as a
     * drag passes a page boundary.
     */
    private int currentPosition;
    /**
     * Page the container was last attached to. A difference from currentPosition triggers a
     * reattach, and its sign picks flip up or flip down.
     */
    private int previousPosition;

    /**
     * Set when a swipe opens a room and cleared by the next onRoomChanged, which then takes the
     * removeRoom path.
     */
    private boolean flipUpPending;
    private boolean flipDownPending;
    private AudioShowActivity activity;
    private RelativeLayout roomContainer;
    private boolean scrollLocked;
    /**
     * True from a room change until loadRecommendRoom answers, keeping vertical swipes locked
     * meanwhile.
     */
    private boolean pendingScroll;
    private List<RoomVerticalVewPagerBean> roomList = new ArrayList<>();
    /**
     * True only while onRoomChanged runs insertRoom, so a page attach during that call does not
     * reopen the room.
     */
    private boolean silentSwitch = false;
    /**
     * Makes the next insertRoom discard the whole list and start again from position 0.
     */
    private boolean resetPending = false;

    public RoomPagerController(AudioShowActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        verticalPager = activity.findViewById(R.id.vertical_view_pager);
        // Inflated without a parent so it can be added to any page later. Android then ignores the
        // root's XML layout params, hence the explicit MATCH_PARENT params.
        roomContainer = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_room_container, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        roomContainer.setLayoutParams(layoutParams);
        horizontalPager = roomContainer.findViewById(R.id.horizontal_view_pager);
        layoutParams = (RelativeLayout.LayoutParams) horizontalPager.getLayoutParams();
        // Keeps the horizontal pager below the status bar.
        layoutParams.setMargins(0, Utils.getStatusBarHeight(), 0, 0);
        playerView = roomContainer.findViewById(R.id.room_player_view);
        ViewGroup.LayoutParams pageLayoutParams = roomContainer.findViewById(R.id.rl_scroll_view_player_container).getLayoutParams();
        pageLayoutParams.height = Utils.getScreenRealHeight();
        playerView.getLayoutParams().height = Utils.getScreenRealHeight();
        setupPager();
    }

    private void setupPager() {
        RoomVerticalVewPagerBean item = new RoomVerticalVewPagerBean(activity.getRoomId(), activity.getQuality());
        roomList.add(item);
        // Pages handed over by the adapter get the container through attachContainer, which only
        // adds it and hides that page's avatar without opening a room.
        adapter = new RoomVerticalPagerAdapter(activity, roomList, container -> {
            attachContainer(container);
        });
        verticalPager.setAdapter(adapter);
        verticalPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                String info = "position:" + position + " == positionOffset:" + positionOffset;
                currentPosition = position;
            }
        });
        verticalPager.setPageTransformer(false, (view, position) -> {
            onPageTransform(view, position);
        });
    }

    /**
     * Example: roomList [A,B,C] at position 1 and inserting A. A is found at index 0 and removed,
     * giving [B,C] and insertIndex 0. C is then dropped, giving [B], and A is appended to make
     * [B,A], showing page 1. Earlier copies of the room go, every entry after the current one
     * goes, and the new room follows it.
     */
    private void insertRoom(int roomId, String avatar) {
        int insertIndex = currentPosition;
        if (roomList.size() > 1) {
            for (int i = 0; i < currentPosition; i++) {
                RoomVerticalVewPagerBean item = roomList.get(i);
                if (item.getRoomId() == roomId) {
                    roomList.remove(i);
                    insertIndex--;
                    break;
                }
            }
        }
        if (roomList.size() - 1 > insertIndex) {
            roomList.remove(insertIndex + 1);
            if (roomList.size() - 1 > insertIndex) {
                for (int i = roomList.size() - 1; i > insertIndex; i--) {
                    roomList.remove(i);
                }
            }
        }

        // After a reset request the list holds only the new room, shown at page 0.
        if (resetPending) {
            currentPosition = 0;
            roomList.clear();
        }
        roomList.add(new RoomVerticalVewPagerBean(roomId, avatar));
        adapter.notifyDataSetChanged();
        verticalPager.setCurrentItem(roomList.size() - 1, false);
        silentSwitch = false;
        resetPending = false;
    }

    /**
     * With no room info yet, the activity's own room is opened. Moving to a lower index counts as
     * flip down and drops every later entry. Any other move counts as flip up and trims entries
     * past the current one. Example: [A,B] with previousPosition 0 and currentPosition 1 is a flip
     * up that opens B without trimming.
     */
    private void attachRoomView(ViewGroup parent) {
        parent.addView(roomContainer);
        parent.findViewById(R.id.iv_avatar).setVisibility(View.INVISIBLE);
        // Swipes stay locked from here until applyScrollLock runs again.
        verticalPager.setNoScroll(true);
        int roomId;
        String roomCode;
        if (activity.baseInfoInRoom == null) {
            roomId = activity.getRoomId();
            roomCode = activity.getQuality();
        } else if (currentPosition < previousPosition) {
            RoomVerticalVewPagerBean item = roomList.get(currentPosition);
            for (int i = roomList.size() - 1; i > currentPosition; i--) {
                roomList.remove(i);
            }
            adapter.notifyDataSetChanged();
            flipDownPending = true;
            roomId = item.getRoomId();
            roomCode = item.getAvatar();
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder builder = TrackEventBuilder.create();
            builder.setCategory("Room");
            builder.setPage("RoomHome");
            builder.setAction("Room");
            builder.setEventType(EventType.FlipDown);
            builder.putParam("roomId", activity.getRoomId());
            builder.putParam("toroomid", roomId);
            tracker.track(builder.build());
        } else {
            flipUpPending = true;
            RoomVerticalVewPagerBean item = roomList.get(currentPosition);
            roomId = item.getRoomId();
            roomCode = item.getAvatar();
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder builder = TrackEventBuilder.create();
            builder.setCategory("Room");
            builder.setPage("RoomHome");
            builder.setAction("Room");
            builder.setEventType(EventType.FlipUp);
            builder.putParam("roomId", activity.getRoomId());
            builder.putParam("toroomid", roomId);
            tracker.track(builder.build());
            if (roomList.size() > currentPosition + 1) {
                for (int i = roomList.size() - 1; i > currentPosition; i--) {
                    roomList.remove(i);
                }
                adapter.notifyDataSetChanged();
            }
        }
        // Recording the page stops onPageTransform from attaching the container again on the same
        // page.
        previousPosition = currentPosition;
        // While insertRoom is running, the room is already open, so only the page changes.
        if (!silentSwitch)
            AudioShowLauncher.openRoom(activity, roomId, 0, roomCode);
    }

    /**
     * Only indices before currentPosition are searched, so an entry at or after the current page
     * is never removed. The pager always jumps to the last entry without animation.
     */
    private void removeRoom(int roomId) {
        if (roomList.size() > 1) {
            for (int i = 0; i < currentPosition; i++) {
                RoomVerticalVewPagerBean item = roomList.get(i);
                if (item.getRoomId() == roomId) {
                    roomList.remove(i);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
        verticalPager.setCurrentItem(roomList.size() - 1, false);
    }

    private void attachContainer(ViewGroup parent) {
        parent.addView(roomContainer);
        parent.findViewById(R.id.iv_avatar).setVisibility(View.INVISIBLE);
    }

    // Page ids are their positions; the shared room container moves to the settled page.
    private void onPageTransform(View page, float position) {
        if (roomList.size() == 0) {
            return;
        }
        ViewGroup parent = (ViewGroup) page;
        // A page that has moved off to the negative side and is not the current page gives up the
        // container, and its avatar shows again.
        if (position < 0 && parent.getId() != currentPosition) {
            detachView(parent.findViewById(R.id.room_container));
        }
        if (parent.getId() == currentPosition && position == 0 && previousPosition != currentPosition) {
            detachView(roomContainer);
            attachRoomView(parent);
        } else if (parent.getId() == currentPosition && previousPosition != currentPosition && resetPending && roomList.size() == 1) {
            detachView(roomContainer);
            attachRoomView(parent);
        }
    }

    private void detachView(View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
            // Assumes every page that held the container has an iv_avatar view to show again.
            parent.findViewById(R.id.iv_avatar).setVisibility(View.VISIBLE);
        }
    }

    public void requestReset() {
        resetPending = true;
    }

    public CustomViewPager getHorizontalPager() {
        return horizontalPager;
    }

    /**
     * A failed request still calls appendRoom with null, so swipes are unlocked even though no
     * room is added.
     */
    public void loadRecommendRoom() {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("uid", UserInfoManager.loadLoginInfo(activity).getUserId());
        HttpHelper.getRequest("/v2/homepage/scrollUpRecommendRoom", requestParams)
                .subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int code, String msg, BaseResponse data) {
                        if (code == 0) {
                            RoomVerticalVewPagerBean room = new RoomVerticalVewPagerBean(data.getInt("roomId"), data.getString("bigAvatar"));
                            appendRoom(room);
                        } else {
                            appendRoom(null);
                        }
                    }
                });
    }

    public RoomPlayerView getPlayerView() {
        return playerView;
    }

    public void pausePlayer() {
        playerView.release();
    }

    public void appendRoom(RoomVerticalVewPagerBean room) {
        if (room != null) {
            roomList.add(room);
            adapter.notifyDataSetChanged();
        }
        setScrollLocked(false);
    }

    /**
     * A swipe-opened room only needs its earlier duplicate removed. A room entered any other way
     * is inserted silently after the current page. Scrolling stays locked until the next
     * recommendation arrives.
     */
    public void onRoomChanged(int roomId, String code, int source, String audioUrl) {
        if (flipDownPending || flipUpPending) {
            silentSwitch = false;
            removeRoom(roomId);
        } else {
            silentSwitch = true;
            insertRoom(roomId, code);
        }
        flipDownPending = false;
        flipUpPending = false;
        pendingScroll = true;
        refreshPagerState();
        playerView.playForRoom(source, audioUrl);
    }

    public void resumePlayer() {
        playerView.requestAudioFocusAndPlay();
    }

    public void releasePlayer() {
        if (playerView != null) {
            playerView.refreshUserId();
        }
    }

    public void refreshPagerState() {
        scrollLocked = Utils.isSpvSwitchOn();
        horizontalPager.setNoScroll(scrollLocked);
        // When the switch is on, the horizontal pager is fixed on page 0; otherwise it shows page
        // 1 and can be swiped.
        horizontalPager.setCurrentItem(scrollLocked ? 0 : 1);
        applyScrollLock();
    }

    public void setScrollLocked(boolean pending) {
        pendingScroll = pending;
        applyScrollLock();
    }

    public void applyScrollLock() {
        // The anchor of the current room can never swipe away from it.
        if (activity.anchorInfo != null && activity.anchorInfo.getAnchor_uid() == UserInfoManager.loadLoginInfo(activity).getUserId()) {
            verticalPager.setNoScroll(true);
            return;
        }
        // Vertical swipes are allowed only when the activity is not paused, no recommendation is
        // pending and the switch is off.
        boolean lock = activity.isPaused || pendingScroll || scrollLocked;
        verticalPager.setNoScroll(lock);
    }
}
