/*
 * Turns one JSON object into a membership detail: a level, a label, an icon, a list of perks
 * (VPerm) and a list of products (VProduct). The static jsonToBean reads the plain values first,
 * then the "perms" array, then the "products" array, and fills the bean through its setters. The
 * getters return the stored lists themselves, so callers share them with the bean.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPDetial {
	/** * 会员等级 */
	private int vip;
	/** * 会员文案 */
	private String name;
	/** * 会员图标 */
	private String vimage;
	/** * 会员特权 */
	private List<VPerm> perms;
	/** * 会员商品  列表 */
	private List<VProduct> products;

	
	
	/**
	 * Returns null only when json is null. Malformed JSON still gives a bean with default values
	 * and prints a stack trace. A missing key gives 0 or an empty string. An absent or empty array
	 * leaves its list null rather than empty; for example, {"vip":2,"perms":[]} gives vip 2, an
	 * empty name and null perms.
	 */
	public static VIPDetial jsonToBean(String json) {
		VIPDetial vd = null;
		if (json != null) {
			vd = new VIPDetial();
			try {
				JSONObject jsonobj = new JSONObject(json);
				vd.setVip(jsonobj.optInt("vip"));
				vd.setName(jsonobj.optString("name"));
				vd.setVimage(jsonobj.optString("vimage"));
				JSONArray jsa = jsonobj.optJSONArray("perms");
				if(jsa!=null && jsa.length() > 0){
					List<VPerm> perms = new ArrayList<VPerm>();
					for(int i=0,len=jsa.length(); i<len; i++){
						JSONObject permObj = jsa.optJSONObject(i);
						VPerm vp = new VPerm(permObj.optString("p_image"), permObj.optString("p_des"), permObj.optString("p_name"));
						perms.add(vp);
					}
					vd.setPerms(perms);
				}
				
				jsa = jsonobj.optJSONArray("products");
				if(jsa!=null && jsa.length() > 0){
					List<VProduct> products = new ArrayList<VProduct>();
					for(int i=0,len=jsa.length(); i<len; i++){
						// From here on, jsonobj holds the current product element and not the
						// root, so any read of a root field must stay above this loop.
						jsonobj = jsa.optJSONObject(i);
						VProduct vp = new VProduct(	jsonobj.optInt("productid"), 
													jsonobj.optString("name"), 
													jsonobj.optInt("spend"), 
													jsonobj.optInt("renew_price"), 
													jsonobj.optString("iap_product_id"), 
													jsonobj.optInt("duration"));
						products.add(vp);
					}
					vd.setProducts(products);
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vd;
	}

	public String getName() {
		return name;
	}

	public List<VPerm> getPerms() {
		return perms;
	}

	public List<VProduct> getProducts() {
		return products;
	}

	public String getVimage() {
		return vimage;
	}

	public int getVip() {
		return vip;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPerms(List<VPerm> perms) {
		this.perms = perms;
	}

	public void setProducts(List<VProduct> products) {
		this.products = products;
	}

	public void setVimage(String vimage) {
		this.vimage = vimage;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}
	
}
