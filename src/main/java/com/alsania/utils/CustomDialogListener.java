/*
 * Lets a dialog listener stand where a BooleanCallback is expected: onResult forwards the answer
 * to onDialogClick.
 */
package com.alsania.utils;

/**
 * The answer of a two-button dialog, reported through onDialogClick.
 */
public interface CustomDialogListener extends BooleanCallback {

	void onDialogClick(boolean confirmed);

	@Override
	default void onResult(boolean success) {
		onDialogClick(success);
	}
}
