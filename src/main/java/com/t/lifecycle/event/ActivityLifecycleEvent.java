/*
 * Activity lifecycle stages in declaration order, usable as event values.
 */
package com.t.lifecycle.event;

public enum ActivityLifecycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
