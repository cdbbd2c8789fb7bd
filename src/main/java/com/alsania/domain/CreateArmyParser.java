/*
 * Returns null when no response text is held; otherwise the map comes entirely from the
 * net-package parseArmyCreate.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;

import java.util.HashMap;

/**
 * Thin wrapper that passes the raw reply to com.alsania.net.ResponseParser.parseArmyCreate.
 */
public class CreateArmyParser extends ResponseParser{

	public CreateArmyParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if(this.mResponse!=null)
			return com.alsania.net.ResponseParser.parseArmyCreate(this.mResponse);
		return null;
	}

}
