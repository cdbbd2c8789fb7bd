/*
 * Serializable record of a second pop-up screen: whether one exists, its action, its pull icon and
 * its background colour, all stored as given with no checks. hasSecond is false until set.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * 用来记录二次弹屏的信息
 */
public class SecondPoster implements Serializable{
	/**
	 * 是否存在二次弹屏
	 */
	private boolean hasSecond;
	/**
	 * 二次弹屏对应的Action
	 */
	private String action;
	/**
	 * 二次弹屏拉动的icon
	 */
	private String pullImage;
	/**
	 * 二次弹屏拉动的背景颜色值
	 */
	private String backColor;

	public String getAction() {
		return action;
	}
	public String getBackColor() {
		return backColor;
	}
	public String getPullImage() {
		return pullImage;
	}
	public boolean isHasSecond() {
		return hasSecond;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}
	public void setHasSecond(boolean hasSecond) {
		this.hasSecond = hasSecond;
	}
	public void setPullImage(String pullImage) {
		this.pullImage = pullImage;
	}
	
}
