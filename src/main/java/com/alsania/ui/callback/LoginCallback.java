/*
 * Contract for login outcomes: success with LoginInfo, error text, or cancel.
 */
package com.alsania.ui.callback;

import com.alsania.ui.model.LoginInfo;

public interface LoginCallback {
    void onError(String error);

    void onSuccess(LoginInfo loginInfo);

    void onCancel();

}
