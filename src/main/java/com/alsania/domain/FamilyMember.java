/*
 * Holds one army member's id, name, avatar, gender and rank, filled by jsonToBean from a JSON
 * string; FamilyInfo.jsonToBean calls it once for each element of its persons array.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军团成员
 *
 */
public class FamilyMember {
    /**
     * 用户头像
     */
    private String avatar;
    /**
     * 用户性别
     */
    private int gender;
    /**
     * 成员军衔
     */
    private int member_class;
    /**
     * 用户id
     */
    private int uid;
    /**
     * 用户昵称
     */
    private String username;


    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getMember_class() {
        return member_class;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMember_class(int member_class) {
        this.member_class = member_class;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static FamilyMember jsonToBean(String str) {
        // Null input or malformed JSON returns null, because the bean is made only after parsing
        // succeeds; missing keys leave 0 or an empty string, so {"uid":7} gives uid 7, gender 0,
        // member_class 0 and an empty name and avatar.
        FamilyMember data = null;
        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);
                data = new FamilyMember();
                data.setUid(json.optInt("uid"));
                // The name comes from the username key.
                data.setUsername(json.optString("username"));
                data.setAvatar(json.optString("avatar"));
                data.setGender(json.optInt("gender"));
                data.setMember_class(json.optInt("member_class"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
