/*
 * Parses a user-search response into a HashMap holding a connect flag, the status code and the
 * message. When the code is 0 and a data object exists, it also holds the members list and the
 * "is_next" paging flag. The list comes from SearchUserInfo.json2Bean reading the "members" array.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchUserParser extends ResponseParser {

    public GetSearchUserParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String pResponse) {
        HashMap<Object, Object> beans = new HashMap<>();

        // Exactly "fail" gives only connect=1.
        if (pResponse.equals("fail")) {
            beans.put("connect", 1);
        } else {
            beans.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(pResponse);
                JSONObject status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // A response without a status object yields null.
                    return null;
                }
                // A statuscode that does not parse as an integer throws NumberFormatException out
                // of this method.
                int sc = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                beans.put(ApiEndpoints.statusCodeKey, sc);
                beans.put(ApiEndpoints.messageKey, message);

                if (sc == 0) {
                    // A success code without a data object makes jsObj null, and only the
                    // status is returned.
                    JSONObject jsObj = jsonObject.optJSONObject(DATA_KEY);
                    if (jsObj == null) {
                        return beans;
                    }
                    // "members" is put only when the data object has that key.
                    if (jsObj.has("members")) {
                        beans.put("members", SearchUserInfo.json2Bean(jsObj, "members"));
                    }

                    // Stored as 0 when missing; unlike the room search, a missing data object
                    // leaves is_next out entirely because of the early return.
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
