/*
 * Hashes the text with the secret appended using MD5 and returns the 16-byte digest as a
 * 32-character hex string.
 */
package com.galvavik.core.api.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs with the app's secret: the lower-case hex MD5 of the signed text followed by the secret.
 */
public class MD5SecurityUtil {

    public String sign(String toBeSigned, String appSecurity) {
        // A null secret counts as empty, so only the text is hashed.
        String text = toBeSigned + (appSecurity != null ? appSecurity : "");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns negative bytes positive so each prints as two hex digits, e.g.
                // byte -1 gives 255 and "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
