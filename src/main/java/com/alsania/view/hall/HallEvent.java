/*
 * Pairs an action name with its values in final fields, both set once by the constructor.
 */
package com.alsania.view.hall;

/**
 * EventBus event from the hall list to the live-show tab: an action name
 * (LIVE_SHOW_FRAGMENT_CHANGE_TOP_ALPHA, LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR,
 * LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG) and its values in the order the poster gives them.
 */
public class HallEvent {
    private final String action;
    private final Object[] values;

    /**
     * Called with no values, the varargs array is empty rather than null.
     */
    public HallEvent(String action, Object... values) {
        this.action = action;
        this.values = values;
    }
}
