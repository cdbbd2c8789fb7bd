/*
 * Changes the view's layout params in place and applies them again, so the new width takes effect
 * on the next layout pass; the view's height is never changed.
 */
package com.alsania.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows a loaded icon (a level or rank badge) at the height its view was laid out with and a
 * width that keeps the picture's proportions: a 60x20 picture in a 15 px high view becomes 45 px
 * wide. A failed or empty load leaves the view as it was.
 */
public class ImageViewTransformation implements ImageLoader.ImageListener {
	private final ImageView imageView;

	public ImageViewTransformation(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		if (container == null || container.getBitmap() == null) {
			return;
		}
		Bitmap bitmap = container.getBitmap();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Only a fixed positive height can be scaled, because MATCH_PARENT and WRAP_CONTENT are
		// negative constants. A zero-height bitmap would divide by zero. In all these cases the
		// picture is shown without resizing.
		if (params != null && params.height > 0 && bitmap.getHeight() > 0) {
			// Multiplying before dividing keeps integer precision: 15*50/20 gives 37, whereas
			// dividing 50/20 first would give 2*15 = 30.
			params.width = params.height * bitmap.getWidth() / bitmap.getHeight();
			imageView.setLayoutParams(params);
		}
		imageView.setImageBitmap(bitmap);
	}
}
