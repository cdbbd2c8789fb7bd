/*
 * Parses the room's JSON string into a RoomInfo holding live status, server address, chest
 * resource URL, an optional play-box bubble and an optional room theme. jsonToBean is the only
 * place fields are filled from JSON. It also writes "fan_board_def" to AppPreferences as a side
 * effect instead of storing it on the object. Both the class and its nested theme bean are
 * Serializable.
 */
package com.alsania.show.bean;

import com.alsania.domain.PlayBoxBubble;
import com.alsania.utils.AppPreferences;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfo implements Serializable {

	public int getLive_status() {
		return live_status;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public int getApp_live_status() {
		return app_live_status;
	}

	public void setApp_live_status(int app_live_status) {
		this.app_live_status = app_live_status;
	}

	private int live_status;//默认为0 1：表示主播端已开始
    private int app_live_status;//app端的直播状态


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


	public String getFan_board_def() {
		return fan_board_def;
	}

	public void setFan_board_def(String fan_board_def) {
		this.fan_board_def= fan_board_def;
	}

	private String shall_serv_ip;
	private int shall_serv_port;
	private String shall_serv_domain;
	private String fan_board_def;
	private String paramQuality;
	private String chest_rs_url;

	private PlayBoxBubble playBoxBubble;

	private RoomThemeBean roomTheme;

	/**
	 * Kept Serializable so it can be written out as part of a serialized RoomInfo.
	 */
	public static class RoomThemeBean implements Serializable {
		private String theme;

		public String getSpineMap() {
			return spineMap;
		}

		public void setSpineMap(String spineMap) {
			this.spineMap = spineMap;
		}

		private String spineMap;

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}
	}

	/**
	 * The box-data accessors read and write the chest_rs_url field.
	 */
	public String getBoxData() {
		return chest_rs_url;
	}

	public void setBoxData(String boxData) {
		this.chest_rs_url = boxData;
	}


	public PlayBoxBubble getPlayBoxBubble() {
		return playBoxBubble;
	}

	public void setPlayBoxBubble(PlayBoxBubble playBoxBubble) {
		this.playBoxBubble = playBoxBubble;
	}

	public RoomInfo() {
	}

	public RoomThemeBean getRoomTheme() {
		return roomTheme;
	}

	public void setRoomTheme(RoomThemeBean roomTheme) {
		this.roomTheme = roomTheme;
	}

	/**
	 * Returns null for a null string or for a JSONException, which is printed, not thrown. A parse
	 * failure happens before any field or preference is written, so nothing is saved for bad
	 * input.
	 */
	public static RoomInfo jsonToBean(String str) {
		RoomInfo roomInfo = null;
		try {
			if (str != null) {
				JSONObject obj = new JSONObject(str);
				roomInfo = new RoomInfo();
				roomInfo.setLive_status(obj.optInt("live_status"));
                roomInfo.setApp_live_status(obj.optInt("app_live_status"));
				roomInfo.setShall_serv_ip(obj.optString("shall_serv_ip"));
				roomInfo.setShall_serv_port(obj.optInt("shall_serv_port"));
				roomInfo.setShall_serv_domain(obj.optString("shall_serv_domain"));
				roomInfo.setBoxData(obj.optString("chest_rs_url"));

				// A missing or non-object "playBoxBubble" sets the bubble to null explicitly, so
				// callers must null-check getPlayBoxBubble.
				JSONObject bubbleJO = obj.optJSONObject("playBoxBubble");
				if (bubbleJO != null) {
					PlayBoxBubble bubble = new PlayBoxBubble();
					bubble.setBg(bubbleJO.optString("bg"));
					bubble.setShow(bubbleJO.optInt("show"));
					bubble.setText(bubbleJO.optString("text"));
					roomInfo.setPlayBoxBubble(bubble);
				}else {
					roomInfo.setPlayBoxBubble(null);
				}

				//房间升级
				JSONObject roomTheme = obj.optJSONObject("roomTheme");
				// Only spineMap is copied, so theme stays null. Without "roomTheme", the roomTheme
				// field keeps its default of null.
				if (roomTheme != null) {
					RoomThemeBean bean = new RoomThemeBean();
					bean.setSpineMap(roomTheme.optString("spineMap"));
                    roomInfo.setRoomTheme(bean);
				}


				// This is saved on every successful parse; when the key is absent, optString
				// passes "".
				AppPreferences.saveSwitchNum(obj.optString("fan_board_def"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return roomInfo;
	}
}
