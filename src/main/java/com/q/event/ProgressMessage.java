/*
 * Pairs an integer progress code with optional varargs values; with no values, args is an empty
 * array.
 */
package com.q.event;

public class ProgressMessage {
    public int code;
    public Object[] args;

    public ProgressMessage(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
