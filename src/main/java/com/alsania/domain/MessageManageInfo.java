/*
 * Serializable bean for one member entry in a management list, holding the avatar, time value,
 * gender, signature, level image address, mute value, uid and username; it is filled and read only
 * through its accessors.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MessageManageInfo implements Serializable{
	/**
	 * Fixed at 1; changing it makes instances serialized before the change fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String avatar;//其实就是大头像地址
	private int dateline;//服务器返回的时间
	private int gender;//性别
	private String intro;//是会员说的那句签名话语
	private String level_url;//会员等级图片地址
	private int push;//push  is  0  未禁言     >1 已禁言时长
	private int uid;
	private String username;
	
	public String getAvatar() {
		return avatar;
	}
	public int getDateline() {
		return dateline;
	}
	public int getGender() {
		return gender;
	}
	public String getIntro() {
		return intro;
	}
	public String getLevel_url() {
		return level_url;
	}
	public int getPush() {
		return push;
	}
	public int getUid() {
		return uid;
	}
	public String getUsername() {
		return username;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setDateline(int dateline) {
		this.dateline = dateline;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setLevel_url(String level_url) {
		this.level_url = level_url;
	}
	public void setPush(int push) {
		this.push = push;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * Static, so it returns the class constant without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
