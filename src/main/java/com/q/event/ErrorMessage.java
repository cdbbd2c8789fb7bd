/*
 * Pairs an integer error code with optional varargs details; with no details, args is an empty
 * array.
 */
package com.q.event;

public class ErrorMessage {
    public int code;
    public Object[] args;

    public ErrorMessage(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
