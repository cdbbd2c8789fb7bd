/*
 * Parses lid, image and dsc from a JSON string. Each field is set only when its key is present and
 * not JSON null, so an absent key leaves 0 or null rather than the "" that optString would give.
 * Null input returns null.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class RankInfo {

	private int lid;
	private String image;
	private String dsc;

	public static RankInfo jsonToRankInfo(String result) {
		RankInfo rankInfo = null;
		if (result != null) {
			rankInfo = new RankInfo();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(!jsonObject.isNull("lid")){
					// Reading lid as text and then parsing it accepts both 5 and "5". A
					// non-numeric value throws NumberFormatException, which the JSONException
					// catch does not handle, so it reaches the caller.
					rankInfo.setLid(Integer.parseInt(jsonObject.optString("lid")));
				}
				if(!jsonObject.isNull("image")){
					rankInfo.setImage(jsonObject.optString("image"));
				}
				if(!jsonObject.isNull("dsc")){
					rankInfo.setDsc(jsonObject.optString("dsc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rankInfo;
	}

	public String getDsc() {
		return dsc;
	}

	public String getImage() {
		return image;
	}

	public int getLid() {
		return lid;
	}

	public void setDsc(String dsc) {
		this.dsc = dsc;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLid(int lid) {
		this.lid = lid;
	}
}
