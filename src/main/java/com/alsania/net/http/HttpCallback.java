/*
 * Callback pair for request outcomes, whose arguments depend on the request's return type.
 */
package com.alsania.net.http;

public interface HttpCallback {
    void onFailure(int code, Object... args);

    void onSuccess(Object... args);
}
