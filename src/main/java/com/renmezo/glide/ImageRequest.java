/*
 * Passes setUrl's url to GlideRequest's load and turns submit into its start; nothing else is
 * added or overridden.
 */
package com.renmezo.glide;

import android.content.Context;

/**
 * A GlideRequest by url, in the words its callers use: setUrl, then submit.
 */
public class ImageRequest extends GlideRequest {
    public ImageRequest(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        load(url);
    }

    public void submit() {
        start();
    }
}
