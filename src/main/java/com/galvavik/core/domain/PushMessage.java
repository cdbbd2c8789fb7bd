/*
 * Forms the base push payload: a type and subtype, room and user ids, several text renderings
 * (richtext, richtextWeb, base64RichText, richTextV2), a plain message, animation URL, duration,
 * money, style and a free-form dataJson string. It is a mutable, serializable bean with no logic
 * beyond accessors and toString. Jackson names each property after its getter, except richtextWeb,
 * which is mapped to richtext_web. PushDataMessage subclasses it and replaces the nickname and
 * roomid accessors with its own fields.
 */
package com.galvavik.core.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PushMessage implements Serializable {
    /**
     * All numeric fields are wrapper types, so each may be null until set and must be null-checked
     * before unboxing.
     */
    private Integer type;
    private Long roomid;
    private Long uid;
    private String nickname;
    private String richtext;
    private String message;
    private String animationUrl;
    private Integer duration;
    /**
     * The only explicit JSON name in this class; every other property uses the bean name from its
     * getter, e.g. getRichTextV2 maps to richTextV2.
     */
    @JsonProperty("richtext_web")
    private String richtextWeb;
    private Integer subtype;
    /**
     * A String, so any JSON placed here is serialized as one quoted string value, not as a nested
     * object.
     */
    private String dataJson;
    private Integer money;
    /**
     * Stored as given; this class performs no Base64 encoding or decoding.
     */
    private String base64RichText;
    private String style;
    private String richTextV2;

    public String getAnimationUrl() {
        return animationUrl;
    }

    public String getBase64RichText() {
        return base64RichText;
    }

    public String getDataJson() {
        return dataJson;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getMessage() {
        return message;
    }

    public Integer getMoney() {
        return money;
    }

    /**
     * Overridden in PushDataMessage, so for that subclass this field is bypassed and stays null.
     */
    public String getNickname() {
        return nickname;
    }

    public String getRichTextV2() {
        return richTextV2;
    }

    public String getRichtext() {
        return richtext;
    }

    public String getRichtextWeb() {
        return richtextWeb;
    }

    /**
     * Overridden in PushDataMessage, which keeps its own roomid; this field is not read through
     * that subclass.
     */
    public Long getRoomid() {
        return roomid;
    }

    public String getStyle() {
        return style;
    }

    public Integer getSubtype() {
        return subtype;
    }

    public Integer getType() {
        return type;
    }

    public Long getUid() {
        return uid;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setBase64RichText(String base64RichText) {
        this.base64RichText = base64RichText;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRichTextV2(String richTextV2) {
        this.richTextV2 = richTextV2;
    }

    public void setRichtext(String richtext) {
        this.richtext = richtext;
    }

    public void setRichtextWeb(String richtextWeb) {
        this.richtextWeb = richtextWeb;
    }

    public void setRoomid(Long roomid) {
        this.roomid = roomid;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSubtype(Integer subtype) {
        this.subtype = subtype;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Omits money, style and richTextV2; null strings are appended as the text null inside quotes,
     * e.g. nickname='null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PushMessage{");
        sb.append("type=").append(type);
        sb.append(", roomid=").append(roomid);
        sb.append(", uid=").append(uid);
        sb.append(", nickname='").append(nickname).append('\'');
        sb.append(", richtext='").append(richtext).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append(", animationUrl='").append(animationUrl).append('\'');
        sb.append(", duration=").append(duration);
        sb.append(", richtextWeb='").append(richtextWeb).append('\'');
        sb.append(", subtype=").append(subtype);
        sb.append(", dataJson='").append(dataJson).append('\'');
        sb.append(", base64RichText='").append(base64RichText).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
