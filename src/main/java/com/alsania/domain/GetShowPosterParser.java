/*
 * Parses a show-poster response into a HashMap holding a connect flag, the status code and the
 * message. When the code is 0 and a data object exists, it also holds "take_turn_time" and a
 * "posters" list of ShowPosterInfo. Here parseToMap is private, so the only way in is
 * parseResponseToHashMap with the stored response.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShowPosterParser extends ResponseParser {

    public GetShowPosterParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    private HashMap<Object, Object> parseToMap(String pResponse) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();

        // Exactly "fail" gives only connect=1.
        if (pResponse.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(pResponse);
                JSONObject status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // A missing status object gives null instead of a map.
                    return null;
                }
                // A missing statuscode gives "", and parseInt then throws NumberFormatException,
                // which is not caught here.
                int sc = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ApiEndpoints.statusCodeKey, sc);
                result.put(ApiEndpoints.messageKey, message);

                if (sc == 0) {
                    JSONObject data = jsonObject.optJSONObject(DATA_KEY);
                    if (data != null) {

                        // take_turn_time is stored whenever data exists, 0 when missing, even if
                        // there are no posters.
                        result.put("take_turn_time",
                                data.optInt("take_turn_time"));

                        JSONArray jsArray = data.optJSONArray("posters");
                        if (jsArray != null && jsArray.length() > 0) {
                            List<ShowPosterInfo> posters = new ArrayList<ShowPosterInfo>();
                            ShowPosterInfo item;
                            // Each element, whatever its JSON type, is turned into text for
                            // ShowPosterInfo.jsonToBean, and null results are dropped. With len
                            // cached, three elements and one null result give two posters.
                            for (int i = 0, len = jsArray.length(); i < len; i++) {
                                item = ShowPosterInfo.jsonToBean(jsArray.get(i)
                                        .toString());
                                if (item != null) {
                                    posters.add(item);
                                }
                            }
                            // The list is stored only for a non-empty posters array, so the key
                            // can be absent.
                            result.put("posters", posters);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }

}
