/*
 * Stand-in for the one-key phone login SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper),
 * which no registry serves. One-key login is not available here: the environment check answers
 * that the carrier login cannot be used, and a token request fails with code -1.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.InitResult;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private TokenResultListener listener;
    private AuthUIConfig uiConfig;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult(false);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    /**
     * The timeout and context are never read, and the failure is delivered at once on the calling
     * thread.
     */
    public void getLoginToken(Context context, int timeoutMillis) {
        if (listener != null) {
            listener.onTokenFailed("{\"code\":-1,\"msg\":\"one-key login is not available\"}");
        }
    }

    public void quitAuthActivity() {
    }
}
