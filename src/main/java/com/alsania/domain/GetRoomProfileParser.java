/*
 * Turns a raw room-profile response string into a HashMap that holds a "connect" flag, the status
 * code and the message. When the status code is 0 it also holds a YJUserInfo built from the data
 * object, plus separate "medals" and "CLOTHES" entries. parseToMap is static, so a caller with
 * only a string can use it. parseResponseToHashMap passes it the stored mResponse, or returns null
 * when nothing is stored.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间-个人资料
 */

public class GetRoomProfileParser extends ResponseParser {

    public GetRoomProfileParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String pResponse) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();

        // The literal "fail" marks a failed request, and the map then holds only connect=1 with no
        // status keys. Any other string gives connect=0 and is parsed as JSON.
        if (pResponse.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(pResponse);
                JSONObject status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // Without a status object, the map built so far (including connect) is
                    // dropped, so callers must handle null as well as a map.
                    return null;
                }
                // optInt accepts a number or a numeric string and gives 0 when the key is missing,
                // so an absent statuscode is read as success.
                int sc = status.optInt("statuscode");
                String message = status.optString("message");
                result.put(ApiEndpoints.statusCodeKey, sc);
                result.put(ApiEndpoints.messageKey, message);

                // Only code 0 leads to reading data; any other code returns just connect, code and
                // message.
                if (sc == 0) {
                    JSONObject data = jsonObject.optJSONObject(DATA_KEY);
                    if (data != null) {
                        YJUserInfo userInfo = new YJUserInfo();
                        userInfo.uid = data.optInt("uid");
                        userInfo.setShowid(data.optInt("showid"));
                        userInfo.setAvatar(data.optString("avatar"));
                        userInfo.setThumbAvatar(data.optString("thumbAvatar"));
                        userInfo.setNickname(data.optString("nickname"));
                        userInfo.setGender(data.optInt("gender"));
                        userInfo.setProvince(data.optString("province"));
                        userInfo.setIntro(data.optString("intro"));
                        userInfo.relation = data.optInt("relation");
                        userInfo.setLevelUrl(data.optString("levelUrl"));
                        userInfo.role = data.optInt("role");
                        userInfo.setFollowings(data.optInt("followings"));
                        userInfo.setFollowers(data.optInt("followers"));
                        userInfo.setWards(data.optInt("wards"));
                        userInfo.setManagers(data.optInt("managers"));
                        userInfo.setWealthValue(data.optLong("wealthValue"));
                        userInfo.setOldRankBeauty(data.optLong("oldRankBeauty"));
                        userInfo.setSpecialName(data.optString("specialName"));
                        // Medals go into the result map under "medals", not into userInfo. Each
                        // element is read with optString, so a JSON null becomes "".
                        JSONArray mendalsArray = data.optJSONArray("medals");
                        if(mendalsArray != null) {
                            ArrayList<String> medals = new ArrayList<>();
                            for (int i = 0; i < mendalsArray.length(); i++) {
                                medals.add(mendalsArray.optString(i));
                            }
                            result.put("medals",medals);
                        }
                        userInfo.setAnonymousUser(data.optBoolean("anonymousUser"));
                        // Only the CLOTHES string of currentProp is kept, as a top-level "CLOTHES"
                        // entry; an absent currentProp leaves the key out.
                        JSONObject propinfo = data.optJSONObject("currentProp");
                        if(propinfo != null) {
                            result.put("CLOTHES",propinfo.optString("CLOTHES"));
                        }
                        result.put("userInfo",userInfo);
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
        // A null mResponse yields null here instead of reaching the equals call in parseToMap.
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }
}
