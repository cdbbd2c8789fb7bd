/*
 * Parses a team detail response into a HashMap keyed by strings for the ResponseParser framework.
 * parseResponseToHashMap passes mResponse to the static parseToMap. parseToMap sets a "connect"
 * flag, then status code and message. On status 0 it reads the data object into mass entries,
 * members, protecting anchors, anchor counts, a TeamPersonBean and a member count. The three lists
 * appear only when their arrays are non-empty, while the counts and "teamperson" are stored
 * whenever data is present.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.show.bean.TeamProtectAnchorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamPersonParser extends ResponseParser {
    public GetTeamPersonParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    /**
     * The caller must pass a non-null response. "fail" gives a map with only connect=1, and a body
     * with no status object gives null instead of a map.
     */
    public static HashMap<Object, Object> parseToMap(String response) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            // Invalid JSON throws JSONException at the constructor, so the result is a map holding
            // only connect=0.
            try {
                JSONObject json = new JSONObject(response);
                JSONObject status = json.optJSONObject(STATUS_KEY);
                if (status == null)
                    return null;
                // Read as a string and parsed, so "0" and 0 both give 0. A missing or non-numeric
                // code throws NumberFormatException, which is not a JSONException and so is not
                // caught below.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String str = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, str);
                // Nonzero status codes stop here, keeping only connect, code and message in the
                // map.
                if (statuscode == 0) {
                    JSONObject data = json.optJSONObject(DATA_KEY);
                    if (data != null) {
                        // Each entry's "massDate" is read as a long into setMassData, and "roomId"
                        // into setRoomID.
                        JSONArray mass = data.optJSONArray("masslist");
                        // Absent or empty arrays store no key, so readers must handle a missing
                        // "masslist"; the same holds for the two lists below.
                        if (mass != null && mass.length() > 0) {
                            List<TeamMassListBean> masses = new ArrayList<>();
                            for (int i = 0, l = mass.length(); i < l; i++) {
                                JSONObject obj = mass.optJSONObject(i);
                                TeamMassListBean teamMassListBean = new TeamMassListBean();
                                teamMassListBean.setAvatar(obj.optString("avatar"));
                                teamMassListBean.setMassData(obj.optLong("massDate"));
                                teamMassListBean.setNickName(obj.optString("nickName"));
                                teamMassListBean.setRoomID(obj.optInt("roomId"));
                                masses.add(teamMassListBean);
                            }
                            map.put("masslist", masses);
                        }
                        JSONArray memberlist = data.optJSONArray("memberList");
                        if (memberlist != null && memberlist.length() > 0) {
                            List<TeamMemberListBean> members = new ArrayList<>();
                            for (int i = 0, l = memberlist.length(); i < l; i++) {
                                JSONObject obj = memberlist.optJSONObject(i);
                                TeamMemberListBean teamMemberListBean = new TeamMemberListBean();
                                teamMemberListBean.setUid(obj.optInt("uid"));
                                teamMemberListBean.setArmyRole(obj.optInt("armyRole"));
                                teamMemberListBean.setGrade(obj.optString("grade"));
                                teamMemberListBean.setAvatar(obj.optString("avatar"));
                                teamMemberListBean.setNickName(obj.optString("nickName"));
                                teamMemberListBean.setMemberLevel(obj.optInt("memberLevel"));
                                teamMemberListBean.setNormalImage(obj.optString("normalImage"));
                                teamMemberListBean.setToltalContribution(obj.optString("toltalContribution"));
                                members.add(teamMemberListBean);
                            }
                            map.put("memberList", members);
                        }
                        // Both counts default to 0 when missing, so these keys are present on
                        // every status-0 result that has a data object.
                        map.put("totalAnchorNum", data.optInt("totalAnchorNum", 0));
                        map.put("onshowAnchorNum", data.optInt("onshowAnchorNum", 0));
                        // Anchor entries use lowercase "roomid" and "nickname" keys. Their
                        // contribution comes from the "value" field as an int, while the member
                        // list reads its contribution as a string.
                        JSONArray anchorlist = data.optJSONArray("anchorMemberList");
                        if (anchorlist != null && anchorlist.length() > 0) {
                            List<TeamProtectAnchorBean> anchors = new ArrayList<>();
                            for (int i = 0, l = anchorlist.length(); i < l; i++) {
                                JSONObject obj = anchorlist.optJSONObject(i);
                                TeamProtectAnchorBean teamProtectAnchorBean = new TeamProtectAnchorBean();
                                teamProtectAnchorBean.setRoomId(obj.optInt("roomid"));
                                teamProtectAnchorBean.setNickName(obj.optString("nickname"));
                                teamProtectAnchorBean.setLevelUrl(obj.optString("levelUrl"));
                                teamProtectAnchorBean.setLiveStatus(obj.optInt("liveStatus", 0));
                                teamProtectAnchorBean.setOccupyStatus(obj.optInt("occupyStatus"));
                                teamProtectAnchorBean.setToltalContribution(obj.optInt("value"));
                                teamProtectAnchorBean.setAvatar(obj.optString("avatar"));
                                teamProtectAnchorBean.setSn(obj.optInt("sn"));
                                teamProtectAnchorBean.setUid(obj.optInt("uid"));
                                anchors.add(teamProtectAnchorBean);
                            }
                            map.put("anchorMemberList", anchors);
                        }
                        // A missing armyGroupInfo is read as an empty one, so "teamperson" is
                        // always present.
                        JSONObject armygroup = data.optJSONObject("armyGroupInfo");
                        if (armygroup == null) {
                            armygroup = new JSONObject();
                        }
                        // Beyond the fields the manager parser reads, this bean also gets
                        // armyLevel, levelNumShow, the two level images, levelBgIndex,
                        // showArmyGroupId and totalValue.
                        TeamPersonBean teamPersonBean = new TeamPersonBean();
                        teamPersonBean.setAnnouncement(armygroup.optString("announcement"));
                        teamPersonBean.setLevel(armygroup.optInt("level"));
                        teamPersonBean.setArmyLevel(armygroup.optInt("armyLevel"));
                        teamPersonBean.setLevelNumShow(armygroup.optInt("levelNumShow"));
                        teamPersonBean.setArmyIcon(armygroup.optString("armyIcon"));
                        teamPersonBean.setBadge(armygroup.optString("badge"));
                        teamPersonBean.setAppLevelImage(armygroup.optString("appLevelImage"));
                        teamPersonBean.setAppLevelBgImage(armygroup.optString("appLevelBgImage"));
                        teamPersonBean.setApplyNum(armygroup.optInt("applyNum"));
                        teamPersonBean.setArmyRole(armygroup.optInt("armyRole"));
                        teamPersonBean.setArmyName(armygroup.optString("armyName"));
                        teamPersonBean.setLevelBgIndex(armygroup.optInt("levelBgIndex"));
                        teamPersonBean.setCreateArmyUserName(armygroup.optString("createArmyUserName"));
                        teamPersonBean.setShowArmyGroupId(armygroup.optInt("showArmyGroupId"));
                        teamPersonBean.setContainPerson(armygroup.optInt("containPerson"));
                        teamPersonBean.setTotalPerson(armygroup.optInt("totalPerson"));
                        teamPersonBean.setTotalSignIn(armygroup.optInt("totalSignIn"));
                        teamPersonBean.setArmyGroupId(armygroup.optInt("armyGroupId"));
                        teamPersonBean.setUserStatus(armygroup.optInt("userStatus"));
                        teamPersonBean.setIsSign(armygroup.optInt("isSign"));
                        teamPersonBean.setIsApply(armygroup.optInt("isApply"));
                        teamPersonBean.setShowBadge(armygroup.optInt("showBadge"));
                        teamPersonBean.setArmyManagerTotalNum(armygroup.optInt("armyManagerTotalNum"));
                        teamPersonBean.setArmyMemberTotalNum(armygroup.optInt("armyMemberTotalNum"));
                        // totalValue is read as a long, so values beyond the int range are kept
                        // whole.
                        teamPersonBean.setTotalValue(armygroup.optLong("totalValue"));
                        map.put("teamperson", teamPersonBean);
                        // memberCount is taken from the data object itself, not from
                        // armyGroupInfo, and is 0 when absent.
                        map.put("memberCount", data.optInt("memberCount"));
                    }
                }
            } catch (JSONException e) {
                // The error is only printed; keys already put stay in the returned map.
                e.printStackTrace();
            }
        }
        return map;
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

}
