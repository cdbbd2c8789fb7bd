/*
 * Mutable, Serializable holder for one login session's data: the user's own uid, nickname and
 * avatar, three strings describing a server connection, and a second set of customer fields with a
 * uid and a min/max uid pair. It does no parsing or checks, and every field is set and read only
 * through the plain getters and setters.
 */
package com.alsania.domain.banned;

import java.io.Serializable;

public class BannedLoginBean implements Serializable{
	private int uid;
	private String nickname;
	private String avatar;
	private String ofServerIp;
	/**
	 * The port is stored as a String, so any caller that needs a number must parse it and handle
	 * bad text itself.
	 */
	private String ofServerPort;
	private String ofPass;
	private int customerUid;
	/**
	 * customerMaxUid and customerMinUid are set independently, and nothing here keeps min at or
	 * below max.
	 */
	private int customerMaxUid;
	private int customerMinUid;
	private String customerNickName;
	private String customerAvatar;
	
	
	public String getAvatar() {
		return avatar;
	}
	public String getCustomerAvatar() {
		return customerAvatar;
	}
	public int getCustomerMaxUid() {
		return customerMaxUid;
	}
	public int getCustomerMinUid() {
		return customerMinUid;
	}
	public String getCustomerNickName() {
		return customerNickName;
	}
	public int getCustomerUid() {
		return customerUid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getOfPass() {
		return ofPass;
	}
	public String getOfServerIp() {
		return ofServerIp;
	}
	public String getOfServerPort() {
		return ofServerPort;
	}
	public int getUid() {
		return uid;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCustomerAvatar(String customerAvatar) {
		this.customerAvatar = customerAvatar;
	}
	public void setCustomerMaxUid(int customerMaxUid) {
		this.customerMaxUid = customerMaxUid;
	}
	public void setCustomerMinUid(int customerMinUid) {
		this.customerMinUid = customerMinUid;
	}
	public void setCustomerNickName(String customerNickName) {
		this.customerNickName = customerNickName;
	}
	public void setCustomerUid(int customerUid) {
		this.customerUid = customerUid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOfPass(String ofPass) {
		this.ofPass = ofPass;
	}
	public void setOfServerIp(String ofServerIp) {
		this.ofServerIp = ofServerIp;
	}
	public void setOfServerPort(String ofServerPort) {
		this.ofServerPort = ofServerPort;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	
}
