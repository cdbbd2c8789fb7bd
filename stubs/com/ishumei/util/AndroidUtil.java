/*
 * Stand-in for the Shumei SDK's Android helper (com.ishumei.util.AndroidUtil), which no registry
 * serves. The stand-in holds no context, so it reports every permission as not granted.
 */
package com.ishumei.util;

import java.security.MessageDigest;

public class AndroidUtil {

    public static boolean hasPermission(String permission) {
        return false;
    }

    /**
     * MD5 of the text as lowercase hex; null for null text.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
