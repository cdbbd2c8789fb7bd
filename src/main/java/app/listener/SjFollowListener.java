/*
 * A single-method callback, so a lambda can implement it.
 */
package app.listener;

/**
 * Hears that following the chat partner changed the relation; relation is the new value the
 * server returned.
 */
public interface SjFollowListener {
    void onRelationChanged(int relation);
}
