/*
 * Stand-in for an internal class of the one-key phone login SDK, kept under the SDK's own
 * obfuscated name (com.mobile.auth.ad.d_2), which no registry serves: a stored token record.
 */
package com.mobile.auth.ad;

public class d_2 {
    private String token;

    public String f() {
        return token;
    }

    public void a(String token) {
        this.token = token;
    }
}
