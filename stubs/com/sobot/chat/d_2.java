/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.d_2), which no registry serves.
 * The SDK's entry points. No chat service can be reached here: starting a chat tells the
 * state listener that the service is unavailable and opens nothing.
 */
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.f.g.g_2;
import com.sobot.chat.i.i_2;
import com.sobot.chat.i.j_2;

public class d_2 {
    private static i_2 statusListener;
    private static String appKey;
    private static String userId;

    /** 初始化 */
    public static void e(Context context, String key, String uid) {
        com.sobot.chat.f.e.c_2.context = context.getApplicationContext();
        appKey = key;
        userId = uid;
    }

    public static void a(Context context, String uid) {
        userId = uid;
    }

    public static void i(i_2 listener) {
        statusListener = listener;
    }

    public static void j(boolean value) {
    }

    public static void h(Context context, com.sobot.chat.f.f.e_2 mode, String nickname, boolean enabled) {
    }

    /** 开启聊天 */
    public static void f(Context context, g_2 info) {
        if (statusListener != null) {
            statusListener.a(context, j_2.Unavailable);
        }
    }

    /** 退出客服 */
    public static void g(Context context) {
        userId = null;
    }
}
