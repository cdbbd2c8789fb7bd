/*
 * Parses a response that holds gift, gift-template, emoji and resource lists. Each list is stored
 * as JSON text under its own key, next to the connect flag, the status code and the message. Its
 * getJSONObject and getString calls throw JSONException when a key is missing, so such a response
 * ends in the catch block.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSpareModel extends ResponseParser {

    public GetSpareModel() {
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
                // getJSONObject throws JSONException when status is missing or not an object, so
                // that case ends in the catch with connect=0 and no status entries.
                JSONObject status = jsonObject.getJSONObject(STATUS_KEY);
                if (status == null) {
                    return null;
                }
                // getString throws when statuscode or message is missing, and parseInt throws
                // NumberFormatException on non-numeric text.
                int sc = Integer.parseInt(status.getString("statuscode"));
                String message = status.getString("message");
                result.put(ApiEndpoints.statusCodeKey, sc);
                result.put(ApiEndpoints.messageKey, message);

                if (sc == 0) {
                    // A missing "data" throws here, so the map keeps only connect, code and
                    // message.
                    JSONObject jsObj = jsonObject.getJSONObject("data");
                    // optString reads the value as text, and the key is skipped only when that
                    // text is empty. An empty array still gives "[]", so "gift_list": [] is stored
                    // as "[]".
                    if (!jsObj.optString("gift_list").isEmpty()) {
                        JSONArray jsonArray1 = jsObj.optJSONArray("gift_list");
                        // The stored value is the array's JSON text, not a JSONArray, so callers
                        // must parse it again.
                        result.put("gift_list", jsonArray1.toString());
                    }
                    if (!jsObj.optString("gifttpls").isEmpty()) {
                        JSONArray jsonArray2 = jsObj.optJSONArray("gifttpls");
                        result.put("gifttpls", jsonArray2.toString());
                    }
                    if (!jsObj.optString("emoji_list").isEmpty()) {
                        JSONArray jsonArray3 = jsObj.optJSONArray("emoji_list");
                        result.put("emoji_list", jsonArray3.toString());
                    }
                    if (!jsObj.optString("res").isEmpty()) {
                        JSONArray jsonArray4 = jsObj.optJSONArray("res");
                        result.put("res", jsonArray4.toString());
                    }
                }
            } catch (JSONException e) {
                // Any JSONException is only logged, and the map keeps the entries added before it.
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
