/*
 * A frame layout that creates a new white-text TextView per bubble, animates it with its own
 * AnimatorSet and drops it when that set ends. Any number of bubbles can therefore rise at once,
 * and clearBubbles removes every child at once.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Layer of the room over which the flower bubbles float: each added bubble starts at the bottom centre, rises to the top while it
 * fades out, then removes itself.
 */
public class LoveAnimLayout extends FrameLayout {

    /**
     * Rise and fade time of one bubble, in milliseconds.
     */
    private static final int FLOAT_DURATION = 2000;

    public LoveAnimLayout(Context context) {
        this(context, null);
    }

    public LoveAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBubble(Drawable drawable, String text) {
        final TextView bubble = new TextView(getContext());
        bubble.setBackground(drawable);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(10);
        bubble.setSingleLine(true);
        // With empty text the bubble shows only its drawable.
        if (!TextUtils.isEmpty(text)) {
            bubble.setText(text);
        }
        // The bubble is 36 dp square, for example 108 px at density 3.
        int size = (int) (getResources().getDisplayMetrics().density * 36);
        addView(bubble, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Before layout the height is 0, so half the screen height is used as the rise distance.
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels / 2;
        AnimatorSet set = new AnimatorSet();
        // Rising by the whole height while alpha goes to 0 makes the bubble fade out as it reaches
        // the top.
        set.playTogether(ObjectAnimator.ofFloat(bubble, "translationY", 0f, -height),
                ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f));
        set.setDuration(FLOAT_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each bubble removes itself, so children do not build up.
                removeView(bubble);
            }
        });
        set.start();
    }

    public void clearBubbles() {
        // Walks backwards so that removing a child does not shift the index of the children still
        // to visit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.animate().cancel();
            removeView(child);
        }
    }
}
