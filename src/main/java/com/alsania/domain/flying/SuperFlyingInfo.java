/*
 * Public-field record holding styled Android text, a list of background bitmaps, an untyped
 * templates object, and avatar and refer strings.
 */
package com.alsania.domain.flying;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;

public class SuperFlyingInfo {

	public SpannableStringBuilder spannableString;
	public ArrayList<Bitmap> bgList;
	public Object templates;
	public String avatar;
	public String refer;
}
