/*
 * A named entry point for hashing; the digest itself comes from UrlFileNames.toMd5.
 */
package com.alsania.utils;

/**
 * One-way digests for ids sent to the server.
 */
public class CryptoUtils {

	/**
	 * The MD5 of the bytes as 32 lowercase hex digits.
	 */
	public static String encrypt(byte[] data) {
		return UrlFileNames.toMd5(data);
	}
}
