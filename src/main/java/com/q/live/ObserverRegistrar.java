/*
 * Static helper that hands an observer to the ChatUnreadObservable singleton for change
 * notifications.
 */
package com.q.live;

public final class ObserverRegistrar {
    public static void register(DataChangeObserver observer) {
        ChatUnreadObservable.getInstance().registerObserver(observer);
    }
}
