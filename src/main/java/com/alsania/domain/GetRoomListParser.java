package com.alsania.domain;

import com.q.http.ResponseParser;

import java.util.HashMap;

/**
 * Hands parsing to PhotoHolder, reading the list stored under "rooms".
 */
public class GetRoomListParser extends ResponseParser {
	public GetRoomListParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}
	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return com.alsania.net.PhotoHolder.parseAttentionRooms(mResponse,"rooms");
		}
		return null;
	}
}
