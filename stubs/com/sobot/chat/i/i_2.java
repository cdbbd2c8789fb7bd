/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.i.i_2), which no registry serves.
 * Listener for changes of the chat service's state.
 */
package com.sobot.chat.i;

import android.content.Context;

public interface i_2 {
    void a(Context context, j_2 code);
}
