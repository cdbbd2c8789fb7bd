/*
 * Derives cache file names by hashing a URL's UTF-8 bytes with MD5 and writing the 16-byte digest
 * as hex. getFileName does the work, and the other three names return its result; a null URL gives
 * null.
 */
package com.alsania.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local file names for downloaded resources: the MD5 of the URL as 32 lowercase hex digits, so the
 * same URL always maps to the same cached file.
 */
public class UrlFileNames {

	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		try {
			return toMd5(url.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8, so this branch exists only to handle the checked exception.
			return toMd5(url.getBytes());
		}
	}

	public static String fileNameFor(String url) {
		return getFileName(url);
	}

	public static String fileNameOf(String url) {
		return getFileName(url);
	}

	public static String toFileName(String url) {
		return getFileName(url);
	}

	/**
	 * MD5 of the bytes as 32 lowercase hex digits; null when the digest is not available.
	 */
	public static String toMd5(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first; the mask drops sign extension, so
				// byte -1 (0xFF) gives "ff" and 0x0A gives "0a".
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
				sb.append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
