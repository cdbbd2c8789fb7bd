/*
 * Serializable wrapper pairing one anchor record with a list of anchor records, tagged by an int
 * type and subType.
 */
package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.List;

public class PKDetailInfo implements Serializable{
	private int subType;
	private int type;
	private PKAnchorInfoBean pkData;
	/**
	 * Stays null until setItems is called, because no empty list is created here.
	 */
	private List<PKAnchorInfoBean> items;
	public List<PKAnchorInfoBean> getItems() {
		return items;
	}
	public PKAnchorInfoBean getPkData() {
		return pkData;
	}
	public int getSubType() {
		return subType;
	}
	public int getType() {
		return type;
	}
	public void setItems(List<PKAnchorInfoBean> items) {
		this.items = items;
	}
	public void setPkData(PKAnchorInfoBean pkData) {
		this.pkData = pkData;
	}
	public void setSubType(int subType) {
		this.subType = subType;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	
}
