/*
 * A forwarding name for AppNavigator.compressPhoto; the result and the meaning of angle come from
 * that method.
 */
package com.alsania.utils;

import android.content.Context;

import java.io.File;

/**
 * Files made from photos the user picked or cropped.
 */
public class FileHelper {

	/**
	 * The downscaled, rotated copy of the photo at path that gets uploaded; an angle of -1 takes
	 * the rotation from the photo's EXIF data (see AppNavigator.compressPhoto).
	 */
	public static File createFile(Context context, String path, int angle) {
		return AppNavigator.compressPhoto(context, path, angle);
	}
}
