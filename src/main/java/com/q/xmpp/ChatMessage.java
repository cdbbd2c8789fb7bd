/*
 * Builds a one-to-one chat stanza as raw XML for Smack to send. The sender is filled from the
 * login info stored for the given activity, and only the message body is escaped.
 */
package com.q.xmpp;

import android.app.Activity;
import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.utils.UserInfoManager;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class ChatMessage extends Packet {

    private final String body;
    /**
     * Loaded once in the constructor; toXML takes the user id from it for both the id and the from
     * address.
     */
    private final LoginResultInfo userInfo;

    public ChatMessage(Activity mActivity, String body) {
        super();
        if (TextUtils.isEmpty(body))
            throw new RuntimeException("body is empty");
        this.userInfo = UserInfoManager.loadLoginInfo(mActivity);
        this.body = body;
    }

    @Override
    public String toXML() {
        // The from resource ends in the send time in milliseconds, so each message carries a
        // different full address while the id stays the same for every message from one user.
        String message = "<message  type=\""
                + "chat"

                + "\" to=\""
                + "im0"

                + "@"
                + "im.example"

                + "\" id=\""
                + "im" + userInfo.getUserId()

                + "\" from=\""
                + "im" + userInfo.getUserId()

                + "@"
                + "im.example"
                + "/"
                + OpenfireConnector.APP_RESOURCE_PREFIX
                + "_"
                + "1"
                + "_"
                + System.currentTimeMillis()
                + "\">" +

                "<body>" +

                StringUtils.escapeForXML(body) +

                "</body>" +
                "</message>";

        return message;
    }

}
