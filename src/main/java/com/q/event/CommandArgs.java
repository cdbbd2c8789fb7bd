/*
 * Carries an array of command values passed as varargs; calling with no extra values gives an
 * empty array.
 */
package com.q.event;

public class CommandArgs {
    public Object[] args;

    public CommandArgs(int code, Object... args) {
        this.args = args;
    }
}
