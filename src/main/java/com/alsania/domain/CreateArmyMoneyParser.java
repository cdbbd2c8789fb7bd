/*
 * Turns the raw reply about the army-creation cost into a HashMap. A reply of exactly "fail" gives
 * only connect=1; otherwise connect=0 is added, then the status code and message, and
 * createArmyCoin when the status code is 0 and the data object holds armyConfigData.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateArmyMoneyParser extends ResponseParser {
	public CreateArmyMoneyParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		// No response text gives null, as does a reply whose JSON lacks the status object.
		if (this.mResponse != null) {
			HashMap<Object, Object> result = new HashMap<Object, Object>();
			JSONObject json;
			if (this.mResponse.equals("fail")) {
				result.put("connect", 1);
			} else {
				result.put("connect", 0);
				try {
					json = new JSONObject(this.mResponse);
					JSONObject status = json.optJSONObject(ResponseParser.STATUS_KEY);
					if (status == null) {
						return null;
					}

					int statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, Integer.valueOf(statuscode));
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						JSONObject data = json.optJSONObject(ResponseParser.DATA_KEY);
						if (data != null) {
							JSONObject armyConfigData = data
									.optJSONObject("armyConfigData");
							if (armyConfigData != null) {
								int createArmyCoin = armyConfigData.optInt("createArmyCoin");
								result.put("createArmyCoin", createArmyCoin);
							}
						}
					}
				} catch (JSONException e) {
					// The JSON error is swallowed, so the caller still gets a map holding
					// connect=0 and whatever entries were put before the failure.
					e.printStackTrace();
				} 
				return result;
			}
			return result;
		}
		return null;
	}
}
