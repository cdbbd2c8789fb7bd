/*
 * Holds one same-city entry (location name, count as text, selected flag) and builds a list of
 * them from an array inside a JSON object.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同城信息
 *
 */
public class LocalCityInfo {

	private String location;
	private String num;
	private int selected;
	
	public String getLocation() {
		return location;
	}

	public String getNum() {
		return num;
	}

	public int getSelected() {
		return selected;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public static ArrayList<LocalCityInfo> json2Bean(JSONObject itemJson, String key) {
		ArrayList<LocalCityInfo> cities = new ArrayList<LocalCityInfo>();
		// A missing key or a non-array value gives an empty list. A null itemJson, or an array
		// element that is not an object, throws NullPointerException out of the method.
		JSONArray js = itemJson.optJSONArray(key);

		if (js != null && js.length() > 0) {
			for (int i = 0; i < js.length(); i++) {
				LocalCityInfo localCityInfo = new LocalCityInfo();
				JSONObject json = js.optJSONObject(i);
				localCityInfo.setLocation(json.optString("location"));
				localCityInfo.setNum(json.optString("num"));
				localCityInfo.setSelected(json.optInt("selected"));
				cities.add(localCityInfo);
			}
		}
		return cities;
	}
}
