/*
 * Click handler for a link inside chat text. It ignores taps that isFastDoubleClick reports as too
 * quick. Only type "1" does anything, sending the URL through ChatManager together with a map of
 * the room flag and the message; any other type or an empty type leaves the click with no effect.
 */
package chat.ui.span;

import android.app.Activity;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.chat.ChatManager;
import app.ui.util.CommonUtils;
import chat.entity.MessageInfo;

import java.util.HashMap;

public class LinkClickableSpan extends ClickableSpan {

    private String url, type;
    private Activity activity;
    private int inRoom;
    private MessageInfo messageInfo;

    public LinkClickableSpan(Activity activity, String url, String type, int inRoom, MessageInfo messageInfo) {
        this.activity = activity;
        this.url = url;
        this.type = type;
        this.inRoom = inRoom;
        this.messageInfo = messageInfo;
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        if (!TextUtils.isEmpty(this.type)) {

            if (this.type.equals("1")) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("isInRoom", inRoom);
                map.put("messageInfo", messageInfo);
                ChatManager.getInstance()
                           .sendCustomUrlBroadcast(activity, url, map);
            }

        }
    }
}
