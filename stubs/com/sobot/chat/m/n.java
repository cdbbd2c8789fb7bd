/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.m.n), which no registry serves.
 * The SDK's log.
 */
package com.sobot.chat.m;

import android.util.Log;

public class n {
    public static void g(String msg) {
        Log.i("sobot", String.valueOf(msg));
    }
}
