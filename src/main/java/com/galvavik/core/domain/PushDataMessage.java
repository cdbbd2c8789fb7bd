/*
 * Extends PushMessage with sender display fields (nickname, avatar) and routing fields (roomid,
 * gameId, excludeRooms, productId, targetId). It redeclares nickname and roomid and overrides
 * their accessors, so values set through this class land in its own fields and the superclass
 * copies stay unset.
 */
package com.galvavik.core.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PushDataMessage extends PushMessage {

	private String nickname;
	private String avatar;

	/**
	 * Shadows PushMessage's roomid; because getRoomid and setRoomid are overridden, Jackson and
	 * callers see only this field.
	 */
	private Long roomid;
	private Long gameId;
	/**
	 * Held as a single string; no parsing into separate room ids happens here.
	 */
	private String excludeRooms;
	private Integer productId;
	/**
	 * Serialized and read by Jackson under the key target_id instead of the default targetId.
	 */
	@JsonProperty("target_id")
	private Long targetId;

	public String getAvatar() {
		return avatar;
	}

	public String getExcludeRooms() {
		return excludeRooms;
	}

	public Long getGameId() {
		return gameId;
	}

	@Override
	public String getNickname() {
		return nickname;
	}

	public Integer getProductId() {
		return productId;
	}

	@Override
	public Long getRoomid() {
		return roomid;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setExcludeRooms(String excludeRooms) {
		this.excludeRooms = excludeRooms;
	}

	public void setGameId(Long gameId) {
		this.gameId = gameId;
	}

	@Override
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	@Override
	public void setRoomid(Long roomid) {
		this.roomid = roomid;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	/**
	 * Prints this class's fields except targetId, then super.toString(); since the setters write
	 * only the shadowing fields, the superclass part shows nickname='null' and roomid=null.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("PushDataMessage{");
		sb.append("nickname='").append(nickname).append('\'');
		sb.append(", avatar='").append(avatar).append('\'');
		sb.append(", roomid=").append(roomid);
		sb.append(", gameId=").append(gameId);
		sb.append(", excludeRooms=").append(excludeRooms);
		sb.append(", productId=").append(productId);
		sb.append(", super=").append(super.toString());
		sb.append('}');
		return sb.toString();
	}
}
