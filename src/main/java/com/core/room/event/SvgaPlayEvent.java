/*
 * Carries an int type and the animation's JSON message; both are fixed at construction, and
 * getData returns the same JSON object that was passed in.
 */
package com.core.room.event;

import org.json.JSONObject;

/**
 * EventBus request to play a platform animation in Svga format; data holds the animation message
 * (its "svga" key names the animation).
 */
public class SvgaPlayEvent {

    private final int type;
    private final JSONObject data;

    public SvgaPlayEvent(int type, JSONObject data) {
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
