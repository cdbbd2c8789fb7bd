/*
 * Serializable, mutable record of one PK invitation. It holds ids for the PK, its type, web type,
 * room and status, the inviter's nickname, avatar and level, the target room ids and a remaining
 * show time.
 */
package com.alsania.domain.pk;

import java.io.Serializable;

public class PKInviteBean implements Serializable{
	private int pkId;
	private int pkType;
	private int roomId;
	private int pkWebType;
	private String nickname;
	private String avatar;
	private String level;
	/**
	 * Stored as a String, unlike the int toRoomIds in the anchor record, so any parsing or
	 * splitting is left to the caller.
	 */
	private String toRoomIds;
	private int status;
	/**
	 * Unlike the other numeric fields this one is a long, so narrowing it to int when copying it
	 * into other records can lose its value.
	 */
	private long pkRestShowTime;
	public String getAvatar() {
		return avatar;
	}
	public String getLevel() {
		return level;
	}
	public String getNickname() {
		return nickname;
	}
	public int getPkId() {
		return pkId;
	}
	public long getPkRestShowTime() {
		return pkRestShowTime;
	}
	public int getPkType() {
		return pkType;
	}
	public int getPkWebType() {
		return pkWebType;
	}
	public int getRoomId() {
		return roomId;
	}
	public int getStatus() {
		return status;
	}
	public String getToRoomIds() {
		return toRoomIds;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPkId(int pkId) {
		this.pkId = pkId;
	}
	public void setPkRestShowTime(long pkRestShowTime) {
		this.pkRestShowTime = pkRestShowTime;
	}
	public void setPkType(int pkType) {
		this.pkType = pkType;
	}
	public void setPkWebType(int pkWebType) {
		this.pkWebType = pkWebType;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setToRoomIds(String toRoomIds) {
		this.toRoomIds = toRoomIds;
	}
	
	
	
	
}
