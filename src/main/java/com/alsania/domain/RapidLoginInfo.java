/*
 * Carries the account data returned by a quick login, all held as strings. jsonRapidLoginInfo
 * builds an instance from JSON text; the other methods are plain accessors and a toString that
 * lists every field.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登录信息信息	
 */
public class RapidLoginInfo implements Serializable{
	private String nickname;//		昵称
	private String poperty;	//		秀币（金币）
	private String treasure;// 	秀点（用户积累的积分）
	private String uid;//		用户ID
	private String username;//		用户名
	private String passwd;//		密码

	private String gender;//		性别
	private String avatar;//用户头像
	
	/**
	 * Returns null only for a null argument. The bean is created before parsing, so text that is
	 * not a JSON object still yields a bean, with every field null, after the JSONException is
	 * logged.
	 */
	public static RapidLoginInfo jsonRapidLoginInfo(String json){
		RapidLoginInfo openClientInfo = null;
		try {
			if (json != null) {
				openClientInfo = new RapidLoginInfo();
				JSONObject data = new JSONObject(json);
				// isNull 的结果未被使用，字段总是被赋值
				data.isNull("nickname");
				// optString gives "" for an absent key, so a parsed object with no "nickname"
				// leaves nickname as "" rather than null. The same holds for each field below.
				openClientInfo.setNickname(data.optString("nickname"));
				data.isNull("poperty");
				openClientInfo.setPoperty(data.optString("poperty"));
				data.isNull("treasure");
				openClientInfo.setTreasure(data.optString("treasure"));
				data.isNull("uid");
				openClientInfo.setUid(data.optString("uid"));
				data.isNull("username");
				openClientInfo.setUsername(data.optString("username"));
				data.isNull("gender");
				openClientInfo.setGender(data.optString("gender"));
				data.isNull("password");
				// The JSON key here is "password", while the field is passwd.
				openClientInfo.setPasswd(data.optString("password"));
				data.isNull("avatar");
				openClientInfo.setAvatar(data.optString("avatar"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return openClientInfo;
		
	}
	
	public String getAvatar() {
		return avatar;
	}
	public String getGender() {
		return gender;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPasswd() {
		return passwd;
	}
	public String getPoperty() {
		return poperty;
	}
	public String getTreasure() {
		return treasure;
	}
	public String getUid() {
		return uid;
	}
	public String getUsername() {
		return username;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public void setPoperty(String poperty) {
		this.poperty = poperty;
	}
	public void setTreasure(String treasure) {
		this.treasure = treasure;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	@Override
	public String toString() {
		return "RapidLoginInfo [nickname=" + nickname + ", poperty=" + poperty + ", treasure=" + treasure + ", uid="
				+ uid + ", username=" + username + ", passwd=" + passwd + ", gender=" + gender + ", avatar=" + avatar
				+ "]";
	}
	
	
}
