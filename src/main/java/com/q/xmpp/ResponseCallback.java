/*
 * Pairs a request payload with an onResult hook that callers override to receive the parsed reply.
 */
package com.q.xmpp;

import org.json.JSONObject;

public class ResponseCallback {
    public Object payload;

    public ResponseCallback(Object payload) {
        this.payload = payload;
    }

    public void onResult(JSONObject result) {

    }
}
