/*
 * Serializable, mutable record of one PK between two sides. Fields come in pairs: nickname,
 * avatar, roomId, showId and pkPower for one side, and the same five prefixed with "to" for the
 * other. pkId, time and win are shared by both sides.
 */
package com.alsania.domain.pk;

import java.io.Serializable;

public class PKRankRecord implements Serializable{
	private long time;
	private int pkId;
	private String nickname;
	private String avatar;
	private int roomId;
	private String toNickname;
	private String toAvatar;
	private int toRoomId;
	/**
	 * Stored as a plain int, and this class maps it to neither side, so its meaning comes from
	 * whatever fills it.
	 */
	private int win;
	/**
	 * showId and roomId are separate ids for the same side and are set independently, as are
	 * toShowId and toRoomId.
	 */
	private int showId;
	private int toShowId;
	private int pkPower;
	private int toPkPower;
	public String getAvatar() {
		return avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public int getPkId() {
		return pkId;
	}
	public int getPkPower() {
		return pkPower;
	}
	public int getRoomId() {
		return roomId;
	}
	public int getShowId() {
		return showId;
	}
	public long getTime() {
		return time;
	}
	public String getToAvatar() {
		return toAvatar;
	}
	public String getToNickname() {
		return toNickname;
	}
	public int getToPkPower() {
		return toPkPower;
	}
	public int getToRoomId() {
		return toRoomId;
	}
	public int getToShowId() {
		return toShowId;
	}
	public int getWin() {
		return win;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPkId(int pkId) {
		this.pkId = pkId;
	}
	public void setPkPower(int pkPower) {
		this.pkPower = pkPower;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public void setShowId(int showId) {
		this.showId = showId;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setToAvatar(String toAvatar) {
		this.toAvatar = toAvatar;
	}
	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}
	public void setToPkPower(int toPkPower) {
		this.toPkPower = toPkPower;
	}
	public void setToRoomId(int toRoomId) {
		this.toRoomId = toRoomId;
	}
	public void setToShowId(int toShowId) {
		this.toShowId = toShowId;
	}
	public void setWin(int win) {
		this.win = win;
	}
	
	
	
}
