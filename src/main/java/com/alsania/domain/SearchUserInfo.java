/*
 * Models one user in search results: ids, avatars, relation, room, live status, and level and VIP
 * icon URLs. json2Bean turns a named JSON array into a list of these; the rest are plain
 * accessors.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索用户信息
 */
public class SearchUserInfo {
	/**
	 * 性别
	 */
	private int gender;
	/**
	 * 用户ID
	 */
	private int uid;
	/**
	 * 秀豆号
	 */
	private int showid;
	/**
	 * 用户头像
	 */
	private String avatar;
	/**
	 * 用户大头像
	 */
	private String l_avatar;

	/**
	 * 关注状态
	 */
	private int relation;

	private String intro;

	private int roomid;
	/**
	 * 用户名
	 */
	private String nick_name;
	private int live_status;
	/**
	 * 等级图标
	 */
	private String level_url;
	/**
	 * VIP标签
	 */
	private String vip_url;

	/**
	 * Reads the array under key from jobj, which must not be null. A missing key, a value that is
	 * not an array or an empty array returns an empty list, never null. Otherwise one bean is
	 * added per element in array order, so a three-element array gives a three-item list.
	 */
	public static ArrayList<SearchUserInfo> json2Bean(JSONObject jobj, String key) {
		ArrayList<SearchUserInfo> list = new ArrayList<SearchUserInfo>();

		JSONArray jsonArray = jobj.optJSONArray(key);
		if (null == jsonArray || 0 == jsonArray.length()) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			SearchUserInfo userInfo = new SearchUserInfo();
			// Each element must be a JSON object: optJSONObject returns null for anything else,
			// and the next line then throws NullPointerException.
			JSONObject object = jsonArray.optJSONObject(i);
			userInfo.setRoomid(object.optInt("roomid"));
			userInfo.setGender(object.optInt("gender"));
			userInfo.setUid(object.optInt("uid"));
			userInfo.setShowid(object.optInt("showid"));
			userInfo.setRelation(object.optInt("relation"));
			userInfo.setAvatar(object.optString("avatar"));
			userInfo.setL_avatar(object.optString("l_avatar"));
			userInfo.setIntro(object.optString("intro"));
			userInfo.setLiveStatus(object.optInt("live_status"));
			// The field nick_name is filled from the key "nickname"; absent keys here and above
			// give 0 or "".
			userInfo.setNick_name(object.optString("nickname"));

			userInfo.setLevel_url(object.optString("level_url"));
			userInfo.setVip_url(object.optString("vip_url"));

			list.add(userInfo);
		}
		return list;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getGender() {
		return gender;
	}

	public String getIntro() {
		return intro;
	}

	public String getL_avatar() {
		return l_avatar;
	}

	public String getLevel_url() {
		return level_url;
	}

	public int getLiveStatus() {
		return live_status;
	}
	
	public String getNick_name() {
		return nick_name;
	}

	public int getRelation() {
		return relation;
	}

	public int getRoomid() {
		return roomid;
	}

	public int getShowid() {
		return showid;
	}

	public int getUid() {
		return uid;
	}

	public String getVip_url() {
		return vip_url;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setL_avatar(String l_avatar) {
		this.l_avatar = l_avatar;
	}

	public void setLevel_url(String level_url) {
		this.level_url = level_url;
	}

	public void setLiveStatus(int live_status) {
		this.live_status = live_status;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public void setShowid(int showid) {
		this.showid = showid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setVip_url(String vip_url) {
		this.vip_url = vip_url;
	}


}
