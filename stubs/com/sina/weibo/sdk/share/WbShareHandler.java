// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// Sharing: Weibo is not installed, so a share that reaches here fails.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private boolean failed;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        failed = true;
    }

    /**
     * Ignores data: one failure per shareMessage, not the intent's result.
     */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (failed && callback != null) {
            failed = false;
            callback.onWbShareFail();
        }
    }
}
