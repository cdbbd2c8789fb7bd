/*
 * Serializable record of a prop with owner, anchor, pricing and renewal details, held in private
 * fields behind getters and setters with no logic. No parser lives here, so every value comes from
 * whichever caller sets it. Any field left unset stays at the Java default: null for strings and 0
 * for ints.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class PropShallBean implements Serializable{

	/**
	 * An explicit value keeps the serial identity fixed rather than recomputed from the class
	 * members.
	 */
	private static final long serialVersionUID = 1L;
	private int admin_pid;
	private String anchor_avatar;
	private String anchor_nickname;
	private String avatar;
	private String big_avatar;
	private String desc;
	/**
	 * duration is a String, so no unit or parsing is applied to it here.
	 */
	private String duration;
	private int fuid;
	private int left;
	/**
	 * level_url is an int despite its name, unlike the String medal_url and small_url.
	 */
	private int level_url;
	/**
	 * luck_number is kept as a String, so leading zeros or non-digit characters survive as given.
	 */
	private String luck_number;
	private String medal_url;
	private String name;
	private String nickname;
	private String pic_url;
	/**
	 * price and renew_price are plain ints with no unit or currency applied in this class.
	 */
	private int price;
	private int productid;
	private int remain;
	private int renew_pid;
	private int renew_price;
	private int roomid;
	private String small_url;
	private int status;
	private String v_url;// 坐骑的轨迹效果

	private int vip;

	public int getAdmin_pid() {
		return admin_pid;
	}

	public String getAnchor_avatar() {
		return anchor_avatar;
	}

	public String getAnchor_nickname() {
		return anchor_nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * The accessors for big_avatar are named getBigAvatar and setBigAvatar, not the underscore
	 * form used by the other accessors, so code that looks them up by name must use this spelling.
	 */
	public String getBigAvatar() {
		return big_avatar;
	}

	public String getDesc() {
		return desc;
	}

	public String getDuration() {
		return duration;
	}

	public int getFuid() {
		return fuid;
	}

	public int getLeft() {
		return left;
	}

	public int getLevel_url() {
		return level_url;
	}

	public String getLuck_number() {
		return luck_number;
	}

	public String getMedal_url() {
		return medal_url;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic_url() {
		return pic_url;
	}

	public int getPrice() {
		return price;
	}

	public int getProductid() {
		return productid;
	}

	public int getRemain() {
		return remain;
	}

	public int getRenew_pid() {
		return renew_pid;
	}

	public int getRenew_price() {
		return renew_price;
	}

	public int getRoomid() {
		return roomid;
	}

	public String getSmall_url() {
		return small_url;
	}

	public int getStatus() {
		return status;
	}

	public String getV_url() {
		return v_url;
	}

	public int getVip() {
		return vip;
	}

	public void setAdmin_pid(int admin_pid) {
		this.admin_pid = admin_pid;
	}

	public void setAnchor_avatar(String anchor_avatar) {
		this.anchor_avatar = anchor_avatar;
	}

	public void setAnchor_nickname(String anchor_nickname) {
		this.anchor_nickname = anchor_nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBigAvatar(String big_avatar) {
		this.big_avatar = big_avatar;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setLevel_url(int level_url) {
		this.level_url = level_url;
	}

	public void setLuck_number(String luck_number) {
		this.luck_number = luck_number;
	}

	public void setMedal_url(String medal_url) {
		this.medal_url = medal_url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public void setRenew_pid(int renew_pid) {
		this.renew_pid = renew_pid;
	}

	public void setRenew_price(int renew_price) {
		this.renew_price = renew_price;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public void setSmall_url(String small_url) {
		this.small_url = small_url;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setV_url(String v_url) {
		this.v_url = v_url;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}


}
