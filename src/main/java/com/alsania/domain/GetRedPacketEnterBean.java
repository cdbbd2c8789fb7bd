/*
 * Serializable holder for one red-packet record. It carries ids for the packet, game, user, room
 * and sender, plus a status and a type, two long time values, and an amount. It also holds display
 * names and avatars for the user, the sender and the room, and a date string. There is no logic:
 * each field is read and written through a plain getter and setter, and nothing here ties one
 * field to another.
 */
package com.alsania.domain;

import java.io.Serializable;

public class GetRedPacketEnterBean implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable after a rebuild as long as the fields do not
	 * change in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int gameId;
	private int uid;
	private int roomId;
	private int sendUid;
	private int status;
	private int type;
	/**
	 * dateline and basetime are longs, unlike the int ids; nothing here derives dateStr from them,
	 * so it must be set separately.
	 */
	private long dateline;
	private long basetime;
	private int amount;
	private String nickName;
	private String avatar;
	private String sendNickName;
	private String sendAvatar;
	private String roomNickName;
	private String dateStr;

	public int getAmount() {
		return amount;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getBasetime() {
		return basetime;
	}

	public String getDateStr() {
		return dateStr;
	}

	public long getDateline() {
		return dateline;
	}

	public int getGameId() {
		return gameId;
	}

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getRoomNickName() {
		return roomNickName;
	}

	public String getSendAvatar() {
		return sendAvatar;
	}

	public String getSendNickName() {
		return sendNickName;
	}

	public int getSendUid() {
		return sendUid;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public int getUid() {
		return uid;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBasetime(long basetime) {
		this.basetime = basetime;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setRoomNickName(String roomNickName) {
		this.roomNickName = roomNickName;
	}

	public void setSendAvatar(String sendAvatar) {
		this.sendAvatar = sendAvatar;
	}

	public void setSendNickName(String sendNickName) {
		this.sendNickName = sendNickName;
	}

	public void setSendUid(int sendUid) {
		this.sendUid = sendUid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Static accessor returning the serialization id constant, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
