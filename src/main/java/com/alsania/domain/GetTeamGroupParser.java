/*
 * Parses an army-group list response into a HashMap holding a connect flag, the status code and
 * the message. When the code is 0 and data exists, it also holds a list of TeamGroupBean built
 * from the "armyGroupList" array, stored under that same key. Each bean is filled field by field
 * from its element with opt getters. parseResponseToHashMap passes the stored response to the
 * static parseToMap, or returns null when nothing is stored.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.TeamGroupBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamGroupParser extends ResponseParser {

    public GetTeamGroupParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String pResponse) {
        HashMap<Object, Object> result = new HashMap<>();

        // Exactly "fail" gives only connect=1, with no status keys.
        if (pResponse.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(pResponse);
                JSONObject status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // A response without a status object returns null rather than a map.
                    return null;
                }
                // The code is parsed from text, so "0" gives 0. A missing statuscode gives "", and
                // parseInt then throws NumberFormatException, which the JSONException catch does
                // not cover.
                int sc = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ApiEndpoints.statusCodeKey, sc);
                result.put(ApiEndpoints.messageKey, message);

                if (sc == 0) {
                    JSONObject data = jsonObject.optJSONObject(DATA_KEY);
                    if (data != null) {
                        JSONArray jsArray = data.optJSONArray("armyGroupList");
                        // A missing or empty armyGroupList leaves the key out, so callers see it
                        // absent rather than as an empty list.
                        if (jsArray != null && jsArray.length() > 0) {
                            ArrayList<TeamGroupBean> groups = new ArrayList<>();
                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject itemJson = jsArray.optJSONObject(i);
                                // Each element gets a fresh bean. Missing int fields become 0 and
                                // missing string fields "", so partial groups are still added.
                                TeamGroupBean item = new TeamGroupBean();

                                // id and showId are separate JSON fields and both are kept.
                                item.setId(itemJson.optInt("id"));
                                item.setArmyLevel(itemJson.optInt("armyLevel"));
                                item.setLevelNumShow(itemJson.optInt("levelNumShow"));
                                item.setTotalMember(itemJson.optInt("totalMember"));
                                item.setApplystatus(itemJson.optInt("applystatus"));
                                item.setContainPerson(itemJson.optInt("containPerson"));
                                item.setNickName(itemJson.optString("nickName"));
                                item.setBadgeUrl(itemJson.optString("badgeUrl"));
                                item.setAppLevelBgImage(itemJson.optString("appLevelBgImage"));
                                item.setArmyName(itemJson.optString("armyName"));
                                item.setArmyIconUrl(itemJson.optString("armyIconUrl"));
                                item.setShowId(itemJson.optInt("showId"));

                                groups.add(item);
                            }
                            result.put("armyGroupList", groups);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the map is still returned with connect=0.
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
