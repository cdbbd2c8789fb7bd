/*
 * Holds a user's public profile: ids, names, avatars, gender, follower counts, province, intro,
 * relation to the current user, role, wealth, level icon, and guard and manager counts. Most
 * fields are public and also have getters and setters, so a write through either path changes the
 * same field. specialName and anonymousUser are private and reachable only through their
 * accessors. uid, relation and role have no accessors. Nothing here parses JSON or validates
 * values.
 */
package com.alsania.domain;

public class YJUserInfo {

	public int uid;
	public String nickname;
	public int showid;
	public String avatar;
	public String thumbAvatar;
	public int gender;
	public int followers;
	public int followings;
	public String province;
	public String intro;
	public int relation; // 与当前用户关系
	public int role; // 角色
	private String specialName;
	/**
	 * Defaults to false and is read through isAnonymousUser, the boolean form of a getter.
	 */
	private boolean anonymousUser;
	/**
	 * A long, so values beyond the int range used by the counters above still fit.
	 */
	public long wealthValue;

	public String levelUrl;//等级图标
	
	public long oldRankBeauty;
	
	public int wards;//守护
	
	public int managers;//房管
	
	public String getAvatar() {
		return avatar;
	}
	
	public int getFollowers() {
		return followers;
	}
	
	public int getFollowings() {
		return followings;
	}
	
	public int getGender() {
		return gender;
	}
	
	public String getIntro() {
		return intro;
	}

	public String getLevelUrl() {
		return levelUrl;
	}

	public int getManagers() {
		return managers;
	}

	public String getNickname() {
		return nickname;
	}

	public long getOldRankBeauty() {
		return oldRankBeauty;
	}

	public String getProvince() {
		return province;
	}

	public int getShowid() {
		return showid;
	}

	public String getSpecialName() {
		return specialName;
	}

	public String getThumbAvatar() {
		return thumbAvatar;
	}

	public int getWards() {
		return wards;
	}

	public long getWealthValue() {
		return wealthValue;
	}

	public boolean isAnonymousUser() {
		return anonymousUser;
	}

	public void setAnonymousUser(boolean anonymousUser) {
		this.anonymousUser = anonymousUser;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLevelUrl(String levelUrl) {
		this.levelUrl = levelUrl;
	}

	public void setManagers(int managers) {
		this.managers = managers;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOldRankBeauty(long oldRankBeauty) {
		this.oldRankBeauty = oldRankBeauty;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setShowid(int showid) {
		this.showid = showid;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	public void setThumbAvatar(String thumbAvatar) {
		this.thumbAvatar = thumbAvatar;
	}
	
	public void setWards(int wards) {
		this.wards = wards;
	}

	public void setWealthValue(long wealthValue) {
		this.wealthValue = wealthValue;
	}

}
