// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// It reports Weibo as not installed, so the app never starts a Weibo share.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isWbInstall(Context context) {
        return false;
    }
}
