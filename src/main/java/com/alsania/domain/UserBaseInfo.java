/*
 * Profile data for one user, mapped to JSON by Gson. Each private field carries a SerializedName
 * giving its JSON key. Because of this, a field can be renamed in Java without changing the wire
 * format, while editing an annotation changes which key is read. Keys absent from the JSON leave
 * the Java default, 0 or null.
 */
package com.alsania.domain;

import com.google.gson.annotations.SerializedName;

public class UserBaseInfo {
	/**
	 * 编号
	 */
	@SerializedName("uid")
	private int uid;
	/**
	 * 昵称
	 */
	@SerializedName("nickname")
	private String nickname;

	/**
	 * 头像
	 */
	@SerializedName("avatar")
	private String avatar;

	/**
	 * 大头像
	 */
	@SerializedName("big_avatar")
	private String bigAvatar;

	/**
	 * 缩略头像
	 */
	@SerializedName("thumb_avatar")
	private String thumbAvatar;

	/**
	 * 簡介、签名
	 */
	@SerializedName("intro")
	private String intro;

	/**
	 * 等级
	 */
	@SerializedName("grade")
	private int grade;

	/**
	 * The JSON key exp_url maps to expUrl; big_avatar, thumb_avatar, referee_showid and is_anchor
	 * map to their camel-case fields the same way.
	 */
	@SerializedName("exp_url")
	private String expUrl;

	/**
	 * referee_showid is kept as a plain int; this class does no lookup or check on it.
	 */
	@SerializedName("referee_showid")
	private int refereeShowid;

	/**
	 * 性别
	 */
	@SerializedName("gender")
	private int gender;

	/**
	 * 是否为主播
	 */
	@SerializedName("is_anchor")
	private int isAnchor;

	/**
	 * 在线状态
	 */
	@SerializedName("online")
	private int online;

	/**
	 * 房间id
	 */
	@SerializedName("roomid")
	private int roomid;

	/**
	 * 个人照片总数
	 */
	@SerializedName("photonum")
	private int photonum;
	/**
	 * 用户总平台币消费
	 */
	@SerializedName("spendmoney")
	private long spendmoney;

	/**
	 * 关注数量
	 */
	@SerializedName("followings")
	private int followings;
	/**
	 * 粉丝数量
	 */
	@SerializedName("followers")
	private int followers;
	/**
	 * 关系
	 */
	@SerializedName("relation")
	private int relation;

	public String getAvatar() {
		return avatar;
	}

	public String getBigAvatar() {
		return bigAvatar;
	}

	public String getExpUrl() {
		return expUrl;
	}

	public int getFollowers() {
		return followers;
	}

	public int getFollowings() {
		return followings;
	}

	/**
	 * Gender, online state and relation are returned as raw ints, and this class gives no meaning
	 * to their values.
	 */
	public int getGender() {
		return gender;
	}

	public int getGrade() {
		return grade;
	}

	public String getIntro() {
		return intro;
	}

	/**
	 * isAnchor is an int flag rather than a boolean, so the JSON must carry a number under
	 * is_anchor.
	 */
	public int getIsAnchor() {
		return isAnchor;
	}

	public String getNickname() {
		return nickname;
	}

	public int getOnline() {
		return online;
	}

	public int getPhotonum() {
		return photonum;
	}

	public int getRefereeShowid() {
		return refereeShowid;
	}

	public int getRelation() {
		return relation;
	}

	public int getRoomid() {
		return roomid;
	}

	/**
	 * spendmoney is a long, the only 64-bit field here, so totals beyond the int range still fit.
	 */
	public long getSpendmoney() {
		return spendmoney;
	}

	public String getThumbAvatar() {
		return thumbAvatar;
	}

	public int getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBigAvatar(String bigAvatar) {
		this.bigAvatar = bigAvatar;
	}

	public void setExpUrl(String expUrl) {
		this.expUrl = expUrl;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public void setFollowings(int followings) {
		this.followings = followings;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIsAnchor(int isAnchor) {
		this.isAnchor = isAnchor;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setPhotonum(int photonum) {
		this.photonum = photonum;
	}

	public void setRefereeShowid(int refereeShowid) {
		this.refereeShowid = refereeShowid;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public void setSpendmoney(long spendmoney) {
		this.spendmoney = spendmoney;
	}

	public void setThumbAvatar(String thumbAvatar) {
		this.thumbAvatar = thumbAvatar;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
