/*
 * The application context keeps the request off any screen's lifecycle, and submit().get() waits
 * for the decoded bitmap; any exception, including an interrupt or a failed download, is printed
 * and gives null.
 */
package com.alsania.ui.share.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

/**
 * Loads a network image for a share message. It blocks until the image is there, so callers run it
 * off the main thread; a failed load gives null.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, String url) {
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
