/*
 * A single-line, white, 12sp label that animates itself across a FrameLayout banner. attachTo must
 * come before show, because show adds the view to that container and reads its width. The end of
 * the fly-in starts flyOut, and the end of flyOut removes the view and calls the listener, so each
 * instance carries one message. Durations can be changed with setDurations before show; the
 * defaults are 500 ms per flight and 5000 ms of stay.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One global message of the room's small banner. It flies in from the right edge of its container, stays for the stay duration, flies
 * out to the left, then removes itself and tells its listener.
 */
public class GlobalMsgFlySmallTextView extends TextView {

    public interface OnFlyFinishListener {
        void onFlyFinished(GlobalMsgFlySmallTextView textView);
    }

    private FrameLayout container;
    private OnFlyFinishListener listener;
    /**
     * Length of each flight, in and out, in milliseconds.
     */
    private int flyDuration = 500;
    /**
     * Pause before the fly-out starts, in milliseconds.
     */
    private int stayDuration = 5000;
    /**
     * Holds the running flight; it is replaced by the fly-out animator when the fly-in ends.
     */
    private ObjectAnimator animator;

    public GlobalMsgFlySmallTextView(Context context) {
        super(context);
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void attachTo(FrameLayout container, OnFlyFinishListener listener) {
        this.container = container;
        this.listener = listener;
    }

    public void setDurations(int flyDuration, int stayDuration) {
        this.flyDuration = flyDuration;
        this.stayDuration = stayDuration;
    }

    public void show(Spanned text) {
        setText(text);
        // The container is made visible on every show; this view never hides it again.
        container.setVisibility(View.VISIBLE);
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        // Before the container is laid out its width is 0, so the screen width is used instead
        // (for example 1080 px), and the text starts just past the right edge.
        int width = container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Set before the animation starts so the first frame does not draw the text at its resting
        // place.
        setTranslationX(width);
        animator = ObjectAnimator.ofFloat(this, "translationX", width, 0f);
        animator.setDuration(flyDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flyOut();
            }
        });
        animator.start();
    }

    private void flyOut() {
        // Moves left by the larger of the text width and the container width, so long text also
        // leaves the banner fully before it is removed.
        float end = -Math.max(getWidth(), container.getWidth());
        animator = ObjectAnimator.ofFloat(this, "translationX", 0f, end);
        // The start delay is the stay: the text rests at 0 for stayDuration before it moves.
        animator.setStartDelay(stayDuration);
        animator.setDuration(flyDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(GlobalMsgFlySmallTextView.this);
                if (listener != null) {
                    listener.onFlyFinished(GlobalMsgFlySmallTextView.this);
                }
            }
        });
        animator.start();
    }
}
