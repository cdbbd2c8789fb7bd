/*
 * Gson fills the single field from the JSON key named in the annotation.
 */
package com.alsania.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A response whose data is one string, e.g. a token or a room code; read with Gson.
 */
public class StrBean {

	@SerializedName("str")
	private String str;

	public String getStr() {
		return str;
	}
}
