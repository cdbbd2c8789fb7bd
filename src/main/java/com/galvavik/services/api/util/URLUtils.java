/*
 * Turns a single value into a query-string component with the same output as encodeURIComponent.
 */
package com.galvavik.services.api.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtils {

    /**
     * Encodes a query value as JavaScript's encodeURIComponent does: UTF-8, a space becomes "%20",
     * and the characters ! ' ( ) ~ stay as they are. A null value gives "".
     */
    public static String encodeURIComponent(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder does form encoding, so a space comes out as '+'; a real plus is already
            // '%2B', so only spaces are rewritten, and then the five kept characters are
            // unescaped.
            return URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
