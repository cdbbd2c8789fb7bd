/*
 * Serializable medal record whose private fields are reached only through plain getters and
 * setters. No parsing or logic lives here, so callers fill it field by field.
 */
package com.alsania.show.bean;

import java.io.Serializable;

/**
* 勋章 bean
 */
public class MedalListBean implements Serializable {
	/**
	 * An explicit value keeps the class's serial identity from being recomputed when its members
	 * change.
	 */
	private static final long serialVersionUID=1L;
	private String desc;
	/**
	 * is_use, status and validity are plain ints whose meanings are set by callers; nothing here
	 * checks their range.
	 */
	private int is_use;
	// 勋章id
	private int medal_id;
	private String medal_name;
	private String medal_url;
	private int num;
	private int status;
	private int validity;

	public String getDesc() {
		return desc;
	}

	public int getIs_use() {
		return is_use;
	}

	public int getMedal_id() {
		return medal_id;
	}

	public String getMedal_name() {
		return medal_name;
	}

	public String getMedal_url() {
		return medal_url;
	}

	public int getNum() {
		return num;
	}

	public int getStatus() {
		return status;
	}

	public int getValidity() {
		return validity;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIs_use(int is_use) {
		this.is_use = is_use;
	}

	public void setMedal_id(int medal_id) {
		this.medal_id = medal_id;
	}

	public void setMedal_name(String medal_name) {
		this.medal_name = medal_name;
	}

	public void setMedal_url(String medal_url) {
		this.medal_url = medal_url;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}
}
