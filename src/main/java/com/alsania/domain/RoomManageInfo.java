/*
 * Describes one room manager entry: nickname, room id, avatar and level icon URLs, and the live
 * status recorded when the user was added. jsonToBean builds an entry from JSON; the rest are
 * accessors.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomManageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nickName;//用户昵称
	private int roomId;//房间ID
	private String avatar_url;//用户头像
	private String lvl_url;//等级图标
	private int status;//用户在被添加房管的时候的直播状态
	
	public int getStatus() {
		return status;
	}

	/**
	 * Private, so jsonToBean is the only code here that can fill status.
	 */
	private void setStatus(int status) {
		this.status = status;
	}

	public String getNickName() {
		return nickName;
	}
	public int getRoomId() {
		return roomId;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getAvatarUrl() {
		return avatar_url;
	}

	public void setAvatarUrl(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getLvlUrl() {
		return lvl_url;
	}

	public void setLvlUrl(String lvl_url) {
		this.lvl_url = lvl_url;
	}
	public static RoomManageInfo jsonToBean(String json) {
		RoomManageInfo bean = null;
		try {
			if (json != null) {
				// The JSON is parsed before the bean exists, so text that is not a JSON object
				// returns null, as does a null argument. Absent keys give 0 or "".
				JSONObject object = new JSONObject(json);
				bean = new RoomManageInfo();
				bean.setRoomId(object.optInt("roomid"));
				bean.setNickName(object.optString("nickname"));
				bean.setAvatarUrl(object.optString("avatar"));
				bean.setLvlUrl(object.optString("level_url"));
				bean.setStatus(object.optInt("live_status"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
