/*
 * Holds an integer rate and its id, filled from JSON by jsonToRateInfo.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇率对象
 */
public class RateInfo {

	private int rate;//汇率
	private int rateid;//汇率ID
	

	public int getRate() {
		return rate;
	}

	public int getRateid() {
		return rateid;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setRateid(int rateid) {
		this.rateid = rateid;
	}

	public static RateInfo jsonToRateInfo(String json){
		RateInfo rateInfo = null;
		try {
			if (json != null) {
				rateInfo = new RateInfo();
				JSONObject data = new JSONObject(json);
				// optString turns a number into text, so "rateid": 3 and "rateid": "3" both give
				// 3. An absent key gives "", and parseInt then throws NumberFormatException, which
				// the JSONException catch does not take.
				rateInfo.setRateid(Integer.parseInt(data.optString("rateid")));
				rateInfo.setRate(Integer.parseInt(data.optString("rate")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rateInfo;
	}
}
