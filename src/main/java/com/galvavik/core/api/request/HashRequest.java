/*
 * Keeps request values as entries of a HashMap, with typed accessors for the "id", "roomId" and
 * "uid" keys; since the class is the map, other keys can be put directly.
 */
package com.galvavik.core.api.request;

import java.util.HashMap;

/**
 * HashRequest
 *
 */
public class HashRequest extends HashMap<String, Object> implements Request {

    protected static final int DEFAULT_INITIAL_CAPACITY = 16;

    private static final long serialVersionUID = 7194864170181116245L;


    public HashRequest() {
        super(DEFAULT_INITIAL_CAPACITY);
    }

    /**
     * Casts the stored value to type; a missing key gives null, and a mistyped value makes cast
     * throw, which is caught and also returned as null.
     */
    private <T> T get(String key, Class<T> type) {
        T t;
        try {
            t = type.cast(get(key));
        } catch (Exception e) {
            return null;
        }
        return t;
    }


    /**
     * Null values are never stored, so passing null leaves any earlier entry for the key in place.
     */
    private <T> void set(String key, T val) {
        if (val == null) {
            return;
        }
        put(key, val);
    }

    public Long getId() {
        return get("id", Long.class);
    }

    public Long getRoomId() {
        return get("roomId", Long.class);
    }

    public Long getUid() {
        return get("uid", Long.class);
    }

    public void setId(Long id) {
        set("id", id);
    }

    public void setRoomId(Long roomId) {
        set("roomId", roomId);
    }

    public void setUid(Long uid) {
        set("uid", uid);
    }

    public HashRequest(int initialCapacity) {
        super(initialCapacity);
    }

    public HashRequest(Long id, Long roomId, Long uid) {
        this(DEFAULT_INITIAL_CAPACITY, id, roomId, uid);
    }

    /**
     * A null argument leaves its key absent, since set ignores nulls.
     */
    public HashRequest(int initialCapacity, Long id, Long roomId, Long uid) {
        super(initialCapacity);
        setId(id);
        setRoomId(roomId);
        setUid(uid);
    }
}
