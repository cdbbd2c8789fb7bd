/*
 * Fragment lifecycle stages in declaration order, usable as event values.
 */
package com.t.lifecycle.event;

public enum FragmentLifecycleEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
