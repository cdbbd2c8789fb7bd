/*
 * Holds one hot-show category (id, name, display number, type) parsed from a JSON object string,
 * plus a public selected flag.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Hotshowmain {

	private int category_id;
	private String category_name;
	private int category_displaynum;
	private int category_type;
	/**
	 * Not set by the parser, so it is false on every parsed object; it is a public field with no
	 * accessor.
	 */
	public boolean selected;

	public int getCategory_displaynum() {
		return category_displaynum;
	}

	public int getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public int getCategory_type() {
		return category_type;
	}

	public void setCategory_displaynum(int category_displaynum) {
		this.category_displaynum = category_displaynum;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setCategory_type(int category_type) {
		this.category_type = category_type;
	}

	/**
	 * Returns null only for a null string. Malformed text leaves category_name null and the ints
	 * 0, while a missing key gives 0 or an empty string.
	 */
	static public Hotshowmain jsonTohotSHowInfo(String result) {

		Hotshowmain hotShowInfo = null;
		if (result != null) {
			hotShowInfo = new Hotshowmain();
			try {
				JSONObject json = new JSONObject(result);
				hotShowInfo.setCategory_id(json.optInt("category_id"));
				hotShowInfo.setCategory_name(json.optString("category_name"));
				hotShowInfo.setCategory_displaynum(json.optInt("category_displaynum"));
				hotShowInfo.setCategory_type(json.optInt("category_type"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hotShowInfo;
	}

}
