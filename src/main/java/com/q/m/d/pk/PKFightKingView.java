/*
 * Drives a two-sided PK overlay inside an audio show room. It inflates its layout into a given
 * parent, stays hidden until a fight starts, and then updates scores, per-player side buttons, a
 * round timer and a champion banner from status updates. dispatchStatus routes each PKFKStatusInfo
 * by status code: 1 goes to startFight, 6, 2 and 4 go to resumeFight, and 3 goes to reset. Those
 * methods call refreshInfo, updateLayoutHeight and the shared PKCountDownTimer. State carried
 * between calls includes the fighting flag, the countdown gating fields showCountDown and
 * countDownMax, the single active countDownTimer, and maxHeightLimit for placement.
 */
package com.q.m.d.pk;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rendalio.ui.R;
import com.q.event.EventMessage;
import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;
import com.alsania.show.view.PKScoreAnimationView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;
import com.alsania.view.room.PKFKProgressBarContainer;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * All view references are looked up once in the constructor, and every later method writes to
 * those views directly.
 */
class PKFightKingView {
    private View rootView;

    private PKFKProgressBarContainer progressContainer;
    private LinearLayout rightButtons;

    private TextView countDownText;

    private RelativeLayout championLayout;
    private ImageView championAvatar;
    private TextView championNickname;

    private TextView statusText;

    private TextView finalCountDownText;

    private int screenHeight;

    private TextView landSizeText;
    private ImageView multipleImage;
    private ImageView vTypeImage;

    private PKScoreAnimationView scoreFlyLeft;
    private PKScoreAnimationView scoreFlyRight;

    private View leftHead;
    private View rightHead;

    /**
     * Picked by (colorId - 1) % 3, so colorId 1, 2 and 3 take the first, second and third
     * background, and colorId 4 wraps back to the first.
     */
    private int[] userNameBackgrounds = {R.drawable.pk_fk_user_name_bg1, R.drawable.pk_fk_user_name_bg2, R.drawable.pk_fk_user_name_bg3};

    private CountDownTimer countDownTimer;

    private AudioShowActivity activity;

    /**
     * Set true by startFight and resumeFight and cleared only by reset; isFighting reports it.
     */
    private boolean fighting = false;

    /**
     * Highest remaining second at which a countdown image may appear; updateCountDown can raise or
     * lower it, and reset restores 9.
     */
    private int countDownMax = 9;
    /**
     * Read by PKCountDownTimer.onTick on every tick. startFight and showChampion turn it off,
     * resumeFight turns it on, and updateCountDown sets it from the status countdown.
     */
    private boolean showCountDown = true;

    /**
     * The image at index seconds - 1 is used, so one second left shows the first entry and nine
     * seconds left shows the last.
     */
    private int[] countDownImages = {R.drawable.room_pk_count_down_1, R.drawable.room_pk_count_down_2,
            R.drawable.room_pk_count_down_3, R.drawable.room_pk_count_down_4, R.drawable.room_pk_count_down_5,
            R.drawable.room_pk_count_down_6, R.drawable.room_pk_count_down_7, R.drawable.room_pk_count_down_8, R.drawable.room_pk_count_down_9};

    private TextView myMoneyText;

    /**
     * Minimum space to keep below the overlay's bottom edge, in the units of the screen height;
     * set by setMaxHeight, and zero disables the upward shift in updateLayoutHeight.
     */
    private int maxHeightLimit;

