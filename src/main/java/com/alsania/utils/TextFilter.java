/*
 * Wraps EmojiParser.parse behind a lazily created singleton; filter and format give the same
 * result for the same text.
 */
package com.alsania.utils;

import android.text.SpannableStringBuilder;

import app.emoji.EmojiParser;

/**
 * Prepares user-written text (signatures, greetings, comments, room chat) for display: the emoji
 * codes it holds become emoji images (see EmojiParser). A null text gives an empty text.
 */
public class TextFilter {
	private static TextFilter instance;

	private TextFilter() {
	}

	/**
	 * Synchronized so two threads calling it first at the same moment still share one instance.
	 */
	public static synchronized TextFilter getInstance() {
		if (instance == null) {
			instance = new TextFilter();
		}
		return instance;
	}

	public SpannableStringBuilder filter(String text) {
		return EmojiParser.parse(text);
	}

	/**
	 * The same display form for text put back into an input box for editing.
	 */
	public SpannableStringBuilder format(String text) {
		return filter(text);
	}
}
