/*
 * Read and compare-and-set access to an integer state kept per message id.
 */
package com.alsania.provider;

public interface MessageStateStore {
    int getState(String id);

    boolean updateStateIfMatch(String id, int fromState, int toState);
}