    /**
     * The root is looked up through parent after inflation, so the inflated layout must contain
     * pk_fk_root. The score colors set here are the defaults that resumeFight may swap, and the
     * overlay starts GONE.
     */
    PKFightKingView(AudioShowActivity act, RelativeLayout parent) {
        activity = act;
        initScreenMetrics();

        parent.addView(View.inflate(activity, R.layout.rl_pk_fight_king, null));
        rootView = parent.findViewById(R.id.pk_fk_root);

        progressContainer = rootView.findViewById(R.id.pk_fk_progress);
        rightButtons = rootView.findViewById(R.id.pk_fk_right_btns);
        countDownText = rootView.findViewById(R.id.pk_fk_count_down);
        myMoneyText = rootView.findViewById(R.id.pk_fk_my_money);
        championLayout = rootView.findViewById(R.id.pk_fk_champion);
        championAvatar = rootView.findViewById(R.id.pk_fk_champion_avatar);
        championNickname = rootView.findViewById(R.id.pk_fk_champion_nickname);
        statusText = rootView.findViewById(R.id.pk_fk_status_str);
        finalCountDownText = rootView.findViewById(R.id.pk_fk_final_count_down);
        landSizeText = rootView.findViewById(R.id.pk_fk_land_size);
        multipleImage = rootView.findViewById(R.id.pk_fk_land_bei);
        vTypeImage = rootView.findViewById(R.id.pk_fk_v_type);

        scoreFlyLeft = rootView.findViewById(R.id.pk_fk_score_fly_left);
        scoreFlyRight = rootView.findViewById(R.id.pk_fk_score_fly_right);

        scoreFlyLeft.setTextColor(Color.parseColor("#e91f0c"));
        scoreFlyRight.setTextColor(Color.parseColor("#0090ff"));

        leftHead = rootView.findViewById(R.id.v_left_head);
        rightHead = rootView.findViewById(R.id.v_right_head);

        rootView.setVisibility(View.GONE);
    }

