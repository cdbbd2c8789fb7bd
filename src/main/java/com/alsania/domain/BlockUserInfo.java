/*
 * Holds a user entry read from JSON: id, nickname, gender, avatar, intro, and two timestamps
 * turned into Date objects. jsonToBlockUserInfo is the only code that fills it; the rest is
 * getters and setters.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserInfo {

    private int uid;
    private String avatar;
    private String nickname;
    private int gender;
    private Date birthday;
    private Date dateline;
    private  String  intro;


    public static BlockUserInfo jsonToBlockUserInfo(String jInfo) {
        // Unlike jsonToAuctionInfo, the result is never null. A null jInfo returns an empty
        // instance whose fields are all 0 or null.
        BlockUserInfo blockUserInfo = new BlockUserInfo();
        if (jInfo != null) {
            blockUserInfo = new BlockUserInfo();
            try {
                JSONObject jsonobject = new JSONObject(jInfo);
                blockUserInfo.setUid(jsonobject.optInt("uid"));
                blockUserInfo.setNickname(jsonobject.optString("nickname"));
                blockUserInfo.setGender(jsonobject.optInt("gender"));
                // The JSON value is multiplied by 1000 because Date takes milliseconds, so the
                // value is treated as seconds: 1500 becomes a Date 1,500,000 ms after the epoch. A
                // missing key gives 0, which is the epoch itself, not a null Date.
                blockUserInfo.setDateline(new Date(jsonobject.optLong("dateline") * 1000));
                blockUserInfo.setAvatar(jsonobject.optString("avatar"));
                blockUserInfo.setIntro(jsonobject.optString("intro"));
                // Birthday is converted the same way, so a missing birthday also becomes the
                // epoch.
                blockUserInfo.setBirthday(new Date(jsonobject.optLong("birthday") * 1000));



            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here. Invalid text therefore returns
                // an instance with every field unset.
                e.printStackTrace();
            }
        }
        return blockUserInfo;
    }


    public String getAvatar() {
        return avatar;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Date getDateline() {
        return dateline;
    }

    public int getGender() {
        return gender;
    }

    public String getIntro() {
        return intro;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setDateline(Date dateline) {
        this.dateline = dateline;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

}
