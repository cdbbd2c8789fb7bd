/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.f.f.e_2), which no registry serves.
 * How the customer-service nickname is shown.
 */
package com.sobot.chat.f.f;

public enum e_2 {
    ShowFixedText
}
