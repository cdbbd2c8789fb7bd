/*
 * Holds one gift sender's profile and builds it from a JSON object string. Both static factories
 * read the same keys (sender, gender, beautyvalue, wealthvalue, birthday, avatar, nickname, intro)
 * the same way and fill the object through its setters. The numeric keys arrive as strings and are
 * parsed with Integer.parseInt or Long.parseLong. A missing or non-numeric value therefore throws
 * NumberFormatException out of the factory, because only JSONException is caught.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftPersonInfo {

	private int fuid;
	private int gender;
	private int beautyValue; // 美颜值
	private int wealthValue; // 富有值
	private Date birthday;
	private String avatar; // 头像
	private String userName;
	private String intro;

	/**
	 * Returns null only for a null string. Malformed JSON fails in the JSONObject constructor
	 * before any setter runs. The caught JSONException then leaves a non-null object with the ints
	 * at 0 and birthday, avatar, userName and intro null.
	 */
	public static GiftPersonInfo jsonToGiftPerson(String result) {
		GiftPersonInfo person = null;
		if (result != null) {
			person = new GiftPersonInfo();
			try {
				JSONObject json = new JSONObject(result);
				person.setFuid(Integer.parseInt(json.optString("sender")));
				person.setGender(Integer.parseInt(json.optString("gender")));
				person.setBeautyValue(Integer.parseInt(json.optString("beautyvalue")));
				person.setWealthValue(Integer.parseInt(json.optString("wealthvalue")));
				long birthday = Long.parseLong(json.optString("birthday"));
				// birthday is read as seconds, and multiplying by 1000 gives the milliseconds Date
				// expects; for example, 86400 becomes 86,400,000, one day after the epoch.
				person.setBirthday(new Date(birthday * 1000));

				person.setAvatar(json.optString("avatar"));
				person.setUserName(json.optString("nickname"));
				person.setIntro(json.optString("intro"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return person;
	}
	
	/**
	 * Reads exactly the same keys with the same rules as jsonToGiftPerson, so both give equal
	 * results for the same input.
	 */
	public static GiftPersonInfo jsonToReceiveGift(String result) {
		GiftPersonInfo person = null;
		if (result != null) {
			person = new GiftPersonInfo();
			try {
				JSONObject json = new JSONObject(result);
				person.setFuid(Integer.parseInt(json.optString("sender")));
				person.setGender(Integer.parseInt(json.optString("gender")));
				person.setBeautyValue(Integer.parseInt(json.optString("beautyvalue")));
				person.setWealthValue(Integer.parseInt(json.optString("wealthvalue")));
				long birthday = Long.parseLong(json.optString("birthday"));
				person.setBirthday(new Date(birthday * 1000));

				person.setAvatar(json.optString("avatar"));
				person.setUserName(json.optString("nickname"));
				person.setIntro(json.optString("intro"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return person;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getBeautyValue() {
		return beautyValue;
	}

	public Date getBirthday() {
		return birthday;
	}

	public int getFuid() {
		return fuid;
	}

	public int getGender() {
		return gender;
	}

	public String getIntro() {
		return intro;
	}

	public String getUserName() {
		return userName;
	}

	public int getWealthValue() {
		return wealthValue;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBeautyValue(int beautyValue) {
		this.beautyValue = beautyValue;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWealthValue(int wealthValue) {
		this.wealthValue = wealthValue;
	}
}
