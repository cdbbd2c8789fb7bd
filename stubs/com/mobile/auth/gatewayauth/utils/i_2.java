/*
 * Stand-in for an internal class of the one-key phone login SDK, kept under the SDK's own
 * obfuscated name (com.mobile.auth.gatewayauth.utils.i_2), which no registry serves: logs text.
 */
package com.mobile.auth.gatewayauth.utils;

import android.util.Log;

public class i_2 {
    public static void c(String msg) {
        Log.w("gatewayauth", String.valueOf(msg));
    }
}
