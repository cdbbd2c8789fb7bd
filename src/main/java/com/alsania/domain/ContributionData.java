/*
 * Serializable container for a show's summary: a show-time string, total contribution and total
 * gift count as longs, and two lists of ContributionBean rows, one for fans and one for gifts. The
 * setters keep the list objects passed in, so later changes the caller makes to them show through
 * the getters.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

public class ContributionData implements Serializable{
	private String showTime;// 表演时长
	private long totalContribute;// 表演获得付费粉丝总贡献值
	private List<ContributionBean> fansList;// 付费粉丝送礼列表
	private long totalGift;// 表演获得礼物总数
	private List<ContributionBean> giftList;// 表演获得礼物列表
	/**
	 * Returns null until setFansList is called; getGiftList behaves the same way.
	 */
	public List<ContributionBean> getFansList() {
		return fansList;
	}
	public List<ContributionBean> getGiftList() {
		return giftList;
	}
	public String getShowTime() {
		return showTime;
	}
	public long getTotalContribute() {
		return totalContribute;
	}
	public long getTotalGift() {
		return totalGift;
	}
	public void setFansList(List<ContributionBean> fansList) {
		this.fansList = fansList;
	}
	public void setGiftList(List<ContributionBean> giftList) {
		this.giftList = giftList;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	public void setTotalContribute(long totalContribute) {
		this.totalContribute = totalContribute;
	}
	public void setTotalGift(long totalGift) {
		this.totalGift = totalGift;
	}

}
