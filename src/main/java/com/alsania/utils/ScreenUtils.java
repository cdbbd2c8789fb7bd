/*
 * Reads the default display's width in pixels from the activity into a static field. The field
 * stays 0 until initScreenWidth has run.
 */
package com.alsania.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {
	
	/**
	 * 本手机的像素
	 */
	public static int screenWidth;
	
	public static void initScreenWidth(Activity activity) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		int gridCount = 5;
		int itemWidth = screenWidth / gridCount;
	}
}
