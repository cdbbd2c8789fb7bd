// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// The listener of a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
