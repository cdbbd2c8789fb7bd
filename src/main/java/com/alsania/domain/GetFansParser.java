/*
 * Reads a flat set of fan-related values from a status-0 reply's data object into the result map,
 * next to the shared connect flag and status entries. parseResponseToHashMap forwards the held
 * response text to parseStatusResult.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 粉丝
 */
public class GetFansParser extends ResponseParser {

    public GetFansParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseStatusResult(String response) {

        HashMap<Object, Object> resultMap = new HashMap<Object, Object>();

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

            if (statuscode == 0){
                // A success status with no data object is read as an empty data object.
                JSONObject fans = json.optJSONObject(DATA_KEY);
                if (fans == null) {
                    fans = new JSONObject();
                }
                String avatar = fans.optString("avatar");
                String animation_message = fans.optString("animation_message");
                resultMap.put("avatar",avatar);
                resultMap.put("animation_message",animation_message);
                // Every key here is put on each status-0 reply whether or not the server sent it:
                // missing numbers read as 0 and missing strings as "". Example: data {"money":5}
                // gives money=5, flower_add_time=0, event_cost=0, and empty avatar,
                // animation_message and token.
                resultMap.put("money",fans.optInt("money"));
                resultMap.put("flower_add_time",fans.optInt("flower_add_time"));
                resultMap.put("token",fans.optString("token"));
                resultMap.put("event_cost",fans.optInt("event_cost"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseStatusResult(mResponse);
        }
        return null;
    }
}
