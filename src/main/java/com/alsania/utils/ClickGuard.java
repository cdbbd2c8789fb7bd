/*
 * Remembers for each key when a click was last allowed, in one map guarded by the class lock.
 */
package com.alsania.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated clicks per receiver: a receiver may act at most once within 500 ms.
 */
public class ClickGuard {
	private static final long INTERVAL_MS = 500;
	private static final Map<String, Long> lastAllowed = new HashMap<String, Long>();

	public static synchronized boolean isAllowed(String key) {
		long now = System.currentTimeMillis();
		Long last = lastAllowed.get(key);
		// A refused click does not move the stored time. With clicks at 0, 300 and 600 ms, the
		// second is dropped and the third is allowed.
		if (last != null && now - last < INTERVAL_MS) {
			return false;
		}
		lastAllowed.put(key, now);
		return true;
	}
}
