/*
 * Wraps one TimerAction that is set at construction and never changed, so each instance carries
 * exactly one command.
 */
package com.alsania.ui.juvenile.helper;

/**
 * EventBus message of juvenile mode: START_TIMER asks the juvenile hall to count usage again,
 * FINISH_ACTIVITY asks the screens that listen to close.
 */
public class TimerActionHolder {

    public enum TimerAction {
        START_TIMER,
        FINISH_ACTIVITY
    }

    private final TimerAction action;

    public TimerActionHolder(TimerAction action) {
        this.action = action;
    }

    public TimerAction getAction() {
        return action;
    }
}
