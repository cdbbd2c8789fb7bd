/*
 * Stand-in for the camera-capture SDK's main-thread runner (com.l.c.asset.RunnableQueue), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.l.c.asset;

import android.os.Handler;
import android.os.Looper;

public class RunnableQueue {
    private final Handler handler;

    public RunnableQueue(Looper looper) {
        handler = new Handler(looper);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
