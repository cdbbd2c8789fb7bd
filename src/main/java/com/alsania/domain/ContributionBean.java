/*
 * Serializable value object for one contribution row: a user's avatar, nickname, gender, level,
 * credit image and uid, plus the gift given (id, name, image, count, unit price), the contribution
 * as text and a dateline. Every field is reached only through a plain getter and setter, and
 * nothing is computed or checked, so null or negative values are stored as given.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ContributionBean implements Serializable {
	private String avatar;// 用户头像地址
	private String contribute;// 贡献值
	private String credit_url;// 用户等级图片url
	private long dateline;// 贡献时间
	private int gender;// 用户性别
	private int giftId;
	private String giftImg;// 礼物图标图片地址
	private String giftName;// 礼物名称
	private int giftNum;// 礼物个数
	/**
	 * Both giftNum and giftPrice are stored as given and no total is derived here; for 3 gifts
	 * priced 20, code reading the bean computes 60 itself.
	 */
	private int giftPrice;// 礼物单价
	private String level;// 用户等级
	private String nickname;// 用户昵称
	/**
	 * An unset uid reads as 0, the int default, so 0 cannot be told apart from a uid that was
	 * never set.
	 */
	private int uid;

	/**
	 * @return the giftId
	 */
	public int getGiftId() {
		return giftId;
	}

	/**
	 * @param giftId
	 *            the giftId to set
	 */
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContribute() {
		return contribute;
	}

	public String getCredit_url() {
		return credit_url;
	}

	public long getDateline() {
		return dateline;
	}

	public int getGender() {
		return gender;
	}

	public String getGiftImg() {
		return giftImg;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public int getGiftPrice() {
		return giftPrice;
	}

	public String getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public int getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContribute(String contribute) {
		this.contribute = contribute;
	}

	public void setCredit_url(String credit_url) {
		this.credit_url = credit_url;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGiftImg(String giftImg) {
		this.giftImg = giftImg;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setGiftPrice(int giftPrice) {
		this.giftPrice = giftPrice;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
