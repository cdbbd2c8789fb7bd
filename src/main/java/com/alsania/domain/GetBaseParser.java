/*
 * Handles replies whose caller needs only the outcome: the map holds the connect flag plus, for a
 * parsed body, the status code and message, with no data read. The other parsers in this package
 * repeat these same steps before reading their own data.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 统一解析类
 */
public class GetBaseParser extends ResponseParser{
    
    public GetBaseParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }
    
    
    /**
     * Reads only the status code and message. Returns null when the body has no status object.
     */
    public static HashMap<Object, Object> parseToMap(String response) {

        HashMap<Object, Object> resultMap = new HashMap<Object, Object>();

        // A response that is exactly "fail" yields connect=1 and nothing else. Any other text sets
        // connect=0 before JSON parsing, so a body that fails to parse returns a map with
        // connect=0 only.
        if (response.equals("fail")) {
            resultMap.put("connect", 1);
            return resultMap;
        } else {
            resultMap.put("connect", 0);
        }

        JSONObject json = null;

        try {
            json = new JSONObject(response);
            JSONObject joStatus = json.optJSONObject(STATUS_KEY);
            if (joStatus == null) {
                return null;
            }
            int statuscode = Integer.parseInt(joStatus.optString("statuscode"));
            String message = joStatus.optString("message");
            resultMap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultMap.put(ApiEndpoints.messageKey, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }
    
    
    
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }
}
