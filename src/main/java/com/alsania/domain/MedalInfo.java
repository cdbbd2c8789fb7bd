/*
 * Holds one medal's id, number, image address, title and description. jsonToMedalInfo builds it
 * from a JSON string, and callers read and change it through plain getters and setters.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 勋章id
	private int mid;
	// 勋章编号
	private String num;
	// 勋章图片地址
	private String image;
	// 勋章标题
	private String title;
	// 勋章描述
	private String descr;

	/**
	 * Only null input yields null. Malformed JSON is logged and returns an empty object rather
	 * than null. Absent or JSON-null keys are skipped, leaving mid at 0 and the strings null.
	 */
	public static MedalInfo jsonToMedalInfo(String jsonData) {
		MedalInfo info = null;
		JSONObject obj;
		if (null != jsonData) {
			info = new MedalInfo();
			try {
				obj = new JSONObject(jsonData);
				// mid is read as text and then parsed, so both 12 and "12" in the JSON give 12.
				if (!obj.isNull("mid"))// 勋章ID
					info.setMid(Integer.parseInt(obj.optString("mid")));
				if (!obj.isNull("num"))// 勋章编号
					info.setNum(obj.optString("num"));
				if (!obj.isNull("image"))// 勋章图片地址
					info.setImage(obj.optString("image"));
				if (!obj.isNull("title"))// 勋章标题
					info.setTitle(obj.optString("title"));
				if (!obj.isNull("descr"))// 勋章描述
					info.setDescr(obj.optString("descr"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return info;
	}

	public String getDescr() {
		return descr;
	}

	public String getImage() {
		return image;
	}

	public int getMid() {
		return mid;
	}

	public String getNum() {
		return num;
	}

	public String getTitle() {
		return title;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}
	
	public void setNum(String num) {
		this.num = num;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}
