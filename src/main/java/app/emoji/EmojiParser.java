/*
 * Scans the text left to right and, at each index, takes the longest key of EmojiCache.staticUrls
 * that matches there, so a code that is the prefix of a longer one never splits it. parse and
 * findCodes share that scan through codeAt. getDrawable builds each code's AnimatedEmojiDrawable
 * once, from the animated file or the still bitmap, and keeps it in a static map under a class
 * lock; ChatMessageUtils fills that map ahead of time.
 */
package app.emoji;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import app.emoji.animated.drawable.AnimatedEmojiDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Turns the emoji codes of a message (the keys of EmojiCache.staticUrls) into image spans. The
 * animated image (the dynamic url's cached file) is used when it is on disk, else the still one;
 * a code whose image is not cached yet stays as text. One drawable per code is kept and shared,
 * so every text showing the same emoji animates it together.
 */
public class EmojiParser {

    /**
     * Keyed by emoji code and guarded by getDrawable's lock. Entries are never removed, and a code
     * with no image yet gets no entry.
     */
    private static final Map<String, AnimatedEmojiDrawable> drawables = new HashMap<String, AnimatedEmojiDrawable>();

    public static SpannableStringBuilder parse(String text) {
        // Null text gives an empty builder; otherwise the builder holds exactly text, so the
        // indices of text are valid span positions.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null) {
            return builder;
        }
        // Emoji are drawn 20dp square: on a screen of density 2.0 that is 40 by 40 pixels.
        int size = (int) (20 * Resources.getSystem().getDisplayMetrics().density);
        int i = 0;
        while (i < text.length()) {
            String code = codeAt(text, i);
            if (code == null) {
                i++;
                continue;
            }
            Drawable drawable = getDrawable(code);
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                // The span covers exactly the code's characters: a 4-character code found at index
                // 6 spans 6 to 10.
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + code.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Jumping past the whole code keeps a shorter code inside it from matching at a later
            // index; the characters stay as text when no drawable was found.
            i += code.length();
        }
        return builder;
    }

    /**
     * The longest emoji code that starts at index, or null.
     */
    static String codeAt(String text, int index) {
        String found = null;
        // Every key is compared at each index, so a scan costs text length times the number of
        // codes. With keys "ab" and "abc", the text "abcd" at index 0 gives "abc". Null and empty
        // keys are skipped.
        for (String code : new ArrayList<String>(EmojiCache.staticUrls.keySet())) {
            if (code != null && code.length() > 0 && text.startsWith(code, index)
                    && (found == null || code.length() > found.length())) {
                found = code;
            }
        }
        return found;
    }

    /**
     * The emoji codes that the text holds, in order of appearance.
     */
    static List<String> findCodes(String text) {
        List<String> codes = new ArrayList<String>();
        if (text == null) {
            return codes;
        }
        int i = 0;
        while (i < text.length()) {
            String code = codeAt(text, i);
            if (code == null) {
                i++;
            } else {
                codes.add(code);
                i += code.length();
            }
        }
        return codes;
    }

    /**
     * Synchronized so that the preloading thread and the UI thread never build two drawables for
     * one code.
     */
    static synchronized AnimatedEmojiDrawable getDrawable(String code) {
        AnimatedEmojiDrawable drawable = drawables.get(code);
        if (drawable != null) {
            return drawable;
        }
        String dynamicUrl = EmojiCache.dynamicUrls.get(code);
        // The animated file is used only once it is cached on disk; a failed GIF decode is logged
        // and falls through to the still image.
        if (dynamicUrl != null && EmojiCache.isCached(dynamicUrl)) {
            try {
                drawable = new AnimatedEmojiDrawable(new GifDrawable(new File(EmojiCache.getCachePath(dynamicUrl))));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (drawable == null) {
            String staticUrl = EmojiCache.staticUrls.get(code);
            Bitmap bitmap = staticUrl == null ? null : EmojiCache.loadBitmap(staticUrl);
            if (bitmap != null) {
                drawable = new AnimatedEmojiDrawable(new BitmapDrawable(Resources.getSystem(), bitmap));
            }
        }
        if (drawable != null) {
            // Only a drawable that was built is stored; a null result is not, so later calls try
            // again.
            drawables.put(code, drawable);
        }
        return drawable;
    }
}
