/*
 * Creates each thread with a name made of the prefix and a running number, and with the daemon
 * flag set.
 */
package com.galvavik.core.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a pool after the pool ("DataCache-1", "DataCache-2", ...) and makes them
 * daemon threads, so a cache never keeps the process alive.
 */
public class ExecutorThreadFactory implements ThreadFactory {
    private final String namePrefix;
    /**
     * Atomic, so threads created concurrently never share a number; numbering starts at 1.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public ExecutorThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, namePrefix + "-" + threadNumber.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
