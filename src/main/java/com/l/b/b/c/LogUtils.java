/*
 * Writes error lines under one fixed log tag.
 */
package com.l.b.b.c;

import android.util.Log;

/**
 * Log of the effects modules.
 */
public class LogUtils {
    private static final String TAG = "EffectModule";

    public static void e(String msg) {
        // String.valueOf turns a null message into "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
