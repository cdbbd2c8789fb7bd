/*
 * Abstract base for batch token operations. The abstract a(String) action receives every non-empty
 * token of a list at once, joined into one JSON array string. A gateway client must be stored
 * through a(b_2) before use; subclasses read it from the field. Any throwable is passed to
 * gatewayauth.a_2.a, and the batch then reports false.
 */
package com.mobile.auth.aa;

import android.text.TextUtils;

import com.mobile.auth.gatewayauth.utils.e_2;
import com.mobile.auth.gatewayauth.utils.i_2;

import java.util.List;

import org.json.JSONArray;

/**
 * Token 批量操作
 */
public abstract class a_2<T extends com.mobile.auth.ad.d_2>
        implements com.mobile.auth.ae.c_2<T> {

    /**
     * Null until a(b_2) is called; the subclasses shown return false while it is null.
     */
    protected com.mobile.auth.gatewayauth.b_2 a;

    public void a(com.mobile.auth.gatewayauth.b_2 gatewayClient) {
        try {
            this.a = gatewayClient;
        } catch (Throwable e) {
            com.mobile.auth.gatewayauth.a_2.a(e);
        }
    }

    protected abstract boolean a(String token);

    @Override
    public boolean a(List<T> dataList) {
        try {
            JSONArray fullTokens = new JSONArray();

            // A null list throws here, which is caught below and yields false.
            for (T data : dataList) {
                String token = data.f();
                // Null or empty tokens are skipped. An empty list still sends "[]" to the batch
                // action.
                if (!TextUtils.isEmpty(token)) {
                    try {
                        fullTokens.put(token);
                    } catch (Exception e) {
                        i_2.c(e_2.b(e));
                    }
                }
            }

            // 批量操作
            return a(fullTokens.toString());
        } catch (Throwable e) {
            com.mobile.auth.gatewayauth.a_2.a(e);
        }
        return false;
    }

}
