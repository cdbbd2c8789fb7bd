/*
 * Turns a raw share-request response into a HashMap of results. parseResponseToHashMap, the
 * ResponseParser hook, hands the stored response to the static parseToMap. parseToMap records
 * whether the connection failed, copies the status code and message, and on code 0 adds a
 * ShareData built from the data object.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedResultParse extends ResponseParser {

    public SharedResultParse() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // Null when no response was stored.
        HashMap<Object, Object> result = null;
        if (mResponse != null) {
            result = parseToMap(mResponse);
        }
        return result;
    }

    public static HashMap<Object, Object> parseToMap(String response) {
        JSONObject jsonObject, status, datajson;
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        // The literal "fail" means the request itself failed, and the map then holds only connect
        // = 1 with no status keys; a null response throws here.
        if (response.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                jsonObject = new JSONObject(response);
                status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // A body without a status object yields null, not a map with connect = 0.
                    return null;
                }

                int statuscode = Integer.parseInt(status
                        .optString("statuscode"));
                String message = status.optString("message");
                result.put(ApiEndpoints.statusCodeKey, statuscode);
                result.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    datajson = jsonObject.optJSONObject(DATA_KEY);
                    ShareData shareData = new ShareData();
                    shareData.setSuccess(datajson.optBoolean("success"));
                    result.put("shareData", shareData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
