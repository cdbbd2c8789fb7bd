/*
 * Stand-in for the one-key phone login SDK's environment check result
 * (com.mobile.auth.gatewayauth.model.InitResult), which no registry serves.
 */
package com.mobile.auth.gatewayauth.model;

public class InitResult {
    private final boolean can4GAuth;

    public InitResult(boolean can4GAuth) {
        this.can4GAuth = can4GAuth;
    }

    public boolean isCan4GAuth() {
        return can4GAuth;
    }
}
