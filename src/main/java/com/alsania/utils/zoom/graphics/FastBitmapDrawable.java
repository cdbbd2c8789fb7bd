/*
 * Wraps a bitmap as a BitmapDrawable tied to the given resources and adds no behaviour of its own;
 * setImageBitmap of ImageViewTouchBase builds one per bitmap.
 */
package com.alsania.utils.zoom.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable a zoomable image view shows a bitmap with; getBitmap gives the bitmap back.
 */
public class FastBitmapDrawable extends BitmapDrawable {

	public FastBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
