/*
 * A Volley image callback that shows the loaded bitmap as it is, with no resizing or clipping; one
 * instance serves one view.
 */
package com.alsania.utils;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Puts a loaded picture into its view; a failed or empty load leaves the view as it was.
 */
public class ImageLoadListener implements ImageLoader.ImageListener {
	private final ImageView imageView;

	public ImageLoadListener(ImageView imageView, Context context) {
		this.imageView = imageView;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		// Volley may first answer with an immediate container that holds no bitmap while the
		// download runs; that call is skipped, and the later call fills the view.
		if (container != null && container.getBitmap() != null) {
			imageView.setImageBitmap(container.getBitmap());
		}
	}
}
