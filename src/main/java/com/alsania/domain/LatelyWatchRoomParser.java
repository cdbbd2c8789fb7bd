/*
 * Parses the recently watched rooms response into a map holding a connect flag, status code,
 * message and room list. The overridden parseResponseToHashMap passes the stored mResponse to the
 * static parser.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.ShowRoomInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LatelyWatchRoomParser extends ResponseParser {

    public LatelyWatchRoomParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    /**
     * 解析最近观看的列表
     */
    public static HashMap<Object, Object> parseShowRoomList(String responseString) {

        HashMap<Object, Object> hashmap = new HashMap<>();
        // The literal "fail" yields only connect=1. A null string throws NullPointerException
        // here, which the override avoids by checking mResponse first.
        if (responseString.equals("fail")) {
            hashmap.put("connect", 1);
        } else {
            hashmap.put("connect", 0);
            try {
                JSONObject json = new JSONObject(responseString);
                JSONObject messageJson = json.optJSONObject(STATUS_KEY);
                if (messageJson == null) {
                    // Without a status object, the whole map, including connect, is dropped and
                    // null is returned.
                    return null;
                }
                int statuscode = Integer.parseInt(messageJson.optString("statuscode"));
                String message = messageJson.optString("message");
                hashmap.put(ApiEndpoints.statusCodeKey, statuscode);
                hashmap.put(ApiEndpoints.messageKey, message);
                // Rooms are added only for status 0 with a data object present, so the rooms key
                // can be absent.
                if (statuscode == 0) {
                    JSONObject dataJson = json.optJSONObject(DATA_KEY);
                    if (dataJson != null) {
                        hashmap.put("rooms", ShowRoomInfo.json2Bean(dataJson, "historyRooms", true));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashmap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseShowRoomList(mResponse);
        }
        return null;
    }
}
