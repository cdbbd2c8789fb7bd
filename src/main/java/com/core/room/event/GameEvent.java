/*
 * Wraps a single Action value, fixed at construction, so receivers can tell game-layer requests
 * apart.
 */
package com.core.room.event;

/**
 * EventBus message about the room's game layer.
 */
public class GameEvent {

    public enum Action {
        /** Bring the minimized game back to full size. */
        RESUME_MINIMIZED_GAME
    }

    private final Action action;

    public GameEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
