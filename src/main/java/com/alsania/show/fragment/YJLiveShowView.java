/*
 * Builds the live room overlay from one inflated layout and keeps small pieces of room state
 * (anchor, follow relation, host value, audience list and count, poster rotation, unread count, PK
 * flags) that its setters store and show at once. The hosting AudioShowActivity calls the public
 * methods as room events arrive; button clicks and topic picks go back through activity methods
 * and its inputFragment. A Handler drives the poster rotation and a Timer drives the bubble runs;
 * resetRoomState, onFinish and onDestroyCleanup stop them, and onDestroyCleanup also clears the
 * activity link.
 */
package com.alsania.show.fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.domain.CatchData;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.view.GlobalMsgFlySmallTextView;
import com.alsania.show.view.GlobalMsgFlyTextView;
import com.alsania.show.view.LoveAnimLayout;
import com.alsania.show.view.PKScoreAnimationView;
import com.alsania.show.view.TopTopicsBankView;
import com.alsania.show.view.TopicsBankView;
import com.alsania.ui.show.AudioShowActivity;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.renmezo.ImageLoader2;
import com.rendalio.ui.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Main on-screen view of the live room: anchor bar, audience count, public messages, the bottom buttons, the gift badge, the
 * flower bubbles, the poster banner, the global messages and the PK strip. The activity drives it; its buttons hand back to the
 * activity.
 */
public class YJLiveShowView extends RelativeLayout implements View.OnClickListener {

    /** Public messages kept on screen; older ones are dropped. */
    private static final int MAX_MESSAGES = 100;
    /** A swipe shorter than this (px) counts as a tap on the room. */
    private static final int TAP_SLOP = 20;

    /**
     * Null when the view was inflated from a context that is not AudioShowActivity, and again
     * after onDestroyCleanup; the hand-off methods test it for null before calling it.
     */
    public AudioShowActivity activity;
    public View backgroundView;
    public LoveAnimLayout loveAnimLayout;
    /**
     * Five bubble pictures loaded once in initViews; public so code outside the class can pick one
     * by index.
     */
    public Drawable[] bubbleDrawables;
    /**
     * Timer of the current bubble run, replaced by each schedulePlayTask and cancelled by
     * onFinish; java.util.Timer runs its tasks on its own thread, not the main thread.
     */
    public Timer musicTimer;
    public View giftBadgeLayout;
    public TextView giftCountText;
    public ImageView giftIconView;
    public LottieAnimationView giftLottieView;
    public ImageView switchStartLiveIcon;

    private View topPanel;
    private View anchorLayout;
    private View rightPanel;
    private View bottomPanel;
    private View messageLayout;
    private ScrollView messageScroll;
    private LinearLayout messageList;
    private ImageView anchorAvatar;
    private ImageView anchorLevel;
    private TextView anchorName;
    private TextView hostValueText;
    private TextView followText;
    private TextView audienceNumText;
    private TextView contributionText;
    private TextView giftRankText;
    private FrameLayout globalMsgContainer;
    private FrameLayout smallGlobalMsgContainer;
    private TopTopicsBankView topTopicsBank;
    private TopicsBankView topicsBank;
    private TextView vipEnterText;
    private ImageView posterBanner;
    private ImageView subPosterView;
    private ImageView minimizedGameIcon;
    private TextView catchDataText;
    private View pkLayout;
    private TextView pkCountText;
    private ImageView pkQipaoView;
    private PKScoreAnimationView pkScoreView;
    private TextView unreadText;
    private ImageView songButton;
    private ImageView cameraSwitchButton;
    private ImageView planeButton;
    private TextView paoPaoCountText;

