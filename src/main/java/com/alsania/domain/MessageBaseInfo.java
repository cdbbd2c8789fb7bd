/*
 * Represents one user entry of a system message and turns a JSON array into a list of such
 * entries. arrayToBean visits the array in index order, builds a fresh object per element, copies
 * nine keys into it through the setters and appends it, so the list order matches the array order.
 * A null or empty array gives an empty list, never null. The remaining methods only read and write
 * the fields.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述 系统消息基类
 */
public class MessageBaseInfo {
	
	private String avatar;//用户头像地址
	private String nickname;//用户昵称
	private int relation;//与当前用户的关注关系
	private String intro;
	private int uid;
	private String anchorLevelUrl;//主播等级地址
	private String userLevelUrl;//用户等级地址
	/**
	 * Filled from the JSON key "anchor", not "isAnchor"; read back through isAnchor() and written
	 * through setAnchor().
	 */
	private boolean isAnchor;//用户是否是主播,true:用户是主播;
	private int liveStatus;//直播状态
	
	/**
	 * Each missing key falls back to the org.json opt defaults: 0 for the int fields, an empty
	 * string for the text fields and false for the anchor flag. A new object is created on every
	 * pass, so no entry shares state with another.
	 */
	public static ArrayList<MessageBaseInfo> arrayToBean(JSONArray jsonArray) {
		MessageBaseInfo messageBaseInfo;
		ArrayList<MessageBaseInfo> dataItem = new ArrayList<MessageBaseInfo>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i ++) {
				messageBaseInfo = new MessageBaseInfo();
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				messageBaseInfo.setUid(jsonObject.optInt("uid"));
				messageBaseInfo.setNickname(jsonObject.optString("nickname"));
				messageBaseInfo.setAvatar(jsonObject.optString("avatar"));
				messageBaseInfo.setAnchorLevelUrl(jsonObject.optString("anchorLevelUrl"));
				messageBaseInfo.setUserLevelUrl(jsonObject.optString("userLevelUrl"));
				messageBaseInfo.setAnchor(jsonObject.optBoolean("anchor"));
				messageBaseInfo.setLiveStatus(jsonObject.optInt("liveStatus"));
				messageBaseInfo.setRelation(jsonObject.optInt("relation"));
				messageBaseInfo.setIntro(jsonObject.optString("intro"));
				dataItem.add(messageBaseInfo);
			}
		} else {
			dataItem = new ArrayList<MessageBaseInfo>();
		}
		return dataItem;
	}
	
	
	
	public String getAnchorLevelUrl() {
		return anchorLevelUrl;
	}



	public String getAvatar() {
		return avatar;
	}



	public String getIntro() {
		return intro;
	}



	public int getLiveStatus() {
		return liveStatus;
	}



	public String getNickname() {
		return nickname;
	}



	public int getRelation() {
		return relation;
	}



	public int getUid() {
		return uid;
	}



	public String getUserLevelUrl() {
		return userLevelUrl;
	}


	public boolean isAnchor() {
		return isAnchor;
	}

	public void setAnchor(boolean isAnchor) {
		this.isAnchor = isAnchor;
	}

	public void setAnchorLevelUrl(String anchorLevelUrl) {
		this.anchorLevelUrl = anchorLevelUrl;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setUserLevelUrl(String userLevelUrl) {
		this.userLevelUrl = userLevelUrl;
	}
}
