/*
 * True for null or zero-length strings; whitespace alone counts as content.
 */
package com.u.utils;

public class StringUtils2 {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.equals("");
    }
}
