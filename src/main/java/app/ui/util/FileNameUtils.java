/*
 * Hashes the url's UTF-8 bytes with MD5 and writes each of the 16 bytes as two lowercase hex
 * digits, which gives a 32-character name; null is hashed as an empty url.
 */
package app.ui.util;

import java.security.MessageDigest;

/**
 * File names for cached downloads: the MD5 of the url in hex, so one url always maps to the same
 * name and any url gives a name that is safe on disk.
 */
public class FileNameUtils {

    public static String toFileName(String url) {
        if (url == null) {
            url = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
                // and never takes more than two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // When the digest fails, the url's hashCode in decimal is used instead; it may be
            // negative and is shorter than 32 characters.
            return String.valueOf(url.hashCode());
        }
    }
}
