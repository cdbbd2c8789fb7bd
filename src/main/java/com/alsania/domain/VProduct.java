/*
 * Holds one purchasable membership product: its id, name, purchase and renewal prices, an in-app
 * purchase product id and a duration, all read by VIPDetial.jsonToBean. Prices and duration are
 * plain ints with no unit or range check.
 */
package com.alsania.domain;

public class VProduct {
	/** * 会员商品id */
	private int productid;
	/** * 会员商品名字 */
	private String name;
	/** * 会员购买价格 */
	private int spend;
	/** * 会员续费价格 */
	private int renew_price;
	/** * 应用内购买商品id */
	private String iap_product_id;
	/** * 会员购买时长 */
	private int duration;

	public int getDuration() {
		return duration;
	}

	public String getIap_product_id() {
		return iap_product_id;
	}

	public String getName() {
		return name;
	}

	public int getProductid() {
		return productid;
	}

	public int getRenew_price() {
		return renew_price;
	}

	public int getSpend() {
		return spend;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setIap_product_id(String iap_product_id) {
		this.iap_product_id = iap_product_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public void setRenew_price(int renew_price) {
		this.renew_price = renew_price;
	}

	public void setSpend(int spend) {
		this.spend = spend;
	}

	/**
	 * This is the class's only constructor. Its parameters run id, name, spend, renew_price,
	 * iap_product_id, duration, and VIPDetial passes JSON values in that same order, so any
	 * reordering here must be made there as well.
	 */
	public VProduct(int productid, String name, int spend, int renew_price, String iap_product_id, int duration) {
		this.productid      = productid;
		this.name           = name;
		this.spend          = spend;
		this.renew_price    = renew_price;
		this.iap_product_id = iap_product_id;
		this.duration       = duration;
	}

	
}
