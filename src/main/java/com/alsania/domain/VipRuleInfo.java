/*
 * Immutable pair of a rule type and a count, set only through the constructor.
 */
package com.alsania.domain;

/**
 * One VIP permission of the user: its type and the allowed number, stored in the vipinfo table.
 */
public class VipRuleInfo {

	private String type;
	private int num;

	public VipRuleInfo(String type, int num) {
		this.type = type;
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public int getNum() {
		return num;
	}
}
