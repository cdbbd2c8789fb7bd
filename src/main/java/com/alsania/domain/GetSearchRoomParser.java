/*
 * Parses a room-search response into a HashMap holding a connect flag, the status code and the
 * message. When the code is 0 it also holds the room list under "members" and the paging flag
 * "is_next". The list is built by SearchUserInfo.json2Bean from the "rooms" array.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchRoomParser extends ResponseParser {

    public GetSearchRoomParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String pResponse) {
        HashMap<Object, Object> beans = new HashMap<>();

        // Exactly "fail" gives only connect=1, with no status entries.
        if (pResponse.equals("fail")) {
            beans.put("connect", 1);
        } else {
            beans.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(pResponse);
                JSONObject status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // Returns null, not a map, when the status object is missing.
                    return null;
                }
                // parseInt of a missing statuscode ("") throws NumberFormatException, which the
                // JSONException catch does not handle.
                int sc = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                beans.put(ApiEndpoints.statusCodeKey, sc);
                beans.put(ApiEndpoints.messageKey, message);

                if (sc == 0) {
                    // A success code without a data object is treated as an empty data object.
                    JSONObject jsObj = jsonObject.optJSONObject(DATA_KEY);
                    if (jsObj == null) {
                        jsObj = new JSONObject();
                    }
                    // Rooms are stored under "members", the same key GetSearchUserParser uses; the
                    // key is left out when "rooms" is absent.
                    if (jsObj.has("rooms")) {
                        beans.put("members", SearchUserInfo.json2Bean(jsObj, "rooms"));
                    }

                    // On success is_next is always stored, and it is 0 when missing, including for
                    // the empty data object above.
                    beans.put("is_next", jsObj.optInt("is_next"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return beans;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }

}
