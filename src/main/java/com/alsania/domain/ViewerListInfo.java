/*
 * Parses a room's viewer list from JSON into ViewerListInfo entries, each with identity, roles,
 * badge icon URLs, online flags and a list of medals. jsonToBean walks the array stored under a
 * key the caller chooses. It copies each field with optInt or optString, then calls
 * jsonToMedalBean on the same element to fill its medals. Both parsers return a new list that
 * keeps the JSON order, and the list is empty rather than null when the object or array is absent.
 * The fields are public and set directly; there are no setters.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewerListInfo {
	public int roomid;
	public int uid;
	public String nickname;
	public String avatar;
	public int role;
	public int gender;
	public int isanonymous;
	public int credit;

	// 座驾动画
	public String vehicleAnmMobile;

	// 座驾图标 URL
	public String vehicleUrl;

	// 用户等级图标 URL
	public String levelUrl;

	// 用户在房间中的身份
	public int audienceRole;

	// 用户ID显示字符
	public String userShowValue;

	// 贵族图标 URL
	public String nobleUrl;

	// 用户认证图标 URL
	public String verifiedUrl;

	// 用户魔法棒状态
	public int wand;

	// 用户VIP状态值
	public int vip;

	// 加入时间
	public int startDt;

	// 榜单排名
	public int rank;

	// 榜单图标 URL
	public String rankUrl;

	// 角色图标 URL
	public String roleUrl;

	// vip图标 URL
	public String vipUrl;

	// 魔法棒图标 URL
	public String wandUrl;

	// 信誉图标 URL
	public String creditUrl;
	
	/**
	 * Neither parser reads or writes this flag, so it stays false until other code sets it.
	 */
	public boolean open;
	
	public ArrayList<ViewerListMedalInfo> medals;

	public int vehicle;// 当前座驾类型
	public String armyName;// 军团名称
	public int armyLevel;// 军团等级
	public int appOnline; // app端在线状态
	public int webOnline; // web端在线状态

	public String prettyNoUrl;
	/**
	 * 从json的指定数组中解析观众列表
	 */
	public static ArrayList<ViewerListInfo> jsonToBean(JSONObject jsonObject, String keyName) {
		ArrayList<ViewerListInfo> listUserInfo = new ArrayList<ViewerListInfo>();
		if (jsonObject != null) {
			JSONArray data = jsonObject.optJSONArray(keyName);
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					ViewerListInfo userInfo = new ViewerListInfo();
					JSONObject jsonObj = data.optJSONObject(i);
					userInfo.roomid = jsonObj.optInt("roomid");
					userInfo.uid = jsonObj.optInt("uid");
					userInfo.nickname = jsonObj.optString("nickname");
					userInfo.avatar = jsonObj.optString("avatar");
					userInfo.role = jsonObj.optInt("role");
					userInfo.gender = jsonObj.optInt("gender");
					userInfo.isanonymous = jsonObj.optInt("isanonymous");
					userInfo.credit = jsonObj.optInt("credit");
					userInfo.vehicleAnmMobile = jsonObj.optString("vehicleAnmMobile");
					userInfo.vehicleUrl = jsonObj.optString("vehicleUrl");
					userInfo.levelUrl = jsonObj.optString("levelUrl");
					userInfo.audienceRole = jsonObj.optInt("audienceRole");
					userInfo.userShowValue = jsonObj.optString("userShowValue");
					userInfo.nobleUrl = jsonObj.optString("nobleUrl");
					userInfo.verifiedUrl = jsonObj.optString("verifiedUrl");
					userInfo.wand = jsonObj.optInt("wand");
					userInfo.vip = jsonObj.optInt("vip");
					// optInt gives 0 for a missing or non-numeric value, so a 0 here cannot be
					// told apart from an absent join time.
					userInfo.startDt = jsonObj.optInt("startDt");
					userInfo.rank = jsonObj.optInt("rank");
					userInfo.rankUrl = jsonObj.optString("rankUrl");
					userInfo.roleUrl = jsonObj.optString("roleUrl");
					userInfo.vipUrl = jsonObj.optString("vipUrl");
					userInfo.wandUrl = jsonObj.optString("wandUrl");
					userInfo.creditUrl = jsonObj.optString("creditUrl");
					userInfo.vehicle = jsonObj.optInt("vehicle");
					userInfo.armyName = jsonObj.optString("armyName");
					userInfo.armyLevel = jsonObj.optInt("armyLevel");
					userInfo.appOnline = jsonObj.optInt("appOnline");
					userInfo.webOnline = jsonObj.optInt("webOnline");
					userInfo.prettyNoUrl = jsonObj.optString("prettyNoUrl");
					userInfo.medals = jsonToMedalBean(jsonObj);
					listUserInfo.add(userInfo);
				}
			}
		}

		return listUserInfo;
	}
	
	/**
	 * Holds one medal of a viewer; jsonToMedalBean fills it from medal_id, medal_name, medal_url
	 * and desc.
	 */
	public static class ViewerListMedalInfo {
		public int medal_id;
		public String medal_name;
		public String medal_url;
		public String desc;
	}
	
	/**
	 * Reads the "medals" array of the given viewer element. medal_id defaults to 0 and the strings
	 * default to empty when a key is missing.
	 */
	public static ArrayList<ViewerListMedalInfo> jsonToMedalBean(JSONObject jsonObject) {
		ArrayList<ViewerListMedalInfo> list = new ArrayList<ViewerListMedalInfo>();
		if (jsonObject != null) {
			JSONArray data = jsonObject.optJSONArray("medals");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					ViewerListMedalInfo m = new ViewerListMedalInfo();
					JSONObject jsonObj = data.optJSONObject(i);
					m.medal_id = jsonObj.optInt("medal_id");
					m.medal_name = jsonObj.optString("medal_name");
					m.medal_url = jsonObj.optString("medal_url");
					m.desc = jsonObj.optString("desc");
					list.add(m);
				}
			}
		}

		return list;
		
	}
}
