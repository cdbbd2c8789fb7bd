/*
 * Copies two entries of a payment result map into read-only fields, once, at construction.
 */
package com.alsania.domain;

import java.util.Map;

/**
 * The result map a payment returns: its status code (9000 paid, 8000 pending, 6001 cancelled)
 * and its result text.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves both fields null instead of failing; a missing key likewise gives
		// null.
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
