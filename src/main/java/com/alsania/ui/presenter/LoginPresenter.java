/*
 * Common contract for login and share providers: callers register login and share callbacks, start
 * login() or share(), and forward Activity intents and results through it.
 */
package com.alsania.ui.presenter;

import android.content.Intent;

import com.alsania.ui.callback.LoginCallback;
import com.alsania.ui.callback.ShareCallback;
import com.alsania.ui.model.ShareContent;

public interface LoginPresenter {

    void setLoginCallback(LoginCallback callback);

    void setShareCallback(ShareCallback callback);

    boolean isAvailable();

    void login();

    void share(ShareContent content, int shareType);

    void handleIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setType(int type);
}
