/*
 * Sets text on a TextView and connects the drawables of its ImageSpans so that animating emoji
 * redraw the view. Each TextView keeps one DrawableInvalidator and one CallbackSpanWatcher in its
 * tags, created on first use and reused later. Before new text is set, the invalidator is detached
 * from the animated emoji of the old text; after setting, it is attached to the new drawables and
 * the watcher is spread over the text, so spans removed later also detach. The invalidator holds
 * the view weakly and can throttle redraws.
 */
package chat.ui.span;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.sssp.sjchat.R;

import app.emoji.animated.drawable.AnimatedEmojiDrawable;

import java.lang.ref.WeakReference;

public class SpannableTextHelper {
    public static void setImageText(TextView textView, CharSequence text) {
        // Defaults to attaching every drawable.
        setImageText(textView, text, true);
    }

    public static void setImageText(TextView textView, CharSequence text, boolean incrementFps) {
        setImageTextInternal(textView, text, incrementFps, TextView.BufferType.SPANNABLE);
    }

    public static void setImageTextInternal(TextView textView, CharSequence text, boolean incrementFps, TextView.BufferType type) {

        CharSequence oldText;
        // If reading the old text throws ClassCastException, it is treated as empty, so no old
        // callbacks are detached.
        try {
            oldText = textView.getText();
        } catch (ClassCastException e) {
            e.fillInStackTrace();
            oldText = "";
        }

        Object tag = textView.getTag(R.id.drawable_callback_tag);
        DrawableInvalidator drawableInvalidator;
        // 如果之前存在了DrawableInvalidator对象，先从旧文本的动画表情上移除它
        if (tag != null && tag instanceof DrawableInvalidator) {
            drawableInvalidator = (DrawableInvalidator) tag;
            if (oldText instanceof Spannable) {
                ImageSpan[] spans = ((Spannable) oldText).getSpans(0, oldText.length(), ImageSpan.class);
                for (ImageSpan span : spans) {
                    Drawable d = span.getDrawable();
                    if (d != null && d instanceof AnimatedEmojiDrawable) {
                        ((AnimatedEmojiDrawable) d).removeCallback(drawableInvalidator);
                    }
                }
            }
        } else {
            // First call for this view: the new invalidator is stored so later calls can reuse it
            // and detach it from old text.
            drawableInvalidator = new DrawableInvalidator(textView);
            textView.setTag(R.id.drawable_callback_tag, drawableInvalidator);
        }

        // The SPANNABLE buffer type lets the text read back here be inspected as a Spannable.
        textView.setText(text, type);
        CharSequence newText = textView.getText();

        if (newText instanceof Spannable) {
            Spannable sBuilder = (Spannable) newText;
            ImageSpan[] spans = sBuilder.getSpans(0, newText.length(), ImageSpan.class);
            // Every drawable gets the invalidator; once there are more than 5 animated emoji,
            // redraws are throttled, so 6 emoji redraw at most once per 40 ms.
            if (incrementFps) {
                int count = 0;
                for (ImageSpan span : spans) {
                    Drawable drawable = span.getDrawable();
                    if (drawable != null) {
                        if (drawable instanceof AnimatedEmojiDrawable) {
                            ((AnimatedEmojiDrawable) drawable).addCallback(drawableInvalidator);
                            count++;
                        } else {
                            drawable.setCallback(drawableInvalidator);
                        }

                    }
                }
                drawableInvalidator.setThrottled(count > 5);
            } else {
                // Otherwise only one animated emoji drives redraws: the one with the shortest
                // frame duration, with 0 meaning none has been picked yet. With durations 100, 50
                // and 80 the 50 one is chosen; static drawables get no callback in this branch.
                AnimatedEmojiDrawable maximumDrawable = null;
                int minDuration = 0;
                for (ImageSpan span : spans) {
                    Drawable drawable = span.getDrawable();
                    if (drawable != null && drawable instanceof AnimatedEmojiDrawable) {
                        AnimatedEmojiDrawable animatedEmojiDrawable = (AnimatedEmojiDrawable) drawable;
                        if (animatedEmojiDrawable.isAnimated()) {
                            if (minDuration == 0 || minDuration > animatedEmojiDrawable.getFrameDuration()) {
                                minDuration = animatedEmojiDrawable.getFrameDuration();
                                maximumDrawable = animatedEmojiDrawable;
                            }
                        }
                    }
                }
                if (maximumDrawable != null) {
                    maximumDrawable.addCallback(drawableInvalidator);
                }
            }
            Object spanWatcherTag = textView.getTag(R.id.span_watcher_tag);
            CallbackSpanWatcher spanWatcher;
            // The watcher is reused per view and wraps the same invalidator stored in the other
            // tag.
            if (spanWatcherTag != null && spanWatcherTag instanceof CallbackSpanWatcher) {
                spanWatcher = (CallbackSpanWatcher) spanWatcherTag;

            } else {
                spanWatcher = new CallbackSpanWatcher(drawableInvalidator);
                textView.setTag(R.id.span_watcher_tag, spanWatcher);

            }
            // INCLUSIVE_INCLUSIVE over the whole text keeps the watcher covering text inserted at
            // either end.
            sBuilder.setSpan(spanWatcher, 0, newText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE | Spannable.SPAN_PRIORITY);
        }
        // Forces one draw of the new content.
        textView.invalidate();
    }

    /**
     * Forwards drawable invalidation to a TextView held through a WeakReference, so drawables
     * keeping this callback do not keep the view alive.
     */
    public static class DrawableInvalidator implements Drawable.Callback {
        private WeakReference<TextView> textViewRef;
        private boolean enabled = true;
        private boolean throttled = false;
        private long lastInvalidateTime;

        public DrawableInvalidator(TextView textView) {
            this.textViewRef = new WeakReference<TextView>(textView);
        }

        public void setThrottled(boolean value) {
            throttled = value;
        }

        @Override
        public void invalidateDrawable(Drawable drawable) {
            if (!enabled) {
                return;
            }
            TextView textView = textViewRef.get();
            // Once the view has been collected, invalidations are dropped.
            if (textView == null) {
                return;
            }
            if (throttled) {
                // At most one redraw per 40 ms; with lastInvalidateTime starting at 0 the first
                // call passes, so calls at t, t+20 and t+45 redraw at t and t+45.
                if (System.currentTimeMillis() - lastInvalidateTime > 40) {
                    lastInvalidateTime = System.currentTimeMillis();
                    textView.invalidate();
                }
            } else {
                textView.invalidate();
            }
        }

        /**
         * Scheduling requests are ignored; only invalidation reaches the view.
         */
        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    }
}
