/*
 * Runs delayed tasks on one shared daemon thread, one at a time, in order of due time.
 */
package com.live.room.resource.loader.download;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the resource loader's delayed work, so that the blocking downloads
 * it leads to never run on the main thread.
 */
public class TaskExecutor {

    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "resource-loader");
        // Being a daemon, this thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    public static void postDelayed(Runnable task, long delayMillis) {
        // A task that throws ends only itself; its error stays in the returned future, which is
        // discarded.
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
