/*
 * A string-keyed map that stores one part of a message, with typed getters and setters over fixed
 * keys, so loosely typed input such as parsed JSON can be read and built field by field. Getters
 * cast the stored value and return null when the key is missing or holds another type. Setters
 * ignore null, so a key once set cannot be cleared through them. Nested parts are stored as maps
 * and rewrapped as new MessagePart objects on each read.
 */
package com.galvavik.themeservice.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MessagePart extends HashMap<String, Object> {

    /**
     * Key names used by the typed accessors, each wrapped in pipes; faceDetection has accessors
     * but is not listed.
     */
    public static final String FIX_PROPERTIES = "|seq|type|style|url|images|nestedParts|value|";

    private static final long serialVersionUID = -5199568698180418606L;

    public MessagePart() { }
    
    /**
     * A failed cast is caught and returns null, so a seq stored as 3L makes getSeq return null
     * rather than throw.
     */
    private <T> T get(String key, Class<T> type) {
        try {
            return type.cast(this.get(key));
        } catch (Exception e) {
            return null;
        }
    }
    
    private <T> void set(String key, T value) {
        if (value != null)
            this.put(key, value);
    }

    public String getFaceDetection() {
        return get("faceDetection", String.class);
    }

    public List<String> getImages() {
        // Only the list type is checked, not its elements.
        return get("images", List.class);
    }

    public List<MessagePart> getNestedParts() {
        List<?> nestedParts = get("nestedParts", List.class);
        if (nestedParts == null)
            return null;
        // Each element must be a map; putAll copies its entries into a new part, and the returned
        // list is built fresh, so adding to or removing from it leaves the stored list unchanged.
        return  nestedParts.stream().
                map(item -> new MessagePart((Map<String, Object>)item)).
                collect(Collectors.toList());
    }

    public Integer getSeq() {
        return get("seq", Integer.class);
    }

    public String getStyle() {
        return get("style", String.class);
    }

    public String getType() {
        return get("type", String.class);
    }

    public String getUrl() {
        return get("url", String.class);
    }

    public String getValue() {
        return get("value", String.class);
    }

    public void setFaceDetection(String faceDetection) {
        set("faceDetection", faceDetection);
    }

    public void setImages(List<String> url) {
        set("images", url);
    }

    public void setNestedParts(List<MessagePart> nestedParts) {
        set("nestedParts", nestedParts);
    }

    public void setSeq(Integer seq) {
        set("seq", seq);
    }

    public void setStyle(String style) {
        set("style", style);
    }

    public void setType(String type) {
        set("type", type);
    }

    public void setUrl(String url) {
        set("url", url);
    }

    public void setValue(String value) {
        set("value", value);
    }

    public MessagePart(Map<String, Object> map) {
        this.putAll(map);
    }
}
