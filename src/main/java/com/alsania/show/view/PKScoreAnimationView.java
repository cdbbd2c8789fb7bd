/*
 * Each positive score gets its own TextView and AnimatorSet. The set stays in running until it
 * ends, so clearScores can cancel every score still in flight and then empty the layout.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each new PK score as "+N" that rises and fades out over the progress bar. Several scores
 * may be in the air at once; clearScores ends them all.
 */
public class PKScoreAnimationView extends FrameLayout {

    /**
     * Rise and fade time of one score, in milliseconds.
     */
    private static final long DURATION = 1200L;

    /**
     * Applies only to scores shown after the call; views already in the air keep their color.
     */
    private int textColor = Color.WHITE;
    private final ArrayList<AnimatorSet> running = new ArrayList<>();

    public PKScoreAnimationView(Context context) {
        super(context);
    }

    public PKScoreAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void showScore(int score) {
        // Zero or negative scores show nothing.
        if (score <= 0) {
            return;
        }
        final TextView scoreView = new TextView(getContext());
        scoreView.setText("+" + score);
        scoreView.setTextColor(textColor);
        scoreView.setTextSize(14);
        addView(scoreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The score rises 30 dp, for example 90 px at density 3.
        float distance = getResources().getDisplayMetrics().density * 30;
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(scoreView, "translationY", 0f, -distance),
                ObjectAnimator.ofFloat(scoreView, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each set removes itself and its view when it ends, whether it finished or was
                // cancelled.
                running.remove(set);
                removeView(scoreView);
            }
        });
        running.add(set);
        set.start();
    }

    public void clearScores() {
        // Iterates over a copy because cancel runs onAnimationEnd, which removes the set from
        // running during the loop.
        for (AnimatorSet set : new ArrayList<>(running)) {
            set.cancel();
        }
        // Clears whatever is left in running and then removes all views, including any the end
        // callbacks already took.
        running.clear();
        removeAllViews();
    }
}
