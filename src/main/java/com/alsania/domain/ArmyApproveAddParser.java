package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.PhotoHolder;

import java.util.HashMap;

/**
 * Hands the raw response to PhotoHolder.parseArmyApproveAddResponse, and gives null while no
 * response is held.
 */
public class ArmyApproveAddParser extends ResponseParser {

	public ArmyApproveAddParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
		    return PhotoHolder.parseArmyApproveAddResponse(mResponse);
		}
		return null;
	}

}
