/*
 * Wraps one drawable and becomes that drawable's callback. Drawing, bounds, alpha and color filter
 * pass straight through, while frame invalidations fan out to every registered callback. Views
 * register with addCallback, which also starts a stopped GIF, and leave with removeCallback. The
 * instance lock guards the list, and invalidateDrawable copies it under that lock before
 * notifying.
 */
package app.emoji.animated.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * One emoji image, shared by every text that shows the same emoji. A Drawable has a single
 * callback, so this one keeps a list of them (held weakly) and passes each frame change of the
 * wrapped image on to all of them. The wrapped image is a GifDrawable for an animated emoji, any
 * other Drawable for a still one.
 */
public class AnimatedEmojiDrawable extends Drawable implements Drawable.Callback {

    private final Drawable drawable;
    /**
     * Held weakly so that a view dropped without removeCallback is not kept alive; cleared entries
     * are pruned only in removeCallback.
     */
    private final List<WeakReference<Callback>> callbacks = new ArrayList<WeakReference<Callback>>();

    public AnimatedEmojiDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Taking the inner drawable's callback slot makes every GIF frame change arrive at
        // invalidateDrawable below.
        drawable.setCallback(this);
    }

    /**
     * Adding the same callback twice is a no-op; entries are compared by identity.
     */
    public synchronized void addCallback(Callback callback) {
        for (WeakReference<Callback> ref : callbacks) {
            if (ref.get() == callback) {
                return;
            }
        }
        callbacks.add(new WeakReference<Callback>(callback));
        // Starts playback on first use or after a stop, so the animation resumes whenever a view
        // attaches.
        if (drawable instanceof GifDrawable && !((GifDrawable) drawable).isPlaying()) {
            ((GifDrawable) drawable).start();
        }
    }

    public synchronized void removeCallback(Callback callback) {
        Iterator<WeakReference<Callback>> it = callbacks.iterator();
        while (it.hasNext()) {
            Callback c = it.next().get();
            // Also drops entries whose view has been garbage collected.
            if (c == null || c == callback) {
                it.remove();
            }
        }
    }

    public boolean isAnimated() {
        // A GIF with one frame counts as still.
        return drawable instanceof GifDrawable && ((GifDrawable) drawable).getNumberOfFrames() > 1;
    }

    /**
     * Average time of one frame in milliseconds; 0 for a still image.
     */
    public int getFrameDuration() {
        if (!isAnimated()) {
            return 0;
        }
        GifDrawable gif = (GifDrawable) drawable;
        // Integer division: a GIF of 1000 ms with 3 frames gives 333.
        return gif.getDuration() / gif.getNumberOfFrames();
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        // Keeps the inner image in the same rectangle, since EmojiParser sets bounds only on this
        // wrapper.
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the inner image reports.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        List<WeakReference<Callback>> copy;
        synchronized (this) {
            // Copying under the lock lets callbacks run outside it, so one that adds or removes
            // callbacks does not change the list being walked.
            copy = new ArrayList<WeakReference<Callback>>(callbacks);
        }
        for (WeakReference<Callback> ref : copy) {
            Callback c = ref.get();
            if (c != null) {
                // Passes this wrapper, not the inner image, because the views hold the wrapper.
                c.invalidateDrawable(this);
            }
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Scheduling goes through this wrapper's own Drawable callback, not the list; when none is
        // set, scheduleSelf does nothing.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
