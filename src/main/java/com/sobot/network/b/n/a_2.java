/*
 * Throws IllegalArgumentException whose message is the format string filled with args.
 */
package com.sobot.network.b.n;

public class a_2 {

    public static void a(String message, Object... args) {
        throw new IllegalArgumentException(String.format(message, args));
    }
}
