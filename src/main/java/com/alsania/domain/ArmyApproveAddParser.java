package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.JsonParser;

import java.util.HashMap;

/**
 * Hands the raw response to JsonParser.parseArmyApproveAddResponse, and gives null while no
 * response is held.
 */
public class ArmyApproveAddParser extends ResponseParser {

	public ArmyApproveAddParser() {
		super(2);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
		    return JsonParser.parseArmyApproveAddResponse(mResponse);
		}
		return null;
	}

}
