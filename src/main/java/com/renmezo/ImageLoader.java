/*
 * Application-wide image entry point: one lazily made instance serves the displayImage calls,
 * while the static load methods work without it. Some calls go through Volley's get with the
 * BitmapCache; others go through ImageLoader2 or through a GlideRequest that is built here and
 * started at once. Placeholder handling follows GlideRequest, where one resource id serves as both
 * the loading image and the error image.
 */
package com.renmezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renmezo.glide.GlideRequest;

/**
 * Image loading with placeholder and error images, beside ImageLoader2 (which sizes by width and height).
 * The shared instance is also Volley's ImageLoader: displayImage with an ImageLoader.ImageListener
 * fetches through Volley (bitmaps kept in a memory cache) and hands the result to the listener.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {
    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        // The application context outlives any activity, so the singleton keeps no screen alive.
        super(Volley.newRequestQueue(context.getApplicationContext()), new BitmapCache());
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context counts; later contexts are ignored once the instance exists.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Leaves the load type unset, so start() loads by url.
     */
    private static GlideRequest request(Context context, String url, int placeholder) {
        GlideRequest request = new GlideRequest(context);
        request.load(url);
        request.setPlaceholder(placeholder);
        return request;
    }

    /**
     * Loads url into imageView with the default placeholder, through the context held by this
     * instance.
     */
    public void displayImage(String url, ImageView imageView) {
        // Takes the same path as the static loadImageDefault, using the held application context.
        loadImageDefault(context, url, imageView);
    }

    /**
     * Fetches url through Volley; the listener puts the bitmap in place.
     */
    public void displayImage(String url, ImageView imageView, ImageListener listener) {
        get(url, listener);
    }

    /**
     * Loads url into imageView, showing placeholder while it loads and if it fails.
     */
    public void displayImage(String url, ImageView imageView, int placeholder) {
        // placeholder fills both slots, so it shows while the image loads and again if the load
        // fails.
        loadImageSized(context, url, placeholder, placeholder, imageView);
    }

    /**
     * Shows placeholder, then fetches url through Volley; the listener puts the bitmap in place.
     */
    public void displayImage(String url, ImageView imageView, int placeholder, ImageListener listener) {
        // Set before the fetch, so the view shows something until the listener puts the bitmap in
        // place.
        imageView.setImageResource(placeholder);
        get(url, listener);
    }

    /**
     * Empties the disk cache of loaded images; blocks, so call it off the main thread.
     */
    public void clearDiscCache(Context context) {
        com.bumptech.glide.Glide.get(context.getApplicationContext()).clearDiskCache();
    }

    /** Volley's bitmap cache: the most recently used bitmaps, up to an eighth of the heap. */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageCache {
        BitmapCache() {
            // The max size is in bytes: a 256 MB heap limit gives 32 MB of bitmaps.
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts bytes, which matches the unit of the max size.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }

    public static void loadResImage(Context context, int resId, ImageView imageView) {
        ImageLoader2.loadResImage(context, resId, imageView);
    }

    public static void loadImageDefault(Context context, String url, ImageView imageView) {
        ImageLoader2.loadImageDefault(context, url, imageView);
    }

    public static void loadImageCropped(Context context, String url, ImageView imageView) {
        ImageLoader2.loadImageCropped(context, url, imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        // Avatars take the same cropped load as loadImageCropped.
        ImageLoader2.loadImageCropped(context, url, imageView);
    }

    public static void loadLevelImage(Context context, String url, ImageView imageView) {
        ImageLoader2.loadImage(context, url, imageView);
    }

    public static void loadImageSized(Context context, String url, int placeholder, int error, ImageView imageView) {
        // placeholder wins when it is non-zero; otherwise error fills the placeholder slot. Since
        // GlideRequest uses that one id for both loading and failure, placeholder 5 with error 7
        // shows 5 in both cases, and 0 with 7 shows 7.
        GlideRequest request = request(context, url, placeholder != 0 ? placeholder : error);
        request.into(imageView);
        request.start();
    }

    public static void loadRoundedImageSized(Context context, String url, int radius, int placeholder, int error,
            ImageView imageView) {
        GlideRequest request = request(context, url, placeholder != 0 ? placeholder : error);
        // GlideRequest rounds only when radius is above zero.
        request.setRounded(true);
        request.setRadius(radius);
        request.into(imageView);
        request.start();
    }

    public static void loadBitmap(Context context, final String url, int placeholder, int error,
            final ImageLoader2.BitmapCallback callback) {
        GlideRequest request = request(context, url, placeholder != 0 ? placeholder : error);
        // A target set here takes precedence over any ImageView in start().
        request.setTarget(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Bitmap bitmap = null;
                if (resource instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) resource).getBitmap();
                } else if (resource instanceof GifDrawable) {
                    // A GIF yields its first frame.
                    bitmap = ((GifDrawable) resource).getFirstFrame();
                }
                // Any other drawable type reaches the callback as a null bitmap. A failed load
                // never calls back, since only onResourceReady is overridden.
                callback.onBitmapLoaded(url, bitmap);
            }
        });
        request.start();
    }
}
