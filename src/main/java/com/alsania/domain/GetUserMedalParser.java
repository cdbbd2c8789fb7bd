/*
 * Parses a medal response into a HashMap of user and anchor medal lists, optionally with level and
 * display limits. The type given to the constructor decides which fields are read: only type 1
 * adds the level keys, so the same response parsed with another type yields only the medal lists.
 * parseResponseToHashMap sends mResponse to parseToMap, which is an instance method because it
 * reads mType. A "connect" flag, status code and message come first, and the body is read only on
 * status 0.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.AnchorMedal;
import com.alsania.show.bean.UserMedal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserMedalParser extends ResponseParser {

    /**
     * Set once at construction and never changed; the value 1 turns on the level and display-limit
     * keys.
     */
    private int mType;
    public GetUserMedalParser(int type) {
        super(HTTP_PARSER_HASH_MAP_TYPE);
        mType = type;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        String response= mResponse;
        // A null response gives null, so parseToMap never calls equals on a null string.
        if(response!=null){
            return parseToMap(response);
        }
        return null;
    }

    /**
     * Needs a non-null response. "fail" gives connect=1 only, and a missing status object gives
     * null.
     */
    private HashMap<Object, Object> parseToMap(String response) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject json = new JSONObject(response);
                JSONObject status = json.optJSONObject(STATUS_KEY);
                if (status == null)
                    return null;
                // A missing or non-numeric statuscode throws NumberFormatException, which the
                // JSONException handler does not catch.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String str = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, str);
                if (statuscode == 0) {
                    // A success without data is read as an empty data object.
                    JSONObject data = json.optJSONObject(DATA_KEY);
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // With type 1 these keys are stored on every status-0 result, even with no
                    // data object. Missing values then read as 0 for the ints and as optString's
                    // default for the two URLs.
                    if (mType == 1) {
                        map.put("level", data.optInt("level"));
                        map.put("can_show", data.optInt("can_show"));
                        map.put("user_max_show", data.optInt("user_max_show"));
                        map.put("user_level", data.optInt("user_level"));
                        map.put("anchor_max_show", data.optInt("anchor_max_show"));
                        map.put("anchor_level", data.optInt("anchor_level"));
                        map.put("user_level_url", data.optString("user_level_url"));
                        map.put("anchor_level_url", data.optString("anchor_level_url"));
                    }
                    JSONArray usermedal = data.optJSONArray("userMedal");
                    JSONArray anchormedal = data.optJSONArray("anchorMedal");
                    // These holders are reassigned for each entry, so each list still keeps a
                    // separate bean per medal.
                    UserMedal mUserMedal = null;
                    AnchorMedal mAnchorMedal = null;
                    List<UserMedal> user = new ArrayList<>();
                    // The list is stored as "medal_user" only when it is non-empty; otherwise the
                    // empty list created above is dropped and no key is set.
                    if (usermedal != null && usermedal.length() > 0) {
                        for (int i = 0, l = usermedal.length(); i < l; i++) {
                            JSONObject obj = usermedal.optJSONObject(i);
                            mUserMedal = new UserMedal();
                            mUserMedal.setMedalId(obj.optInt("medalId"));
                            mUserMedal.setMedalName(obj.optString("medalName"));
                            mUserMedal.setIndate(obj.optInt("indate"));
                            mUserMedal.setDisplayOrder(obj.optInt("displayOrder"));
                            mUserMedal.setMedalUrl(obj.optString("medalUrl"));
                            mUserMedal.setStatus(obj.optInt("status"));
                            mUserMedal.setExpire(obj.optInt("expire"));
                            mUserMedal.setDesc(obj.optString("desc"));
                            mUserMedal.setIsShow(obj.optInt("isShow"));
                            user.add(mUserMedal);
                        }
                        map.put("medal_user", user);
                    }
                    List<AnchorMedal> anchor = new ArrayList<>();
                    // Same rule as for user medals: "medal_anchor" appears only when the array has
                    // entries.
                    if (anchormedal != null && anchormedal.length() > 0) {
                        for (int i = 0, l = anchormedal.length(); i < l; i++) {
                            JSONObject obj2 = anchormedal.optJSONObject(i);
                            mAnchorMedal = new AnchorMedal();
                            mAnchorMedal.setMedalId(obj2.optInt("medalId"));
                            mAnchorMedal.setMedalName(obj2.optString("medalName"));
                            mAnchorMedal.setIndate(obj2.optInt("indate"));
                            mAnchorMedal.setDisplayOrder(obj2.optInt("displayOrder"));
                            mAnchorMedal.setMedalUrl(obj2.optString("medalUrl"));
                            mAnchorMedal.setStatus(obj2.optInt("status"));
                            mAnchorMedal.setExpire(obj2.optInt("expire"));
                            mAnchorMedal.setDesc(obj2.optString("desc"));
                            mAnchorMedal.setIsShow(obj2.optInt("isShow"));
                            anchor.add(mAnchorMedal);
                        }
                        map.put("medal_anchor", anchor);
                    }
                }
            } catch (JSONException e) {
                // The error is only printed; the returned map keeps the keys put before it.
                e.printStackTrace();
            }
        }
        return map;
    }
}
