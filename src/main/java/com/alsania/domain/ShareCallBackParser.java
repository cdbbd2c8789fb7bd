/*
 * Turns a share-callback response into a map holding a "connect" flag, plus the status code and
 * message from the response's status object.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCallBackParser extends ResponseParser {

	public ShareCallBackParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (null != mResponse) {
			return parseShareBackResult(mResponse);
		}
		return null;
	}
	
	/**
	 * json must be non-null. The literal "fail" gives {connect=1}. Otherwise connect is 0, and a
	 * missing status object returns null instead of a map. Text that is not a JSON object is
	 * logged and returns just {connect=0}, while a non-numeric statuscode throws
	 * NumberFormatException out of the method.
	 */
	public static HashMap<Object, Object> parseShareBackResult(String json) {
		HashMap<Object, Object> retMap = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			retMap.put("connect", 1);
			return retMap;
		} else {
			retMap.put("connect", 0);

			try {
				JSONObject jsobj = new JSONObject(json);

				// status
				JSONObject statusObject = jsobj.optJSONObject(STATUS_KEY);

				if (statusObject == null) {
					return null;
				} else {
					int statuscode = Integer.parseInt(statusObject
							.optString("statuscode"));
					String message = statusObject.optString("message");
					retMap.put(ApiEndpoints.statusCodeKey, statuscode);
					retMap.put(ApiEndpoints.messageKey, message);
					// Zero and non-zero codes both end with the same map of connect, code and
					// message.
					if (statuscode == 0) {
						jsobj.optJSONObject(DATA_KEY);
					} else {
						return retMap;
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return retMap;
	}
	
}
