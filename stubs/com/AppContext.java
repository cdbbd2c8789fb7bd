/*
 * Stand-in for the living SDK's entry class (com.AppContext), which no registry serves. It keeps the
 * application context and the current activity for the SDK's callers. Its licence check stays in force:
 * this stand-in knows no valid licence, so every licence handed to init() is refused.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    public boolean fullScreen;
    private Context context;
    private Activity currentActivity;
    private boolean licensed;
    private long micLinkAppId;
    private byte[] micLinkAppKey;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String licence, boolean debug) {
        context = application;
        licensed = false;
        Log.w("AppContext", "licence refused: " + licence);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { currentActivity = activity; }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public boolean isLicensed() {
        return licensed;
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setMicLinkAppInfo(long appId, byte[] appKey) {
        micLinkAppId = appId;
        micLinkAppKey = appKey;
    }
}
