/*
 * Stand-in for the one-key phone login SDK's result callback
 * (com.mobile.auth.gatewayauth.TokenResultListener), which no registry serves. Results are JSON
 * strings with a "code" (and a "token" on success).
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
