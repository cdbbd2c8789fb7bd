/*
 * Stand-in for an internal class of the one-key phone login SDK, kept under the SDK's own
 * obfuscated name (com.mobile.auth.gatewayauth.utils.e_2), which no registry serves: turns an
 * error into text.
 */
package com.mobile.auth.gatewayauth.utils;

import android.util.Log;

public class e_2 {
    public static String b(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
