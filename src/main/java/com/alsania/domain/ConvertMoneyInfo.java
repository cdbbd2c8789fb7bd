/*
 * Holds one exchange option pairing a diamond amount with a money amount and an id, plus a
 * selection flag; json2Bean turns a JSONArray into a list of these.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertMoneyInfo {
	private int diamond;
	private int money;
	private int c_id;
	private boolean isSelect;

	public int getC_id() {
		return c_id;
	}

	public int getDiamond() {
		return diamond;
	}

	public int getMoney() {
		return money;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * 方法说明：解析成JSON数组到javabean的方法
	 * 
	 * @return ArrayList<ConvertMoneyInfo>
	 */
	public static ArrayList<ConvertMoneyInfo> json2Bean(JSONArray list) {
		// A null or empty array yields an empty list, never null; each element becomes one item
		// with isSelect false, and a missing key reads as 0, so {"diamond":100,"money":10} gives
		// diamond 100, money 10 and c_id 0.
		ArrayList<ConvertMoneyInfo> data = new ArrayList<ConvertMoneyInfo>();
		if (list != null) {
			if (list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					ConvertMoneyInfo temp = new ConvertMoneyInfo();
					JSONObject object = list.optJSONObject(i);
					temp.setDiamond(object.optInt("diamond"));
					temp.setMoney(object.optInt("money"));
					temp.setC_id(object.optInt("c_id"));
					temp.setSelect(false);
					data.add(temp);
				}
			}
		}
		return data;
	}
}
