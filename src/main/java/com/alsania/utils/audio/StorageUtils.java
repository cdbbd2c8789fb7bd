/*
 * Compares the external storage state with MEDIA_MOUNTED, so read-only or removed storage counts
 * as not mounted.
 */
package com.alsania.utils.audio;

import android.os.Environment;

/**
 * Whether shared storage can be written, for saving recordings and media.
 */
public class StorageUtils {

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
