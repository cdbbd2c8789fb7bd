/*
 * Serializable holder for one tag: its id and name, two int picture values, and an int selection
 * state. All of them are set only through the setters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class BoardTagPerson implements Serializable{
	// 标签id
	private int tag_id;
	//选中与非选中的图片
	private int select_pic;
	private int disselect_pic;
	/**
	 * Nothing here limits select_statc; any int a caller sets is kept as is.
	 */
	private int select_statc;
	private String tag_name;
	
	public int getTag_id() {
		return tag_id;
	}
	public int getSelect_pic() {
		return select_pic;
	}
	public int getDisselect_pic() {
		return disselect_pic;
	}
	public int getSelect_statc() {
		return select_statc;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}
	public void setSelect_pic(int select_pic) {
		this.select_pic = select_pic;
	}
	public void setDisselect_pic(int disselect_pic) {
		this.disselect_pic = disselect_pic;
	}
	public void setSelect_statc(int select_statc) {
		this.select_statc = select_statc;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	
}
