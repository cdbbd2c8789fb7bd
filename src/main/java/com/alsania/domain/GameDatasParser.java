/*
 * Turns a game response string into a HashMap. "connect" is 1 for the literal "fail" and 0
 * otherwise. The status code and message go under the ApiEndpoints keys, and on status 0 the
 * upgradeInfo list built by GameGradeInfo.json2Bean is added. parseResponseToHashMap applies this
 * to the stored response text.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.GameGradeInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDatasParser extends ResponseParser {


    public GameDatasParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    /**
     * Returns null, dropping the partly filled map, when the STATUS_KEY object is absent. A null
     * result throws at equals, which is why the override checks mResponse first.
     */
    public static HashMap<Object, Object> parseGamesResult(String result) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            hashMap.put("connect", 1);
        } else {
            hashMap.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject statusObject = jsonObject.optJSONObject(ResponseParser.STATUS_KEY);
                if (null == statusObject) {
                    return null;
                }
                // An absent statuscode gives an empty string, and the resulting
                // NumberFormatException is not handled by the JSONException catch.
                int statuscode = Integer.parseInt(statusObject.optString("statuscode"));
                String message = statusObject.optString("message");
                hashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                hashMap.put(ApiEndpoints.messageKey, message);
                if (0 == statuscode) {
                    JSONObject dataObject = jsonObject.optJSONObject(ResponseParser.DATA_KEY);
                    if (null != dataObject && dataObject.has("upgradeInfo")) {
                        ArrayList<GameGradeInfo> upgradeInfo = GameGradeInfo.json2Bean(dataObject, "upgradeInfo");
                        hashMap.put("upgradeInfo", upgradeInfo);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return hashMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseGamesResult(mResponse);
        }
        return null;
    }

}
