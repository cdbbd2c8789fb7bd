/*
 * Holds one banner's image and its click-through target as two strings, with plain getters and
 * setters and no validation.
 */
package com.alsania.domain.gift;

public class CommonBanner {

	private String bannerImg;     //   banner图
	private String bannerUrl;    //  banner点击后跳转地址

	public String getBannerImg() {
		return bannerImg;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

}
