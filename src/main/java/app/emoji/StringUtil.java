/*
 * The emoji checks go to EmojiParser.findCodes. preload starts a new thread per call that runs
 * ChatMessageUtils.preload, then posts the callback to the main looper through one shared Handler.
 * checkLink and parseAsync are preload with a narrower callback type.
 */
package app.emoji;

import android.os.Handler;
import android.os.Looper;

/**
 * Emoji checks on message text, and the same preparation as ChatMessageUtils run on a worker
 * thread, with the callback on the main thread once the emoji images are ready.
 */
public class StringUtil {

    public interface PreloadCallback {
        void onSuccess();
    }

    public interface LinkCheckCallback extends PreloadCallback {
    }

    public interface SuccessCallback extends PreloadCallback {
    }

    /**
     * Created on the main looper when the class loads, so callbacks always run on the main thread,
     * whichever thread called preload.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True when at least one key of EmojiCache.staticUrls occurs in the text; null text gives
     * false.
     */
    public static boolean containsEmoji(String text) {
        return !EmojiParser.findCodes(text).isEmpty();
    }

    public static boolean needsPreload(String text) {
        return containsEmoji(text);
    }

    public static boolean hasLink(String text) {
        return containsEmoji(text);
    }

    /**
     * Each call starts its own thread. With a null callback the work still runs and nothing is
     * posted, and the callback fires even when there was nothing to download.
     */
    public static void preload(final String text, final PreloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChatMessageUtils.preload(text);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }
        }).start();
    }

    public static void checkLink(String text, LinkCheckCallback callback) {
        preload(text, callback);
    }

    public static void parseAsync(String text, SuccessCallback callback) {
        preload(text, callback);
    }
}
