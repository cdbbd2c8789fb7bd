/*
 * Plain holder for fuid, username, valid, unit and avatar, filled by one of its two constructors
 * or by the setters. There is no no-argument constructor, so code that needs one cannot
 * instantiate it.
 */
package com.alsania.domain;

public class PropPerson {
	private int fuid;
	private String username;
	private int valid;
	private String unit;
	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public int getFuid() {
		return fuid;
	}

	public String getUnit() {
		return unit;
	}

	public String getUsername() {
		return username;
	}

	public int getValid() {
		return valid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	/**
	 * Leaves username, unit and avatar null, so readers of those getters must handle null.
	 */
	public PropPerson(int fuid, int valid) {
		this.fuid = fuid;
		this.valid = valid;
	}

	public PropPerson(int fuid, String username, int valid, String unit, String avatar) {
		this.fuid = fuid;
		this.username = username;
		this.valid = valid;
		this.unit = unit;
		this.avatar=avatar;
	}
}
