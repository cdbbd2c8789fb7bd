/*
 * Carries an array of values passed as varargs; calling with no extra values gives an empty array.
 */
package com.q.event;

public class ArgsMessage {
    public Object[] args;

    public ArgsMessage(int code, Object... args) {
        this.args = args;
    }
}
