/*
 * Converts text to Latin letters with the ICU transliterator on API 29 and above. One lazily
 * created shared instance builds the transliterator once; toPinyin then runs each string through
 * it, or returns it as it is when the transliterator could not be built.
 */
package com.alsania.view;

import android.os.Build;

/**
 * Turns Chinese text into its pinyin in Latin letters, for sorting names by letter. Other
 * characters are kept; before Android 10 (no transliterator) the text comes back unchanged.
 */
public class PinyinConverter {

    private static PinyinConverter instance;

    /**
     * Held as Object and cast only behind the API check, so the ICU type is used only on API 29
     * and above.
     */
    private Object transliterator;

    private PinyinConverter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // The compound ID first transliterates Han characters to Latin, then reduces the
                // result to plain ASCII letters without tone marks. If creation throws, the field
                // stays null and toPinyin returns its input.
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public String toPinyin(String text) {
        // Null becomes an empty string, so callers can sort or compare the result without a null
        // check.
        if (text == null) {
            return "";
        }
        if (transliterator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ((android.icu.text.Transliterator) transliterator).transliterate(text);
        }
        return text;
    }
}
