/*
 * Describes a command for the streaming and camera layer, named by StreamCommandType, with either
 * a boolean flag wrapped in StreamFlagParam or a varargs array as its payload. Each constructor
 * fills at most one payload, so the other getter returns null.
 */
package com.q.event;

public class StreamCommand {
    /**
     * Wraps a single boolean so that a flag command picks the two-argument constructor rather than
     * being boxed into the varargs array.
     */
    public static class StreamFlagParam {
        private boolean flag;

        public StreamFlagParam(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    private StreamCommandType command;
    private StreamFlagParam extra;
    private Object[] args;

    public enum StreamCommandType {
        SET_PARAMS,
        START_STREAM,
        STOP_STREAM,
        START_GAME_RTC,
        START_RTC,
        STOP_RTC,
        SET_MUTE_AUDIO,
        SET_CAMERA_MIRROR,
        TOGGLE_TORCH,
        SWITCH_CAMERA,
        SHOW_MAGIC_PROP,
        HIDE_MAGIC_PROP,
        USE_FACE_UNITY_PROP,
        ERASE_FACE_UNITY_PROP,
        USE_FACE_UNITY_PROP_BY_ANCHOR,
        IS_PK_FAILED_STATE,
        CHANGE_TI_LIANG,
        CHANGE_TI_LIANG_MODE
    }

    public StreamCommand(StreamCommandType command) {
        this.command = command;
    }

    public StreamCommand(StreamCommandType command, StreamFlagParam extra) {
        this.command = command;
        this.extra = extra;
    }

    /**
     * Because a single StreamFlagParam argument matches the more specific constructor above, only
     * other argument shapes land in args; with no extra values args is an empty array, not null.
     */
    public StreamCommand(StreamCommandType command, Object... args) {
        this.command = command;
        this.args = args;
    }

    public StreamCommandType getCommand() {
        return command;
    }

    public StreamFlagParam getExtra() {
        return extra;
    }

    public Object[] getArgs() {
        return args;
    }
}
