/*
 * Static helpers that each build a new GlideRequest, set its source, caching, cropping, rounding,
 * size and placeholder options, bind it to an ImageView or a custom target, and call start() last,
 * so every option is set before the load begins. URL loads go through load(). Resource ids go
 * through the "LOAD_TYPE_RES" mode with setResId. Local files go through "LOAD_TYPE_FILE" with a
 * path and, on newer Android, a Uri. A second group drives SVGAImageView: SVGAParser parses a
 * named resource or a URL, and on success the view gets the parsed entity and t() is called. No
 * state is kept between calls.
 */
package com.renmezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renmezo.glide.GlideRequest;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader2 {
    /**
     * Uses the "LOAD_TYPE_RES" mode with a resource id in place of load(url), requests caching and
     * turns fade-in off.
     */
    public static void loadResImage(Context context, int resId, ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.setLoadType("LOAD_TYPE_RES");
        glideRequest.setResId(resId);
        glideRequest.setCacheable(true);
        glideRequest.setFadeIn(false);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    /** Its callers hand it their default picture twice, which stands while the image loads and if it fails. */
    public static void loadImageWithSize(Context context, String imgUrl, int placeholder, int error, ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imgUrl);
        // Only one id reaches the request: placeholder 0 and error 5 give 5, and placeholder 3 and
        // error 5 give 3, so error is ignored whenever placeholder is non-zero.
        glideRequest.setPlaceholder(placeholder != 0 ? placeholder : error);
        glideRequest.into(imageView);
        glideRequest.setFadeIn(false);
        glideRequest.start();
    }

    /**
     * Minimal URL load with no placeholder; caching, fade-in and cropping stay at the GlideRequest
     * defaults.
     */
    public static void loadImage(Context context, String imgUrl, ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imgUrl);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    /**
     * Same as loadImage, but the Context is taken from the ImageView, for callers that only hold
     * the view.
     */
    public static void loadImageFromView(String imgUrl, ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(imageView.getContext());
        glideRequest.load(imgUrl);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    /**
     * Delivers a Bitmap to a callback instead of an ImageView: caching is off, width and height go
     * to the request, and a custom SimpleTarget takes the place of into().
     */
    public static void loadBitmap(Context context, final String imgUrl, int width, int height, final BitmapCallback callback) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imgUrl);
        glideRequest.setCacheable(false);
        glideRequest.setWidth(width);
        glideRequest.setHeight(height);
        glideRequest.setTarget(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                // With a null callback the loaded resource is simply dropped.
                if (callback != null) {
                    try {
                        // A plain bitmap is handed over directly and a GIF yields only its first
                        // frame; for any other Drawable type the callback is never invoked.
                        if (resource instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            callback.onBitmapLoaded(imgUrl, bitmap);
                        } else if (resource instanceof GifDrawable) {
                            Bitmap bitmap = ((GifDrawable) resource).getFirstFrame();
                            callback.onBitmapLoaded(imgUrl, bitmap);
                        }
                    } catch (Exception e) {
                        // If extracting the bitmap throws, the callback still fires with a null
                        // Bitmap, so callers have to handle null.
                        callback.onBitmapLoaded(imgUrl, null);
                    }
                }
            }
        });
        glideRequest.start();
    }


    /**
     * Resource-mode load like loadResImage, but cropped, with fade-in left at its default.
     */
    public static void loadResImageCropped(Context context, int resId, final ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.setLoadType("LOAD_TYPE_RES");
        glideRequest.setResId(resId);
        glideRequest.setCacheable(true);
        glideRequest.setCropped(true);
        glideRequest.into(imageView);
        glideRequest.start();
    }


    /** Its callers hand it their default picture twice, which stands while the image loads and if it fails. */
    public static void loadImageCroppedWithSize(Context context, String imgUrl, int placeholder, int error, final ImageView imageView) {
        // Cropped, cached URL load whose single placeholder is chosen the same way as in
        // loadImageWithSize.
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imgUrl);
        glideRequest.setPlaceholder(placeholder != 0 ? placeholder : error);
        glideRequest.setCacheable(true);
        glideRequest.setCropped(true);
        glideRequest.into(imageView);
        glideRequest.start();
    }


    /**
     * Cropped URL load with caching requested and no placeholder.
     */
    public static void loadImageCropped(Context context, String imgUrl, final ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imgUrl);
        glideRequest.setCacheable(true);
        glideRequest.setCropped(true);
        glideRequest.into(imageView);
        glideRequest.start();
    }


    /**
     * Same as loadImageCropped, with the Context taken from the ImageView.
     */
    public static void loadImageCroppedFromView(String imgUrl, final ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(imageView.getContext());
        glideRequest.load(imgUrl);
        glideRequest.setCacheable(true);
        glideRequest.setCropped(true);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    /**
     * Loads a local file with corners rounded to radius; the request gets both the raw path and a
     * Uri, which may be null.
     */
    public static void loadFileImage(Context context, String filePath, int placeHolderRes, int radius, final ImageView imageView) {
        Uri uri = null;
        // A Uri is built only on Android 10 (API 29) and later; on older versions, or if
        // FileUriHelper.toUri throws, uri stays null and is passed as null alongside the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                uri = FileUriHelper.toUri(context, new File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.setLoadType("LOAD_TYPE_FILE");
        glideRequest.setUri(uri);
        glideRequest.setFilePath(filePath);
        glideRequest.setRounded(true);
        glideRequest.setRadius(radius);
        glideRequest.setPlaceholder(placeHolderRes);
        glideRequest.into(imageView);
        glideRequest.start();

    }

    /**
     * 加载一次性的 图片 -- 跟正常的缓存机制不太一样
     */
    public static void loadImageSized(Context context, String imageUrl, int placeholder, final int error, final ImageView imageView) {
        // Caching is turned off, which is the only thing that sets this apart from
        // loadVehicleImage.
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imageUrl);
        glideRequest.setCacheable(false);
        glideRequest.setPlaceholder(placeholder != 0 ? placeholder : error);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    /**
     * 座驾图片: one image stands while it loads and if it fails (placeholder, or error when placeholder is 0)
     */
    public static void loadVehicleImage(Context context, String imageUrl, int placeholder, int error, ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imageUrl);
        // Caching is requested here, unlike loadImageSized, which is otherwise the same.
        glideRequest.setCacheable(true);
        glideRequest.setPlaceholder(placeholder != 0 ? placeholder : error);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    /**
     * 勋章图片: same as loadVehicleImage
     */
    public static void loadMedalImage(Context context, String imageUrl, int placeholder, int error, ImageView imageView) {
        // Delegates unchanged, so any change to loadVehicleImage also changes medal images.
        loadVehicleImage(context, imageUrl, placeholder, error, imageView);
    }

    /**
     * Despite its name, this turns caching off; it is loadImageSized without a placeholder.
     */
    public static void loadImageDefault(Context context, String imageUrl, final ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imageUrl);
        glideRequest.setCacheable(false);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    /*
    * 网络图片 -- 有正常缓存机制
     */
    public static void loadRoundedImageSized(Context context, String imageUrl, int radius, int width, final int height, final ImageView imageView) {
        // Passes radius, width and height straight through, with no check that they are positive.
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imageUrl);
        glideRequest.setCacheable(true);
        glideRequest.setRounded(true);
        glideRequest.setRadius(radius);
        glideRequest.setHeight(height);
        glideRequest.setWidth(width);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    /**
     * Rounded URL load that leaves caching at the GlideRequest default; loadRoundedImageNoCache
     * differs only by turning caching off.
     */
    public static void loadRoundedImage(Context context, String imageUrl, int radius, final ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imageUrl);
        glideRequest.setRounded(true);
        glideRequest.setRadius(radius);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    public static void loadRoundedImageNoCache(Context context, String imageUrl, int radius, final ImageView imageView) {
        GlideRequest glideRequest = new GlideRequest(context);
        glideRequest.load(imageUrl);
        glideRequest.setRounded(true);
        glideRequest.setCacheable(false);
        glideRequest.setRadius(radius);
        glideRequest.into(imageView);
        glideRequest.start();
    }

    /**
     * Each call creates a new parser and parses resource again with n(). On success, the entity
     * goes to the view through setVideoItem, and then t() is called.
     */
    public static void loadSvga(final Context context, String resource, final SVGAImageView svgaImageView) {
        SVGAParser parser = new SVGAParser(context);
        parser.n(resource, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                svgaImageView.setVideoItem(svgaVideoEntity);
                svgaImageView.t();
            }

            @Override
            public void onError() {
                // On a parse error, y() runs only when k() returns true; otherwise the view is
                // left untouched.
                if (svgaImageView.k()) {
                    svgaImageView.y();
                }
            }
        });
    }


    /**
     * Same body as loadSvga, so the two behave alike, but a change to one does not reach the
     * other.
     */
    public static void loadSvgaItem(final Context context, String resource, final SVGAImageView svgaImageView) {
        SVGAParser parser = new SVGAParser(context);
        parser.n(resource, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                svgaImageView.setVideoItem(svgaVideoEntity);
                svgaImageView.t();
            }

            @Override
            public void onError() {
                if (svgaImageView.k()) {
                    svgaImageView.y();
                }
            }
        });
    }

    /**
     * With a drawable already present, t() is called only when k() is false and nothing is parsed.
     * With no drawable, url is parsed through loadSvga.
     */
    public static void startOrLoadSvga(Context context, String url, SVGAImageView svgaImageView) {
        if (svgaImageView.getDrawable() != null) {
            try {
                if (!svgaImageView.k()) {
                    svgaImageView.t();
                }
            } catch (Exception e) {
                // If working with the existing drawable throws, it falls back to a fresh parse of
                // url.
                e.printStackTrace();

                loadSvga(context, url, svgaImageView);
            }
        } else {
            loadSvga(context, url, svgaImageView);
        }
    }


    /**
     * Parses from a URL through r(). Unlike loadSvga, it wraps the entity in an SVGADrawable, sets
     * that as the image drawable, and then calls t().
     */
    public static void loadSvgaFromUrl(Context context, String url, final SVGAImageView svgaImageView) {
        SVGAParser parser = new SVGAParser(context);
        try {
            parser.r(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.t();
                }

                // Parse errors are ignored, so the view keeps whatever it had before.
                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            // A malformed url is only logged; no parse starts and no callback runs.
            e.printStackTrace();
        }
    }


    /**
     * Receives imgUrl back with the result, so one callback can serve several loadBitmap calls;
     * bitmap is null when extracting it threw.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(String imgUrl, Bitmap bitmap);
    }


    /**
     * Applies the same k()/y() guard as the loadSvga error path, for callers that hold the view
     * directly.
     */
    public static void stopSvgaIfPlaying(SVGAImageView svgaImageView) {
        if (svgaImageView.k()) {
            svgaImageView.y();
        }
    }
}
