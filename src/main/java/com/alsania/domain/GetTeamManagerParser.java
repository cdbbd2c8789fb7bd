/*
 * Turns a team-manager response string into a HashMap of loosely typed values for the
 * ResponseParser framework. parseResponseToHashMap hands the stored mResponse to the static
 * parseToMap. parseToMap records a "connect" flag, then the status code and message. Only on
 * status 0 does it read the data object into a list of TeamManagerBean under "memberList" and a
 * TeamPersonBean under "teamperson". Callers read results by these string keys and must treat an
 * absent "memberList" as empty, since the list is stored only when it has entries.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamManagerParser extends ResponseParser{
    public GetTeamManagerParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    /**
     * Expects a non-null response; a null one would throw at the equals check, which is why
     * parseResponseToHashMap filters null first. The literal "fail" yields a map holding only
     * connect=1.
     */
    public static HashMap<Object, Object> parseToMap(String response) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            // A body that is not valid JSON throws JSONException at the constructor, so the caught
            // path returns a map with only connect=0.
            try {
                JSONObject json = new JSONObject(response);
                JSONObject status = json.optJSONObject(STATUS_KEY);
                // Without a status object the method returns null rather than a partial map, so
                // callers must check for null as well as read the keys.
                if (status == null)
                    return null;
                // The code is read as a string and parsed, so both "0" and 0 in the JSON give 0. A
                // missing or non-numeric value makes parseInt throw NumberFormatException, which
                // the JSONException handler below does not catch.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String str = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, str);
                // Any nonzero status leaves the map with just connect, status code and message.
                if (statuscode == 0) {
                    JSONObject data = json.optJSONObject(DATA_KEY);
                    if (data != null) {
                        JSONArray memberlist = data.optJSONArray("memberList");
                        // An absent or empty memberList stores no "memberList" key at all, not an
                        // empty list.
                        if (memberlist != null && memberlist.length() > 0) {
                            List<TeamManagerBean> managers = new ArrayList<>();
                            for (int i = 0, l = memberlist.length(); i < l; i++) {
                                JSONObject obj = memberlist.optJSONObject(i);
                                TeamManagerBean teamManagerBean = new TeamManagerBean();
                                teamManagerBean.setUid(obj.optInt("uid"));
                                teamManagerBean.setIsSign(obj.optInt("isSign"));
                                teamManagerBean.setGender(obj.optInt("gender"));
                                teamManagerBean.setArmyRole(obj.optInt("armyRole"));
                                teamManagerBean.setGrade(obj.optString("grade"));
                                teamManagerBean.setAvatar(obj.optString("avatar"));
                                teamManagerBean.setNickName(obj.optString("nickName"));
                                teamManagerBean.setMemberLevel(obj.optInt("memberLevel"));
                                teamManagerBean.setNormalImage(obj.optString("normalImage"));
                                teamManagerBean.setTitleUrl(obj.optString("titleUrl"));
                                // Every manager starts with showPower off; this value is not read
                                // from the response.
                                teamManagerBean.setShowPower(false);
                                managers.add(teamManagerBean);
                            }
                            map.put("memberList", managers);
                        }
                        TeamPersonBean teamPersonBean = new TeamPersonBean();
                        // A data object lacking custArmyGroupInfo is read as an empty object, so the
                        // bean keeps its default values.
                        JSONObject armygroup = data.optJSONObject("custArmyGroupInfo");
                        if (armygroup == null)
                            armygroup = new JSONObject();
                        teamPersonBean.setAnnouncement(armygroup.optString("announcement"));
                        teamPersonBean.setLevel(armygroup.optInt("level"));
                        teamPersonBean.setArmyIcon(armygroup.optString("armyIcon"));
                        teamPersonBean.setBadge(armygroup.optString("badge"));
                        teamPersonBean.setApplyNum(armygroup.optInt("applyNum"));
                        teamPersonBean.setArmyRole(armygroup.optInt("armyRole"));
                        teamPersonBean.setArmyName(armygroup.optString("armyName"));
                        teamPersonBean.setCreateArmyUserName(armygroup.optString("createArmyUserName"));
                        teamPersonBean.setContainPerson(armygroup.optInt("containPerson"));
                        teamPersonBean.setTotalPerson(armygroup.optInt("totalPerson"));
                        teamPersonBean.setTotalSignIn(armygroup.optInt("totalSignIn"));
                        teamPersonBean.setArmyGroupId(armygroup.optInt("armyGroupId"));
                        teamPersonBean.setUserStatus(armygroup.optInt("userStatus"));
                        teamPersonBean.setIsApply(armygroup.optInt("isApply"));
                        teamPersonBean.setIsSign(armygroup.optInt("isSign"));
                        teamPersonBean.setShowBadge(armygroup.optInt("showBadge"));
                        teamPersonBean.setArmyManagerTotalNum(armygroup.optInt("armyManagerTotalNum"));
                        teamPersonBean.setArmyMemberTotalNum(armygroup.optInt("armyMemberTotalNum"));
                        // Stored whenever a data object exists, even when memberList was empty or
                        // absent.
                        map.put("teamperson", teamPersonBean);
                    }
                }
            } catch (JSONException e) {
                // The error is only printed; the returned map keeps whatever keys were put before
                // the failure.
                e.printStackTrace();
            }
        }
        return map;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        String response= mResponse;
        // A null response yields null without calling parseToMap, whose equals call needs a
        // non-null string.
        if(response!=null){
            return parseToMap(response);
        }
        return null;
    }
}
