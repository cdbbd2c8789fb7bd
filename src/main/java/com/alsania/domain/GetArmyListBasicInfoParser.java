/*
 * Parses the army home response into a HashMap with the connect flag, status code and message. For
 * status 0 with a data object present, it adds the result of ArmyHomeInfoBean.jsonToBean under
 * armyhomeinfo.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.ArmyHomeInfoBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArmyListBasicInfoParser extends ResponseParser {

    public GetArmyListBasicInfoParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    /**
     * Returns null if the STATUS_KEY object is absent. For a non-zero code, the map holds only
     * connect, code and message. A null result throws at equals, so the override checks mResponse
     * first.
     */
    public static HashMap<Object, Object> parseArmyListBasicInfoResult(String result) {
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
                int code = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, code);
                map.put(ApiEndpoints.messageKey, message);
                if (0 == code) {
                    JSONObject data = root.optJSONObject(ResponseParser.DATA_KEY);
                    if (data != null) {
                        map.put("armyhomeinfo", ArmyHomeInfoBean.jsonToBean(data));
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
            return parseArmyListBasicInfoResult(mResponse);
        }
        return null;
    }

}
