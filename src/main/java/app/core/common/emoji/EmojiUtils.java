/*
 * A single static pass-through whose result is never null, so callers can insert it into the input
 * without a check.
 */
package app.core.common.emoji;

/**
 * Text that an emoji panel inserts into the input for a tapped emoji. The panel reports the emoji's
 * code (its key in EmojiCache.staticUrls), and the code itself is what a message carries, so the
 * input receives it as it is; null gives nothing.
 */
public class EmojiUtils {

    public static String convert(String emoji) {
        return emoji == null ? "" : emoji;
    }
}
