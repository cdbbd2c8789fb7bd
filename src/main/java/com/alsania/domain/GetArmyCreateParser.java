/*
 * Parses an army group response into one HashMap. After the shared connect and status handling,
 * status 0 turns four JSON arrays (mass list, contribution list, member list and occupy rank list)
 * into bean lists. It also adds the group's own info and three counters, each under a fixed map
 * key. The list keys and teamperson appear only when their source is present and non-empty.
 * lastWeekOccupyNum, nowOccupyNum and memberCount are always written once a data object exists.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.TeamContributionBean;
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

public class GetArmyCreateParser extends ResponseParser {

    public GetArmyCreateParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    /**
     * For the literal "fail", the map holds only connect = 1. An absent STATUS_KEY object makes
     * this return null instead of a map. Malformed text leaves whatever was put in before the
     * JSONException. A null result throws at equals.
     */
    public static HashMap<Object, Object> parseToMap(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject root = new JSONObject(result);
                JSONObject status = root.optJSONObject(ResponseParser.STATUS_KEY);
                if (null == status) {
                    return null;
                }
                // statuscode is parsed from its string form, so both 0 and "0" work. An absent
                // value gives an empty string, and the NumberFormatException from parseInt is not
                // caught here.
                int code = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, code);
                map.put(ApiEndpoints.messageKey, message);
                if (0 == code) {
                    JSONObject data = root.optJSONObject(ResponseParser.DATA_KEY);
                    if (null != data) {
                        JSONArray masslist = data.optJSONArray("masslist");
                        // An empty or absent masslist leaves the "masslist" key out entirely, so
                        // callers get null from the map rather than an empty list. The other
                        // arrays below behave the same way.
                        if (null != masslist && masslist.length() > 0) {
                            List<TeamMassListBean> teamlist = new ArrayList<>();
                            for (int i = 0; i < masslist.length(); i++) {
                                // Each element must be a JSON object. Otherwise optJSONObject(i)
                                // returns null, and the next call throws NullPointerException,
                                // which escapes the JSONException catch. The same holds in every
                                // loop here.
                                JSONObject massListData = masslist.optJSONObject(i);
                                TeamMassListBean teamMassListBean = new TeamMassListBean();
                                teamMassListBean.setAvatar(massListData.optString("avatar"));
                                // massDate is read as a long and passed to setMassData.
                                teamMassListBean.setMassData(massListData.optLong("massDate"));
                                teamMassListBean.setNickName(massListData.optString("nickName"));
                                teamMassListBean.setRoomID(massListData.optInt("roomId"));
                                teamlist.add(teamMassListBean);
                            }
                            map.put("masslist", teamlist);
                        }
                        JSONArray contributionlist = data.optJSONArray("contributionlist");
                        if (null != contributionlist && contributionlist.length() > 0) {
                            List<TeamContributionBean> contributionBeanList = new ArrayList<>();
                            for (int i = 0; i < contributionlist.length(); i++) {
                                JSONObject contributionData = contributionlist.optJSONObject(i);
                                TeamContributionBean teamContributionBean = new TeamContributionBean();
                                teamContributionBean.setUid(contributionData.optInt("uid"));
                                teamContributionBean.setRank(contributionData.optInt("rank"));
                                // The JSON key is spelled toltalContribution and is read here as
                                // an int. The member list below reads the same key as a string.
                                teamContributionBean.setTotalContribution(contributionData.optInt("toltalContribution"));
                                teamContributionBean.setAvatar(contributionData.optString("avatar"));
                                teamContributionBean.setNormalImage(contributionData.optString("normalImage"));
                                teamContributionBean.setNickName(contributionData.optString("nickName"));
                                contributionBeanList.add(teamContributionBean);
                            }
                            map.put("contributionlist", contributionBeanList);

                        }
                        // The source key is camelCase memberList, and the map key copies that
                        // spelling, unlike masslist and contributionlist.
                        JSONArray memberlist = data.optJSONArray("memberList");
                        if (null != memberlist && memberlist.length() > 0) {
                            List<TeamMemberListBean> memberListBeans = new ArrayList<>();
                            for (int i = 0; i < memberlist.length(); i++) {
                                JSONObject memberListData = memberlist.optJSONObject(i);
                                TeamMemberListBean teamMemberListBean = new TeamMemberListBean();
                                teamMemberListBean.setUid(memberListData.optInt("uid"));
                                teamMemberListBean.setArmyRole(memberListData.optInt("armyRole"));
                                teamMemberListBean.setGrade(memberListData.optString("grade"));
                                teamMemberListBean.setAvatar(memberListData.optString("avatar"));
                                teamMemberListBean.setNickName(memberListData.optString("nickName"));
                                teamMemberListBean.setMemberLevel(memberListData.optInt("memberLevel"));
                                teamMemberListBean.setNormalImage(memberListData.optString("normalImage"));
                                teamMemberListBean.setToltalContribution(memberListData.optString("toltalContribution"));
                                memberListBeans.add(teamMemberListBean);
                            }
                            map.put("memberList", memberListBeans);
                        }

                        // Both counters are written whenever data exists, defaulting to 0 when
                        // absent.
                        map.put("lastWeekOccupyNum", data.optInt("lastWeekOccupyNum", 0));
                        map.put("nowOccupyNum", data.optInt("nowOccupyNum", 0));
                        // The source array is occupyRankList, but the map key is occupyList. Its
                        // items use lowercase roomid and nickname, and their contribution comes
                        // from conValue.
                        JSONArray occupyRankList = data.optJSONArray("occupyRankList");
                        if (null != occupyRankList && occupyRankList.length() > 0) {
                            List<TeamProtectAnchorBean> occupyRankLists = new ArrayList<>();
                            for (int i = 0; i < occupyRankList.length(); i++) {
                                JSONObject occupyRankListData = occupyRankList.optJSONObject(i);
                                TeamProtectAnchorBean teamProtectAnchorBean = new TeamProtectAnchorBean();
                                teamProtectAnchorBean.setRoomId(occupyRankListData.optInt("roomid"));
                                teamProtectAnchorBean.setNickName(occupyRankListData.optString("nickname"));
                                teamProtectAnchorBean.setLevelUrl(occupyRankListData.optString("levelUrl"));
                                teamProtectAnchorBean.setLiveStatus(occupyRankListData.optInt("liveStatus", 0));
                                teamProtectAnchorBean.setOccupyStatus(occupyRankListData.optInt("occupyStatus"));
                                teamProtectAnchorBean.setToltalContribution(occupyRankListData.optInt("conValue"));
                                teamProtectAnchorBean.setAvatar(occupyRankListData.optString("avatar"));
                                teamProtectAnchorBean.setSn(occupyRankListData.optInt("sn"));
                                occupyRankLists.add(teamProtectAnchorBean);
                            }
                            map.put("occupyList", occupyRankLists);
                        }
                        // Like the lists, armyGroupInfo is read only when present; otherwise the
                        // "teamperson" key is absent.
                        JSONObject armyGroupInfo = data.optJSONObject("armyGroupInfo");
                        if (null != armyGroupInfo) {
                            TeamPersonBean teamPersonBean = new TeamPersonBean();
                            teamPersonBean.setAnnouncement(armyGroupInfo.optString("announcement"));
                            teamPersonBean.setLevel(armyGroupInfo.optInt("level"));
                            teamPersonBean.setArmyIcon(armyGroupInfo.optString("armyIcon"));
                            teamPersonBean.setBadge(armyGroupInfo.optString("badge"));
                            teamPersonBean.setApplyNum(armyGroupInfo.optInt("applyNum"));
                            teamPersonBean.setArmyRole(armyGroupInfo.optInt("armyRole"));
                            teamPersonBean.setArmyName(armyGroupInfo.optString("armyName"));
                            teamPersonBean.setCreateArmyUserName(armyGroupInfo.optString("createArmyUserName"));
                            teamPersonBean.setShowArmyGroupId(armyGroupInfo.optInt("showArmyGroupId"));
                            teamPersonBean.setContainPerson(armyGroupInfo.optInt("containPerson"));
                            teamPersonBean.setTotalPerson(armyGroupInfo.optInt("totalPerson"));
                            teamPersonBean.setTotalSignIn(armyGroupInfo.optInt("totalSignIn"));
                            teamPersonBean.setArmyGroupId(armyGroupInfo.optInt("armyGroupId"));
                            teamPersonBean.setUserStatus(armyGroupInfo.optInt("userStatus"));
                            teamPersonBean.setIsSign(armyGroupInfo.optInt("isSign"));
                            teamPersonBean.setIsApply(armyGroupInfo.optInt("isApply"));
                            teamPersonBean.setShowBadge(armyGroupInfo.optInt("showBadge"));
                            teamPersonBean.setArmyManagerTotalNum(armyGroupInfo.optInt("armyManagerTotalNum"));
                            teamPersonBean.setArmyMemberTotalNum(armyGroupInfo.optInt("armyMemberTotalNum"));
                            map.put("teamperson", teamPersonBean);
                        }
                        // memberCount is likewise always written, and is 0 when absent.
                        map.put("memberCount", data.optInt("memberCount"));
                    }

                }
            } catch (JSONException e) {
                // Only text that is not a JSON object reaches here, since the opt* reads do not
                // throw JSONException.
                e.printStackTrace();

            }
        }
        return map;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {

        // Returns null without parsing when no response text is stored.
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }

}
