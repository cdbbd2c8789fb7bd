/*
 * Holds a single download action that tells a download service to start downloading, stop
 * downloading or stop itself; the action can only be read after construction.
 */
package com.q.event;

public class DownloadServiceCommand {
    private DownloadAction type;

    public DownloadServiceCommand(DownloadAction type) {
        this.type = type;
    }

    public DownloadAction getType() {
        return type;
    }

    public enum DownloadAction{
        START_DOWNLOAD,
        STOP_DOWNLOAD,
        STOP_SERVICE
    }
}
