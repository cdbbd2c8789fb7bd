/*
 * A Volley image callback that draws a loaded avatar clipped round; each instance is bound to the
 * one view it was built with.
 */
package com.alsania.utils;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows a loaded avatar as a round picture in its view; a failed or empty load leaves the view as
 * it was.
 */
public class AvatarImageListener implements ImageLoader.ImageListener {
	private final ImageView imageView;

	public AvatarImageListener(ImageView imageView) {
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
			imageView.setImageBitmap(Utils.toRoundedBitmap(container.getBitmap(), 0));
		}
	}
}
