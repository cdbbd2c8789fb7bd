/*
 * Single no-argument callback that an observable invokes to signal a change.
 */
package com.q.live;

public interface DataChangeObserver {
    void onDataChanged();
}
