/*
 * Turns a chat message into a JSON string, adding the caller's address and relation to the fields
 * taken from MessageInfo.
 */
package com.alsania.utils;

import chat.entity.MessageInfo;

import org.json.JSONObject;

public class MessageJsonUtils {
    public static String buildMessageJson(MessageInfo messageInfo, String address,int relation){
        // Stays empty if building the object throws, so callers get "" instead of an exception.
        // org.json drops any key whose value is null.
        String jsonMsg = "";
        try {
            JSONObject body = new JSONObject();
            body.put("message",messageInfo.getMessage());
            body.put("type",messageInfo.getType());
            body.put("to",messageInfo.getTo());
            // Latitude and longitude are always sent as the fixed value 33.
            body.put("latitude", 33d);
            body.put("longitude", 33d);
            // The name key carries the address argument, not a MessageInfo field.
            body.put("name",address);
            body.put("avatar",messageInfo.getAvatar());
            body.put("url",messageInfo.getUrl());
            body.put("relaton",relation);
            body.put("dateline",messageInfo.getDateline());
            body.put("gender",messageInfo.getGender());
            body.put("duration", messageInfo.getDuration());
            body.put("thumburl", messageInfo.getThumburl());
            body.put("giftnote", messageInfo.getmGiftNote());
            body.put("_seq", messageInfo.getId());
            body.put("messageKey", messageInfo.getMessageKey());

            jsonMsg = body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonMsg;
    }
}
