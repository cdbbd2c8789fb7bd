/*
 * ResponseParser set to the hash-map type. A present response is handed to
 * PhotoHolder.parseStatusOnlyResponse, and a null response gives null.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.PhotoHolder;

import java.util.HashMap;

/**
 * 设置军团审核
 */
public class SetArmyApproveParser extends ResponseParser{

	public SetArmyApproveParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return PhotoHolder.parseStatusOnlyResponse(mResponse);
		}
		return null;
	}

}
