/*
 * Holds one ice-breaking message set tied to a gift (gift id and name, a type, and three message
 * texts) and builds it from a JSON object string.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class IceBreakingInfo {
	
	private int gid;
	private String gift_name;
	private int type;
	private String ice_message;
	private String percent_message;
	private String reply_message;
	

	
	public int getGid() {
		return gid;
	}


	public String getGift_name() {
		return gift_name;
	}


	public int getType() {
		return type;
	}


	public String getIce_message() {
		return ice_message;
	}


	public String getPercent_message() {
		return percent_message;
	}


	public String getReply_message() {
		return reply_message;
	}


	public void setGid(int gid) {
		this.gid = gid;
	}


	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}


	public void setType(int type) {
		this.type = type;
	}


	public void setIce_message(String ice_message) {
		this.ice_message = ice_message;
	}


	public void setPercent_message(String percent_message) {
		this.percent_message = percent_message;
	}


	public void setReply_message(String reply_message) {
		this.reply_message = reply_message;
	}


	/**
	 * Returns null for a null or empty string. Any other text gets an object. If that text is not
	 * valid JSON, for example only spaces, the constructor throws JSONException, which is caught
	 * and leaves the strings null and gid and type 0.
	 */
	public static IceBreakingInfo jsonToBean(String json) {
		IceBreakingInfo iceBreakingInfo = null;
		if (json != null && !"".equals(json)) {
			iceBreakingInfo = new IceBreakingInfo();
			try {
				JSONObject item = new JSONObject(json);
				// Fields are read with opt* calls, so a missing key gives 0 or an empty string
				// rather than failing.
				iceBreakingInfo.setGid(item.optInt("gid"));
				iceBreakingInfo.setGift_name(item.optString("gift_name"));
				iceBreakingInfo.setType(item.optInt("type"));
				iceBreakingInfo.setIce_message(item.optString("ice_message"));
				iceBreakingInfo.setPercent_message(item.optString("percent_message"));
				iceBreakingInfo.setReply_message(item.optString("reply_message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return iceBreakingInfo;
	}
}
