/*
 * Describes one recharge product, with its id, gold, money and operator ids, and builds it from
 * JSON in jsonToBean.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值对象
 */
public class RechargeValue {
	private int product_id;//产品ID
	private int gold;//充值的秀币
	private int money;//充值金额
	private int operator;//运营商
	private int opr_id;//运营商ID

	
	public int getGold() {
		return gold;
	}
	public int getMoney() {
		return money;
	}
	public int getOperator() {
		return operator;
	}
	public int getOpr_id() {
		return opr_id;
	}
	public int getProduct_id() {
		return product_id;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	/**
	 * Takes a double and keeps only the integer part: 9.99 becomes 9, and -0.5 becomes 0.
	 */
	public void setMoney(double d) {
		this.money = (int) d;
	}
	public void setOperator(int operator) {
		this.operator = operator;
	}
	public void setOpr_id(int opr_id) {
		this.opr_id = opr_id;
	}
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	
	/**
	 * A null argument returns null. Text that is not a JSON object is logged and returns a bean of
	 * zeros, because the bean exists before parsing. The keys "productid", "money" and "gold" go
	 * through parseInt or parseDouble, so an absent one throws NumberFormatException out of this
	 * method. opr_id falls back to 0, and operator is left at 0.
	 */
	public static RechargeValue jsonToBean(String json){
		RechargeValue rechargeValue = null;
		try {
			if (json != null) {
				rechargeValue = new RechargeValue();
				JSONObject data = new JSONObject(json);
				rechargeValue.setProduct_id(Integer.parseInt(data.optString("productid")));
				rechargeValue.setMoney(Double.parseDouble(data.optString("money")));
				rechargeValue.setGold(Integer.parseInt(data.optString("gold")));
				rechargeValue.setOpr_id(data.optInt("opr_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rechargeValue;
		
	}
}
