// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// Sign-in: Weibo is not installed, so authorize ends at once with a failure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
        }
    }

    /**
     * Empty here; the SDK forwards this activity result to the listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
