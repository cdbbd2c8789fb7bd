/*
 * Walks the codes that EmojiParser finds in the text, in order. For each code with a dynamic url
 * it first calls EmojiCache.downloadEmoji, then asks EmojiParser for the drawable, so the shared
 * drawable map holds it before parse runs.
 */
package app.emoji;

/**
 * Readies the emoji of a message before it is shown: downloads the animated image of each emoji
 * code the text holds and loads its drawable, so EmojiParser finds it at once. It blocks while
 * downloading; callers run it off the main thread.
 */
public class ChatMessageUtils {

    public static void preload(String text) {
        for (String code : EmojiParser.findCodes(text)) {
            String dynamicUrl = EmojiCache.dynamicUrls.get(code);
            if (dynamicUrl != null) {
                EmojiCache.downloadEmoji(dynamicUrl);
            }
            // Runs after the download so that getDrawable can choose the animated file; a code
            // with no dynamic url still gets its still image here.
            EmojiParser.getDrawable(code);
        }
    }

    /**
     * process, parse, decorate and parseEmoji all do nothing but call preload.
     */
    public static void process(String text) {
        preload(text);
    }

    public static void parse(String text) {
        preload(text);
    }

    public static void decorate(String text) {
        preload(text);
    }

    public static void parseEmoji(String text) {
        preload(text);
    }
}
