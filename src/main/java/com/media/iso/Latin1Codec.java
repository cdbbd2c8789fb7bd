/*
 * Converts between strings and Latin-1 bytes for box fields.
 */
package com.media.iso;

import java.nio.charset.StandardCharsets;

/**
 * Latin-1 (ISO-8859-1) text of box fields: one byte a character.
 */
public final class Latin1Codec {
    private Latin1Codec() {
    }

    public static byte[] encode(String s) {
        // Characters above U+00FF become '?'.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static String decode(byte[] data) {
        // Every byte maps to a character, so decoding never fails.
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
