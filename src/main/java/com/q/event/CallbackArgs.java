/*
 * Carries an array of callback values passed as varargs; calling with no extra values gives an
 * empty array.
 */
package com.q.event;

public class CallbackArgs {
    public Object[] args;

    public CallbackArgs(int code, Object... args) {
        this.args = args;
    }
}
