/*
 * Parses an army contribution ranking from a JSON object into a list of beans, one per element of
 * its "rankDataList" array, kept in array order. The remaining members are plain getters and
 * setters with no checks.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamContributionBean {

    private String armyName;//军团名称
    private String avatar;
    private String nickName;
    private String normalImage;
    private int rank;//名次
    private int totalContribution;
    private int uid;

    /**
     * Returns an empty list when jsob is null or lacks "rankDataList". A failure on one element
     * skips only that element, because the catch sits inside the loop.
     */
    public static ArrayList<TeamContributionBean> jsonToContributionBean(JSONObject jsob) throws JSONException {
        // The body throws no JSONException in practice: optJSONArray returns null instead of
        // throwing, and everything else runs inside the catch.
        ArrayList<TeamContributionBean> result = new ArrayList<TeamContributionBean>();
        if (jsob != null) {
            JSONArray jsArray = jsob.optJSONArray("rankDataList");
            // Putting the null check in the loop condition ends the loop at once when the array is
            // absent, giving the empty result.
            for (int i = 0; jsArray != null && i < jsArray.length(); i++) {
                TeamContributionBean teamContributionBean = null;
                try {
                    teamContributionBean = new TeamContributionBean();
                    // A non-object element gives null here, the next call throws
                    // NullPointerException, and the catch drops that element; for example
                    // [{"uid":1}, 5, {"uid":2}] yields two beans.
                    JSONObject jsonObj = jsArray.optJSONObject(i);
                    teamContributionBean.setUid(jsonObj.optInt("uid"));
                    teamContributionBean.setArmyName(jsonObj.optString("armyName"));
                    teamContributionBean.setNickName(jsonObj.optString("nickName"));
                    teamContributionBean.setAvatar(jsonObj.optString("avatar"));
                    teamContributionBean.setRank(jsonObj.optInt("rank"));
                    // Reads the key "toltalContribution"; a payload that only has
                    // "totalContribution" leaves this value at 0.
                    teamContributionBean.setTotalContribution(jsonObj.optInt("toltalContribution"));
                    teamContributionBean.setNormalImage(jsonObj.optString("normalImage"));
                    // Adding is the last step in the try, so a bean whose parsing failed partway
                    // is never added to the result.
                    result.add(teamContributionBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    public String getArmyName() {
        return armyName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getRank() {
        return rank;
    }

    public int getTotalContribution() {
        return totalContribution;
    }

    public int getUid() {
        return uid;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTotalContribution(int totalContribution) {
        this.totalContribution = totalContribution;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
