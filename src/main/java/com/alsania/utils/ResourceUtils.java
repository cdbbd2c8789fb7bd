/*
 * Null-tolerant release helpers: clearList empties the list in place, so every holder of it sees
 * it empty, and closeCursor closes only a still-open cursor.
 */
package com.alsania.utils;

import android.database.Cursor;

import java.util.List;

/**
 * Frees what screens and database readers hold: lists are emptied and cursors closed; null is
 * ignored.
 */
public class ResourceUtils {

	public static void clearList(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
