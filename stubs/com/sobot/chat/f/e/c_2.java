/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.f.e.c_2), which no registry serves.
 * Holds the application context the SDK was started with.
 */
package com.sobot.chat.f.e;

import android.content.Context;

public class c_2 {
    public static Context context;

    public static Context a() {
        return context;
    }
}
