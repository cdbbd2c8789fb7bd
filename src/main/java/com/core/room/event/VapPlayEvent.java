/*
 * Holds an int type and the animation's JSON message, both set once; getData hands back the very
 * JSONObject given to the constructor.
 */
package com.core.room.event;

import org.json.JSONObject;

/**
 * EventBus request to play a platform animation in Vap format; data holds the animation message
 * (its "vap" key names the animation).
 */
public class VapPlayEvent {

    private final int type;
    private final JSONObject data;

    public VapPlayEvent(int type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }
}
