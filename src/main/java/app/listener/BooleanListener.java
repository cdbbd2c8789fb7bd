/*
 * Callback interface that hands a single boolean to onChanged.
 */
package app.listener;

public interface BooleanListener {
    void onChanged(boolean value);
}
