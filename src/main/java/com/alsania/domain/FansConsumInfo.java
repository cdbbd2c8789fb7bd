/*
 * Serializable record of a fan: id, nickname, gender, avatar, contribution value, several badge
 * image URLs and an anonymity flag. Most setters are private, so outside code fills such an object
 * through jsonToBean, apart from gender and anonymous, whose setters are public. The fixed
 * serialVersionUID keeps serialised copies readable while the field layout stays compatible.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法说明：贵族粉丝(付费观众) 信息 
 */
public class FansConsumInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickName;/** 用户昵称  */
	private int gender;/** 用户性别 1男 2女  */
	private int uid;/** 用户ID  */
	private String avatar;/** 用户头像的url  */
	private String contribute;/** 贡献值  */
	private String credit_url;/** 积分等级图片url  */
	private String rank_url;/** 贵族等级图片url  */
	private String noble_url;/** 贵族图片url  */
	private String role_url;/** 身份图片url  */
	private String wand_url;/** 靓号等级图片url  */
	private String vip_url;/** vip图片url  */
	private boolean anonymous;/** 保密开关 true为开  */

	public boolean isAnonymous() {
		return anonymous;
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

	public int getGender() {
		return gender;
	}

	public String getNickName() {
		return nickName;
	}

	public String getNoble_url() {
		return noble_url;
	}

	public String getRank_url() {
		return rank_url;
	}

	public String getRole_url() {
		return role_url;
	}

	public int getUid() {
		return uid;
	}

	public String getVip_url() {
		return vip_url;
	}

	public String getWand_url() {
		return wand_url;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * Private, like most setters here: only jsonToBean writes avatar.
	 */
	private void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	private void setContribute(String contribute) {
		this.contribute = contribute;
	}

	private void setCredit_url(String credit_url) {
		this.credit_url = credit_url;
	} 

	public void setGender(int gender) {
		this.gender = gender;
	}

	private void setNickName(String nickName) {
		this.nickName = nickName;
	}

	private void setNoble_url(String noble_url) {
		this.noble_url = noble_url;
	}

	private void setRank_url(String rank_url) {
		this.rank_url = rank_url;
	}

	private void setRole_url(String role_url) {
		this.role_url = role_url;
	}

	private void setUid(int uid) {
		this.uid = uid;
	}

	private void setVip_url(String vip_url) {
		this.vip_url = vip_url;
	}

	private void setWand_url(String wand_url) {
		this.wand_url = wand_url;
	}

	/**
	 * 方法说明：从JSON字符串解析出粉丝信息
	 * @return FansConsumInfo
	 */
	public static FansConsumInfo jsonToBean(String str) {
		// Null input or malformed JSON returns null, as the bean is created only after the
		// JSONObject parses; an absent key leaves 0, an empty string, or false for anonymous.
		FansConsumInfo temp = null;
		if(str!=null){
			try {
				JSONObject json = new JSONObject(str);
				temp = new FansConsumInfo();
				temp.setUid(json.optInt("uid"));
				temp.setGender(json.optInt("gender"));
				// The JSON key is lowercase nickname while the field is nickName.
				temp.setNickName(json.optString("nickname"));
				temp.setCredit_url(json.optString("credit_url"));
				temp.setRank_url(json.optString("rank_url"));
				// Kept as the server's string, so a value such as "1200" stays text and is not
				// summed or compared numerically here.
				temp.setContribute(json.optString("contribute"));
				temp.setWand_url(json.optString("wand_url"));
				temp.setAvatar(json.optString("avatar"));
				temp.setRole_url(json.optString("role_url"));
				temp.setNoble_url(json.optString("noble_url"));
				temp.setVip_url(json.optString("vip_url"));
				temp.setAnonymous(json.optBoolean("anonymous"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
}
