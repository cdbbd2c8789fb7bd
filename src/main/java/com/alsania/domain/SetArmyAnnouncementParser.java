/*
 * ResponseParser set to the hash-map type. A present response is parsed by
 * PhotoHolder.parseArmyCreateResponse, and a null response gives null.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.PhotoHolder;

import java.util.HashMap;

/**
 * 设置军团公告
 */
public class SetArmyAnnouncementParser extends ResponseParser {

	public SetArmyAnnouncementParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return PhotoHolder.parseArmyCreateResponse(mResponse);
		}
		return null;
	}
}
