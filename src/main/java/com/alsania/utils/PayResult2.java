/*
 * A subclass that only renames PayResult; its constructor hands the raw result map on to
 * PayResult.
 */
package com.alsania.utils;

import com.alsania.domain.PayResult;

import java.util.Map;

/**
 * The Alipay result under the name AliRechargeActivity uses; it is PayResult.
 */
public class PayResult2 extends PayResult {
	public PayResult2(Map<String, String> rawResult) {
		super(rawResult);
	}
}
