/*
 * Turns a raw response string into a HashMap that holds a connect flag and, when present, the
 * status code and message from the status object. The instance path runs through
 * parseResponseToHashMap, which passes the inherited mResponse to the static parseToMap.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMedalShowParser extends ResponseParser{
    public ChangeMedalShowParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String jInfo) {

        HashMap<Object, Object> result = new HashMap<>();
        // The literal "fail" yields a map that holds only connect=1. jInfo must not be null,
        // because equals is called on it.
        if (jInfo.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jInfo);
                JSONObject statusObject = jsonObject.optJSONObject(STATUS_KEY);
                // Without a status object the method returns null, not a map. If the JSON is
                // invalid, the catch returns the map holding only connect=0.
                if (statusObject != null) {
                    // A non-numeric statuscode throws NumberFormatException, and the JSONException
                    // catch below does not handle it.
                    int statusCode = Integer.parseInt(statusObject.optString("statuscode"));
                    String statusMsg = statusObject.optString("message");
                    result.put(ApiEndpoints.statusCodeKey, statusCode);
                    result.put(ApiEndpoints.messageKey, statusMsg);
                    return result;

                } else
                    return null;

            } catch (JSONException e) {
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
