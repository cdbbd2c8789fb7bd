/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.b_2), which no registry serves.
 * Notification settings; no notifications are shown here.
 */
package com.sobot.chat;

import android.content.Context;

public class b_2 {
    public static void c(Context context, com.sobot.chat.f.f.c_2 style, String title, boolean enabled) {
    }
}
