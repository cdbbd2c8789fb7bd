/*
 * Static helpers that hand image loading to ImageLoader2. URL loads build a new loader per call,
 * set the URL and target view, and call load. Resource loads go to its static loadRoundedResource.
 */
package com.alsania.utils;

import android.content.Context;
import android.widget.ImageView;

import com.alsania.utils.image.ImageLoader2;

public class ImageUtils {
    public static void display(Context context, String url, ImageView imageView) {
        ImageLoader2 loader = new ImageLoader2(context);
        loader.setUrl(url);
        loader.setImageView(imageView);
        loader.load();
    }

    /**
     * Takes the context from the view itself and turns on both circle and center crop before
     * loading.
     */
    public static void displayWithDefaults(String imageUrl, ImageView imageView) {
        ImageLoader2 loader = new ImageLoader2(imageView.getContext());
        loader.setUrl(imageUrl);
        loader.setCircleCrop(true);
        loader.setCenterCrop(true);
        loader.setImageView(imageView);
        loader.load();
    }

    public static void displayWithSize(Context context, int px, int loadingDefaultId, ImageView targetImageView) {
        ImageLoader2.loadRoundedResource(context, px, loadingDefaultId, targetImageView);
    }

    /**
     * Delegates unchanged to display.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        display(context, url, imageView);
    }

    /**
     * The drawable resource with rounded corners of cornerRadius px.
     */
    public static void loadRoundedResImage(Context context, int resourceId, int cornerRadius, ImageView imageView) {
        ImageLoader2.loadRoundedResource(context, resourceId, cornerRadius, imageView);
    }
}
