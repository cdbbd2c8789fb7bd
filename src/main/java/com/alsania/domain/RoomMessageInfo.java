/*
 * Represents one chat message: sender, text or media URLs, timing, location and delivery state. It
 * is filled either by the full constructor or by parsing JSON in jsonToRoomMessageInfo, and the
 * two paths cover different fields. The constructor sets neither id, state nor isOfficial, while
 * the parser fills every private field.
 */
package com.alsania.domain;

import org.json.JSONObject;

/**
 * 私聊对象
 */
public class RoomMessageInfo {

	/**
	 * 用户昵称
	 */
	private String username;
	/**
	 * 图片或表情的完整地址
	 */
	private String url;
	/**
	 * 用户ID
	 */
	private int uid;
	/**
	 * 消息类型
	 */
	private int type;
	/**
	 * 消息时间
	 */
	private long dateline;
	/**
	 * 用户头像地址（小头像）
	 */
	private String avatar;
	/**
	 * 消息内容（文本消息）
	 */
	private String message;
	/**
	 * 消息ID
	 */
	private String id;
	/**
	 * 缩略图地址
	 */
	private String thumburl;

	private int familyid;

	private int loginuserid;
	private int state;
	private int duration;
	private double latitude;
	private double longitude;
	private long sysdateline;

	private String isOfficial;

    /**
     * isShow and isProgress start false, and neither the constructor nor the parser changes them.
     */
    public boolean isShow = false;
    
    public boolean isProgress = false;

    public RoomMessageInfo() {
    }

    /**
     * Sets fourteen fields in parameter order; id, state and isOfficial keep their defaults of
     * null, 0 and null. Several parameters share a type, such as latitude then longitude, so
     * swapped arguments compile without error.
     */
    public RoomMessageInfo(int loginuserid, int familyid, String message, int type, long dateline, int uid, String url, double latitude, double longitude, String avatar, int duration, String thumburl, String username, long sysdateline) {
        this.loginuserid = loginuserid;
        this.familyid = familyid;
        this.message = message;
        this.type = type;
        this.dateline = dateline;
        this.uid = uid;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.avatar = avatar;
        this.duration = duration;
        this.thumburl = thumburl;
        this.username = username;
        this.sysdateline = sysdateline;
    }

    /**
     * Unlike the other parsers here, this one never returns null. A null or empty argument, or
     * text that is not a JSON object, gives a bean of default values, because the bean is created
     * first and every Exception is caught and logged. Absent keys give "" for strings and 0 for
     * numbers.
     */
    public static RoomMessageInfo jsonToRoomMessageInfo(String json) {

		RoomMessageInfo bean = new RoomMessageInfo();

		try {
			if (json != null && !json.equals("")) {

				JSONObject object = new JSONObject(json);

				bean.setUsername(object.optString("username"));

				bean.setUrl(object.optString("url"));
				
				bean.setUid(object.optInt("uid"));
				
				bean.setType(object.optInt("type"));

				bean.setState(object.optInt("state"));
				
				bean.setDateline(object.optLong("dateline"));

				bean.setLoginuserid(object.optInt("loginuserid"));

				bean.setThumburl(object.optString("thumburl"));

				bean.setFamilyid(object.optInt("familyid"));
				
				bean.setAvatar(object.optString("avatar"));

				bean.setMessage(object.optString("message"));

				bean.setDuration(object.optInt("duration"));

				// The message id is read from the "_seq" key, not from "id".
				bean.setId(object.optString("_seq"));

				// The explicit 0 default makes a missing or non-numeric coordinate read as 0.0
				// instead of NaN, which optDouble returns without a default.
				bean.setLongitude(object.optDouble("longitude", 0));

				bean.setLatitude(object.optDouble("latitude", 0));

				bean.setSysdateline(object.optLong("sysdateline"));

				// Kept as raw text: a JSON boolean true becomes "true", and a number 1 becomes
				// "1".
				bean.setIsOfficial(object.optString("isOfficial"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

    public String getAvatar() {
        return avatar;
    }

    public long getDateline() {
        return dateline;
    }

    public int getDuration() {
        return duration;
    }

    public int getFamilyid() {
        return familyid;
    }

    public String getId() {
        return id;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLoginuserid() {
        return loginuserid;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMessage() {
        return message;
    }

    public int getState() {
        return state;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public String getThumburl() {
        return thumburl;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFamilyid(int familyid) {
        this.familyid = familyid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLoginuserid(int loginuserid) {
        this.loginuserid = loginuserid;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSysdateline(long sysdateline) {
        this.sysdateline = sysdateline;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
