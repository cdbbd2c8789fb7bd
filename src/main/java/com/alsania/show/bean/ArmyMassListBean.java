/*
 * Plain Serializable holder for one army message entry. It stores the target army's id and name, a
 * user's avatar and nickname, the operator's nickname, a timestamp, the message text, a room id,
 * and a two-level type with a title. It has no parser of its own. Values arrive only through its
 * setters, which store them as given without checks.
 */
package com.alsania.show.bean;

import java.io.Serializable;

/**
 * 
 * @Description 军团信息
 * 
 */
public class ArmyMassListBean implements Serializable {
	private int armyGroupId; // 申请军队ID
	private String armyName; // 申请军队名称
	private String avatar; // 用户头像
	private String managerNickName; // 操作人昵称
	/**
	 * Declared long, while the date fields of the other army beans are int, so it can hold values
	 * outside the int range.
	 */
	private long massDate; // 信息时间
	private String message; // 消息内容
	private String nickName; // 申请用户昵称
	private int roomId;
	/**
	 * The class does not link subType to type; each is stored and returned on its own, and nothing
	 * checks that the pair is consistent.
	 */
	private int subType; // 二级类型
	private String title; // 一级标题
	private int type; // 一级类型

	public int getArmyGroupId() {
		return armyGroupId;
	}

	public String getArmyName() {
		return armyName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getManagerNickName() {
		return managerNickName;
	}

	public long getMassDate() {
		return massDate;
	}

	public String getMessage() {
		return message;
	}

	public String getNickName() {
		return nickName;
	}
	
	public int getRoomId() {
		return roomId;
	}

	public int getSubType() {
		return subType;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setArmyGroupId(int armyGroupId) {
		this.armyGroupId = armyGroupId;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setManagerNickName(String managerNickName) {
		this.managerNickName = managerNickName;
	}

	public void setMassDate(long massDate) {
		this.massDate = massDate;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
}
