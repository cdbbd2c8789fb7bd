/*
 * Reads the whole file into memory in 8 KB chunks, then Base64-encodes it on a single line.
 */
package com.alsania.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a file into the data part of a data URI: "base64," followed by the file's bytes in
 * Base64, so "data:image/jpg;" + encode(path) is a complete data URI. An unreadable file gives
 * "base64," alone.
 */
public class FileEncoder {

	public static String encode(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			// A read failure is only logged; any bytes read before the failure are still encoded.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		// NO_WRAP keeps line breaks out of the output, since a data URI cannot contain them; a
		// 3-byte file gives 4 Base64 characters.
		return "base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
