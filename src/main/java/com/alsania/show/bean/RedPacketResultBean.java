/*
 * Serializable holder of one taken share, with plain getters and setters and no checks. The
 * boolean flag is read through isMax, the JavaBeans form for booleans, so bean tools see a
 * property named max.
 */
package com.alsania.show.bean;

import java.io.Serializable;

/**
 * One share of an opened red packet: who took it and how much.
 */
public class RedPacketResultBean implements Serializable {

	/**
	 * Fixed serialization version; keep it while field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int gameId;
	private int uid;
	private int amount;
	private boolean max;
	private String nickname;
	private String avatar;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean isMax() {
		return max;
	}

	public void setMax(boolean max) {
		this.max = max;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
