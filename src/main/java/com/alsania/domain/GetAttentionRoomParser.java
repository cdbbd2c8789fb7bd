/*
 * Parses the followed-rooms reply through the shared connect and status steps, then, on status 0,
 * copies the data object's posters array, location and rooms list. Room objects are built by
 * AttentionRoomInfo.json2Bean with a string context map taken from the same data object by
 * ContextStack.parseContext. Each room whose live status is not 3 adds to an onlinenum count
 * stored beside the list. parseResponseToHashMap is the base-class hook and forwards the held
 * response text.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.AttentionRoomInfo;
import com.taltatec.pagecontext.ContextStack;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 关注的房间
 */
public class GetAttentionRoomParser extends ResponseParser {

    public GetAttentionRoomParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String response) {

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
            JSONObject joStatus = json.optJSONObject(STATUS_KEY);
            if (joStatus == null) {
                return null;
            }
            int statuscode = Integer.parseInt(joStatus.optString("statuscode"));
            String message = joStatus.optString("message");
            int onlinenum = 0;
            resultMap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultMap.put(ApiEndpoints.messageKey, message);

            if (statuscode == 0){
                JSONObject data = json.optJSONObject(DATA_KEY);
                // A success status with no data object returns the status entries only.
                if (data == null) {
                    return resultMap;
                }
                HashMap<String, String> dataContext = ContextStack.parseContext(data);
                // The posters array is stored as the raw JSONArray under the singular key
                // "poster", without conversion.
                if (data.has("posters")){
                    resultMap.put("poster",data.optJSONArray("posters"));
                }

                // optInt gives 0 when location is absent, so "location" is present on every
                // status-0 reply that has a data object.
                int location = data.optInt("location");
                resultMap.put("location",location);

                if (data.has("rooms")){
                    ArrayList<AttentionRoomInfo> roomsList = AttentionRoomInfo.json2Bean(data, "rooms", dataContext);
                    // Example: rooms with live statuses 1, 3 and 2 give onlinenum 2. onlinenum is
                    // put only when a rooms key exists, so a reply without rooms leaves it out
                    // rather than storing 0.
                    for (AttentionRoomInfo info : roomsList) {
                        if (info.getLive_status() != 3) {
                            onlinenum++;
                        }
                    }
                    resultMap.put("rooms",roomsList);
                    resultMap.put("onlinenum",onlinenum);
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
