/*
 * Converts a JSON array of reward gifts into ArmyRewardBean objects, one per element, in order.
 * Some keys are renamed on the way: "giftId" goes to id, "giftIcon" to pic_url and "giftDate" to
 * expireTime, while name, giftNum and giftType keep their key names. Every setter is private, so
 * after jsonToBean the bean is read-only to other classes.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArmyRewardBean implements Serializable {
	/**
	 * Fixed at 4; a serialized form written under another value will not load into this class.
	 */
	private static final long serialVersionUID = 4L;
	private int id;/* 礼物id */
	private String name;
	private String pic_url;/* 显示url */
	private int giftNum;
	private int expireTime;
	private int giftType;// 礼物类型 0 金豪华 3 金币
	
	public static ArrayList<ArmyRewardBean> jsonToBean(JSONArray jsonArray) {
		ArrayList<ArmyRewardBean> list = new ArrayList<ArmyRewardBean>();
		// A null array and an empty array both skip the loop and return the empty list.
		if (jsonArray != null && jsonArray.length() > 0) {
			ArmyRewardBean bean;
			JSONObject listItem = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				bean = new ArmyRewardBean();
				// A non-object element yields null here, and the calls that follow then throw out
				// of jsonToBean.
				listItem = jsonArray.optJSONObject(i);
				bean.setId(listItem.optInt("giftId"));
				bean.setName(listItem.optString("name"));
				bean.setPic_url(listItem.optString("giftIcon"));
				bean.setGiftNum(listItem.optInt("giftNum"));
				bean.setExpireTime(listItem.optInt("giftDate"));
				bean.setGiftType(listItem.optInt("giftType"));
				list.add(bean);
			}
		}
		return list;
	}
	
	public int getExpireTime() {
		return expireTime;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public int getGiftType() {
		return giftType;
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	public String getPic_url() {
		return pic_url;
	}
	private void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	private void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
	private void setGiftType(int giftType) {
		this.giftType = giftType;
	}
	
	private void setId(int id) {
		this.id = id;
	}
	
	private void setName(String name) {
		this.name = name;
	}
	
	private void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

}
