/*
 * Lists client terminal kinds and maps text to a constant by case-insensitive lookup, using
 * Unknown for null or unmatched input.
 */
package com.galvavik.themeservice.domain;

import java.util.HashMap;
import java.util.Map;

public enum TerminalType {
	All,
	IOS,
	Android,
	Web,
	H5,
	IOS2,
	Android2,
	Unknown;
	
	private static Map<String, TerminalType> terminalTypes = buildMap();
   
	private static Map<String, TerminalType> buildMap() {
		Map<String, TerminalType> result = new HashMap<String, TerminalType>();
		for (TerminalType type : values()) {
			result.put(type.name().toUpperCase(), type);
		}
		return result;
	}
	
	/**
	 * Example: "android2" gives Android2, while "desktop" gives Unknown.
	 */
	public static TerminalType of(String value) {
		if (value == null)
			return Unknown;
		
		TerminalType terminalType = terminalTypes.get(value.toUpperCase());
		return terminalType == null ? Unknown : terminalType;
	}
}
