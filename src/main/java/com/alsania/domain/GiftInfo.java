/*
 * Holds one gift record and builds it from a JSON object string. The static jsonToGiftInfo reads
 * some fields unconditionally. It reads the others only when the key is present and not JSON null,
 * leaving those fields at their zero or null defaults otherwise. The rest of the class is plain
 * getters and setters.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfo {
	/**
	 * Filled from the "admingiftid" key.
	 */
	private int giftId;
	private String category;
	private String name;
	private String image;
	private int money;
	private int beautyValue;
	private int wealthValue;
	private int consumerNum;
	private int custgiftid;
	private int fuid;
	private String fusername;
	private String favatar;
	/**
	 * Built from a count of seconds in "givetime"; stays null unless that key is present.
	 */
	private Date givetime;
	private int status;
	private String desc1;
	private int vip_level;
	private int gender;

	/**
	 * Returns null only for a null response. money, the gift id and the two value fields are read
	 * as strings and parsed. A missing one of those keys makes Integer.parseInt throw
	 * NumberFormatException, which escapes the JSONException handler.
	 */
	public static GiftInfo jsonToGiftInfo(String response) {
		GiftInfo gi = null;
		if (response != null) {
			gi = new GiftInfo();
			try {
				// Invalid JSON throws here, and the method then returns a GiftInfo with every
				// field at its default.
				JSONObject json = new JSONObject(response);
				gi.setGiftId(Integer.parseInt(json.optString("admingiftid")));
				// isNull is true for a missing key as well as an explicit null, so absent optional
				// fields are skipped instead of parsed.
				if (!json.isNull("category"))
					gi.setCategory(json.optString("category"));
				gi.setName(json.optString("name"));
				gi.setImage(json.optString("image"));
				gi.setMoney((Integer.parseInt(json.optString("money"))));
				gi.setGender(json.optInt("gender"));
				gi.setBeautyValue((Integer.parseInt(json
						.optString("beautyvalue"))));
				// The source key is spelled "weathvalue" and feeds wealthValue.
				gi.setWealthValue((Integer.parseInt(json
						.optString("weathvalue"))));
				if (!json.isNull("consumernum"))
					gi.setConsumerNum((Integer.parseInt(json
							.optString("consumernum"))));
				if (!json.isNull("custgiftid")) {
					gi.setCustgiftid((Integer.parseInt(json
							.optString("custgiftid"))));
				}
				if (!json.isNull("fuid"))
					gi.setFuid((Integer.parseInt(json.optString("fuid"))));
				// The sender's name and avatar arrive as "username" and "avatar" and are stored in
				// fusername and favatar.
				if (!json.isNull("username"))
					gi.setFusername((json.optString("username")));
				if (!json.isNull("avatar")) {
					gi.setFavatar((json.optString("avatar")));
				}
				if (!json.isNull("givetime")) {
					long givetme = Long.parseLong(json.optString("givetime"));
					// Seconds are scaled to milliseconds in long arithmetic: "120" gives a Date
					// 120000 ms after the epoch.
					gi.setGivetime(new Date(givetme * 1000));
				}
				if (!json.isNull("status"))
					gi.setStatus(Integer.parseInt(json.optString("status")));
				if (!json.isNull("desc1"))
					gi.setDesc1((json.optString("desc1")));
				gi.setVip_level(json.optInt("vip_level"));
			} catch (JSONException e) {
				// The error is only printed; the partly filled object is still returned.
				e.printStackTrace();
			}
		}
		return gi;
	}

	public int getBeautyValue() {
		return beautyValue;
	}

	public String getCategory() {
		return category;
	}

	public int getConsumerNum() {
		return consumerNum;
	}

	public int getCustgiftid() {
		return custgiftid;
	}

	public String getDesc1() {
		return desc1;
	}

	public String getFavatar() {
		return favatar;
	}

	public int getFuid() {
		return fuid;
	}

	public String getFusername() {
		return fusername;
	}

	public int getGender() {
		return gender;
	}

	public int getGiftId() {
		return giftId;
	}

	public Date getGivetime() {
		return givetime;
	}

	public String getImage() {
		return image;
	}

	public int getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public int getVip_level() {
		return vip_level;
	}

	public int getWealthValue() {
		return wealthValue;
	}

	public void setBeautyValue(int beautyValue) {
		this.beautyValue = beautyValue;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setConsumerNum(int consumerNum) {
		this.consumerNum = consumerNum;
	}

	public void setCustgiftid(int custgiftid) {
		this.custgiftid = custgiftid;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public void setFavatar(String favatar) {
		this.favatar = favatar;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setFusername(String fusername) {
		this.fusername = fusername;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setGivetime(Date givetime) {
		this.givetime = givetime;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}

	public void setWealthValue(int wealthValue) {
		this.wealthValue = wealthValue;
	}

}
