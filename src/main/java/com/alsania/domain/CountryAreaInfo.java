/*
 * Serializable holder pairing an int area code with its name and a sort-letter string; area and
 * areaName are public, so callers can set them without the setters.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * 国家/地区信息
 * 
 */
public class CountryAreaInfo implements Serializable {
	private String sortLetters;  //显示数据拼音的首字母   
	public int area;// 地区
	public String areaName;// 地区名
	public int getArea() {
		return area;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setArea(int area) {
		this.area = area;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	} 

}
