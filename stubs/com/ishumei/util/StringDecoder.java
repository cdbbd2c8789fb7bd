/*
 * Stand-in for the Shumei SDK's string helper (com.ishumei.util.StringDecoder), which no registry
 * serves. The SDK keeps its key names encoded; this stand-in does not decode them and hands the
 * text back as given.
 */
package com.ishumei.util;

public class StringDecoder {

    public static String decode(String encoded) {
        return encoded;
    }
}
