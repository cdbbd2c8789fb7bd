/*
 * Wraps prebuilt text as a SET IQ in a request element of the jabber:iq:showspace namespace. The
 * text is inserted unescaped, so callers supply valid XML, such as the CDATA section sendAndAwait
 * builds.
 */
package com.q.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class RequestIQ extends IQ {
    private String body;

    public RequestIQ(String body) {
        super();
        if (TextUtils.isEmpty(body))
            throw new RuntimeException("body is empty");
        this.body = body;
        super.setType(Type.SET);
    }

    @Override
    public String getChildElementXML() {
        StringBuilder strBui = new StringBuilder();
        strBui.append("<request xmlns=\"");
        strBui.append("jabber:iq:showspace");
        strBui.append("\">");
        strBui.append(this.body);
        strBui.append("</request>");

        return strBui.toString();
    }
}