    private AnchorBean anchorInfo;
    /**
     * 0 means not followed; onClick requests a follow only in that state.
     */
    private int relation;
    /**
     * Running total seeded from the anchor info and raised by addHostValue.
     */
    private long hostValue;
    /**
     * Last count shown; notifyAudienceChanged never lets it fall below the list size.
     */
    private int audiencesNum;
    /**
     * Reused final list. addAudience replaces an entry with the same uid instead of adding a
     * second one, and removeAudience drops every entry with that uid.
     */
    private final ArrayList<RoomMemberInfo> roomMemberInfos = new ArrayList<RoomMemberInfo>();
    private final ArrayList<ShowPosterInfo> posterList = new ArrayList<ShowPosterInfo>();
    /**
     * Index of the poster on screen; set back to 0 whenever the poster list is replaced.
     */
    private int posterIndex;
    /**
     * Milliseconds between posters; setTime accepts only positive values.
     */
    private int posterTurnTime = 5000;
    /**
     * Bound to the looper of the thread that builds the view; posterTurn runs on it, and
     * resetRoomState and onFinish remove all its callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Counts messages added while the message area is not visible.
     */
    private int unreadMsg;
    /**
     * Raised by setPkState(true) or by a running status, and lowered only by setPkState(false) or
     * resetRoomState.
     */
    private boolean pkActive;
    /**
     * Follows the latest PK status and is cleared by a PK result.
     */
    private boolean pkRunning;
    /**
     * Sum of the scores from handlePkGift, shown in pkCountText.
     */
    private int pkCount;
    private boolean fullScreen;
    /**
     * Starts true; setPanelShown stores it and refreshSwitchState flips it.
     */
    private boolean panelShown = true;
    private boolean landscape;
    private boolean minimizedGame;
    /**
     * Visibility saved by onHideHook and put back by restoreDialogState; VISIBLE by default, so a
     * restore without a prior hide shows the area.
     */
    private int savedMessageVisibility = View.VISIBLE;
    private float touchDownX;
    private float touchDownY;

    /**
     * Advances with wrap-around and reposts itself, so the rotation runs until the handler's
     * callbacks are removed. Example with 3 posters: index 2 becomes (2 + 1) % 3 = 0. The empty
     * check ends the chain once the list has been cleared.
     */
    private final Runnable posterTurn = new Runnable() {
        @Override
        public void run() {
            if (posterList.isEmpty()) {
                return;
            }
            posterIndex = (posterIndex + 1) % posterList.size();
            showPoster();
            handler.postDelayed(this, posterTurnTime);
        }
    };

