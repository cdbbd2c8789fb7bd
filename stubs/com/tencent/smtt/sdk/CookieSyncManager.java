// Stand-in for Tencent X5 web view (com.tencent.smtt), which no registry serves. It hands the
// work on to Android's own android.webkit web view.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            android.webkit.CookieSyncManager.createInstance(context);
            instance = new CookieSyncManager();
        }
        return instance;
    }
}
