/*
 * Callback that reports whether an operation succeeded as a single boolean.
 */
package com.alsania.utils;

public interface BooleanCallback {
	void onResult(boolean success);
}
