/*
 * Holds the avatar, live status and room id of a newest-room entry, set and read through its
 * accessors.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新房间信息
 */
public class NewEstInfo {
	private String avatar;//头像	
	private int live_status;
	private int roomid;
	
	/**
	 * Never returns null, including for null input.
	 */
	public static NewEstInfo jsonToNewEstInfo(String values){
		NewEstInfo newEstInfo  = new NewEstInfo();
		if(values!=null){
			newEstInfo=new NewEstInfo();
			try {
				new JSONObject(values);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newEstInfo;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getLive_status() {
		return live_status;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}
	
	
}
