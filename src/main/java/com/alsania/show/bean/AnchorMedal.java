/*
 * Plain mutable holder for one medal's data: a description, a display order, expire and indate
 * integers, a show flag, an id, a name, an image URL and a status code. Each field is read and
 * written only through its getter and setter, with no validation. Unlike the army beans beside it,
 * it has no JSON parsing method and does not implement Serializable, so callers fill it field by
 * field.
 */
package com.alsania.show.bean;

/**
 * 主播勋章
 */
public class AnchorMedal {
	private String desc;
	private int displayOrder;
	private int expire;

	private int indate;
	private int isShow;
	private int medalId;
	private String medalName;
	private String medalUrl;
	/** 0-关闭，1-显示，2-拥有，3-拥有并佩戴 */
	private int status;

	public String getDesc() {
		return desc;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public int getExpire() {
		return expire;
	}

	public int getIndate() {
		return indate;
	}

	public int getIsShow() {
		return isShow;
	}

	public int getMedalId() {
		return medalId;
	}

	public String getMedalName() {
		return medalName;
	}

	public String getMedalUrl() {
		return medalUrl;
	}

	/**
	 * Returns the raw code as set; nothing checks it against the 0 to 3 values listed on the
	 * field, so any int passed to setStatus comes back unchanged.
	 */
	public int getStatus() {
		return status;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}

	public void setIndate(int indate) {
		this.indate = indate;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public void setMedalId(int medalId) {
		this.medalId = medalId;
	}

	public void setMedalName(String medalName) {
		this.medalName = medalName;
	}

	public void setMedalUrl(String medalUrl) {
		this.medalUrl = medalUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
