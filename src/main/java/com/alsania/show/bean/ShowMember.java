/*
 * Extends ReceiverUser with a member's display data (level, rank, noble, vehicle, family and army
 * values, icon URLs and medals) parsed from one JSON object by json2Bean. Avatar, uid, nickname
 * and role are set through the inherited setters. Every other field is written directly. Several
 * fields are filled from keys with different names, so searching the JSON for a field's name can
 * miss it. json2Bean never sets open, so it keeps false unless a caller changes it.
 */
package com.alsania.show.bean;

import app.gift.model.ReceiverUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMember extends ReceiverUser {
    public String army_name;
    public String army_title;
    public String badge_url;
    public String credit_url;
    public String exp_url;
    public String family_icon;
    public int gold_vip;
    public int has_medal;
    public int level;
    public String level_icon;
    public ArrayList<String> medalArray;
    public int noble;
    public String noble_icon;
    public boolean open;
    public int rank;
    public String rank_icon;
    public String role_icon;
    public int roomid;
    public int sex;
    public String tag_url;
    public int vehicle;
    public String vehicle_url;
    public String vip_icon;
    public int wand;
    public String wand_icon;
    public int online;  // 是否在线
    public int army_level;///军团等级

    public int family;

    /**
     * Returns null only when the object is null. Otherwise it returns a member with every parsed
     * field set, using 0 or "" for absent keys.
     */
    public static ShowMember json2Bean(JSONObject object) {
        if (object == null) {
            return null;
        }
        ShowMember member = new ShowMember();
        member.roomid = object.optInt("roomid");
        member.setAvatar(object.optString("avatar"));
        member.setUid(object.optInt("uid"));
        member.setNickname(object.optString("nickname"));
        member.family= object.optInt("family");
        member.setRole(object.optInt("role"));
        member.level = object.optInt("level");
        member.rank = object.optInt("rank");
        member.noble = object.optInt("noble");
        member.wand = object.optInt("wand");
        member.gold_vip = object.optInt("gold_vip");
        // From here the icon fields read "*_url" keys. For example, level_icon comes from
        // "level_url" and rank_icon from "rank_url".
        member.level_icon = object.optString("level_url");
        member.rank_icon = object.optString("rank_url");
        member.noble_icon = object.optString("noble_url");
        member.vehicle = object.optInt("vehicle");
        member.vehicle_url = object.optString("vehicle_url");
        member.wand_icon = object.optString("wand_url");
        member.family_icon = object.optString("family_url");
        member.vip_icon = object.optString("vip_url");
        member.role_icon = object.optString("role_url");
        member.credit_url = object.optString("credit_url");
        member.has_medal = object.optInt("has_medal");
        member.online = object.optInt("online");
        member.army_level = object.optInt("army_level");
        member.badge_url = object.optString("badge_url");
        member.army_name = object.optString("army_name");
        // army_title reads "army_title_url", sex reads "gender" and tag_url reads "verified_url".
        // These keys must stay paired as written.
        member.army_title = object.optString("army_title_url");
        member.sex = object.optInt("gender");
        member.exp_url = object.optString("exp_url");
        member.tag_url = object.optString("verified_url");
        // medalArray is always non-null after parsing, and it is empty when "medals" is absent.
        // Each medal element contributes its "medal_url" in array order, and an element without
        // that key adds "".
        member.medalArray = new ArrayList<>();
        JSONArray medalArray = object.optJSONArray("medals");
        if (medalArray != null) {
            for (int i = 0; i < medalArray.length(); i++) {
                JSONObject medalObj =  medalArray.optJSONObject(i);
                member.medalArray.add(medalObj.optString("medal_url"));
            }
        }
        return member;
    }
}
