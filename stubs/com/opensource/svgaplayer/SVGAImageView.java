// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves.
// An ImageView that plays an SVGA animation. This stand-in draws no frames: it keeps the video
// item and the playing state, so the callers' start/stop logic works as written.
// t() starts the animation, y() stops it and k() tells whether it is playing: the short names
// are the ones the app's code calls.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private boolean animating;
    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Whether the animation is playing. */
    public boolean k() {
        return animating;
    }

    public boolean isAnimating() {
        return k();
    }

    /** Starts the animation of the drawable set; without one nothing plays. */
    public void t() {
        animating = getDrawable() instanceof SVGADrawable;
    }

    /** Stops the animation. */
    public void y() {
        animating = false;
    }

    /**
     * Shows no frame and always passes frame 0 to onStep, unlike SVGAPlayer, which steps to the
     * frame at that percentage.
     */
    public void stepToPercentage(double percentage, boolean andPlay) {
        animating = andPlay && getDrawable() instanceof SVGADrawable;
        if (callback != null) {
            callback.onStep(0, percentage);
        }
    }
}
