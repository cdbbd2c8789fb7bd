/*
 * Pairs an integer result code with optional varargs values; with no values, args is an empty
 * array.
 */
package com.q.event;

public class ResultMessage {
    public int code;
    public Object[] args;

    public ResultMessage(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
