/*
 * Immutable carrier of an action string and an untyped payload; the receiver picks how to read the
 * payload from the action and casts it accordingly.
 */
package com.alsania.view.hall;

/**
 * EventBus message to the hall: an action name (CATEGORY_UPDATE_STATUSBAR_COLOR,
 * CATEGORY_UPDATE_TAB_REFRESH, CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER ...) and its payload.
 */
public class HallEventMessage {
    private final String action;
    private final Object payload;

    public HallEventMessage(String action, Object payload) {
        this.action = action;
        this.payload = payload;
    }

    public String getAction() {
        return action;
    }

    public Object getPayload() {
        return payload;
    }
}
