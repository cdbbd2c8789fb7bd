/*
 * Builds a status snapshot from a JSON message by reading the nested "ddzData" object into
 * fourteen fields, then exposes them through getters and setters. jsonToData is the only method
 * that parses, and the rest only store values.
 */
package com.alsania.domain.pk;

import org.json.JSONObject;

public class PKFKStatusInfo {

	private int pkId;
	private int pkShowTimeLength;
	private int status;
	private int countDown;
	private int affectedRole;
	private int firstUid;
	private String firstAvatar;
	private String firstNickname;
	private int coinAmount;
	private String gradeUrl;
	private String multipleUrl;
	private int pkRestTime;
	private String phaseName;
	private int farmLand;

	/**
	 * Returns null rather than throwing when the input is null or "ddzData" is missing or not an
	 * object, so callers must null-check the result.
	 */
	public static PKFKStatusInfo jsonToData(JSONObject object) {
		try {
			// getJSONObject throws if the key is absent or not an object, and that sends bad input
			// to the catch below.
			JSONObject data = object.getJSONObject("ddzData");
			PKFKStatusInfo end = new PKFKStatusInfo();
			// Each field uses optInt or optString, so a missing or non-numeric key inside ddzData
			// yields a default (0 for ints) instead of failing the whole parse. Example:
			// {"ddzData":{"pkId":7}} gives pkId 7 with status 0 and countDown 0, while
			// {"other":{}} gives null.
			end.setPkId(data.optInt("pkId"));
			end.setPkShowTimeLength(data.optInt("pkShowTimeLength"));
			end.setStatus(data.optInt("status"));
			end.setCountDown(data.optInt("countDown"));
			end.setAffectedRole(data.optInt("affectedRole"));
			end.setFirstUid(data.optInt("firstUid"));
			end.setFirstAvatar(data.optString("firstAvatar"));
			end.setFirstNickname(data.optString("firstNickname"));
			end.setCoinAmount(data.optInt("coinAmount"));
			end.setGradeUrl(data.optString("gradeUrl"));
			end.setFarmLand(data.optInt("farmLand"));
			end.setPkRestTime(data.optInt("pkRestTime"));
			end.setPhaseName(data.optString("phaseName"));
			end.setMultipleUrl(data.optString("multipleUrl"));
			return end;
		} catch (Exception e) {
			return null;
		}

	}

	public int getAffectedRole() {
		return affectedRole;
	}

	public int getCoinAmount() {
		return coinAmount;
	}

	public int getCountDown() {
		return countDown;
	}

	public int getFarmLand() {
		return farmLand;
	}

	public String getFirstAvatar() {
		return firstAvatar;
	}

	public String getFirstNickname() {
		return firstNickname;
	}

	public int getFirstUid() {
		return firstUid;
	}

	public String getGradeUrl() {
		return gradeUrl;
	}

	public String getMultipleUrl() {
		return multipleUrl;
	}

	public String getPhaseName() {
		return phaseName;
	}

	public int getPkId() {
		return pkId;
	}

	public int getPkRestTime() {
		return pkRestTime;
	}

	public int getPkShowTimeLength() {
		return pkShowTimeLength;
	}

	public int getStatus() {
		return status;
	}

	public void setAffectedRole(int affectedRole) {
		this.affectedRole = affectedRole;
	}

	public void setCoinAmount(int coinAmount) {
		this.coinAmount = coinAmount;
	}

	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}

	public void setFarmLand(int farmLand) {
		this.farmLand = farmLand;
	}

	public void setFirstAvatar(String firstAvatar) {
		this.firstAvatar = firstAvatar;
	}

	public void setFirstNickname(String firstNickname) {
		this.firstNickname = firstNickname;
	}

	public void setFirstUid(int firstUid) {
		this.firstUid = firstUid;
	}

	public void setGradeUrl(String gradeUrl) {
		this.gradeUrl = gradeUrl;
	}

	public void setMultipleUrl(String multipleUrl) {
		this.multipleUrl = multipleUrl;
	}

	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public void setPkRestTime(int pkRestTime) {
		this.pkRestTime = pkRestTime;
	}

	public void setPkShowTimeLength(int pkShowTimeLength) {
		this.pkShowTimeLength = pkShowTimeLength;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
