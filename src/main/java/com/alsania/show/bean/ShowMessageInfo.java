/*
 * Mutable holder for one message's fields: type and subtype, sender uid and nickname, text, room,
 * gift id, and avatar, picture, large-image and audio URLs with an audio duration. It has only
 * getters and setters, with no parsing and no derived values.
 */
package com.alsania.show.bean;

public class ShowMessageInfo {

	/**
	 * No equals or hashCode override exists, so two instances with identical fields are still
	 * different keys in sets and maps, because comparison is by reference.
	 */
	private int subtype;
	private int type;
	private int uid;
	private int giftId;
	private String from_nicknam;
	private String message;
	private int roomId;
	private String avatar;
	private String audioUrl;
	private String bigUrl;
	/**
	 * audioTime is an int set as given. Nothing here relates it to audioUrl or checks that it is
	 * non-negative.
	 */
	private int audioTime;
	private String picUrl;

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getFrom_nicknam() {
		return from_nicknam;
	}

	public void setFrom_nicknam(String from_nicknam) {
		this.from_nicknam = from_nicknam;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
