/*
 * Holds one restriction action between two users: who acts (auid), who is affected (buid), the
 * action type with its display text, and a duration count. The ids and the type are strings; only
 * num is numeric. An instance is either built empty and filled through setters, or filled at once
 * through the five-argument constructor.
 */
package com.alsania.domain;

public class VipLimitInfo {
	private String auid;// 操作用户id
	private String buid;// 被操作用户id
	private String type;// 操作类型
	private int num;// 时长
	private String syntype;// 操作类型文本

	public VipLimitInfo() {
	}

	public String getAuid() {
		return auid;
	}

	public String getBuid() {
		return buid;
	}

	public int getNum() {
		return num;
	}

	public String getSyntype() {
		return syntype;
	}

	public String getType() {
		return type;
	}

	public void setAuid(String auid) {
		this.auid = auid;
	}

	public void setBuid(String buid) {
		this.buid = buid;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setSyntype(String syntype) {
		this.syntype = syntype;
	}

	public void setType(String type) {
		this.type = type;
	}

	public VipLimitInfo(String auid, String buid, String type, int num, String syntype) {
		this.auid = auid;
		this.buid = buid;
		this.type = type;
		this.num = num;
		this.syntype = syntype;
	}

}
