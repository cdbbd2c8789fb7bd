/*
 * Pairs a Type tag with optional positional values for receivers to read.
 */
package com.alsania.event;

public class HistoryRecordEvent {
    public enum Type {
        FOLLOW,
        GET_TOP,
        CHANGE_MESSAGE_STATE
    }

    private Type type;

    private Object[] values;

    public HistoryRecordEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * Null when built with the single-argument constructor; otherwise the array passed in, not a
     * copy.
     */
    public Object[] getValues() {
        return values;
    }

    public HistoryRecordEvent(Type type, Object... values) {
        this.type = type;
        this.values = values;
    }
}
