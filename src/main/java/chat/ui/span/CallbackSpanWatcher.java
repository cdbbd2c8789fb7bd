/*
 * SpanWatcher that detaches a drawable's redraw callback when its ImageSpan leaves the text, so
 * removed emoji no longer invalidate the view. Animated emoji drop only this watcher's callback,
 * while other drawables have their single callback cleared. Adding and changing spans is ignored.
 */
package chat.ui.span;

import android.graphics.drawable.Drawable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;

import app.emoji.animated.drawable.AnimatedEmojiDrawable;

public class CallbackSpanWatcher implements SpanWatcher {
    private Drawable.Callback callback;

    public CallbackSpanWatcher(Drawable.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        if (what instanceof ImageSpan) {
            Drawable d = ((ImageSpan) what).getDrawable();
            if (d instanceof AnimatedEmojiDrawable) {
                ((AnimatedEmojiDrawable) d).removeCallback(callback);
            } else if (d != null) {
                d.setCallback(null);
            }
        }
    }
}
