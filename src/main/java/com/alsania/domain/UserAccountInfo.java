/*
 * Serializable record of one stored login account, holding identity, display data, credentials,
 * expiry and a selection flag. Its private fields are set only through the setters.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * fields makes earlier serialized copies fail to load.
 */
public class UserAccountInfo implements Serializable {

	private int showId;

	private String avatar;

	private String userName;

	/**
	 * accesstoken and the password field below are ordinary non-transient fields, so Java
	 * serialization writes them out with the rest.
	 */
	private String accesstoken;

	private int uid;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 账号
	 */
	private String account;

	/**
	 * 账号失效时间
	 */
	private String expiretime;

	/**是否选择了此账号*/
	private boolean isSelect = false;

	/**
	 * loginType is a raw int, and this class gives no meaning to its values.
	 */
	private int loginType;

	private String levelUrl;

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getAccount() {
		return account;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public String getLevelUrl() {
		return levelUrl;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getPassword() {
		return password;
	}

	public int getShowId() {
		return showId;
	}

	public int getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

	public void setLevelUrl(String levelUrl) {
		this.levelUrl = levelUrl;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