    /**
     * On API 17 and above real metrics are used, so the height covers the whole display including
     * system bar areas; older versions fall back to getMetrics.
     */
    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(dm);
        } else {
            display.getRealMetrics(dm);
        }
        screenHeight = dm.heightPixels;
        Utils.getActivityStatusBarHeight(activity);
    }

    /**
     * Keeps at most one timer alive; every path that starts a PKCountDownTimer calls this first,
     * so an older timer cannot keep writing into the same text views.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Height is three quarters of the screen plus 37dp while a game runs, otherwise half the
     * content width plus 37dp; the top margin starts at the nav width before any shift.
     */
    private void updateLayoutHeight() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();

        if (activity.isGameRunning) {
            layoutParams.height = Utils.getHeight3Quarter() + DisplayUtils.dp2px(37.0F);
        } else {
            layoutParams.height = Utils.getContentWidth() / 2 + DisplayUtils.dp2px(37.0F);
        }
        layoutParams.topMargin = Utils.getNavWidth();


        // Space left below the overlay. For example, a real height of 2000, an overlay of 900, a
        // top margin of 100, a status bar of 50 and no visible navigation bar give 950, so a limit
        // of 1000 moves the top margin from 100 to 50.
        int currentY = Utils.getScreenRealHeight() - layoutParams.height - layoutParams.topMargin - Utils.getStatusBarHeight()
                - (com.blankj.utilcode.util.BarUtils.isNavBarVisible(activity) ? com.blankj.utilcode.util.BarUtils.getNavBarHeight() : 0);

        // shift the view up when it would overlap the limit below it
        if (maxHeightLimit > 0 && maxHeightLimit > currentY) {
            layoutParams.topMargin -= (maxHeightLimit - currentY);
        }

        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Status 1 only forwards scores to the progress bar, and status 6 recomputes both side totals
     * and the side button texts; any other status updates only the land size and multiple image.
     * The animation flag is passed through to the progress container.
     */
    @SuppressLint("SetTextI18n")
    void refreshInfo(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> userInfos, boolean animation) {
        // A land size of zero leaves the previous text in place, so an earlier value stays until
        // reset writes " 0".
        if (statusInfo.getFarmLand() != 0) {
            landSizeText.setText(" " + statusInfo.getFarmLand());
        }

        String bei = statusInfo.getMultipleUrl();
        if (!StringUtils.isEmpty(bei)) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activity, bei, multipleImage);
        }

        if (statusInfo.getStatus() == 1) {
            progressContainer.updateScores(userInfos, animation);
        } else if (statusInfo.getStatus() == 6) {
            // Players with isLandlord 1 add to the first sum and all others to the second. For
            // money values 30, 10 and 20 with only the first as landlord, both totals are 30.
            int landlordMoneySum = 0;
            int peasantMoneySum = 0;
            for (int i = 0; i < userInfos.size(); ++i) {
                PKFKUserInfo info = userInfos.get(i);
                if (info.getIsLandlord() == 1) {
                    landlordMoneySum += info.getMoney();
                    info.getRoleName();
                } else {
                    peasantMoneySum += info.getMoney();
                    info.getRoleName();
                }
                // Entry 0 has no side button, so entry i writes into child i - 1. This relies on
                // startFight or resumeFight having inflated one child per remaining player in the
                // same order.
                if (i != 0) {
                    ViewGroup viewGroup = (ConstraintLayout) rightButtons.getChildAt(i - 1);
                    String nickname = info.getNickname();
                    if (info.getNickname().length() > 2) {
                        // Names longer than two characters keep only their first two, followed by
                        // a space and the money amount.
                        nickname = info.getNickname().substring(0, 2);
                    }
                    String text = nickname + " " + String.valueOf(info.getMoney());
                    ((TextView) viewGroup.findViewById(R.id.item_pk_fk_right_user_name)).setText(text);
                }
            }

            // Each side launches a flying score with the coin amount only when the container
            // reports that side's score as changed.
            boolean leftWin = progressContainer.isFirstScoreChanged(landlordMoneySum, peasantMoneySum, animation);
            if (leftWin) {
                scoreFlyLeft.showScore(statusInfo.getCoinAmount());
            }

            boolean rightWin = progressContainer.isSecondScoreChanged(landlordMoneySum, peasantMoneySum, animation);
            if (rightWin) {
                scoreFlyRight.showScore(statusInfo.getCoinAmount());
            }

//              显示我的钱钱
            if (!progressContainer.isLandlord()) {
                // Entry 0 supplies the own-money label, and it is written only when the container
                // does not report the landlord role.
                myMoneyText.setText("我方 " + userInfos.get(0).getMoney());
            }

            // Peasant money is passed first and landlord money second, the reverse of the order
            // used for the score-changed checks above.
            progressContainer.updateTwoScores(peasantMoneySum, landlordMoneySum, animation);
        }
    }

    /**
     * Returns every view to its idle state, hides the overlay, stops the timer and posts
     * FIGHTKING_END; dispatchStatus calls it for status 3.
     */
    void reset() {
        fighting = false;
        leftHead.setBackground(null);
        rightHead.setBackground(null);

        scoreFlyLeft.clearScores();
        scoreFlyRight.clearScores();
        ImageLoader2.loadImage(activity, "", vTypeImage);
        landSizeText.setText(" 0");
        myMoneyText.setVisibility(View.GONE);
        multipleImage.setVisibility(View.GONE);
        countDownMax = 9;
        showCountDown = true;
        finalCountDownText.setBackgroundResource(0);
        cancelCountDown();
        championNickname.setText("");
        championAvatar.setImageResource(0);
        championLayout.setVisibility(View.GONE);
        statusText.setText("");
        progressContainer.reset();
        // Removing the side buttons lets the next startFight or resumeFight inflate fresh children
        // at indexes that match the player list.
        rightButtons.removeAllViews();
        rootView.setVisibility(View.GONE);

        EventBus.getDefault().post(new EventMessage(EventMessage.EventType.FIGHTKING_END));
    }

    /**
     * Asks the progress container to reset only its backgrounds; scores and players stay as they
     * are.
     */
    void refreshProgress() {
        progressContainer.resetBackgrounds();
    }

    public boolean isFighting() {
        return fighting;
    }

    /**
     * Opens a new fight: posts FIGHTKING_START, shows the overlay without countdown images, and
     * rebuilds one name-only side button per player after the first. It then starts the round
     * timer from getPkRestTime, given in seconds.
     */
    @SuppressLint("SetTextI18n")
    void startFight(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> userInfos) {
        fighting = true;
        EventBus.getDefault().post(new EventMessage(EventMessage.EventType.FIGHTKING_START));
        statusText.setText(statusInfo.getPhaseName());
        showCountDown = false;
        rootView.setVisibility(View.VISIBLE);
        myMoneyText.setVisibility(View.GONE);
        // Clearing first keeps child i - 1 of rightButtons equal to the button inflated for player
        // i in the loop below.
        rightButtons.removeAllViews();
        // The overlay has just become visible, so height and margin are recomputed here against
        // the current maxHeightLimit.
        updateLayoutHeight();

        if (statusInfo.getFarmLand() != 0) {
            landSizeText.setText(" " + statusInfo.getFarmLand());
        }

        if (!StringUtils.isEmpty(statusInfo.getGradeUrl())) {
            ImageLoader2.loadImage(activity, statusInfo.getGradeUrl(), vTypeImage);
        }

        progressContainer.initPlayers(userInfos);

        for (int i = 0; i < userInfos.size(); ++i) {
            if (i == 0) {
                continue;
            }
            LayoutInflater.from(activity).inflate(R.layout.item_pk_fk_right_user, rightButtons, true);

            final PKFKUserInfo user = userInfos.get(i);

            ViewGroup viewGroup = (ConstraintLayout) rightButtons.getChildAt(i - 1);

            // The background index follows the colorId mapping described on userNameBackgrounds.
            viewGroup.findViewById(R.id.pk_fk_rl_user_cover_bg).setBackgroundResource(userNameBackgrounds[(user.getColorId() - 1) % 3]);

            String nickname = user.getNickname();
            if (user.getNickname().length() > 2) {
                nickname = user.getNickname().substring(0, 2);
            }

            ((TextView) viewGroup.findViewById(R.id.item_pk_fk_right_user_name)).setText(nickname);

            // Tapping a side button opens that player's room through AudioShowLauncher.pullRoom.
            viewGroup.findViewById(R.id.pk_fk_rl_user_cover_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioShowLauncher.pullRoom(activity, user.getRoomId(), "");
                }
            });
        }

        cancelCountDown();
        // A rest time of 60 becomes a 60000 ms timer ticking every 1000 ms; onTick floors each
        // remaining time to whole seconds.
        countDownTimer = new PKCountDownTimer(statusInfo.getPkRestTime() * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Rebuilds the fight view from a full status. Unlike startFight, it shows money on each side
     * button, fills the two head views, enables countdown images and posts no start event.
     */
    @SuppressLint("SetTextI18n")
    void resumeFight(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> userInfos) {
        fighting = true;

        statusText.setText(statusInfo.getPhaseName());
        showCountDown = true;
        rootView.setVisibility(View.VISIBLE);
        rightButtons.removeAllViews();

        updateLayoutHeight();

        if (statusInfo.getFarmLand() != 0) {
            landSizeText.setText(" " + statusInfo.getFarmLand());
        }

        String bei = statusInfo.getMultipleUrl();
        if (!StringUtils.isEmpty(bei)) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activity, bei, multipleImage);
        }

        if (!StringUtils.isEmpty(statusInfo.getGradeUrl())) {
            ImageLoader2.loadImage(activity, statusInfo.getGradeUrl(), vTypeImage);
        }

        // Loops over size - 1 players starting at entry 1, so child i matches player i + 1; with
        // four players it inflates three buttons for entries 1 to 3.
        for (int i = 0; i < userInfos.size() - 1; ++i) {
            LayoutInflater.from(activity).inflate(R.layout.item_pk_fk_right_user, rightButtons, true);

            final PKFKUserInfo user = userInfos.get(i + 1);

            ViewGroup viewGroup = (ConstraintLayout) rightButtons.getChildAt(i);

            viewGroup.findViewById(R.id.pk_fk_rl_user_cover_bg).setBackgroundResource(userNameBackgrounds[(user.getColorId() - 1) % 3]);

            String nickname = user.getNickname();
            if (user.getNickname().length() > 2) {
                nickname = user.getNickname().substring(0, 2);
            }

            String text = nickname + " " + user.getMoney();

            ((TextView) viewGroup.findViewById(R.id.item_pk_fk_right_user_name)).setText(text);

            viewGroup.findViewById(R.id.pk_fk_rl_user_cover_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioShowLauncher.pullRoom(activity, user.getRoomId(), "");
                }
            });
        }

        // Runs before the isLandlord checks and the refreshInfo call below, all of which read the
        // container.
        progressContainer.initTwoPlayers(userInfos, leftHead, rightHead);