    /**
     * Returns false so the touch goes on to the view it is set on and page swipes still work.
     * Example: down at (100, 200) and up at (115, 190) moves 15 and 10 px, both under 20, so it is
     * a tap; up at (130, 200) moves 30 px on x and is not.
     */
    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A tap on the room (not a page swipe) closes the open panels and the topic strip.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                touchDownY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.abs(event.getX() - touchDownX) < TAP_SLOP && Math.abs(event.getY() - touchDownY) < TAP_SLOP) {
                hideTopicsBankIfShown();
            }
            return false;
        }
    };

    /**
     * Inflates the layout into this view before initViews, which needs the inflated children to
     * bind them.
     */
    public YJLiveShowView(AudioShowActivity activity) {
        super(activity);
        this.activity = activity;
        View.inflate(activity, R.layout.yj_live_show_view, this);
        initViews();
    }

    /**
     * A wrapped context fails the instanceof test, leaving activity null; the view then shows but
     * its clicks do nothing.
     */
    public YJLiveShowView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof AudioShowActivity) {
            this.activity = (AudioShowActivity) context;
        }
        View.inflate(context, R.layout.yj_live_show_view, this);
        initViews();
    }

    /**
     * Binds every child once; the other methods use these fields without null checks, so the
     * layout must contain each id with the type it is cast to.
     */
    protected void initViews() {
        backgroundView = findViewById(R.id.live_show_background);
        loveAnimLayout = (LoveAnimLayout) findViewById(R.id.live_show_love_anim);
        bubbleDrawables = new Drawable[]{
                getResources().getDrawable(R.drawable.room_bubble_0),
                getResources().getDrawable(R.drawable.room_bubble_1),
                getResources().getDrawable(R.drawable.room_bubble_2),
                getResources().getDrawable(R.drawable.room_bubble_3),
                getResources().getDrawable(R.drawable.room_bubble_4)};
        giftBadgeLayout = findViewById(R.id.live_show_gift_badge);
        giftCountText = (TextView) findViewById(R.id.live_show_gift_count);
        giftIconView = (ImageView) findViewById(R.id.live_show_gift_icon);
        giftLottieView = (LottieAnimationView) findViewById(R.id.live_show_gift_lottie);
        switchStartLiveIcon = (ImageView) findViewById(R.id.live_show_switch_start_live);
        topPanel = findViewById(R.id.live_show_top_panel);
        anchorLayout = findViewById(R.id.live_show_anchor_layout);
        rightPanel = findViewById(R.id.live_show_right_panel);
        bottomPanel = findViewById(R.id.live_show_bottom_panel);
        messageLayout = findViewById(R.id.live_show_message_layout);
        messageScroll = (ScrollView) findViewById(R.id.live_show_message_scroll);
        messageList = (LinearLayout) findViewById(R.id.live_show_message_list);
        anchorAvatar = (ImageView) findViewById(R.id.live_show_anchor_avatar);
        anchorLevel = (ImageView) findViewById(R.id.live_show_anchor_level);
        anchorName = (TextView) findViewById(R.id.live_show_anchor_name);
        hostValueText = (TextView) findViewById(R.id.live_show_host_value);
        followText = (TextView) findViewById(R.id.live_show_follow);
        audienceNumText = (TextView) findViewById(R.id.live_show_audience_num);
        contributionText = (TextView) findViewById(R.id.live_show_contribution);
        giftRankText = (TextView) findViewById(R.id.live_show_gift_rank);
        globalMsgContainer = (FrameLayout) findViewById(R.id.live_show_global_msg);
        smallGlobalMsgContainer = (FrameLayout) findViewById(R.id.live_show_small_global_msg);
        topTopicsBank = (TopTopicsBankView) findViewById(R.id.live_show_top_topics_bank);
        topicsBank = (TopicsBankView) findViewById(R.id.live_show_topics_bank);
        vipEnterText = (TextView) findViewById(R.id.live_show_vip_enter);
        posterBanner = (ImageView) findViewById(R.id.live_show_poster_banner);
        subPosterView = (ImageView) findViewById(R.id.live_show_sub_poster);
        minimizedGameIcon = (ImageView) findViewById(R.id.live_show_minimized_game);
        catchDataText = (TextView) findViewById(R.id.live_show_catch_data);
        pkLayout = findViewById(R.id.live_show_pk_layout);
        pkCountText = (TextView) findViewById(R.id.live_show_pk_count);
        pkQipaoView = (ImageView) findViewById(R.id.live_show_pk_qipao);
        pkScoreView = (PKScoreAnimationView) findViewById(R.id.live_show_pk_score);
        unreadText = (TextView) findViewById(R.id.live_show_unread);
        songButton = (ImageView) findViewById(R.id.live_show_song);
        cameraSwitchButton = (ImageView) findViewById(R.id.live_show_camera_switch);
        planeButton = (ImageView) findViewById(R.id.live_show_plane);
        paoPaoCountText = (TextView) findViewById(R.id.live_show_paopao_count);

        // Each view given this listener has a matching branch in onClick.
        findViewById(R.id.live_show_chat).setOnClickListener(this);
        findViewById(R.id.live_show_gift).setOnClickListener(this);
        findViewById(R.id.live_show_share).setOnClickListener(this);
        followText.setOnClickListener(this);
        anchorAvatar.setOnClickListener(this);
        audienceNumText.setOnClickListener(this);
        songButton.setOnClickListener(this);
        switchStartLiveIcon.setOnClickListener(this);
        minimizedGameIcon.setOnClickListener(this);
        posterBanner.setOnClickListener(this);
        // Both topic strips send a picked topic through sendTopic; the top strip's more button
        // opens the full bank.
        topicsBank.setOnTopicsBankClickListener(new TopicsBankView.OnTopicsClickListener() {
            @Override
            public void onTopicSelected(String text) {
                sendTopic(text);
            }
        });
        topTopicsBank.setOnTopTopicsBankClickListener(new TopTopicsBankView.TopicClickListener() {
            @Override
            public void onMoreClick(View v) {
                showTopicsBank(true);
            }

            @Override
            public void onTopicSelected(String text) {
                sendTopic(text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without an activity every button is ignored, including after onDestroyCleanup.
        if (activity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.live_show_chat) {
            openChatPanelFromUi();
        } else if (id == R.id.live_show_gift) {
            openGiftPanel("直播间送礼");
        } else if (id == R.id.live_show_share) {
            showShareDialog();
        } else if (id == R.id.live_show_follow) {
            // A follow is requested only when not yet followed and an anchor is known.
            if (relation == 0 && anchorInfo != null) {
                activity.requestFollowAnchor(1);
            }
        } else if (id == R.id.live_show_anchor_avatar) {
            if (anchorInfo != null) {
                // The anchor uid goes in as the position with a null userId, so showUserCard
                // passes that uid on as the id.
                showUserCard(anchorInfo.getAnchor_uid(), null);
            }
        } else if (id == R.id.live_show_audience_num) {
            activity.showAudienceList();
        } else if (id == R.id.live_show_song) {
            if (activity.inputFragment != null) {
                activity.inputFragment.showClickSongDialog();
            }
        } else if (id == R.id.live_show_switch_start_live) {
            activity.toggleSwitchState();
        } else if (id == R.id.live_show_minimized_game) {
            resumeMinimizedGame();
        } else if (id == R.id.live_show_poster_banner) {
            if (!posterList.isEmpty()) {
                // The modulo keeps the index inside the list.
                activity.playPosterUrl(posterList.get(posterIndex % posterList.size()).getRedirectUrl());
            }
        }
    }

    private void sendTopic(String text) {
        // The banks are closed before the text is sent, so a pick always closes them even when
        // there is no input fragment.
        hideTopicsBankIfShown();
        if (activity != null && activity.inputFragment != null) {
            activity.inputFragment.sendChatText(text, false);
        }
    }

    /**
     * This class never installs the listener itself; the caller sets it on the view that receives
     * the room's touches.
     */
    public OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    /**
     * Resets the unread badge, sizes the message area (before the first layout this uses the
     * screen height) and sets the camera switch from the activity's seat index.
     */
    public void initView() {
        resetUnreadMsg();
        updateMessageHeight();
        refreshCameraButtons();
    }

    // ---- anchor, relation, audience ----

    public void setAnchorInfo(AnchorBean anchorInfo) {
        // Stored before the null check, so passing null forgets the anchor for the follow,
        // avatar-click and topic logic while the name, value and avatar already on screen stay.
        this.anchorInfo = anchorInfo;
        if (anchorInfo == null) {
            return;
        }
        anchorName.setText(anchorInfo.getAnchor_nickname());
        // Replaces the running total, so later addHostValue calls count on from the anchor's
        // value.
        hostValue = anchorInfo.getHostvalue();
        hostValueText.setText(String.valueOf(hostValue));
        // With an empty avatar url the previous picture stays.
        if (!TextUtils.isEmpty(anchorInfo.getAnchor_avatar())) {
            ImageLoader2.loadImageCroppedFromView(anchorInfo.getAnchor_avatar(), anchorAvatar);
        }
    }

    /**
     * Loads the given url into the level image beside the name; an empty url leaves it as it was.
     */
    public void loadAnchorAvatar(String levelUrl) {
        if (!TextUtils.isEmpty(levelUrl)) {
            ImageLoader2.loadImageFromView(levelUrl, anchorLevel);
        }
    }

    /** 0 is not followed; any other relation hides the follow button. */
    public void setRelation(int relation) {
        this.relation = relation;
        // The text is set again on each call, whatever the relation.
        followText.setText(R.string.room_live_follow);
        followText.setVisibility(relation == 0 ? View.VISIBLE : View.GONE);
    }

    public void addHostValue(long value) {
        // A negative value lowers the total.
        hostValue += value;
        hostValueText.setText(String.valueOf(hostValue));
    }

    public void setAudiencesNum(int num) {
        // Stored as given, even when it is below the list size.
        audiencesNum = num;
        audienceNumText.setText(getResources().getString(R.string.room_live_audience_num, num));
    }

    public void setRoomMemberInfos(ArrayList<RoomMemberInfo> infos) {
        // The entries are copied into the view's own list; null empties it, and duplicates in the
        // input are kept.
        roomMemberInfos.clear();
        if (infos != null) {
            roomMemberInfos.addAll(infos);
        }
        notifyAudienceChanged();
    }

    public void addAudience(RoomMemberInfo info) {
        for (int i = 0; i < roomMemberInfos.size(); i++) {
            // An existing uid keeps its place and gets the new info; a new uid goes to the front.
            // Example: list [7, 3], add 3 gives [7, 3'], add 9 gives [9, 7, 3'].
            if (roomMemberInfos.get(i).uid == info.uid) {
                roomMemberInfos.set(i, info);
                notifyAudienceChanged();
                return;
            }
        }
        roomMemberInfos.add(0, info);
        notifyAudienceChanged();
    }

    public void removeAudience(int uid) {
        // Runs backwards so removing an entry does not shift the next one past the loop.
        for (int i = roomMemberInfos.size() - 1; i >= 0; i--) {
            if (roomMemberInfos.get(i).uid == uid) {
                roomMemberInfos.remove(i);
            }
        }
        notifyAudienceChanged();
    }

    public void notifyAudienceChanged() {
        // The count from the server is the larger one while the list holds only the first page.
        setAudiencesNum(Math.max(audiencesNum, roomMemberInfos.size()));
    }

    public void dismissAudienceList() {
        if (activity != null) {
            // Closes the seat popup through the activity.
            activity.dismissSeatPopup();
        }
    }

    public void showUserCard(int position, Integer userId) {
        if (activity != null) {
            // A given userId wins; otherwise the position value is passed on as the id.
            activity.showSeatPopupAt(userId != null ? userId : position, false);
        }
    }

    public void showAnchorViews() {
        anchorLayout.setVisibility(View.VISIBLE);
    }

    public void hideAnchorViews() {
        anchorLayout.setVisibility(View.GONE);
    }

    public void showRightAnchor() {
        rightPanel.setVisibility(View.VISIBLE);
    }

    public void hideRightPanel() {
        rightPanel.setVisibility(View.GONE);
    }

    // ---- contribution and gift rank ----

    public void updateContribution(long totalContribute, long totalGift, String showTime) {
        // The format gets the two totals and the show time in that order, with a null time shown
        // as empty.
        contributionText.setText(getResources().getString(R.string.room_live_contribution, totalContribute, totalGift,
                showTime == null ? "" : showTime));
        contributionText.setVisibility(View.VISIBLE);
    }

    public void refreshContribution() {
        contributionText.setVisibility(View.VISIBLE);
    }

    public void showFansContribution() {
        contributionText.setVisibility(View.VISIBLE);
        giftRankText.setVisibility(View.VISIBLE);
    }

    public void dismissContributionList() {
        giftRankText.setVisibility(View.GONE);
    }

    public void updateGiftRank(List<GiftSeatBean> seats) {
        // Builds "name xN" items joined by two spaces. Example: [A with 3, B with 1] gives "A x3
        // B x1"; an empty list clears the text; the list must not be null.
        StringBuilder builder = new StringBuilder();
        for (GiftSeatBean seat : seats) {
            if (builder.length() > 0) {
                builder.append("  ");
            }
            builder.append(seat.getNickname()).append(" x").append(seat.getRealnum());
        }
        giftRankText.setText(builder.toString());
    }

    // ---- messages ----

    public void addPublicMessage(List<ResolvedMessage.Fragment> fragments, String background, boolean scroll, int wealthLevel) {
        // The message text is the concatenation of the fragments' values, skipping null ones; a
        // null list adds an empty line.
        StringBuilder builder = new StringBuilder();
        if (fragments != null) {
            for (ResolvedMessage.Fragment fragment : fragments) {
                if (fragment.getValue() != null) {
                    builder.append(fragment.getValue());
                }
            }
        }
        TextView item = new TextView(getContext());
        item.setText(builder.toString());
        messageList.addView(item);
        // Caps the list: the 101st message removes the oldest view at index 0.
        while (messageList.getChildCount() > MAX_MESSAGES) {
            messageList.removeViewAt(0);
        }
        // Counted as unread only while the message area is hidden; showMessagePanel clears the
        // count.
        if (messageLayout.getVisibility() != View.VISIBLE) {
            unreadMsg++;
            refreshChatNumber();
        }
        if (scroll) {
            // Posted so the scroll runs after the new child is laid out; scrolling at once would
            // stop short of the new item.
            messageScroll.post(new Runnable() {
                @Override
                public void run() {
                    messageScroll.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    public void refreshChatNumber() {
        unreadText.setText(String.valueOf(unreadMsg));
        // The badge is hidden whenever the count is 0.
        unreadText.setVisibility(unreadMsg > 0 ? View.VISIBLE : View.GONE);
    }

    public void resetUnreadMsg() {
        unreadMsg = 0;
        refreshChatNumber();
    }

    public void showMessagePanel() {
        messageLayout.setVisibility(View.VISIBLE);
        resetUnreadMsg();
    }

    public void showMsgView() {
        showMessagePanel();
    }

    public void setMessageLayoutVisible(boolean visible) {
        // Unlike showMessagePanel this leaves the unread count as it is.
        messageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessageVisible(boolean visible) {
        // INVISIBLE keeps the list's space in the layout, while hiding the whole area with GONE
        // frees it.
        messageList.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** The message area takes a third of the view's height in portrait and a quarter in landscape. */
    public void updateMessageHeight() {
        // getHeight is 0 before the first layout, so the screen height is used then. Example: a
        // 1920 px tall portrait view gives 640; a 1080 px landscape view gives 270.
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = messageLayout.getLayoutParams();
        params.height = landscape ? height / 4 : height / 3;
        messageLayout.setLayoutParams(params);
    }

    public void openChatPanelFromUi() {
        if (activity != null && activity.inputFragment != null) {
            activity.inputFragment.switchInputMode(0);
        }
    }

    public void showGlobalMsg(String richText, String redirectUrl) {
        // Each call makes a new flying view, so several messages can be in the container at once.
        GlobalMsgFlyTextView textView = new GlobalMsgFlyTextView(getContext());
        textView.attachTo(globalMsgContainer, new GlobalMsgFlyTextView.OnFlyFinishListener() {
            @Override
            public void onFlyFinished(GlobalMsgFlyTextView view) {
                // Hides the container when a flight ends with no child left in it.
                if (globalMsgContainer.getChildCount() == 0) {
                    globalMsgContainer.setVisibility(View.GONE);
                }
            }
        });
        bindRedirect(textView, redirectUrl);
        // A null text shows as empty rather than failing.
        textView.show(Html.fromHtml(richText == null ? "" : richText));
    }

    public void showSmallGlobalMsg(String richText, String redirectUrl) {
        GlobalMsgFlySmallTextView textView = new GlobalMsgFlySmallTextView(getContext());
        textView.attachTo(smallGlobalMsgContainer, new GlobalMsgFlySmallTextView.OnFlyFinishListener() {
            @Override
            public void onFlyFinished(GlobalMsgFlySmallTextView view) {
                if (smallGlobalMsgContainer.getChildCount() == 0) {
                    smallGlobalMsgContainer.setVisibility(View.GONE);
                }
            }
        });
        bindRedirect(textView, redirectUrl);
        textView.show(Html.fromHtml(richText == null ? "" : richText));
    }

    private void bindRedirect(View view, final String redirectUrl) {
        // Without a url or an activity the message is not clickable; the url is captured when the
        // message is shown.
        if (TextUtils.isEmpty(redirectUrl) || activity == null) {
            return;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playPosterUrl(redirectUrl);
            }
        });
    }

    public void hideSmallMsg() {
        // Drops every small message still flying, then hides the container.
        smallGlobalMsgContainer.removeAllViews();
        smallGlobalMsgContainer.setVisibility(View.GONE);
    }

    public void showVipEnter(Boolean show) {
        // A null Boolean counts as false.
        vipEnterText.setVisibility(show != null && show ? View.VISIBLE : View.GONE);
    }

    // ---- topics ----

    private boolean sendToMan() {
        // No anchor counts as false.
        return anchorInfo != null && anchorInfo.getAnchor_gander() == 1;
    }

    public void showTopicsBank(boolean show) {
        if (show) {
            // The bank is refreshed only when it is being shown.
            topicsBank.refresh(sendToMan());
        }
        topicsBank.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTopTopicsBank() {
        topTopicsBank.refreshTopics(sendToMan());
        topTopicsBank.setVisibility(View.VISIBLE);
    }

    public void hideTopicsBankIfShown() {
        // isShown is also false when an ancestor is hidden; the bank then keeps its visibility and
        // shows again with that ancestor.
        if (topicsBank.isShown()) {
            topicsBank.setVisibility(View.GONE);
        }
        if (topTopicsBank.isShown()) {
            topTopicsBank.setVisibility(View.GONE);
        }
    }

    // ---- panels ----

    public void showBottomPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
    }

    /** With keepMessages the message area stays while the buttons go. */
    public void hideBottomPanel(boolean keepMessages) {
        // The buttons always hide; the message area hides only when keepMessages is false.
        bottomPanel.setVisibility(View.GONE);
        if (!keepMessages) {
            messageLayout.setVisibility(View.GONE);
        }
    }

    public void hideTopPanel() {
        topPanel.setVisibility(View.GONE);
    }

    public void setPanelShown(boolean shown) {
        panelShown = shown;
        // Top bar, bottom bar and message area share one visibility; the right panel is left as it
        // is.
        int visibility = shown ? View.VISIBLE : View.GONE;
        topPanel.setVisibility(visibility);
        bottomPanel.setVisibility(visibility);
        messageLayout.setVisibility(visibility);
    }

    /** Closes the panel open over the room (the topics bank); the bars and the chat list stay. */
    public void hidePanel() {
        topicsBank.setVisibility(View.GONE);
    }

    public void resumeView() {
        setPanelShown(true);
        // Shows the right panel too, even in landscape where switchToLandscape hid it.
        rightPanel.setVisibility(View.VISIBLE);
    }

    public void refreshSwitchState() {
        // Flips the stored flag, which setFullScreen and hideTopPanel do not update, so it can
        // differ from what is on screen.
        setPanelShown(!panelShown);
    }

    public void showPlaneButton() {
        planeButton.setVisibility(View.VISIBLE);
    }

    public void hidePlaneButton() {
        planeButton.setVisibility(View.GONE);
    }

    public void enableSong() {
        songButton.setVisibility(View.VISIBLE);
    }

    /** The camera switch shows only while this user pushes the stream (seat index 1 is the push mode). */
    public void refreshCameraButtons() {
        // Also called from initView; with no activity the switch stays hidden.
        cameraSwitchButton.setVisibility(activity != null && activity.seatIndex == 1 ? View.VISIBLE : View.GONE);
    }

    public void dismissRoomRecommend() {
        subPosterView.setVisibility(View.GONE);
    }

    public void showShareDialog() {
        if (activity != null) {
            activity.openShareDialog();
        }
    }

    public void openGiftPanel(String source) {
        if (activity != null) {
            activity.showGiftPanel();
        }
    }

    public void openGiftPanelWithType(String source, int tab) {
        if (activity != null) {
            activity.showGiftPanelTab(tab);
        }
    }

    public void switchToLandscape() {
        // The right panel hides, and the message area shrinks to a quarter of the height.
        landscape = true;
        rightPanel.setVisibility(View.GONE);
        updateMessageHeight();
    }

    public void switchToPortrait() {
        // The right panel shows again, and the message area goes back to a third of the height.
        landscape = false;
        rightPanel.setVisibility(View.VISIBLE);
        updateMessageHeight();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Only the top bar follows full screen; the other panels keep their state.
        topPanel.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    /** Before a dialog the message area is put away; this brings it back as it was. */
    public void restoreDialogState() {
        // Puts back the visibility saved by onHideHook.
        messageLayout.setVisibility(savedMessageVisibility);
    }

    public void onHideHook() {
        // Saved before hiding; two hides without a restore save GONE the second time, so the later
        // restore keeps the area hidden.
        savedMessageVisibility = messageLayout.getVisibility();
        messageLayout.setVisibility(View.GONE);
    }

    public void onResumeHook() {
        if (!posterList.isEmpty()) {
            // Removed before posting so only one turn is ever pending. Unlike
            // setPosterAdapterBanner this restarts for a single poster too, where each turn
            // reloads the same image ((0 + 1) % 1 = 0).
            handler.removeCallbacks(posterTurn);
            handler.postDelayed(posterTurn, posterTurnTime);
        }
    }

    // ---- posters ----

    public void setTime(int millis) {
        // Zero or negative values are ignored; the new time applies from the next posted turn.
        if (millis > 0) {
            posterTurnTime = millis;
        }
    }

    public void setPosterAdapterBanner(ArrayList<ShowPosterInfo> posters) {
        posterList.clear();
        if (posters != null) {
            posterList.addAll(posters);
        }
        posterIndex = 0;
        // Any pending turn is cancelled before the new list is shown, so the old schedule never
        // acts on it.
        handler.removeCallbacks(posterTurn);
        if (posterList.isEmpty()) {
            posterBanner.setVisibility(View.GONE);
            return;
        }
        posterBanner.setVisibility(View.VISIBLE);
        showPoster();
        // With one poster there is nothing to turn to, so no rotation is started.
        if (posterList.size() > 1) {
            handler.postDelayed(posterTurn, posterTurnTime);
        }
    }

    private void showPoster() {
        // Expects a non-empty list with the index in range; both callers check for an empty list
        // first.
        String image = posterList.get(posterIndex).getImage();
        if (!TextUtils.isEmpty(image)) {
            ImageLoader2.loadImageFromView(image, posterBanner);
        }
    }

    public void refreshBannerWeb(String url, String data) {
        // Shows the sub poster and loads the url into it.
        subPosterView.setVisibility(View.VISIBLE);
        ImageLoader2.loadImageFromView(url, subPosterView);
    }

    public void handlePosterUpdate(JSONObject json) {
        // org.json's optString returns "" for a missing key, so an update without a url changes
        // nothing.
        String url = json.optString("subposterurl");
        if (!TextUtils.isEmpty(url)) {
            refreshBannerWeb(url, json.optString("data"));
        }
    }

    // ---- flowers, catch and games ----

    public void setPaoPaoCount(int count) {
        paoPaoCountText.setText(String.valueOf(count));
    }

    /** Floats count bubbles of drawable index, one every 300 ms; the first carries the text. */
    public void schedulePlayTask(int count, int index, String text) {
        // The previous run is cancelled so only one bubble run is active; a new Timer is needed
        // because a cancelled Timer cannot schedule again.
        if (musicTimer != null) {
            musicTimer.cancel();
        }
        musicTimer = new Timer();
        // First task at once, then one every 300 ms.
        musicTimer.schedule(new CharTypingTask(this, count, index, text), 0, 300);
    }

    public void showCatchData(CatchData catchData) {
        // Null hides the line.
        if (catchData == null) {
            catchDataText.setVisibility(View.GONE);
            return;
        }
        catchDataText.setText(catchData.nickName + " x" + catchData.giftCount);
        catchDataText.setVisibility(View.VISIBLE);
    }

    public void setMinimizedGameIcon(boolean shown, String icon) {
        minimizedGame = shown;
        minimizedGameIcon.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The icon is loaded only when the game is shown and the url is not empty.
        if (shown && !TextUtils.isEmpty(icon)) {
            ImageLoader2.loadImageFromView(icon, minimizedGameIcon);
        }
    }

    public void resumeMinimizedGame() {
        if (minimizedGame && activity != null) {
            // The icon is hidden before the activity enters maximized mode, and a second tap finds
            // minimizedGame false and does nothing.
            setMinimizedGameIcon(false, null);
            activity.enterMaximizedMode();
        }
    }

    // ---- PK ----

    public boolean isPkActive() {
        return pkActive;
    }

    public boolean isPkRunning() {
        return pkRunning;
    }

    public void setPkState(boolean state) {
        pkActive = state;
        // Turning PK off clears both flags; turning it on leaves pkRunning to the next status.
        if (!state) {
            pkRunning = false;
        }
    }

    public void setPkVisible(boolean visible) {
        pkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            // Hiding the strip also clears the score animation.
            pkScoreView.clearScores();
        }
    }

    public void setPkQipaoVisible(boolean visible) {
        pkQipaoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPkCount(int count) {
        pkCount = count;
        pkCountText.setText(String.valueOf(count));
    }

    public void showPkNum() {
        // Makes the count visible and writes the stored total again.
        pkCountText.setVisibility(View.VISIBLE);
        pkCountText.setText(String.valueOf(pkCount));
    }

    public void handlePkSubtype(JSONObject json) {
        // Handled the same way as a status message.
        handlePkStatus(json);
    }

    public void handlePkStatus(JSONObject json) {
        // Status 1 is a running PK; any other status ends it.
        pkRunning = json.optInt("status", pkRunning ? 1 : 0) == 1;
        pkActive = pkRunning || pkActive;
        setPkVisible(pkRunning);
    }

    public void handlePkGift(JSONObject json) {
        // optInt gives 0 for a missing score, which adds nothing and plays no animation; a
        // negative score skips the animation but still lowers the count.
        int score = json.optInt("score");
        if (score > 0) {
            pkScoreView.showScore(score);
        }
        setPkCount(pkCount + score);
    }

    public void handlePkResult(JSONObject json) {
        // Only pkRunning and the bubble change; the strip, the count and pkActive stay as they
        // are.
        pkRunning = false;
        setPkQipaoVisible(false);
    }

    public void handlePkMessage(JSONObject json) {
        String text = json.optString("text");
        // Shown as a small flying message with no redirect; the text is read as HTML.
        if (!TextUtils.isEmpty(text)) {
            showSmallGlobalMsg(text, null);
        }
    }

    public void postPkEvent(JSONObject json, int anchorUid) {
        // Only the events of this room's anchor change its PK strip.
        if (json.optInt("uid", anchorUid) == anchorUid) {
            handlePkStatus(json);
        }
    }

    // ---- life cycle ----

    public void resetRoomState() {
        // Clearing the handler stops the poster rotation; the bubble Timer keeps running until
        // onFinish.
        handler.removeCallbacksAndMessages(null);
        messageList.removeAllViews();
        roomMemberInfos.clear();
        posterList.clear();
        audiencesNum = 0;
        hostValue = 0;
        pkActive = false;
        pkRunning = false;
        pkCount = 0;
        resetUnreadMsg();
        setPkVisible(false);
        setMinimizedGameIcon(false, null);
        loveAnimLayout.clearBubbles();
    }

    /**
     * Setting the timer to null makes a second call skip the cancel.
     */
    public void onFinish() {
        if (musicTimer != null) {
            musicTimer.cancel();
            musicTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroyCleanup() {
        // onFinish runs first to stop the timer and handler; activity is cleared last, after which
        // clicks are ignored.
        onFinish();
        loveAnimLayout.clearBubbles();
        if (giftLottieView.isAnimating()) {
            giftLottieView.cancelAnimation();
        }
        activity = null;
    }
}
