/*
 * Both readers return a neutral value, 0 or null, for anything unusable instead of throwing, so
 * callers need no try blocks.
 */
package com.alsania.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lenient reads from server JSON, where numbers sometimes arrive as text.
 */
public class JsonUtils {

	/**
	 * The value as an int, whether it is a number or numeric text ("12", "12.0"); 0 when it is
	 * missing, null or not a number.
	 */
	public static int getInt(JSONObject obj, String key) {
		if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
			return 0;
		}
		Object value = obj.opt(key);
		if (value instanceof Number) {
			// Doubles and longs are narrowed, so a JSON number 12.9 gives 12.
			return ((Number) value).intValue();
		}
		try {
			// Text is parsed as a double and cut toward zero: "12.0" gives 12 and " -3.7 " gives
			// -3.
			return (int) Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A date given as "yyyy-MM-dd" (a time after it is ignored) or as seconds since 1970; null
	 * when it is missing or unreadable.
	 */
	public static Date getDate(JSONObject obj, String key) {
		if (obj == null || key == null || obj.isNull(key)) {
			return null;
		}
		String text = obj.optString(key);
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		// Digits-only text is taken as seconds and converted to milliseconds; text with a sign or
		// a dot goes on to the date parser instead.
		if (TextUtils.isDigitsOnly(text)) {
			return new Date(Long.parseLong(text) * 1000L);
		}
		try {
			// The parser stops after the pattern, so the result is midnight in the device's time
			// zone.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
