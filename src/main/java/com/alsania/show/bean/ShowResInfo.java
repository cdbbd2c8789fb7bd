/*
 * Converts the "res" array of a JSON object into ShowResInfo records holding content text, gender,
 * id, type, subtype and key, one per element in order.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowResInfo {
	public String content;
	public int gender;
	public int id;
	public int key;
	public int subType;
	public int type;
	
	public static ArrayList<ShowResInfo> json2Bean(JSONObject object) {
		ArrayList<ShowResInfo> resInfoArrayList = new ArrayList<ShowResInfo>();
		JSONArray resArray = object.optJSONArray("res");
		// A missing or empty array returns an empty list rather than null.
		if (resArray == null || resArray.length() <= 0) {
			return resInfoArrayList;
		}
		for (int i = 0; i < resArray.length(); i++) {
			ShowResInfo resInfo = new ShowResInfo();
			JSONObject jsonObject = resArray.optJSONObject(i);
			resInfo.content = jsonObject.optString("content");
			resInfo.gender = jsonObject.optInt("gender");
			resInfo.id = jsonObject.optInt("id");
			resInfo.type = jsonObject.optInt("type");
			// The JSON key is lowercase "subtype" while the field is subType, and absent numbers
			// default to 0.
			resInfo.subType = jsonObject.optInt("subtype");
			resInfo.key = jsonObject.optInt("key");
			resInfoArrayList.add(resInfo);
		}
		return resInfoArrayList;
	}
}
