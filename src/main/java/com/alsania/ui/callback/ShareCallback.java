/*
 * Contract for share outcomes: success, error or cancel, carrying no data.
 */
package com.alsania.ui.callback;

public interface ShareCallback {
    void onSuccess();

    void onError();

    void onCancel();
}
