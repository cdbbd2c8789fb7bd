/*
 * Turns one JSON array of room entries into a list of AttentionRoomInfo objects, then carries
 * their values through public fields and getter/setter pairs. json2Bean walks the array in order
 * and builds one object per element. It copies each field with the org.json opt readers, so absent
 * keys fall back to 0, 0L or an empty string. It also recurses into a nested "carouselList" array
 * through the same method. The contextMap passed in is stored by reference on every object built
 * in that call, nested carousel entries included, so they all share one map.
 */
package com.alsania.show.bean;

import com.alsania.domain.FramePic;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionRoomInfo {
    public int roomid;
    public int replay_id;
    public int live_status;
    public int visit_count;
    public int gender;
    public int member_num;
    /**
     * cal_rank, tabName and category are not read by json2Bean; they stay 0 or null until a caller
     * sets them.
     */
    public int cal_rank;
    public int tabName;
    public long end_dt;
    public String category;
    public String greeting;
    public String location;
    public String avatar;
    public String nick_name;
    public String level_url;
    public String verified_url;
    public String big_avatar;
    /**
     * is_vip is a String, and json2Bean fills it from the "vip_url" key, not from a key named
     * is_vip.
     */
    public String is_vip;
    private int uid;
    /**
     * Null when the entry had no "framePicList" array; an empty list when the array was present
     * but empty.
     */
    private ArrayList<FramePic> framePicList;
    /**
     * Null when the entry had no "carouselList" array; an empty list when the array was present
     * but empty, because the recursive call then returns its new empty list.
     */
    private ArrayList<AttentionRoomInfo> carouselList;//轮播列表
    private String carouselDesc;//轮播描述
    private int cornerMarkId;
    private int pkType;
    private int winTimes;
    private String pkGradeImage;
    private int isVideoPk;
    private int recommend;
    /**
     * The same map reference given to json2Bean, shared by every object built from that call and
     * not copied.
     */
    private HashMap<String, String> contextMap;

    private int highRecommend;
    private String tag;//标签
    private String familyAgentName;//经纪人
    private String familyName;//家族名称
    private String interRoomid;//靓号

    /**
     * Returns a new list, never null: it is empty when the key is missing, does not hold an array,
     * or holds an empty one, and otherwise keeps array order. Example:
     * {"list":[{"roomid":5,"nickname":"a"}]} with key "list" gives one object with roomid 5,
     * nick_name "a", uid 0, end_dt 0 and empty strings in the other text fields.
     */
    public static ArrayList<AttentionRoomInfo> json2Bean(JSONObject jsonObject, String key, HashMap<String, String> contextMap) {
        ArrayList<AttentionRoomInfo> attentionRoomInfoList = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        // The length check only skips the loop for an empty array; the empty list created above is
        // returned in that case.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AttentionRoomInfo attentionRoomInfo = new AttentionRoomInfo();
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                JSONArray framePicArray = jsonObject1.optJSONArray("framePicList");
                // Frame pictures are read only when the key holds an array; otherwise framePicList
                // keeps its null default. Each FramePic gets type, which is 0 when missing, and
                // url, which is an empty string when missing.
                if (framePicArray != null) {
                    ArrayList<FramePic> framePicList = new ArrayList<>();
                    for (int j = 0; j < framePicArray.length(); j++) {
                        FramePic framePic = new FramePic();
                        JSONObject jsonObject2 = framePicArray.optJSONObject(j);
                        framePic.setType(jsonObject2.optInt("type"));
                        framePic.setUrl(jsonObject2.optString("url"));
                        framePicList.add(framePic);
                    }
                    attentionRoomInfo.setFramePicList(framePicList);
                }
                JSONArray carouselArray = jsonObject1.optJSONArray("carouselList");
                // Calls json2Bean on the current element with key "carouselList", so each nested
                // entry is built by the same rules and can nest further; recursion depth follows
                // the JSON nesting depth.
                if (carouselArray != null){
                    attentionRoomInfo.setCarouselList(json2Bean(jsonObject1,"carouselList",contextMap));
                }
                attentionRoomInfo.setCarouselDesc(jsonObject1.optString("carouselDesc"));
                attentionRoomInfo.setRoomid(jsonObject1.optInt("roomid"));
                attentionRoomInfo.setUid(jsonObject1.optInt("uid"));
                attentionRoomInfo.setLive_status(jsonObject1.optInt("live_status"));
                // Key names differ from field names here: "vip_url" fills is_vip, and below,
                // "nickname" fills nick_name.
                attentionRoomInfo.setIs_vip(jsonObject1.optString("vip_url"));
                attentionRoomInfo.setGender(jsonObject1.optInt("gender"));
                attentionRoomInfo.setMember_num(jsonObject1.optInt("member_num"));
                attentionRoomInfo.setAvatar(jsonObject1.optString("avatar"));
                attentionRoomInfo.setGreeting(jsonObject1.optString("greeting"));
                attentionRoomInfo.setNick_name(jsonObject1.optString("nickname"));
                attentionRoomInfo.setLocation(jsonObject1.optString("location"));
                attentionRoomInfo.setBig_avatar(jsonObject1.optString("big_avatar"));
                attentionRoomInfo.setLevel_url(jsonObject1.optString("level_url"));
                attentionRoomInfo.setReplay_id(jsonObject1.optInt("replay_id"));
                // end_dt is read with optLong, so values beyond the int range are kept whole; a
                // missing key gives 0.
                attentionRoomInfo.setEnd_dt(jsonObject1.optLong("end_dt"));
                attentionRoomInfo.setVisit_count(jsonObject1.optInt("visit_count"));
                attentionRoomInfo.setVerified_url(jsonObject1.optString("verified_url"));
                attentionRoomInfo.setCornerMarkId(jsonObject1.optInt("cornerMarkId"));
                attentionRoomInfo.setPkType(jsonObject1.optInt("pkType"));
                attentionRoomInfo.setWinTimes(jsonObject1.optInt("winTimes"));
                attentionRoomInfo.setPkGradeImage(jsonObject1.optString("pkGradeImage"));
                attentionRoomInfo.setIsVideoPk(jsonObject1.optInt("isVideoPk"));
                attentionRoomInfo.setRecommend(jsonObject1.optInt("recommend"));
                attentionRoomInfo.setHighRecommend(jsonObject1.optInt("highRecommend"));
                attentionRoomInfo.setTag(jsonObject1.optString("tag"));
                attentionRoomInfo.setFamilyAgentName(jsonObject1.optString("familyAgentName"));
                attentionRoomInfo.setFamilyName(jsonObject1.optString("familyName"));
                attentionRoomInfo.setInterRoomid(jsonObject1.optString("interRoomid"));
                // Every entry, nested carousel entries included, receives this same map reference.
                attentionRoomInfo.setContextMap(contextMap);
                attentionRoomInfoList.add(attentionRoomInfo);
            }
        }
        return attentionRoomInfoList;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBig_avatar() {
        return big_avatar;
    }

    public int getCal_rank() {
        return cal_rank;
    }

    public String getCarouselDesc() {
        return carouselDesc;
    }

    /**
     * Returns the stored list itself, so changes made through it show on this object; null when
     * json2Bean saw no "carouselList" array.
     */
    public ArrayList<AttentionRoomInfo> getCarouselList() {
        return carouselList;
    }

    public String getCategory() {
        return category;
    }

    public HashMap<String, String> getContextMap() {
        return contextMap;
    }

    public int getCornerMarkId() {
        return cornerMarkId;
    }

    public long getEnd_dt() {
        return end_dt;
    }

    public String getFamilyAgentName() {
        return familyAgentName;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Returns the stored list itself; null when json2Bean saw no "framePicList" array.
     */
    public ArrayList<FramePic> getFramePicList() {
        return framePicList;
    }

    public int getGender() {
        return gender;
    }

    public String getGreeting() {
        return greeting;
    }

    public int getHighRecommend() {
        return highRecommend;
    }

    public String getInterRoomid() {
        return interRoomid;
    }

    public int getIsVideoPk() {
        return isVideoPk;
    }

    /**
     * Returns the text read from "vip_url", not a boolean.
     */
    public String getIs_vip() {
        return is_vip;
    }

    public String getLevel_url() {
        return level_url;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getLocation() {
        return location;
    }

    public int getMember_num() {
        return member_num;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPkGradeImage() {
        return pkGradeImage;
    }

    public int getPkType() {
        return pkType;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getReplay_id() {
        return replay_id;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getTabName() {
        return tabName;
    }

    public String getTag() {
        return tag;
    }

    public int getUid() {
        return uid;
    }

    public String getVerified_url() {
        return verified_url;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public int getWinTimes() {
        return winTimes;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
    }

    /**
     * cal_rank is set only here or by direct field access; json2Bean leaves it at 0.
     */
    public void setCal_rank(int cal_rank) {
        this.cal_rank = cal_rank;
    }

    public void setCarouselDesc(String carouselDesc) {
        this.carouselDesc = carouselDesc;
    }

    /**
     * Keeps the caller's list without copying, so later edits to that list show here.
     */
    public void setCarouselList(ArrayList<AttentionRoomInfo> carouselList) {
        this.carouselList = carouselList;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Keeps the given map by reference; json2Bean passes one map to every object it builds.
     */
    public void setContextMap(HashMap<String, String> contextMap) {
        this.contextMap = contextMap;
    }

    public void setCornerMarkId(int cornerMarkId) {
        this.cornerMarkId = cornerMarkId;
    }

    public void setEnd_dt(long end_dt) {
        this.end_dt = end_dt;
    }

    public void setFamilyAgentName(String familyAgentName) {
        this.familyAgentName = familyAgentName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setFramePicList(ArrayList<FramePic> framePicList) {
        this.framePicList = framePicList;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setHighRecommend(int highRecommend) {
        this.highRecommend = highRecommend;
    }

    public void setInterRoomid(String interRoomid) {
        this.interRoomid = interRoomid;
    }

    public void setIsVideoPk(int isVideoPk) {
        this.isVideoPk = isVideoPk;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPkGradeImage(String pkGradeImage) {
        this.pkGradeImage = pkGradeImage;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setReplay_id(int replay_id) {
        this.replay_id = replay_id;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    /**
     * tabName is set only here or by direct field access; json2Bean leaves it at 0.
     */
    public void setTabName(int tabName) {
        this.tabName = tabName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVerified_url(String verified_url) {
        this.verified_url = verified_url;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

    public void setWinTimes(int winTimes) {
        this.winTimes = winTimes;
    }

}
