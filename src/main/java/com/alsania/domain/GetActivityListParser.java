/*
 * Parses the activity-list response into a HashMap. It holds "connect" (1 for the literal "fail",
 * else 0), the status code and message, and on status 0 the has_recommend flag and
 * recommend_hotact_title.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivityListParser extends ResponseParser {

    public GetActivityListParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    /**
     * Yields null when the STATUS_KEY object is absent. On a JSONException, the map built so far
     * is returned. Absent data fields give 0 and an empty string.
     */
    private HashMap<Object, Object> parseToMap(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject root = new JSONObject(result);
                JSONObject status = root.optJSONObject(ResponseParser.STATUS_KEY);
                if (null == status) {
                    return null;
                }
                // A statuscode of "0" parses to 0 and enables the data read. Any other code leaves
                // the map holding only connect, code and message.
                int code = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, code);
                map.put(ApiEndpoints.messageKey, message);
                if (0 == code) {
                    JSONObject data = root.optJSONObject(ResponseParser.DATA_KEY);
                    if (null != data) {
                        map.put("has_recommend", data.optInt("has_recommend"));
                        map.put("recommend_hotact_title", data.optString("recommend_hotact_title"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return map;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {

        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }

}
