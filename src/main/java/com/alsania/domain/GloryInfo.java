/*
 * Holds one glory entry's title, image and three integer codes, and builds it from a JSON object
 * string through the static factory.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class GloryInfo {

	private String title;
	private String image;
	private int type;
	private int subtype;
	private int template;

	/**
	 * Returns null only for a null string. optString and optInt do not throw, so a JSONException
	 * comes only from malformed text; that leaves title and image null and all three ints 0. A
	 * missing key instead gives an empty string or 0.
	 */
	public static GloryInfo jsonToGloryInfo(String result) {
		GloryInfo gloryInfo = null;
		if (result != null) {
			gloryInfo = new GloryInfo();
			try {
				JSONObject json = new JSONObject(result);
				gloryInfo.setTitle(json.optString("title"));
				gloryInfo.setImage(json.optString("image"));
				// These optInt calls fall back to 0 when a key is missing or non-numeric,
				// so the optInt pass below always runs.
				gloryInfo.setType(json.optInt("type"));
				gloryInfo.setSubtype(json.optInt("subtype"));
				gloryInfo.setTemplate(json.optInt("template"));

				gloryInfo.setTitle(json.optString("title"));
				gloryInfo.setImage(json.optString("image"));
				gloryInfo.setType(json.optInt("type"));
				gloryInfo.setSubtype(json.optInt("subtype"));
				gloryInfo.setTemplate(json.optInt("template"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gloryInfo;
	}

	public String getImage() {
		return image;
	}

	public int getSubtype() {
		return subtype;
	}

	public int getTemplate() {
		return template;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
}
