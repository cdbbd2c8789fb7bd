/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.f.e.d_2), which no registry serves.
 * Keeps the service host address.
 */
package com.sobot.chat.f.e;

public class d_2 {
    public static String host;

    public static void c(String serviceHost) {
        host = serviceHost;
    }
}
