/*
 * Treats null and a zero-length string alike as empty.
 */
package com.taltatec.crypto;

public class StringUtils2 {
    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
