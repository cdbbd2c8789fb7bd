/*
 * Serializable holder of one user's id, name, avatar and four integer attributes, each with a
 * plain getter and setter; nothing validates or converts the values.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A user as the server lists one: the base of friends, fans, ranking people, comments and the
 * user's home page.
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed serialization version; keep it when adding fields so objects stored earlier still read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	private int uid;
	private String username;
	private String avatar;
	/**
	 * The integer fields default to 0 when nothing sets them.
	 */
	private int gender;
	private int vip;
	private int role;
	private int age;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
