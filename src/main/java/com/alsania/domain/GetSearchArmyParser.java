/*
 * Parses an army-search response into a HashMap holding a connect flag, the status code and the
 * message. When the code is 0 it also holds a list of SearchArmyBean under "searchArmy". The
 * static parseToMap does all the work, and parseResponseToHashMap passes it the stored response or
 * returns null when there is none.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.SearchArmyBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchArmyParser extends ResponseParser {

    public GetSearchArmyParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String pResponse) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();

        // Exactly "fail" gives a map with only connect=1; anything else is parsed as JSON with
        // connect=0.
        if (pResponse.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(pResponse);
                JSONObject status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // A response without a status object returns null, not a map.
                    return null;
                }
                // The code is read as text and parsed, so "0" and 0 both give 0. A missing
                // statuscode gives "", which makes parseInt throw NumberFormatException; that
                // exception is not caught here.
                int sc = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ApiEndpoints.statusCodeKey, sc);
                result.put(ApiEndpoints.messageKey, message);

                if (sc == 0) {
                    JSONObject data = jsonObject.optJSONObject(DATA_KEY);
                    if (data != null) {
                        JSONArray jsArray = data.optJSONArray("result");
                        // A missing or empty "result" array puts no "searchArmy" key, so callers
                        // see the key absent rather than an empty list.
                        if (jsArray != null && jsArray.length() > 0) {

                            ArrayList<SearchArmyBean> armies = new ArrayList<>();
                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject itemJson = jsArray.optJSONObject(i);

                                SearchArmyBean item = new SearchArmyBean();
                                item.setShowArmyGroupId(itemJson.optInt("showArmyGroupId"));
                                item.setArmyName(itemJson.optString("armyName"));
                                item.setArmyIcon(itemJson.optString("armyIcon"));
                                // The JSON key badgeUrl fills the bean's badge_url field.
                                item.setBadge_url(itemJson.optString("badgeUrl"));
                                item.setAppLevelBgImage(itemJson.optString("appLevelBgImage"));
                                item.setLevel(itemJson.optInt("level"));
                                item.setLevelNumShow(itemJson.optInt("levelNumShow"));
                                // The bean id comes from "armyId" and is kept apart from
                                // showArmyGroupId above.
                                item.setId(itemJson.optInt("armyId"));
                                armies.add(item);
                            }
                            result.put("searchArmy", armies);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the map keeps connect=0 and any status
                // entries already added.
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
