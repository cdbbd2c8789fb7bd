/*
 * Serializable value holding one seat's user id, anonymity flag, nickname, gift image URL and
 * count, with a field-by-field comparison.
 */
package com.alsania.domain;

import java.io.Serializable;

public class GiftSeatBean implements Serializable {

	private int uid;
	private int isAnony;
	private String nickname;
	private String gift_url;
	private int realnum;
	
	
	
	private static final long serialVersionUID = 1L;

	
	public int getUid() {
		return uid;
	}


	public int getAnony() {
		return isAnony;
	}

	
	public String getNickname() {
		return nickname;
	}

	
	public String getGift_url() {
		return gift_url;
	}

	
	public int getRealnum() {
		return realnum;
	}


	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setAnony(int isAnony) {
		this.isAnony = isAnony;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public void setGift_url(String gift_url) {
		this.gift_url = gift_url;
	}


	public void setRealnum(int realnum) {
		this.realnum = realnum;
	}



	/**
	 * 判断数据相同
	 */
	public boolean isSameData(GiftSeatBean bean) {
		// Compares uid, nickname, gift_url and realnum but not isAnony, so two beans that differ
		// only in that flag count as the same. A null bean, nickname or gift_url throws
		// NullPointerException.
		boolean flag = false;

		if (uid == bean.getUid() && nickname.equals(bean.getNickname()) && gift_url.equals(bean.getGift_url()) &&  realnum == bean.getRealnum()) {
			flag = true;
		}

		return flag;
	}

	

}
