/*
 * Stand-in for an internal class of the one-key phone login SDK, kept under the SDK's own
 * obfuscated name (com.mobile.auth.gatewayauth.a_2), which no registry serves: reports errors.
 */
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class a_2 {
    public static void a(Throwable e) {
        Log.w("gatewayauth", e);
    }
}
