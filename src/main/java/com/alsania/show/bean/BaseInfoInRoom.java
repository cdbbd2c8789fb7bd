/*
 * Parses the text of one JSON object describing a live room into a BaseInfoInRoom and exposes the
 * values through getters and setters. jsonToBean parses the string and copies scalar keys with the
 * opt readers, which default to 0, 0L or an empty string; wait_interval is the exception and
 * defaults to 10. It builds two child lists by handing each array element's text to
 * AnchorBean.jsonToBean and RoomVerticalVewPagerBean.jsonToBean. Three setters are private, so
 * only jsonToBean can set those fields.
 */
package com.alsania.show.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *开播基本信息
 */

public class BaseInfoInRoom {

    private int category;// 直播类型
    private int level;// 用户等级
    private int noble;// 贵族等级
    /**
     * Kept as a String; a numeric JSON value comes back as its text, so 1200 becomes "1200".
     */
    private String member_num;// 观众总数
    private int rank;// 热门排行名次
    private int kick;
    private String msg;// 错误信息
    private String nickname;// 昵称
    private int uid;
    private String avatar;// 直播间头像
    private int app_live_status;
    private int silent;
    private String notice;
    private int role;// 主播角色
    private int relation;// 是否正在被登录者关注
    private String html_url;
    /**
     * Read with optLong, so balances beyond the int range are kept whole.
     */
    private long money;// 钻石余额
    private long show_st;
    /**
     * The ip, port and domain are stored exactly as read; this class does not choose between them
     * or combine them.
     */
    private String shall_serv_ip;
    private int shall_serv_port;
    private String shall_serv_domain;// 开播服务器域名
    /**
     * Filled from the "fly_screen_words" key, not from a key of the same name.
     */
    private int fly_screen_limit_count;
    private String fly_screen_alertmessage;
    private int shall_notif_interval;
    private int shall_heartbeat_interval;
    private int vehicle;
    private int wand;// 魔棒
    private List<AnchorBean> anchors;
    private List<RoomVerticalVewPagerBean> roomlist;
    /**
     * Falls back to 10 when the key is missing, unlike the other ints here, which fall back to 0.
     */
    private int wait_interval;
    private int use_ip;//使用域名还是ip地址
    private int armyLevel;//贵族等级
    private String armyName;//贵族名字
    /**
     * Read and written through getAnonymous and setAnonymous.
     */
    private int isanonymous;//是否为匿名房
    /**
     * Filled from the "shall_credit" key.
     */
    private String levelUrl;//等级图标
    private String anonymousName;//匿名房名称


