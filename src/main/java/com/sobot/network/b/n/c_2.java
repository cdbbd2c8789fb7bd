/*
 * Holds a static flag and a method that returns without using its message.
 */
package com.sobot.network.b.n;

public class c_2 {

    private static boolean a;

    public static void a(String message) {
        if (a)
            return;
    }
}
