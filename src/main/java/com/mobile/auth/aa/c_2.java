/*
 * Batch action for b_2 records that passes the token array to the client's a method, or returns
 * false without a client.
 */
package com.mobile.auth.aa;

public class c_2 extends a_2<com.mobile.auth.ad.b_2> {
    @Override
    protected boolean a(String fullTokens) {
        try {
            if (a != null) {
                return a.a(fullTokens);
            }
        } catch (Throwable e) {
            com.mobile.auth.gatewayauth.a_2.a(e);
        }
        return false;
    }
}