    /**
     * Returns null when json is null. It also returns null when the text cannot be parsed as a
     * JSON object, because the constructor throws JSONException before result is assigned; the
     * trace is then printed and null is returned. Otherwise it returns a filled object.
     */
    public static BaseInfoInRoom jsonToBean(String json) {
        BaseInfoInRoom result = null;
        if (json != null) {
            try {
                JSONObject j=new JSONObject(json);
                result = new BaseInfoInRoom();
                result.setCategory(j.optInt("category"));//直播类型
                result.setKick(j.optInt("kick"));
                result.setMsg(j.optString("msg"));
                result.setAvatar(j.optString("avatar"));//直播间头像
                result.setUid(j.optInt("uid"));
                result.setLevel(j.optInt("level"));//等级
                result.setApp_live_status(j.optInt("app_live_status"));
                result.setMember_num(j.optString("member_num"));//观众人数
                result.setNickname(j.optString("nickname"));
                result.setNoble(j.optInt("noble"));//贵族
                result.setNotice(j.optString("notice"));//公告
                result.setRank(j.optInt("rank"));//热门排名
                result.setRole(j.optInt("role"));//主播角色
                result.setSilent(j.optInt("silent"));
                result.setFlyScreenAlertMsg(j.optString("fly_screen_alertmessage"));
                result.setFlyScreenLimitCount(j.optInt("fly_screen_words"));
                result.setVehicle(j.optInt("vehicle"));
                result.setWand(j.optInt("wand"));

                result.setMoney(j.optLong("money"));//钻石余额

                result.setShall_serv_ip(j.optString("shall_serv_ip"));
                result.setShall_serv_port(j.optInt("shall_serv_port"));
                result.setShall_serv_domain(j.optString("shall_serv_domain"));
                result.setShall_notif_interval(j.optInt("shall_notif_interval"));
                result.setShall_heartbeat_interval(j.optInt("shall_heartbeat_interval"));

                result.setHtml_url(j.optString("html_url"));
                result.setRelation(j.optInt("relation"));//关注
                result.setShow_st(j.optLong("show_st"));

                // Explicit default: {"uid":7} gives wait_interval 10 and use_ip 0.
                result.setWait_interval(j.optInt("wait_interval", 10));

                result.setUse_ip(j.optInt("use_ip", 0));
                result.setArmyLevel(j.optInt("army_level"));//贵族等级
                result.setArmyName(j.optString("army_name"));//贵族名字
                result.setAnonymous(j.optInt("isanonymous"));
                // Key names differ from field names: "shall_credit" fills levelUrl and "anonyname"
                // fills anonymousName.
                result.setLevelUrl(j.optString("shall_credit"));
                result.setAnonymousName(j.optString("anonyname"));
                // Stays null, not an empty list, when "anchor" (singular key) is missing, is not
                // an array, or is empty; callers of getAnchors must handle null.
                List<AnchorBean> AnchorBeans = null;
                JSONArray jsonArray = j.optJSONArray("anchor");
                if (jsonArray != null && jsonArray.length() > 0) {
                    AnchorBeans = new ArrayList<AnchorBean>();
                    int lengh = jsonArray.length();
                    for (int i = 0; i < lengh; i++) {
                        JSONObject jo = jsonArray.optJSONObject(i);
                        // Each element is turned back into text with toString and parsed again by
                        // AnchorBean.jsonToBean, which takes a String; its return value is added
                        // as is, in array order.
                        AnchorBeans.add(AnchorBean.jsonToBean(jo.toString()));
                    }
                }
                result.setAnchors(AnchorBeans);

                // Same pattern as the anchors: null when "roomlist" is missing or empty, and
                // otherwise one parsed entry per element in order.
                List<RoomVerticalVewPagerBean> RoomVerticalVewPagerBeans = null;
                JSONArray jsonArray1 = j.optJSONArray("roomlist");
                if (jsonArray1 != null && jsonArray1.length() > 0) {
                    RoomVerticalVewPagerBeans = new ArrayList<RoomVerticalVewPagerBean>();
                    int lengh = jsonArray1.length();
                    for (int i = 0; i < lengh; i++) {
                        JSONObject jo = jsonArray1.optJSONObject(i);
                        RoomVerticalVewPagerBeans.add(RoomVerticalVewPagerBean.jsonToBean(jo.toString()));
                    }
                }
                result.setRoomlist(RoomVerticalVewPagerBeans);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNoble() {
        return noble;
    }

    public void setNoble(int noble) {
        this.noble = noble;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getKick() {
        return kick;
    }

    public void setKick(int kick) {
        this.kick = kick;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getApp_live_status() {
        return app_live_status;
    }

    public void setApp_live_status(int app_live_status) {
        this.app_live_status = app_live_status;
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getHtml_url() {
        return html_url;
    }

    public void setHtml_url(String html_url) {
        this.html_url = html_url;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getShow_st() {
        return show_st;
    }

    public void setShow_st(long show_st) {
        this.show_st = show_st;
    }

    public String getShall_serv_ip() {
        return shall_serv_ip;
    }

    public void setShall_serv_ip(String shall_serv_ip) {
        this.shall_serv_ip = shall_serv_ip;
    }

    public int getShall_serv_port() {
        return shall_serv_port;
    }

    public void setShall_serv_port(int shall_serv_port) {
        this.shall_serv_port = shall_serv_port;
    }

    public String getShall_serv_domain() {
        return shall_serv_domain;
    }

    public void setShall_serv_domain(String shall_serv_domain) {
        this.shall_serv_domain = shall_serv_domain;
    }

    public int getFlyScreenLimitCount() {
        return fly_screen_limit_count;
    }

    public void setFlyScreenLimitCount(int fly_screen_limit_count) {
        this.fly_screen_limit_count = fly_screen_limit_count;
    }

    public String getFlyScreenAlertMsg() {
        return fly_screen_alertmessage;
    }

    public void setFlyScreenAlertMsg(String fly_screen_alertmessage) {
        this.fly_screen_alertmessage = fly_screen_alertmessage;
    }

    public int getShall_notif_interval() {
        return shall_notif_interval;
    }

    public void setShall_notif_interval(int shall_notif_interval) {
        this.shall_notif_interval = shall_notif_interval;
    }

    public int getShall_heartbeat_interval() {
        return shall_heartbeat_interval;
    }

    public void setShall_heartbeat_interval(int shall_heartbeat_interval) {
        this.shall_heartbeat_interval = shall_heartbeat_interval;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public int getWand() {
        return wand;
    }

    public void setWand(int wand) {
        this.wand = wand;
    }

    /**
     * May return null; see the parsing step for when.
     */
    public List<AnchorBean> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<AnchorBean> anchors) {
        this.anchors = anchors;
    }

    public List<RoomVerticalVewPagerBean> getRoomlist() {
        return roomlist;
    }

    public void setRoomlist(List<RoomVerticalVewPagerBean> roomlist) {
        this.roomlist = roomlist;
    }

    public int getWait_interval() {
        return wait_interval;
    }

    public void setWait_interval(int wait_interval) {
        this.wait_interval = wait_interval;
    }

    public int getUse_ip() {
        return use_ip;
    }

    public void setUse_ip(int use_ip) {
        this.use_ip = use_ip;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    /**
     * Private, so only jsonToBean inside this class can set armyLevel; other code can only read
     * it.
     */
    private void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;
    }

    public String getArmyName() {
        return armyName;
    }

    /**
     * Private, so only jsonToBean can set armyName.
     */
    private void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    /**
     * Returns the value read from the "isanonymous" key.
     */
    public int getAnonymous() {
        return isanonymous;
    }

    public void setAnonymous(int isanonymous) {
        this.isanonymous = isanonymous;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    /**
     * Private, so only jsonToBean can set levelUrl.
     */
    private void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public String getAnonymousName() {
        return anonymousName;
    }

    public void setAnonymousName(String anonymousName) {
        this.anonymousName = anonymousName;
    }
}
