/*
 * Each call builds a fresh SimpleDateFormat, so these methods can be used from any thread. The
 * default locale and time zone decide the output.
 */
package com.alsania.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them, in the device's time zone.
 */
public class DateUtils {

	/**
	 * Today's date as yyyyMMdd, e.g. "20240105"; used as a per-day key.
	 */
	public static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
	}

	/**
	 * A time in milliseconds as "MM-dd HH:mm", e.g. "01-05 20:30".
	 */
	public static String formatMonthDayTime(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * A time in seconds as "yyyy-MM-dd", e.g. "2024-01-05".
	 */
	public static String formatDayFromSeconds(long seconds) {
		// The multiplication by 1000L is done in long arithmetic, so ten-digit second counts do
		// not overflow the way an int product would.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
	}
}
