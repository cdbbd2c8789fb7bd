/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.f.f.c_2), which no registry serves.
 * A notification style.
 */
package com.sobot.chat.f.f;

public enum c_2 {
    Default
}
