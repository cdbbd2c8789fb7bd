/*
 * Parses one membership offer from a JSON string: product id, days, price, icon, type, button
 * text, description and spend. jsonToBean checks each key with isNull first, so a missing or null
 * key leaves its field at 0 or null. Numeric fields are read as strings and passed through
 * Integer.parseInt, so they may arrive as JSON numbers or as numeric strings.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfo {
	/** * 商品id */
	private int productid;
	/** * 天数 */
	private int day;
	/** * 商品价格 */
	private int money;
	/** * 商品图标 */
	private String vimage;
	/** * 商品类型 */
	private int type;
	/** * 按钮文案 */
	private String btnText;
	/** * 描述文案 */
	private String v_des;
	/** * 购买价格 */
	private int spend;

	/**
	 * Returns null only for a null string. Malformed JSON prints a stack trace and returns a bean
	 * with defaults. A non-integer value such as "12.5" makes parseInt throw
	 * NumberFormatException, which is not caught here. Example: {"day":"30","money":12} gives day
	 * 30, money 12 and productid 0.
	 */
	public static VipInfo jsonToBean(String json) {
		VipInfo mf = null;
		if (json != null) {
			try {
				mf = new VipInfo();
				JSONObject jsonobj = new JSONObject(json);
				if (!jsonobj.isNull("productid")) {
					mf.setProductid(Integer.parseInt(jsonobj.optString("productid")));
				}
				if (!jsonobj.isNull("vimage")) {
					mf.setVimage(jsonobj.optString("vimage"));
				}
				if (!jsonobj.isNull("type")) {
					mf.setType(Integer.parseInt(jsonobj.optString("type")));
				}
				if (!jsonobj.isNull("day")) {
					mf.setDay(Integer.parseInt(jsonobj.optString("day")));
				}
				if (!jsonobj.isNull("money")) {
					mf.setMoney(Integer.parseInt(jsonobj.optString("money")));
				}
				// The JSON key is "btn", not "btnText".
				if (!jsonobj.isNull("btn")) {
					mf.setBtnText(jsonobj.optString("btn"));
				}
				if (!jsonobj.isNull("v_des")) {
					mf.setV_des(jsonobj.optString("v_des"));
				}
				if (!jsonobj.isNull("spend")) {
					mf.setSpend(Integer.parseInt(jsonobj.optString("spend")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return mf;
	}

	public String getBtnText() {
		return btnText;
	}

	public int getDay() {
		return day;
	}

	public int getMoney() {
		return money;
	}

	public int getProductid() {
		return productid;
	}

	public int getSpend() {
		return spend;
	}

	public int getType() {
		return type;
	}

	public String getV_des() {
		return v_des;
	}

	public String getVimage() {
		return vimage;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public void setSpend(int spend) {
		this.spend = spend;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setV_des(String v_des) {
		this.v_des = v_des;
	}

	public void setVimage(String vimage) {
		this.vimage = vimage;
	}

}
