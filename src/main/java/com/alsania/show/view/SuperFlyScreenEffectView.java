/*
 * The constructor builds the whole view up front: a FIT_XY image that plays the bgList frames as a
 * looping AnimationDrawable, sized by the first frame's height times ratio, with a row of avatar
 * and text laid over it. startAnimation adds the view to the container, starts the frames and
 * plays the fly-in and fly-out in one AnimatorSet. The end of that set, or a call to
 * stopAnimation, leads to finish. finish stops the frames, removes the view and calls the listener
 * once, guarded by a flag, so setFlyListener must be called before that point or the end goes
 * unreported.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alsania.domain.flying.SuperFlyingInfo;
import com.alsania.ui.show.AudioShowActivity;

/**
 * The super fly-screen message: the sender's avatar and the styled text on an animated background
 * (the frames of bgList). It flies in from the right, stays, flies out to the left, then removes
 * itself and tells its listener so the queue can play the next one.
 */
public class SuperFlyScreenEffectView extends FrameLayout {

    public interface FlyListener {
        void onFlyFinished(SuperFlyScreenEffectView flyingEffectView);
    }

    /**
     * Time of each flight, in milliseconds.
     */
    private static final long FLY_DURATION = 800L;
    /**
     * Pause at rest between the two flights, applied as the fly-out's start delay.
     */
    private static final long STAY_DURATION = 4000L;
    /**
     * Each background frame shows for 100 ms, so 10 frames loop once per second.
     */
    private static final int FRAME_DURATION = 100;

    private final FrameLayout container;
    private final SuperFlyingInfo flyingInfo;
    /**
     * Scale from bitmap pixels to view pixels; zero or negative is taken as 1.
     */
    private final float ratio;
    private FlyListener flyListener;
    private AnimatorSet animatorSet;
    private AnimationDrawable background;
    /**
     * Set on the first finish so that later calls do nothing.
     */
    private boolean finished = false;

    public SuperFlyScreenEffectView(AudioShowActivity activity, FrameLayout container, SuperFlyingInfo flyingInfo, float ratio) {
        super(activity);
        this.container = container;
        this.flyingInfo = flyingInfo;
        this.ratio = ratio <= 0 ? 1f : ratio;

        ImageView backgroundView = new ImageView(activity);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        // With no frames, the background image wraps its content, which is empty.
        int height = LayoutParams.WRAP_CONTENT;
        if (flyingInfo.bgList != null && !flyingInfo.bgList.isEmpty()) {
            background = new AnimationDrawable();
            for (Bitmap frame : flyingInfo.bgList) {
                background.addFrame(new BitmapDrawable(getResources(), frame), FRAME_DURATION);
            }
            // Loops the frames for the whole flight rather than playing them once.
            background.setOneShot(false);
            backgroundView.setImageDrawable(background);
            // The height follows the first frame; for example, a 120 px frame at ratio 1.5 gives
            // 180 px, and FIT_XY stretches the other frames to it.
            height = (int) (flyingInfo.bgList.get(0).getHeight() * this.ratio);
        }
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // Inset of 16 dp on both sides of the avatar-and-text row.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        content.setPadding(padding, 0, padding, 0);
        // With no avatar URL there is no avatar view, and the text starts at the padding.
        if (!TextUtils.isEmpty(flyingInfo.avatar)) {
            ImageView avatarView = new ImageView(activity);
            // The avatar is a 32 dp square.
            int size = (int) (getResources().getDisplayMetrics().density * 32);
            content.addView(avatarView, new LinearLayout.LayoutParams(size, size));
            Glide.with(activity).load(flyingInfo.avatar).into(avatarView);
        }
        TextView textView = new TextView(activity);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setText(flyingInfo.spannableString);
        content.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The row fills the view on top of the background, with its children centered vertically.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }

    public void setFlyListener(FlyListener flyListener) {
        this.flyListener = flyListener;
    }

    public void startAnimation() {
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Frames start only once the view is added, and only when there were bitmaps.
        if (background != null) {
            background.start();
        }
        // Uses the screen width before the container is laid out.
        int width = container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator flyIn = ObjectAnimator.ofFloat(this, "translationX", width, 0f);
        flyIn.setDuration(FLY_DURATION);
        // Leaves by one full width to the left, which is off screen because the view matches the
        // container's width.
        ObjectAnimator flyOut = ObjectAnimator.ofFloat(this, "translationX", 0f, -width);
        flyOut.setDuration(FLY_DURATION);
        flyOut.setStartDelay(STAY_DURATION);
        animatorSet = new AnimatorSet();
        // Played sequentially, so the fly-out's delay counts from the end of the fly-in: 800 +
        // 4000 + 800 = 5600 ms in total.
        animatorSet.playSequentially(flyIn, flyOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animatorSet.start();
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            // cancel triggers onAnimationEnd, which also calls finish; the flag turns the second
            // call into a no-op.
            animatorSet.cancel();
        }
        // Called even when startAnimation never ran, so the listener still hears the end.
        finish();
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (background != null) {
            background.stop();
        }
        // Removes the view from the container given at construction, so the listener is called
        // after the view is already gone.
        container.removeView(this);
        if (flyListener != null) {
            flyListener.onFlyFinished(this);
        }
    }
}
