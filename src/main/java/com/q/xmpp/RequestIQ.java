package com.q.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class RequestIQ extends IQ {
    private String body;

    public RequestIQ(String body2) {
        super();
        if (TextUtils.isEmpty(body2))
            throw new RuntimeException("body is empty");
        this.body = body2;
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
