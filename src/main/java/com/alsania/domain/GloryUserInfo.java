/*
 * Holds one user's glory display data (profile, type codes, a count with its unit and up to three
 * description lines) and builds it from a JSON object string. The factory fills every field
 * through the setters using opt* reads, which do not throw, so parsing fails only when the whole
 * text is malformed.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GloryUserInfo {

	private int subtype;
	private int type;
	private String avatar;
	private String nickname;
	private int gender;
	private Date birthday;
	private int num;
	private String unit;
	/**
	 * descr1 to descr3 stay null unless their key is present with a non-null value.
	 */
	private String descr1;
	private String descr2;
	private String descr3;
	private int uid;

	/**
	 * Returns null only for a null input. A missing or empty numeric key is read as 0.
	 */
	public static GloryUserInfo jsonToGloryUserInfo(String result) {
		GloryUserInfo gloryInfo = null;
		if (result != null) {
			gloryInfo = new GloryUserInfo();
			try {
				JSONObject json = new JSONObject(result);
				// The avatar field is filled from the key "image", not "avatar".
				gloryInfo.setAvatar(json.optString("image"));
				gloryInfo.setGender(json.optInt("gender"));
				gloryInfo.setNickname(json.optString("nickname"));
				gloryInfo.setNum(json.optInt("num"));
				gloryInfo.setSubtype(json.optInt("subtype"));
				gloryInfo.setType(json.optInt("type"));
				gloryInfo.setUid(json.optInt("uid"));
				gloryInfo.setUnit(json.optString("unit"));
				// isNull is true for both an absent key and a JSON null. Skipping in those cases
				// keeps the field null instead of storing whatever string optString would return.
				if (!json.isNull("descr1"))
				{
					gloryInfo.setDescr1(json.optString("descr1"));
				}
				if (!json.isNull("descr2"))
				{
					gloryInfo.setDescr2(json.optString("descr2"));
				}
				if (!json.isNull("descr3"))
				{
					gloryInfo.setDescr3(json.optString("descr3"));
				}
				// The value is seconds, multiplied by 1000 for Date.
				long mBirthday = json.optLong("birthday");
				// A missing birthday gives optLong 0 and so Date(0), the epoch, rather than null;
				// birthday is null only when the text fails to parse.
				gloryInfo.setBirthday(new Date(mBirthday * 1000));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gloryInfo;
	}

	public String getAvatar() {
		return avatar;
	}

	public Date getBirthday() {
		return birthday;
	}

	public String getDescr1() {
		return descr1;
	}

	public String getDescr2() {
		return descr2;
	}

	public String getDescr3() {
		return descr3;
	}

	public int getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public int getNum() {
		return num;
	}

	public int getSubtype() {
		return subtype;
	}

	public int getType() {
		return type;
	}

	public int getUid() {
		return uid;
	}

	public String getUnit() {
		return unit;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setDescr1(String descr1) {
		this.descr1 = descr1;
	}

	public void setDescr2(String descr2) {
		this.descr2 = descr2;
	}

	public void setDescr3(String descr3) {
		this.descr3 = descr3;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
