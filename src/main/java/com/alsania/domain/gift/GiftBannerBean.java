/*
 * Mutable holder for one gift banner: avatar and background strings, a gift id, a url, and upper
 * and lower text kept as CharSequence so styled text can pass through unchanged.
 */
package com.alsania.domain.gift;

public class GiftBannerBean {


	private String avatar;
	private String bg;
	private int giftId;
	private CharSequence lowerText;
	private CharSequence upperText;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Declared after its accessors, but it is an ordinary private field like the others.
	 */
	private String url;


	public String getAvatar() {
		return avatar;
	}

	public String getBg() {
		return bg;
	}

	public int getGiftId() {
		return giftId;
	}

	public CharSequence getLowerText() {
		return lowerText;
	}

	public CharSequence getUpperText() {
		return upperText;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setLowerText(CharSequence charSequence) {
		this.lowerText = charSequence;
	}

	public void setUpperText(CharSequence charSequence) {
		this.upperText = charSequence;
	}

}
