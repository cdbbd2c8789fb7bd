/*
 * Walks the URL by code point, so a surrogate pair is encoded as one character. ASCII letters,
 * digits and ALLOWED characters are copied as they are, and every other code point is written as
 * its UTF-8 bytes in %XX form.
 */
package com.taltatec.web.url.util;

import java.nio.charset.StandardCharsets;

/**
 * Makes a composed URL safe to load: every character that may not stand in a URL as it is (a
 * space, a non-ASCII letter, a quote...) is percent-encoded as UTF-8, while the characters that
 * give the URL its structure and existing %XX escapes are kept. A null URL stays null.
 */
public class UrlProcessor {
    private static final String ALLOWED = "-._~:/?#[]@!$&'()*+,;=%";

    public static String process(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); ) {
            int codePoint = url.codePointAt(i);
            i += Character.charCount(codePoint);
            // The ASCII test is needed because isLetterOrDigit also accepts letters such as é,
            // which must be encoded: é becomes %C3%A9 and a space becomes %20.
            if (codePoint < 128 && (Character.isLetterOrDigit(codePoint) || ALLOWED.indexOf(codePoint) >= 0)) {
                sb.append((char) codePoint);
            } else {
                for (byte b : new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        }
        return sb.toString();
    }
}
