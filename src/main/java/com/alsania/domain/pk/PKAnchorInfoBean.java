/*
 * Serializable, mutable record describing one anchor in a PK. It holds identity (uid, nickname,
 * avatar, level), PK statistics such as win count, power and grade with its name and two icon
 * strings, and ids for the room, the PK and its type and status. It only stores values, and
 * callers fill it. Several list wrappers in this package use it as their element type.
 */
package com.alsania.domain.pk;

import java.io.Serializable;

public class PKAnchorInfoBean implements Serializable{
	private long time;
	private String nickname;
	private String avatar;
	private String level;
	private int winTimes;
	private int pkPower;
	private int uid;
	/**
	 * Exposed through isOnPK and setOnPK, so bean-style mappers see the property as onPK.
	 */
	private boolean onPK;
	private int roomId;
	private int cmId;
	private int showid;
	/**
	 * pkGrade is numeric while gradeName, gradeIcon and gradeBigIcon are separate strings, and
	 * nothing ties them together. A caller who updates the grade must set all four.
	 */
	private int pkGrade;
	private String gradeName;
	private String gradeIcon;
	private String gradeBigIcon;
	private int pkType;
	private int pkId;
	/**
	 * A single int here, while the invite record keeps toRoomIds as a String, so converting
	 * between the two needs explicit parsing.
	 */
	private int toRoomIds;
	private int status;
	public String getAvatar() {
		return avatar;
	}
	public int getCmId() {
		return cmId;
	}
	public String getGradeBigIcon() {
		return gradeBigIcon;
	}
	public String getGradeIcon() {
		return gradeIcon;
	}
	public String getGradeName() {
		return gradeName;
	}
	public String getLevel() {
		return level;
	}
	public String getNickname() {
		return nickname;
	}
	public int getPkGrade() {
		return pkGrade;
	}
	public int getPkId() {
		return pkId;
	}
	public int getPkPower() {
		return pkPower;
	}
	public int getPkType() {
		return pkType;
	}
	public int getRoomId() {
		return roomId;
	}
	public int getShowid() {
		return showid;
	}
	public int getStatus() {
		return status;
	}
	public long getTime() {
		return time;
	}
	public int getToRoomIds() {
		return toRoomIds;
	}
	public int getUid() {
		return uid;
	}
	public int getWinTimes() {
		return winTimes;
	}
	public boolean isOnPK() {
		return onPK;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCmId(int cmId) {
		this.cmId = cmId;
	}
	public void setGradeBigIcon(String gradeBigIcon) {
		this.gradeBigIcon = gradeBigIcon;
	}
	public void setGradeIcon(String gradeIcon) {
		this.gradeIcon = gradeIcon;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOnPK(boolean onPK) {
		this.onPK = onPK;
	}
	public void setPkGrade(int pkGrade) {
		this.pkGrade = pkGrade;
	}
	public void setPkId(int pkId) {
		this.pkId = pkId;
	}
	public void setPkPower(int pkPower) {
		this.pkPower = pkPower;
	}
	public void setPkType(int pkType) {
		this.pkType = pkType;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public void setShowid(int showid) {
		this.showid = showid;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setToRoomIds(int toRoomIds) {
		this.toRoomIds = toRoomIds;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setWinTimes(int winTimes) {
		this.winTimes = winTimes;
	}
	
	
}
