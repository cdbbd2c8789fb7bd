/*
 * Parses a send-red-packet response into a HashMap holding a connect flag, the status code and the
 * message. When the code is 0 it also holds a "manage_rooms" list and a "manage_room_num" count.
 * The list is read from the "packetGames" array: each element is turned back into JSON text and
 * passed to RoomManageInfo.jsonToBean.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSendRedPacketParser extends ResponseParser {

    public GetSendRedPacketParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String pResponse) {
        HashMap<Object, Object> redPacketBeans = new HashMap<>();

        // Exactly "fail" gives only connect=1.
        if (pResponse.equals("fail")) {
            redPacketBeans.put("connect", 1);
        } else {
            redPacketBeans.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(pResponse);
                JSONObject status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // A missing status object makes the whole result null.
                    return null;
                }
                // A non-numeric or missing statuscode makes parseInt throw NumberFormatException,
                // which is not caught here.
                int sc = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                redPacketBeans.put(ApiEndpoints.statusCodeKey, sc);
                redPacketBeans.put(ApiEndpoints.messageKey, message);

                if (sc == 0) {
                    // A success code without data is read as an empty data object.
                    JSONObject data = jsonObject.optJSONObject(DATA_KEY);
                    if (data == null) {
                        data = new JSONObject();
                    }
                    JSONArray jsArray = data.optJSONArray("packetGames");
                    if (jsArray != null && jsArray.length() > 0) {

                        ArrayList<Object> managers = new ArrayList<>();
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject itemJson = jsArray.optJSONObject(i);
                            // Elements that are not objects are skipped, and so are items for
                            // which jsonToBean returns null. For example, three elements of which
                            // one is a number give at most two items.
                            if (itemJson != null) {
                                RoomManageInfo item = RoomManageInfo.jsonToBean(itemJson
                                        .toString());
                                if (item != null) {
                                    managers.add(item);
                                }
                            }
                        }

                        // The list is put only when packetGames is a non-empty array.
                        redPacketBeans.put("manage_rooms", managers);
                    }
                    // The count is read from data on every success, 0 when missing, and is not the
                    // size of the list above.
                    redPacketBeans.put("manage_room_num",
                            data.optInt("manage_room_num"));
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the map keeps connect=0.
                e.printStackTrace();
            }
        }

        return redPacketBeans;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }

}
