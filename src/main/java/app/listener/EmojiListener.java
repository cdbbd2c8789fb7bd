/*
 * Callback for a selected emoji, an error with code and message, and a clear.
 */
package app.listener;

import chat.entity.SMEmoji.SMEmoji;

public interface EmojiListener {
    void onEmojiSelected(SMEmoji emoji);

    void onError(int code, String message);

    void onClear();
}
