/*
 * Serializable value object for one priced item: id, name, price, duration, description, two image
 * URLs, a status, a renew id and a remaining time. It has no parsing and no checks, so values are
 * stored exactly as set.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * 座驾
 */
public class CardMotoringInfo implements Serializable{
	// 座驾ID
	private int admin_pid;
	// 座驾名称
	private String name;
	// 座驾价格
	private int price;
	// 座驾持续时长
	private int duration;
	// 座驾描述
	private String descr;
	// 座驾小图片Url
	private String smallUrl;
	// 座驾大图片Url
	private String motoringUrl;
	//是否可用
	private int status;
	/**
	 * A second product id stored next to admin_pid; nothing in this class relates the two.
	 */
	private int renew_pid;
	//剩余时间
	private int remain;


	public int getAdmin_pid() {
		return admin_pid;
	}

	public void setAdmin_pid(int admin_pid) {
		this.admin_pid = admin_pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getMotoringUrl() {
		return motoringUrl;
	}

	public void setMotoringUrl(String motoringUrl) {
		this.motoringUrl = motoringUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRenew_pid() {
		return renew_pid;
	}

	public void setRenew_pid(int renew_pid) {
		this.renew_pid = renew_pid;
	}

	/**
	 * Returns remain as stored. This class gives no unit for remain or duration and does not
	 * reject negative values.
	 */
	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

}
