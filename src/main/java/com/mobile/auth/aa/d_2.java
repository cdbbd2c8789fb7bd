/*
 * Batch action for c_2 records that passes the token array to the client's b method, or returns
 * false without a client.
 */
package com.mobile.auth.aa;

public class d_2 extends a_2<com.mobile.auth.ad.c_2> {

    @Override
    protected boolean a(String fullTokens) {
        try {
            if (a != null) {
                return a.b(fullTokens);
            }
        } catch (Throwable e){
            com.mobile.auth.gatewayauth.a_2.a(e);
        }
        return false;
    }
}
