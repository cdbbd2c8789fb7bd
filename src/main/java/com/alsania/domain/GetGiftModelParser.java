/*
 * Extracts the gift list and gift template arrays from a reply and stores them as JSON text, not
 * as parsed objects, so callers must parse them again. parseToMap is private and reached only
 * through parseResponseToHashMap.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//获取礼物模型解析
public class GetGiftModelParser extends ResponseParser{

    public GetGiftModelParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    private HashMap<Object, Object> parseToMap(String response) {
        HashMap<Object, Object> resultMap = new HashMap<>();

        if (response.equals("fail")) {
            resultMap.put("connect", 1);
            return resultMap;
        } else {
            resultMap.put("connect", 0);
        }

        JSONObject json = null;
        try {
            json = new JSONObject(response);
            // getJSONObject throws when status, or data below, is absent. Either case ends in the
            // catch and returns the map with whatever entries were already put.
            JSONObject joStatus = json.getJSONObject(ResponseParser.STATUS_KEY);
            if (joStatus == null) {
                return null;
            }
            int statuscode = Integer.parseInt(joStatus.getString("statuscode"));
            String message = joStatus.getString("message");
            resultMap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultMap.put(ApiEndpoints.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = json.getJSONObject("data");
                // optString returns "" for an absent key, so this test puts gift_list only when
                // the key exists. The stored value is the array's toString() text.
                if(!data.optString("gift_list").isEmpty()){
                    resultMap.put("gift_list", data.optJSONArray("gift_list").toString());
                }
                if (!data.optString("gifttpls").isEmpty()) {
                    resultMap.put("gifttpls", data.optJSONArray("gifttpls").toString());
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
