/*
 * A leaderboard entry made of the UserInfo fields plus a calculated value kept as text.
 * jsonToBoardPerson fills it from JSON and returns null only for null input.
 */
package com.alsania.domain;

import org.json.JSONObject;

/**
 * 排行榜用户对象
 */
public class BoardPerson extends UserInfo {
	/**
	 * 计算值
	 */
	private String calculateValue;
	public String getCalculateValue() {
		return calculateValue;
	}
	public void setCalculateValue(String calculateValue) {
		this.calculateValue = calculateValue;
	}
	
	/**
	 * 解析排行榜用户信息Json
	 */
	public static BoardPerson jsonToBoardPerson(String jInfo) {
		BoardPerson person = null;
		if (jInfo != null) {
			person = new BoardPerson();
			try {
				JSONObject jsonObject = new JSONObject(jInfo);
				// uid arrives as text and goes through parseInt. A missing or non-numeric uid
				// throws, and the broad catch swallows it. Every later setter is then skipped, and
				// those fields keep their defaults.
				person.setUid(Integer.parseInt(jsonObject.optString("uid")));
				person.setUsername(jsonObject.optString("username"));
				person.setAvatar(jsonObject.optString("avatar"));
				person.setGender(jsonObject.optInt("gender"));
				person.setCalculateValue(jsonObject.optString("cal_value"));
				person.setVip(jsonObject.optInt("vip"));
				person.setRole(jsonObject.optInt("role"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return person;
	}
}
