/*
 * Wraps a single Type value, fixed at construction, for posting on the EventBus.
 */
package com.core.live.event;

/**
 * EventBus request about the download of the room resources.
 */
public class ResourceDownloadEvent {

    public enum Type {
        /** Start downloading the resources that were not preloaded. */
        START_DOWNLOAD
    }

    private final Type type;

    public ResourceDownloadEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
