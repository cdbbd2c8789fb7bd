/*
 * Receives the result map of an EmojiRepository upload, user or gift request.
 */
package app.request;

import java.util.HashMap;

public interface MapCallback {

    void onMap(HashMap<Object, Object> data);
}
