/*
 * Serializes a chat MessageInfo, together with a caller-supplied display name and relation value,
 * into a JSON string. Most values are copied from MessageInfo getters under fixed keys.
 */
package com.alsania.show.bean;

import chat.entity.MessageInfo;

import org.json.JSONObject;

public class ShowInfoJson {
    public static String messageToJson(MessageInfo message, String name, int relation) {
        // Any exception raised while building the object, whether from put or from a MessageInfo
        // getter, is printed and turned into an empty string, so a failed call returns "" and
        // never throws.
        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("message", message.getMessage());
            messageObject.put("type", message.getType());
            messageObject.put("to", message.getTo());
            messageObject.put("latitude", 33.0d);
            messageObject.put("longitude", 33.0d);
            messageObject.put("name", name);
            messageObject.put("avatar", message.getAvatar());
            messageObject.put("url", message.getUrl());
            messageObject.put("relaton", relation);
            messageObject.put("dateline", message.getDateline());
            messageObject.put("gender", message.getGender());
            messageObject.put("duration", message.getDuration());
            messageObject.put("thumburl", message.getThumburl());
            messageObject.put("giftnote", message.getmGiftNote());
            // The message's id goes out under "_seq" rather than "id", so the consumer has to read
            // that key.
            messageObject.put("_seq", message.getId());
            return messageObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
