/*
 * Parses a JSON string describing a room into a RoomBean holding nickname, big avatar and room id.
 */
package com.alsania.show.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 房间信息（进房后）
 *
 */
public class RoomBean {
	private String nickname;

	private String big_avatar;
	private int roomid;

	/**
	 * Returns null when str is null or is not valid JSON; in that case the JSONException is
	 * printed, not thrown. Otherwise it returns a bean whose missing keys are "" or 0, since the
	 * bean is created only after parsing succeeds.
	 */
	public static RoomBean jsonToBean(String str) {
		RoomBean roomBean = null;
		try {
			if (str != null) {
				JSONObject obj = new JSONObject(str);
				roomBean = new RoomBean();
				roomBean.setNickname(obj.optString("nickname"));
				roomBean.setBig_avatar(obj.optString("big_avatar"));
				roomBean.setRoomid(obj.optInt("roomid"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return roomBean;
	}

	public String getBig_avatar() {
		return big_avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setBig_avatar(String big_avatar) {
		this.big_avatar = big_avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

}
