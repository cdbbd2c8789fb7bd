/*
 * Parses a poster or activity banner from a JSON string into a serializable PosterInfo.
 * jsonToPosterInfo renames several keys on the way in and drops everything from the first "#" of
 * the linked page address onward.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PosterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int actId;
	
	private int posterId;
	private int actStatus;
	private String avatar;
	private String title;
	private String webUrl;
	private int type;
	private int uid;
	private String image;
	/**
	 * Never set by jsonToPosterInfo, so it stays 0 unless setDisplayOrder is called.
	 */
	private int displayOrder;

	/**
	 * Returns null only for a null argument. On unparseable JSON the exception is printed and a
	 * PosterInfo with default fields is returned.
	 */
	public static PosterInfo jsonToPosterInfo(String json) {
		PosterInfo posterInfo = null;
		if (json != null) {
			posterInfo = new PosterInfo();
			try {
				JSONObject object = new JSONObject(json);
				posterInfo.setActId(object.optInt("act_id"));
				// The JSON key "status" fills actStatus.
				posterInfo.setActStatus(object.optInt("status"));
				posterInfo.setPosterId(object.optInt("poster_id"));
				posterInfo.setUid(object.optInt("uid"));
				posterInfo.setImage(object.optString("image"));
				// Keys differ from field names here: "ref_title" fills title. The statement after
				// it takes webUrl from "ref_html" and keeps only the text before the first "#". So
				// "page#top" becomes "page", a value starting with "#" becomes empty, and a
				// missing key gives the empty string.
				posterInfo.setTitle(object.optString("ref_title"));
				// 去掉链接中 # 之后的部分
				posterInfo.setWebUrl(object.optString("ref_html").split("#")[0]);
				posterInfo.setType(object.optInt("type"));
				posterInfo.setAvatar(object.optString("avatar"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return posterInfo;
	}

	public int getActId() {
		return actId;
	}

	public int getActStatus() {
		return actStatus;
	}

	public String getAvatar() {
		return avatar;
	}

	

	public int getDisplayOrder() {
		return displayOrder;
	}

	public String getImage() {
		return image;
	}

	public int getPosterId() {
		return posterId;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getUid() {
		return uid;
	}

	

	public String getWebUrl() {
		return webUrl;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public void setActStatus(int actStatus) {
		this.actStatus = actStatus;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPosterId(int posterId) {
		this.posterId = posterId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

}
