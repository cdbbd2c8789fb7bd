/*
 * Holds one priced item with name, icon, owner uid, duration, deadline and renewal price, and
 * builds it from a JSON object. jsonToBean copies each key into a new instance through the
 * setters. The status comment lists 0 and 1, but any int is stored as given.
 */
package com.alsania.domain;

import org.json.JSONObject;

public class PrettyBean {
	
	private String name;//名字
	private int uid;//该靓号的零时拥有者的uid 如果没有则为0
	private int price;//靓号价格
	private String icon;//图标
	private int duration;//拥有时间
	private String screenUrl;//屏幕url
	private int deadline;//过期时间戳
	private int renewPrice;//续费价格
	private int adminPropId;
	private int status;//状态 0:正常1:隐藏无人可见
	
	/**
	 * An instance method that ignores its receiver and returns a new PrettyBean, so a caller needs
	 * some instance to call it, and the receiver's own fields stay unchanged. object must not be
	 * null, since it is dereferenced without a check. Each missing key gives 0 or the empty
	 * string.
	 */
	public PrettyBean jsonToBean(JSONObject object)
	{
		PrettyBean perttyBean = new PrettyBean();
		perttyBean.setUid(object.optInt("uid"));
		perttyBean.setAdminPropId(object.optInt("adminPropId"));
		perttyBean.setName(object.optString("name"));
		perttyBean.setIcon(object.optString("icon"));
		perttyBean.setPrice(object.optInt("price"));
		perttyBean.setDuration(object.optInt("duration"));
		perttyBean.setScreenUrl(object.optString("screenUrl"));
		perttyBean.setDeadline(object.optInt("deadline"));
		perttyBean.setRenewPrice(object.optInt("renewPrice"));
		perttyBean.setStatus(object.optInt("status"));
		return perttyBean;
	}

	public int getAdminPropId() {
		return adminPropId;
	}

	public int getDeadline() {
		return deadline;
	}

	public int getDuration() {
		return duration;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getRenewPrice() {
		return renewPrice;
	}

	public String getScreenUrl() {
		return screenUrl;
	}

	public int getStatus() {
		return status;
	}

	public int getUid() {
		return uid;
	}

	public void setAdminPropId(int adminPropId) {
		this.adminPropId = adminPropId;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRenewPrice(int renewPrice) {
		this.renewPrice = renewPrice;
	}

	public void setScreenUrl(String screenUrl) {
		this.screenUrl = screenUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