//              显示我的钱钱
        myMoneyText.setVisibility(progressContainer.isLandlord() ? View.GONE : View.VISIBLE);
        // The own-money label shows only for the non-landlord role. The passed status object is
        // then forced to 6, so refreshInfo takes the money-summing branch, and callers see that
        // change after this method returns.
        statusInfo.setStatus(6);
        refreshInfo(statusInfo, userInfos, false);
        // When the container reports the landlord role, the left score is red and the right blue;
        // otherwise the two colors are swapped.
        scoreFlyLeft.setTextColor(Color.parseColor(progressContainer.isLandlord() ? "#e91f0c" : "#0090ff"));
        scoreFlyRight.setTextColor(Color.parseColor(progressContainer.isLandlord() ? "#0090ff" : "#e91f0c"));

        cancelCountDown();
        countDownTimer = new PKCountDownTimer(statusInfo.getPkRestTime() * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Only status 6 changes countdown gating. A countdown of 0 hides the images, while a countdown
     * of 5 shows them only when five or fewer seconds remain. Every status is then handed to the
     * progress container.
     */
    void updateCountDown(PKFKStatusInfo statusInfo) {
        if (statusInfo.getStatus() == 6) {
            if (statusInfo.getCountDown() == 0) {
                showCountDown = false;
            } else {
                showCountDown = true;
                countDownMax = statusInfo.getCountDown();
            }
        }
        progressContainer.handleStatus(statusInfo);
    }

    /**
     * Shows the winner banner with the top_enter animation and clears pending flying scores. It
     * also resets progress backgrounds and restarts the timer without countdown images.
     */
    @SuppressLint("SetTextI18n")
    void showChampion(PKFKStatusInfo statusInfo) {
        showCountDown = false;
        finalCountDownText.setBackgroundResource(0);
        statusText.setText(statusInfo.getPhaseName());

        if (statusInfo.getFarmLand() != 0) {
            landSizeText.setText(" " + statusInfo.getFarmLand());
        }

        String bei = statusInfo.getMultipleUrl();
        if (!StringUtils.isEmpty(bei)) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activity, bei, multipleImage);
        }

        scoreFlyLeft.clearScores();
        scoreFlyRight.clearScores();

        championLayout.setVisibility(View.VISIBLE);
        ImageLoader2.loadImageCropped(activity, statusInfo.getFirstAvatar(), championAvatar);
        championNickname.setText(statusInfo.getFirstNickname());
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The banner stays for 5000 ms after the entry animation ends, and then its
                // nickname, avatar and visibility are cleared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (championNickname == null) {
                            return;
                        }
                        championNickname.setText("");
                        championAvatar.setImageResource(0);
                        championLayout.setVisibility(View.GONE);
                    }
                }, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        championLayout.startAnimation(animation);

        refreshProgress();

        cancelCountDown();
        countDownTimer = new PKCountDownTimer(statusInfo.getPkRestTime() * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Stores the limit and reapplies the layout only while the overlay is shown; otherwise the
     * limit takes effect the next time startFight or resumeFight calls updateLayoutHeight.
     */
    void setMaxHeight(int height) {
        maxHeightLimit = height;
        if (rootView != null && rootView.isShown()) {
            updateLayoutHeight();
        }
    }

    /**
     * The grade image is refreshed for every status, and statuses other than 1, 2, 3, 4 and 6
     * change nothing else.
     */
    @SuppressLint("SetTextI18n")
    void dispatchStatus(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> userInfos) {
        if (!StringUtils.isEmpty(statusInfo.getGradeUrl())) {
            ImageLoader2.loadImage(activity, statusInfo.getGradeUrl(), vTypeImage);
        }

        switch (statusInfo.getStatus()) {
            case 1:
                startFight(statusInfo, userInfos);
                // After startFight the status is still 1, so refreshInfo only forwards the scores
                // to the progress container.
                refreshInfo(statusInfo, userInfos, false);
                break;

            case 6:
                // resumeFight has already run refreshInfo and set the status to 6, so this call
                // repeats the money pass without animation.
                resumeFight(statusInfo, userInfos);
                refreshInfo(statusInfo, userInfos, false);
                // Countdown gating changes only when the status names an affected role.
                if (statusInfo.getAffectedRole() != 0) {
                    updateCountDown(statusInfo);
                }
                break;

            case 2:
            case 4:
                // Cases 2 and 4 reuse resumeFight, then turn countdown images off, refresh the
                // progress backgrounds and replace the timer that resumeFight started.
                finalCountDownText.setBackgroundResource(0);
                rootView.setVisibility(View.VISIBLE);

                if (statusInfo.getFarmLand() != 0) {
                    landSizeText.setText(" " + statusInfo.getFarmLand());
                }

                String bei = statusInfo.getMultipleUrl();
                if (!StringUtils.isEmpty(bei)) {
                    multipleImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(activity, bei, multipleImage);
                }
                resumeFight(statusInfo, userInfos);
                // This must follow resumeFight, which sets showCountDown to true.
                showCountDown = false;

                statusInfo.setStatus(6);
                refreshInfo(statusInfo, userInfos, false);
                refreshProgress();
                statusText.setText(statusInfo.getPhaseName());
                cancelCountDown();
                countDownTimer = new PKCountDownTimer(statusInfo.getPkRestTime() * 1000, 1000);
                countDownTimer.start();
                break;

            case 3:

                reset();
                break;
        }
    }

    /**
     * As an inner class, the timer reads the outer countDownMax and showCountDown on each tick, so
     * changes from updateCountDown apply from the next tick.
     */
    @SuppressLint("SetTextI18n")
    class PKCountDownTimer extends CountDownTimer {

        PKCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String time = String.valueOf(millisUntilFinished);
            // Remaining milliseconds are floored to whole seconds. With showCountDown on and
            // countDownMax 9, 8700 ms gives 8, which shows room_pk_count_down_8 and the text 8s.
            // With countDownMax 5, 9800 ms gives 9 and clears the image.
            int seconds = Integer.parseInt(time) / 1000;

            // countDownImages holds nine entries, so seconds is also bounded by its length to keep
            // the index seconds - 1 in range when countDownMax from updateCountDown is larger.
            if (seconds <= countDownMax && seconds <= countDownImages.length && seconds > 0 && showCountDown) {
                finalCountDownText.setBackgroundResource(countDownImages[seconds - 1]);
            } else {
                finalCountDownText.setBackgroundResource(0);
            }
            countDownText.setText(seconds + "s");
        }

        @Override
        public void onFinish() {
            // Writes the end text only; the background set by the last tick is left as it was.
            countDownText.setText("0s");
        }
    }
}
