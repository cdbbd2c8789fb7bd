/*
 * Serializable holder of one opened red packet record. Every field has a matching getter and
 * setter that store the value as given, with no checks, so null strings and any integer are kept.
 * There are two name and avatar pairs: the plain pair and the send-prefixed pair, set and read
 * separately.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A red packet the user opened: the share taken and who sent the packet.
 */
public class OpenRedPacketBean implements Serializable {

	/**
	 * Fixed serialization version; Java serialization refuses stored objects whose id differs, so
	 * keep it while field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int uid;
	private int gameId;
	private int amount;
	private int status;
	private String avatar;
	private String nickName;
	private String sendAvatar;
	private String sendNickName;
	/**
	 * Kept as text; nothing here parses or checks the date string.
	 */
	private String dateStr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSendAvatar() {
		return sendAvatar;
	}

	public void setSendAvatar(String sendAvatar) {
		this.sendAvatar = sendAvatar;
	}

	public String getSendNickName() {
		return sendNickName;
	}

	public void setSendNickName(String sendNickName) {
		this.sendNickName = sendNickName;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
}
