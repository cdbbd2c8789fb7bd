/*
 * Pairs a BeautyEventType with an untyped argument array; sender and receiver must agree, for each
 * type, on how many arguments come and of which classes.
 */
package com.event;

/**
 * Beauty and stream-layout messages posted on the EventBus between the beauty panel, the live view and the
 * stream mixers; getArgs() holds the values that each type carries.
 */
public class BeautyEvent {
    public enum BeautyEventType {
        BEAUTY_CHANGE,
        BEAUTY_RESET,
        RESET_BEAUTY,
        BEAUTY_FILTER_NAME,
        BEAUTY_FILTER_VALUE,
        BEAUTY_DIALOG_DISMISS,
        SHOW_RESET_DIALOG,
        CHANGE_LAYOUT_TO_PK_MODE,
        CHANGE_LAYOUT_TO_FULL_SCREEN,
        IF_H5_DIALOG_RESUME
    }

    private final BeautyEventType type;
    private final Object[] args;

    /**
     * Called with no extra arguments, args is an empty array rather than null.
     */
    public BeautyEvent(BeautyEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public BeautyEventType getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }
}
