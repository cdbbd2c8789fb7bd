/*
 * Parses prop-like items from three JSON shapes into ShowProp objects with public fields.
 * json2Bean reads the "props" array with snake_case keys. json2BeautiNumBean reads the "list"
 * array with camelCase keys. json2ClothBean takes an already extracted array with those camelCase
 * keys plus "deadline". Each parser fills only some fields, so which fields are meaningful on a
 * ShowProp depends on the parser that built it.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowProp {
	public int admin_pid;
	public int deadline;
	public String descr;
	public int discount;
	public int duration;
	public String name;
	public String pic_url;
	public int price;
	public String remain;
	public int type;
	public int renew_id;
	public int renew_price;
	public String nickName;
	public String unit;				//单位
	public String remain_other;		//对别人的时间
	public int subcategory;
	public int status;
	public String icon;			//标识
	public String previewUrl;		//连接
	
	/**
	 * Reads "props" from the object. renew_id comes from "renew_pid" and nickName from "nickname".
	 * deadline, status, icon and previewUrl are left at 0 or null.
	 */
	public static ArrayList<ShowProp> json2Bean(JSONObject object) {
		ArrayList<ShowProp> propArrayList = new ArrayList<ShowProp>();
		JSONArray propJsonArray = object.optJSONArray("props");
		// A missing or empty array yields an empty list, never null.
		if (propJsonArray == null || propJsonArray.length() <= 0) {
			return propArrayList;
		}
		for (int i = 0; i < propJsonArray.length(); i++) {
			JSONObject jsonObject = propJsonArray.optJSONObject(i);
			ShowProp prop = new ShowProp();
			prop.admin_pid = jsonObject.optInt("admin_pid");
			prop.descr = jsonObject.optString("descr");
			prop.duration = jsonObject.optInt("duration");
			prop.name = jsonObject.optString("name");
			prop.pic_url = jsonObject.optString("pic_url");
			prop.price = jsonObject.optInt("price");
			prop.remain = jsonObject.optString("remain");
			prop.type = jsonObject.optInt("type");
			prop.renew_id = jsonObject.optInt("renew_pid");
			prop.renew_price = jsonObject.optInt("renew_price");
			prop.discount = jsonObject.optInt("discount");
			prop.nickName = jsonObject.optString("nickname");
			prop.unit = jsonObject.optString("unit");
			prop.remain_other = jsonObject.optString("remain_other");
			prop.subcategory = jsonObject.optInt("subcategory");
			propArrayList.add(prop);
		}
		return propArrayList;
	}
	
	//靓号json数据解析
	public static ArrayList<ShowProp>json2BeautiNumBean(JSONObject jsonObject) {
		// pic_url is filled from "screenUrl" and admin_pid from "adminPropId". remain, type,
		// discount and deadline are left unset. A missing or empty "list" returns an empty list.
		ArrayList<ShowProp> propArrayList = new ArrayList<ShowProp>();
		JSONArray lists = jsonObject.optJSONArray("list");
		if (lists == null || lists.length() <= 0) {
			return propArrayList;
		}
		for (int i = 0; i < lists.length(); i++) {
			JSONObject jsonObject2 = lists.optJSONObject(i);
			ShowProp show = new ShowProp();
			show.admin_pid = jsonObject2.optInt("adminPropId");
			show.duration = jsonObject2.optInt("duration");
			show.price = jsonObject2.optInt("price");
			show.name = jsonObject2.optString("name");
			show.pic_url = jsonObject2.optString("screenUrl");
			show.renew_price = jsonObject2.optInt("renewPrice");
			show.descr = jsonObject2.optString("descr");
			show.previewUrl = jsonObject2.optString("previewUrl");
			show.status = jsonObject2.optInt("status");
			show.icon = jsonObject2.optString("icon");
			propArrayList.add(show);
		}
		return propArrayList;
	}
	
	//衣服json解析
	public static ArrayList<ShowProp> json2ClothBean(JSONArray baglists) {
		// Unlike the other two parsers, this one receives the array directly, so a null argument
		// is valid and yields an empty list. The only key it reads that json2BeautiNumBean does
		// not is "deadline".
		ArrayList<ShowProp> propArrayList = new ArrayList<ShowProp>();
		if (baglists == null || baglists.length() <= 0) {
			return propArrayList;
		}
		for (int i = 0; i < baglists.length(); i++) {
			JSONObject jsonObject2 = baglists.optJSONObject(i);
			ShowProp show = new ShowProp();
			show.admin_pid = jsonObject2.optInt("adminPropId");
			show.duration = jsonObject2.optInt("duration");
			show.price = jsonObject2.optInt("price");
			show.name = jsonObject2.optString("name");
			show.pic_url = jsonObject2.optString("screenUrl");
			show.renew_price = jsonObject2.optInt("renewPrice");
			show.descr = jsonObject2.optString("descr");
			show.previewUrl = jsonObject2.optString("previewUrl");
			show.status = jsonObject2.optInt("status");
			show.icon = jsonObject2.optString("icon");
			show.deadline = jsonObject2.optInt("deadline");
			propArrayList.add(show);
		}
		return propArrayList;
	}
	
}
