/*
 * Holds a rule change for one user as three strings: id, type and num. num stays text here, so any
 * numeric use needs parsing first.
 */
package com.alsania.domain;

public class VipRuleChange {
	private String fuid;
	private String type;
	private String num;

	public VipRuleChange(String fuid, String type, String num) {
		this.fuid = fuid;
		this.type = type;
		this.num = num;
	}

	public String getFuid() {
		return fuid;
	}

	public String getNum() {
		return num;
	}

	public String getType() {
		return type;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setType(String type) {
		this.type = type;
	}

	public VipRuleChange() {
	}
}
