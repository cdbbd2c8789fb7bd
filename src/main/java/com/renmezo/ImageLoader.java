package com.renmezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renmezo.glide.GlideRequest;

/**
 * Image loading with placeholder and error images, beside ImageLoader2 (which sizes by width and height).
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    private static GlideRequest request(Context context, String url, int placeholder) {
        GlideRequest request = new GlideRequest(context);
        request.load(url);
        request.setPlaceholder(placeholder);
        return request;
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
        ImageLoader2.loadImageCropped(context, url, imageView);
    }

    public static void loadLevelImage(Context context, String url, ImageView imageView) {
        ImageLoader2.loadImage(context, url, imageView);
    }

    public static void loadImageSized(Context context, String url, int placeholder, int error, ImageView imageView) {
        GlideRequest request = request(context, url, placeholder != 0 ? placeholder : error);
        request.into(imageView);
        request.start();
    }

    public static void loadRoundedImageSized(Context context, String url, int radius, int placeholder, int error,
            ImageView imageView) {
        GlideRequest request = request(context, url, placeholder != 0 ? placeholder : error);
        request.setRounded(true);
        request.setRadius(radius);
        request.into(imageView);
        request.start();
    }

    public static void loadBitmap(Context context, final String url, int placeholder, int error,
            final ImageLoader2.BitmapCallback callback) {
        GlideRequest request = request(context, url, placeholder != 0 ? placeholder : error);
        request.setTarget(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Bitmap bitmap = null;
                if (resource instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) resource).getBitmap();
                } else if (resource instanceof GifDrawable) {
                    bitmap = ((GifDrawable) resource).getFirstFrame();
                }
                callback.onBitmapLoaded(url, bitmap);
            }
        });
        request.start();
    }
}
