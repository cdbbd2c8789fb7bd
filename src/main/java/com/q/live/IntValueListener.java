/*
 * Callback contract that receives an int value whenever one is added or removed.
 */
package com.q.live;

public interface IntValueListener {
    void onValueAdded(int value);
    void onValueRemoved(int value);
}
