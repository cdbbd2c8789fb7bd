/*
 * Reads only the status of a poster-state response: the connect flag, the status code and the
 * message. No data object is read, so a status code of 0 gives the same map shape as any other
 * code.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShowPosterStateParser extends ResponseParser {

    public GetShowPosterStateParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    private HashMap<Object, Object> parseToMap(String pResponse) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();

        // Exactly "fail" gives only connect=1.
        if (pResponse.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(pResponse);
                JSONObject status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // A response with no status object gives null.
                    return null;
                }
                // A statuscode that is not an integer makes parseInt throw NumberFormatException,
                // which the catch below does not handle.
                int sc = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ApiEndpoints.statusCodeKey, sc);
                result.put(ApiEndpoints.messageKey, message);

            } catch (JSONException e) {
                // Malformed JSON is only logged, and connect=0 is still returned.
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }

}
