package com.alsania.utils;

/**
 * The answer of a two-button dialog: true for the confirming button (see BooleanCallback).
 */
public interface DialogResultListener extends BooleanCallback {
}
