/*
 * Maps one ranking entry from an already parsed JSONObject into private fields; null input returns
 * null. Three keys differ from the field names: username comes from "nickname", media_url from
 * "media_url_android", and live_status from "liveStatus". Missing keys give 0 or "", except uid.
 * The uid text goes through Integer.parseInt with no try here, so a missing or non-numeric uid
 * throws NumberFormatException out of this method.
 */
package com.alsania.domain;

import org.json.JSONObject;

/**
 * 主播排名信息bean
 *
 */
public class RankListInfo {

	private int uid; // 用户ID
	private String media_url;
	private int role_type;
	private String username;
	private String avatar;
	private String credit_url;
	private int roomid;
	private String rank_value;
	private String gift_image;
	private String gift_name;
	private int giftid;
	private int live_status;
	public static RankListInfo objToRankListInfo(JSONObject jsonObject) {
		if(jsonObject != null) {
			RankListInfo rankListInfo = new RankListInfo();
			// Example: "uid":"1024" and "uid":1024 both give 1024, because optString renders a
			// number as its text first. A missing uid yields "", and parseInt("") throws.
			rankListInfo.setUid(Integer.parseInt(jsonObject.optString("uid")));
			rankListInfo.setUsername(jsonObject.optString("nickname"));
			rankListInfo.setAvatar(jsonObject.optString("avatar"));
			rankListInfo.setCredit_url(jsonObject.optString("credit_url"));
			rankListInfo.setRole_type(jsonObject.optInt("role_type"));
			rankListInfo.setGiftid(jsonObject.optInt("giftid"));
			rankListInfo.setRoomid(jsonObject.optInt("roomid"));
			rankListInfo.setMedia_url(jsonObject.optString("media_url_android"));
			rankListInfo.setGift_name(jsonObject.optString("gift_name"));
			rankListInfo.setGift_image(jsonObject.optString("gift_image"));
			rankListInfo.setRank_value(jsonObject.optString("rank_value"));
			// The camel-case key "liveStatus" fills live_status; the getter and setter use the
			// LiveStatus spelling to match.
			rankListInfo.setLiveStatus(jsonObject.optInt("liveStatus"));
			return rankListInfo;
		}
		return null;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCredit_url() {
		return credit_url;
	}

	public String getGift_image() {
		return gift_image;
	}

	public String getGift_name() {
		return gift_name;
	}

	public int getGiftid() {
		return giftid;
	}

	public int getLiveStatus() {
		return live_status;
	}

	public String getMedia_url() {
		return media_url;
	}

	public String getRank_value() {
		return rank_value;
	}

	public int getRole_type() {
		return role_type;
	}

	public int getRoomid() {
		return roomid;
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

	public void setCredit_url(String credit_url) {
		this.credit_url = credit_url;
	}

	public void setGift_image(String gift_image) {
		this.gift_image = gift_image;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public void setGiftid(int giftid) {
		this.giftid = giftid;
	}

	public void setLiveStatus(int livestatus) {
		this.live_status = livestatus;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public void setRank_value(String rank_value) {
		this.rank_value = rank_value;
	}

	public void setRole_type(int role_type) {
		this.role_type = role_type;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
