/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.i.j_2), which no registry serves.
 * A change of the chat service's state.
 */
package com.sobot.chat.i;

public enum j_2 {
    Unavailable
}
