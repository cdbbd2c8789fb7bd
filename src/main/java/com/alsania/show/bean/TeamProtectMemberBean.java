/*
 * Builds a list of protection-team member records from a JSON reply and holds each record's fields
 * behind plain getters and setters. The static parser reads the anchorMemberList array, copies
 * selected keys of each entry into a new bean, and returns the beans in array order. The accessors
 * hold no logic beyond reading and writing their field.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamProtectMemberBean {
    private int uid;
    private String avatar;
    private String nickName;
    private int contributions;
    private int liveStatus;
    private int protectStatus;
    private int roomId;
    private String grade;

    /**
     * Returns an empty list, never null, when jsonObject is null or has no anchorMemberList array.
     * Missing keys fall back to the org.json defaults: 0 for optInt and an empty string for
     * optString. An entry that is not an object gives a null anchor, so its first read throws. The
     * catch prints that, skips only that entry, and the loop moves on to the next index.
     */
    public static ArrayList<TeamProtectMemberBean> jsonToProtectMemberBean(JSONObject jsonObject) throws JSONException {
        ArrayList<TeamProtectMemberBean> protectMemberBeans = new ArrayList<>();
        if(jsonObject != null){
            JSONArray anchorArray = jsonObject.optJSONArray("anchorMemberList");
            for(int i = 0;anchorArray != null && i < anchorArray.length();i++){
                try{
                    TeamProtectMemberBean protectMemberBean = new TeamProtectMemberBean();
                    JSONObject anchor = anchorArray.optJSONObject(i);
                    protectMemberBean.setRoomId(anchor.optInt("roomid"));
                    protectMemberBean.setNickName(anchor.optString("nickname"));
                    protectMemberBean.setAvatar(anchor.optString("avatar"));
                    // Several bean fields take JSON keys with other names: protectStatus comes
                    // from occupyStatus, contributions from value, and grade from levelUrl.
                    protectMemberBean.setProtectStatus(anchor.optInt("occupyStatus"));
                    protectMemberBean.setLiveStatus(anchor.optInt("liveStatus"));
                    protectMemberBean.setContributions(anchor.optInt("value"));
                    protectMemberBean.setGrade(anchor.optString("levelUrl"));
                    protectMemberBean.setUid(anchor.optInt("uid"));
                    protectMemberBeans.add(protectMemberBean);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return protectMemberBeans;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getContributions() {
        return contributions;
    }

    public String getGrade() {
        return grade;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public int getProtectStatus() {
        return protectStatus;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContributions(int contributions) {
        this.contributions = contributions;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProtectStatus(int protectStatus) {
        this.protectStatus = protectStatus;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
