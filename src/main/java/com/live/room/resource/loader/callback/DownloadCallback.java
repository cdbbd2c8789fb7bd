/*
 * Reports how a download ended: its byte size on success, or the exception on failure.
 */
package com.live.room.resource.loader.callback;

public interface DownloadCallback {

    void onSuccess(long size);

    void onFailure(Exception e);
}
