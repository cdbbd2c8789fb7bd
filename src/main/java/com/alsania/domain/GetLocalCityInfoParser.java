/*
 * Parses local city information. After the shared connect flag and status entries, a status-0
 * reply's data object is passed to LocalCityInfo.json2Bean with the key "result", and its return
 * value is stored under "localCity". parseResponseToHashMap forwards the held response text.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 本地城市信息
 */
public class GetLocalCityInfoParser extends ResponseParser {

    public GetLocalCityInfoParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String response) {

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
                JSONObject data = json.optJSONObject(DATA_KEY);
                if (data != null){
                    // A missing data object leaves "localCity" out of the map.
                    resultMap.put("localCity",LocalCityInfo.json2Bean(data,"result"));
                }
            }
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
