/*
 * Reads, writes and creates a device id kept as a single line in a file on external storage.
 * createDeviceId generates an id and writes it in one step. readDeviceId returns only the first
 * line, trimmed, and writeDeviceId replaces the whole file each time. None of the methods throw
 * for I/O problems: a failed read shows up only as a null result, and a failed write not at all.
 */
package com.alsania.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * Keeps the device id in a file on shared storage as well as in the preferences, so that it
 * outlives a reinstall of the app. Every failure to read or write the file is silent: the
 * preferences copy then stands alone.
 */
public class DeviceIdHelper {

	private static File idFile() {
		// The path is fixed, so every read sees what the last successful write put there.
		return new File(Environment.getExternalStorageDirectory(), ".elbedex" + File.separator + "device_id");
	}

	/**
	 * The stored id, or null when there is none or it cannot be read.
	 */
	public static String readDeviceId(Context context) {
		File file = idFile();
		if (!file.isFile()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String id = reader.readLine();
			// Only the first line counts; an empty file or an empty first line reads as having no
			// id.
			return TextUtils.isEmpty(id) ? null : id.trim();
		} catch (IOException e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static void writeDeviceId(String deviceId, Context context) {
		File file = idFile();
		File dir = file.getParentFile();
		// When the folder is missing and cannot be made, the write is skipped without any signal.
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileWriter writer = null;
		try {
			// false opens the file for overwriting, so it only ever holds the latest id.
			writer = new FileWriter(file, false);
			writer.write(deviceId);
		} catch (IOException ignored) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * A new random id (32 hex digits), stored at once.
	 */
	public static String createDeviceId(Context context) {
		// A random UUID has 36 characters; removing its four dashes leaves the 32 hex digits.
		String id = UUID.randomUUID().toString().replace("-", "");
		writeDeviceId(id, context);
		return id;
	}
}
