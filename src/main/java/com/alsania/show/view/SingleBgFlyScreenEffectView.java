/*
 * Implements the channel handling of FlyingEffectView. start stores the container, item gap and
 * listener and sets the text and background. setPosition then adds the view at its channel's y and
 * runs a linear translation from the right edge until the view is fully off the left. Two timed
 * events drive the listener: a delayed runnable sends onValueAdded once the view's width plus the
 * gap has scrolled in, and the animation's end sends onValueRemoved. start must be called before
 * setPosition, which uses the container that start stored.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.q.live.FlyingEffectView;
import com.q.live.IntValueListener;
import com.alsania.domain.flying.FlyingInfo;

/**
 * One fly-screen message on a single background image. It crosses its channel from right to left
 * at a fixed speed. Once its tail and the item gap have entered the screen the channel may take
 * the next message (onValueAdded); once it has left the screen the channel loses it
 * (onValueRemoved).
 */
public class SingleBgFlyScreenEffectView extends TextView implements FlyingEffectView {

    /** Crossing speed in dp per second. */
    private static final float SPEED_DP = 120f;

    private FrameLayout container;
    private IntValueListener listener;
    /**
     * Gap in pixels that must follow this message before the next one may enter the channel.
     */
    private int itemWidth;
    /**
     * Channel index reported back to the listener in both callbacks.
     */
    private int channel;
    private ObjectAnimator animator;
    /**
     * Posted from setPosition and removed in finish, so the channel is not reported free after the
     * view is gone.
     */
    private final Runnable channelFreeTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onValueAdded(channel);
            }
        }
    };

    public SingleBgFlyScreenEffectView(Context context) {
        super(context);
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setTextSize(14);
        setGravity(Gravity.CENTER_VERTICAL);
        // Side padding of 12 dp, for example 36 px at density 3.
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void start(FrameLayout container, FlyingInfo msgInfo, int itemWidth, IntValueListener listener) {
        this.container = container;
        this.itemWidth = itemWidth;
        this.listener = listener;
        setText(msgInfo.text);
        // Without a background URL the view keeps no background. With one, Glide loads the image
        // and it is set when ready, which can be after the flight has begun.
        if (!TextUtils.isEmpty(msgInfo.flyBgNew)) {
            Glide.with(getContext()).load(msgInfo.flyBgNew).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    setBackground(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }

    @Override
    public void setPosition(int y, int channel) {
        this.channel = channel;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, (int) (getResources().getDisplayMetrics().density * 44));
        params.topMargin = y;
        container.addView(this, params);
        // Measured by hand because the view is not laid out right after addView, and its width is
        // needed now for the duration.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int viewWidth = getMeasuredWidth();
        int screenWidth = container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Speed in pixels per millisecond; for example, 120 dp/s at density 2 is 0.24 px/ms.
        float speed = SPEED_DP * getResources().getDisplayMetrics().density / 1000f;
        // The distance is the screen width plus the view width; for example, (1080 + 600) / 0.24 =
        // 7000 ms.
        long duration = (long) ((screenWidth + viewWidth) / speed);

        animator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, -viewWidth);
        // Linear so the speed, and with it the channel timing, stays constant.
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        // The channel is freed once the view and the gap have passed the right edge; for example,
        // (600 + 120) / 0.24 = 3000 ms.
        postDelayed(channelFreeTask, (long) ((viewWidth + itemWidth) / speed));
        animator.start();
    }

    private void finish() {
        // Drops the pending free report, so a message stopped early does not send onValueAdded
        // after onValueRemoved.
        removeCallbacks(channelFreeTask);
        if (container != null) {
            container.removeView(this);
        }
        if (listener != null) {
            listener.onValueRemoved(channel);
            // Cleared so that onValueRemoved is sent at most once.
            listener = null;
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            // cancel also runs onAnimationEnd, which calls finish.
            animator.cancel();
        } else {
            // With no animator, setPosition never ran, so finish is called directly to still
            // report removal.
            finish();
        }
    }
}
