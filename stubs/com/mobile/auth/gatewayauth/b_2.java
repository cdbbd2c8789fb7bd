/*
 * Stand-in for an internal class of the one-key phone login SDK, kept under the SDK's own
 * obfuscated name (com.mobile.auth.gatewayauth.b_2), which no registry serves: the client that
 * takes token batches. No server is reached, so every batch is refused.
 */
package com.mobile.auth.gatewayauth;

public class b_2 {
    public boolean a(String tokens) {
        return false;
    }

    public boolean b(String tokens) {
        return false;
    }
}
