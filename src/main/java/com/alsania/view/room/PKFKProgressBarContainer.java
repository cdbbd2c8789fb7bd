/*
 * Lays out horizontal score bars whose widths come from LinearLayout weights equal to the scores.
 * It has two modes. initPlayers (mode 1) inflates one item per player, and initTwoPlayers (mode 2)
 * builds two opposing sides whose colours depend on the landlord flag of the first player. The
 * code assumes each inflated item adds three children, so player i's text is child i*3 and its bar
 * is child i*3+1. Score changes are animated one at a time through a queue. A message handler
 * makes one side's backgrounds alternate until resetBackgrounds or reset clears its messages.
 */
package com.alsania.view.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.alsania.domain.pk.PKFKScoreInfo;
import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;
import com.u.utils.DisplayUtils;

import java.util.ArrayList;

public class PKFKProgressBarContainer extends LinearLayout {

    /**
     * 0 before initialisation or after reset, 1 after initPlayers, 2 after initTwoPlayers.
     * onMeasure reads it to choose which weights to check.
     */
    private int mode = 0;
    /**
     * Last money per player in mode 1, indexed like the players list. initPlayers only appends to
     * it; reset replaces it.
     */
    private ArrayList<Integer> lastMoneys = new ArrayList<>();
    /**
     * Last two scores in mode 2. Index 0 belongs to bar child 1 and index 1 to bar child 4.
     */
    private ArrayList<Integer> lastScores = new ArrayList<>();
    private int[] progressBarDrawables = {
            R.drawable.pk_fk_progressbar1,
            R.drawable.pk_fk_progressbar2,
            R.drawable.pk_fk_progressbar3,
    };
    /**
     * Animation requests that arrived while another was running, replayed oldest first.
     */
    private ArrayList<PKFKScoreInfo> pendingScores;
    private boolean animating = false;
    private boolean landlord = false;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the view. Message 0
     * switches the backgrounds of children 0 and 1; message 1 switches those of children 4 and 5.
     * Each message queues itself again 250 ms later, so the side keeps alternating.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    View pkFkLandlordIndicator = getChildAt(0);
                    // The tag on child 0 holds the drawable it currently shows. Only child 0 gets
                    // a new tag here, so child 1 simply follows it.
                    int nextDrawableLandlord = getNextDrawable(pkFkLandlordIndicator);
                    // A return of 0 means the tag is missing or unknown, which stops the loop.
                    if (nextDrawableLandlord != 0) {
                        getChildAt(0).setBackgroundResource(nextDrawableLandlord);
                        getChildAt(0).setTag(nextDrawableLandlord);
                        getChildAt(1).setBackgroundResource(nextDrawableLandlord);
                        Message msgLandlord = new Message();
                        msgLandlord.what = 0;
                        handler.sendMessageDelayed(msgLandlord, 250);
                    }
                    break;
                case 1:
                    View pkFkFarmerIndicator = getChildAt(5);
                    int nextDrawableFarmer = getNextDrawable(pkFkFarmerIndicator);
                    if (nextDrawableFarmer != 0) {
                        getChildAt(4).setBackgroundResource(nextDrawableFarmer);
                        getChildAt(5).setBackgroundResource(nextDrawableFarmer);
                        getChildAt(5).setTag(nextDrawableFarmer);
                        Message msgFarmer = new Message();
                        msgFarmer.what = 1;
                        handler.sendMessageDelayed(msgFarmer, 250);
                    }
                    break;
            }
        }

        // Pairs each base bar drawable with its _2 variant in both directions, so calling it again
        // on the result returns the starting drawable.
        private int getNextDrawable(View view) {
            if (view == null || view.getTag() == null) {
                return 0;
            }
            int currentDrawable = (int) view.getTag();
            int nextDrawable = 0;
            if (currentDrawable == R.drawable.pk_fk_progressbar1) {
                nextDrawable = R.drawable.pk_fk_progressbar1_2;
            } else if (currentDrawable == R.drawable.pk_fk_progressbar1_2) {
                nextDrawable = R.drawable.pk_fk_progressbar1;
            } else if (currentDrawable == R.drawable.pk_fk_progressbar2) {
                nextDrawable = R.drawable.pk_fk_progressbar2_2;
            } else if (currentDrawable == R.drawable.pk_fk_progressbar2_2) {
                nextDrawable = R.drawable.pk_fk_progressbar2;
            } else if (currentDrawable == R.drawable.pk_fk_progressbar3) {
                nextDrawable = R.drawable.pk_fk_progressbar3_2;
            } else if (currentDrawable == R.drawable.pk_fk_progressbar3_2) {
                nextDrawable = R.drawable.pk_fk_progressbar3;
            }
            return nextDrawable;
        }
    };

    public PKFKProgressBarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKFKProgressBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        pendingScores = new ArrayList<>();
    }

    @SuppressLint("SetTextI18n")
    public void initPlayers(ArrayList<PKFKUserInfo> players) {
        mode = 1;
        // Old children are removed, but lastMoneys keeps any earlier entries unless reset ran
        // first.
        removeAllViews();
        for (int i = 0; i < players.size(); i++) {
            lastMoneys.add(0);
            LayoutInflater.from(getContext()).inflate(R.layout.item_pk_fk_progress, this, true);
            PKFKUserInfo userInfo = players.get(i);
            TextView tvScore = (TextView) getChildAt(i * 3);
            // Names longer than two characters are cut to their first two. Player 0 shows a fixed
            // string resource in place of the name.
            String userName = userInfo.getNickname().length() > 2 ? userInfo.getNickname().substring(0, 2) : userInfo.getNickname();
            if (i == 0) {
                userName = getResources().getString(R.string.text_our_side);
            }
            tvScore.setText(userName + " " + String.valueOf(userInfo.getMoney()));
            // Maps colourId to one of the three bar drawables in a cycle: 1 maps to the first, 2
            // to the second, 3 to the third, and 4 back to the first.
            tvScore.setBackgroundResource(progressBarDrawables[(userInfo.getColorId() - 1) % 3]);
            getChildAt(i * 3 + 1).setBackgroundResource(progressBarDrawables[(userInfo.getColorId() - 1) % 3]);
        }
    }

    public void initTwoPlayers(ArrayList<PKFKUserInfo> players, View pkFkLandlordIndicator, View pkFkFarmerIndicator) {
        mode = 2;
        removeAllViews();
        // Only the first player's flag is read. It chooses both the indicator images and which
        // side uses the first or the third bar drawable.
        landlord = players.get(0).getIsLandlord() == 1;
        if (landlord) {
            pkFkLandlordIndicator.setBackgroundResource(R.drawable.pk_fk_landlord);
            pkFkFarmerIndicator.setBackgroundResource(R.drawable.pk_fk_farmer);
        } else {
            pkFkLandlordIndicator.setBackgroundResource(R.drawable.pk_fk_farmer);
            pkFkFarmerIndicator.setBackgroundResource(R.drawable.pk_fk_landlord);
        }
        // Two items give six children. Child 0 and bar 1 form the left side; child 3 is hidden,
        // and bar 4 and child 5 form the right side.
        LayoutInflater.from(getContext()).inflate(R.layout.item_pk_fk_progress, this, true);
        LayoutInflater.from(getContext()).inflate(R.layout.item_pk_fk_progress, this, true);
        int leftDrawable = landlord ? progressBarDrawables[0] : progressBarDrawables[2];
        int rightDrawable = landlord ? progressBarDrawables[2] : progressBarDrawables[0];
        for (int i = 0; i < 2; i++) {
            lastScores.add(0);
            if (i == 0) {
                TextView tvScore = (TextView) getChildAt(i * 3);
                tvScore.setPadding(DisplayUtils.dp2px(27.0F), 0, 0, 0);
                tvScore.setVisibility(View.VISIBLE);
                tvScore.setBackgroundResource(leftDrawable);
                // The tag records the current drawable so that getNextDrawable can alternate it
                // later.
                tvScore.setTag(leftDrawable);
                getChildAt(i * 3 + 1).setBackgroundResource(leftDrawable);
            } else {
                getChildAt(i * 3).setVisibility(View.GONE);
                TextView tvScore = (TextView) getChildAt(i * 3 + 2);
                tvScore.setPadding(0, 0, DisplayUtils.dp2px(27.0F), 0);
                tvScore.setVisibility(View.VISIBLE);
                tvScore.setBackgroundResource(rightDrawable);
                tvScore.setTag(rightDrawable);
                getChildAt(i * 3 + 1).setBackgroundResource(rightDrawable);
            }
        }
    }

    /**
     * While an animation runs, the request is queued with its start weight as it was at this
     * moment. Each end event starts the next queued entry, so bars change one after another, each
     * over 1000 ms.
     */
    private void animateWeight(final int childPos, float currentWeight, float weight) {
        if (animating) {
            pendingScores.add(new PKFKScoreInfo(childPos, currentWeight, weight));
        } else {
            final View childView = getChildAt(childPos);
            // A missing child, for example after reset, drops the request.
            if (childView == null) return;
            final LayoutParams childLayoutParams = (LayoutParams) childView.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(currentWeight, weight);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // The flag is cleared before the next queued animation starts, so
                    // animateWeight runs that entry at once.
                    animating = false;
                    if (pendingScores.size() > 0) {
                        PKFKScoreInfo scoreInfo = pendingScores.remove(0);
                        animateWeight(scoreInfo.getChildPos(), scoreInfo.getStartWeight(), scoreInfo.getEndWeight());
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationStart(Animator arg0) {
                    animating = true;
                }

            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator arg0) {
                    // Changing the weight takes effect only after setLayoutParams requests a new
                    // layout.
                    childLayoutParams.weight = (Float) (arg0.getAnimatedValue());
                    childView.setLayoutParams(childLayoutParams);
                }

            });
            animator.setDuration(1000);
            animator.start();
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateScores(ArrayList<PKFKUserInfo> players, boolean animated) {
        for (int i = 0; i < players.size(); i++) {
            PKFKUserInfo userInfo = players.get(i);
            TextView tvScore = (TextView) getChildAt(i * 3);
            tvScore.setText((userInfo.getNickname().length() > 2 ? userInfo.getNickname().substring(0, 2) : userInfo.getNickname()) + " " + String.valueOf(userInfo.getMoney()));
            // Only changed values are processed. The old money is the start weight of the
            // animation and is then replaced by the new value.
            if (userInfo.getMoney() != lastMoneys.get(i)) {
                if (animated) {
                    animateWeight(i * 3 + 1, lastMoneys.get(i), userInfo.getMoney());
                } else {
                    LayoutParams layoutParams = (LayoutParams) getChildAt(i * 3 + 1).getLayoutParams();
                    layoutParams.weight = userInfo.getMoney();
                }
                lastMoneys.set(i, userInfo.getMoney());
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateTwoScores(int scoreLeft, int scoreRight, boolean animated) {
        // With the landlord flag set, the two inputs swap sides. Example: scoreLeft 30 and
        // scoreRight 10 show " 10" on child 0 with bar 1 weight 10, and "30 " on child 5 with bar
        // 4 weight 30.
        if (landlord) {
            ((TextView) getChildAt(0)).setText(" " + scoreRight);
            ((TextView) getChildAt(5)).setText(scoreLeft + " ");

            if (scoreRight != lastScores.get(0)) {
                if (animated) {
                    animateWeight(1, (float) lastScores.get(0), scoreRight);
                } else {
                    LayoutParams layoutParams = (LayoutParams) getChildAt(1).getLayoutParams();
                    layoutParams.weight = scoreRight;
                    getChildAt(1).setLayoutParams(layoutParams);
                }
                lastScores.set(0, scoreRight);
            }
            if (scoreLeft != lastScores.get(1)) {
                if (animated) {
                    animateWeight(4, (float) lastScores.get(1), scoreLeft);
                } else {
                    LayoutParams layoutParams = (LayoutParams) getChildAt(4).getLayoutParams();
                    layoutParams.weight = scoreLeft;
                    getChildAt(4).setLayoutParams(layoutParams);
                }
                lastScores.set(1, scoreLeft);
            }

        } else {
            ((TextView) getChildAt(0)).setText(" " + scoreLeft);
            ((TextView) getChildAt(5)).setText(scoreRight + " ");

            // Without the landlord flag, each score stays on its own side: scoreLeft goes to child
            // 0 and bar 1, and scoreRight to child 5 and bar 4.
            if (scoreLeft != lastScores.get(0)) {
                if (animated) {
                    animateWeight(1, (float) lastScores.get(0), scoreLeft);
                } else {
                    LayoutParams layoutParams = (LayoutParams) getChildAt(1).getLayoutParams();
                    layoutParams.weight = scoreLeft;
                    getChildAt(1).setLayoutParams(layoutParams);
                }
                lastScores.set(0, scoreLeft);
            }
            if (scoreRight != lastScores.get(1)) {
                if (animated) {
                    animateWeight(4, (float) lastScores.get(1), scoreRight);
                } else {
                    LayoutParams layoutParams = (LayoutParams) getChildAt(4).getLayoutParams();
                    layoutParams.weight = scoreRight;
                    getChildAt(4).setLayoutParams(layoutParams);
                }
                lastScores.set(1, scoreRight);
            }
        }

    }

    /**
     * Clearing the handler first stops any background alternation before the base drawables and
     * tags are restored for both sides.
     */
    public void resetBackgrounds() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        int leftDrawable = landlord ? progressBarDrawables[0] : progressBarDrawables[2];
        int rightDrawable = landlord ? progressBarDrawables[2] : progressBarDrawables[0];
        getChildAt(0).setBackgroundResource(leftDrawable);
        getChildAt(0).setTag(leftDrawable);
        getChildAt(1).setBackgroundResource(leftDrawable);
        getChildAt(4).setBackgroundResource(rightDrawable);
        getChildAt(5).setBackgroundResource(rightDrawable);
        getChildAt(5).setTag(rightDrawable);
    }

    public boolean isLandlord() {
        return landlord;
    }

    /**
     * Compares against lastScores, which updateTwoScores overwrites. It can report a change only
     * when called before that update, and it returns false whenever animated is false.
     */
    public boolean isFirstScoreChanged(int scoreLeft, int scoreRight, boolean animated) {
        if (landlord) {
            return scoreLeft != lastScores.get(0) && animated;
        } else {
            return scoreRight != lastScores.get(0) && animated;
        }
    }

    public boolean isSecondScoreChanged(int scoreLeft, int scoreRight, boolean animated) {
        if (landlord) {
            return scoreRight != lastScores.get(1) && animated;
        } else {
            return scoreLeft != lastScores.get(1) && animated;
        }
    }

    /**
     * Queued handler messages are removed before the children go away. pendingScores is kept, but
     * entries whose child is gone are skipped later by animateWeight.
     */
    public void reset() {
        mode = 0;
        lastMoneys = new ArrayList<Integer>();
        lastScores = new ArrayList<Integer>();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeAllViews();
    }

    /**
     * Any earlier alternation is cleared first. For status 6, role 2 makes the left pair alternate
     * when the landlord flag is set and the right pair otherwise; role 1 does the opposite. Other
     * values only reset the backgrounds.
     */
    public void handleStatus(PKFKStatusInfo statusInfo) {
        resetBackgrounds();
        if (statusInfo.getStatus() == 6) {
            if (statusInfo.getAffectedRole() == 2) {
                Message msg = new Message();
                if (landlord) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            } else if (statusInfo.getAffectedRole() == 1) {
                Message msg = new Message();
                if (landlord) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The weights below are set after super.onMeasure has already used them, so they affect
        // the next measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        switch (mode) {
            case 1:
                int memberCount = getChildCount() / 3;
                if (memberCount != 0) {
                    if (lastMoneys.size() > 0) {
                        for (int i = 0; i < memberCount; i++) {
                            float currentMoneyWeight = ((LayoutParams) getChildAt(i * 3 + 1).getLayoutParams()).weight;
                            // A bar whose weight is exactly 0.01f while a nonzero value is
                            // recorded gets that value back as its weight.
                            if (lastMoneys.get(i) != 0 && currentMoneyWeight == 0.01f) {
                                ((LayoutParams) getChildAt(i * 3 + 1).getLayoutParams()).weight = lastMoneys.get(i);
                            }
                        }
                    }
                }
                break;
            case 2:
                float currentScoreWeightLeft = ((LayoutParams) getChildAt(1).getLayoutParams()).weight;
                float currentScoreWeightRight = ((LayoutParams) getChildAt(4).getLayoutParams()).weight;
                // Both recorded scores must exist, which is true only after initTwoPlayers and
                // before reset.
                if (lastScores.size() > 1) {
                    if (lastScores.get(0) != 0 && currentScoreWeightLeft == 0.01f) {
                        ((LayoutParams) getChildAt(1).getLayoutParams()).weight = lastScores.get(0);
                    }
                    if (lastScores.get(1) != 0 && currentScoreWeightRight == 0.01f) {
                        ((LayoutParams) getChildAt(4).getLayoutParams()).weight = lastScores.get(1);
                    }
                }
                break;
        }
    }
}
