/*
 * Builds one Glide image request from settings held in instance fields, sends it, and then puts
 * every per-request field back to its default so the next request starts fresh. Callers chain
 * setters, each of which returns this, and then call load(). load() picks the source by loadType
 * and adds disk caching, placeholder and error images, crops, rounded corners, animation and a
 * size override. It delivers the result into the ImageView if one is set, otherwise into the
 * target. The static loadRoundedResource loads a resource with rounded corners in one call and
 * does not touch instance state.
 */
package com.alsania.utils.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoader2 {
    private Context context;
    private static final String LOAD_TYPE_URL = "LOAD_TYPE_URL";
    private boolean circleCrop;
    private boolean animate;
    private String url;
    private String loadType = "LOAD_TYPE_URL";
    private Target<Drawable> target;
    private ImageView imageView;
    private int cornerRadius;
    private int errorRes;
    private boolean roundCorner;
    private int placeholderRes;
    private int overrideWidth;
    private int overrideHeight;
    private boolean centerCrop;
    private static final String LOAD_TYPE_RES = "LOAD_TYPE_RES";
    private static final String LOAD_TYPE_FILE = "LOAD_TYPE_FILE";
    private int resId;
    private String filePath;

    /**
     * Calls reset() so a new loader starts from the same defaults that load() restores afterwards:
     * center crop and animation on, every other option off or empty.
     */
    public ImageLoader2(Context context) {
        this.context = context;
        reset();
    }

    /**
     * Every field except context is cleared here. load() calls this after each attempt, including
     * a caught failure, so no option carries over to the next request.
     */
    private void reset() {
        this.url = "";
        this.filePath = "";
        this.loadType = LOAD_TYPE_URL;
        this.resId = 0;
        this.placeholderRes = 0;
        this.errorRes = 0;
        this.overrideWidth = 0;
        this.overrideHeight = 0;
        this.centerCrop = true;
        this.circleCrop = false;
        this.roundCorner = false;
        this.animate = true;
        this.cornerRadius = 0;
        this.target = null;
        this.imageView = null;
    }

    /**
     * Works on its own, without the builder fields. bitmapTransform makes RoundedCorners the only
     * transformation, and Glide reads cornerRadius in pixels.
     */
    public static void loadRoundedResource(Context context, int resourceId, int cornerRadius, ImageView view) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius));
        RequestManager requestManager = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = requestManager.load(resourceId);
        requestBuilder = requestBuilder.apply(options);
        requestBuilder.into(view);
    }

    public void load() {
        // Returns before reset(), so with a null context the settings made so far stay in place
        // until the next load().
        if (context == null) {
            return;
        }
        try {
            RequestBuilder<Drawable> requestBuilder;
            switch (loadType) {
                case LOAD_TYPE_URL:
                    requestBuilder = Glide.with(context).load(url);
                    break;
                case LOAD_TYPE_RES:
                    requestBuilder = Glide.with(context).load(resId);
                    break;
                case LOAD_TYPE_FILE:
                    requestBuilder = Glide.with(context).load(filePath);
                    break;
                default:
                    requestBuilder = null;
                    break;
            }
            // The default branch is the only way to get here; the exception is caught below, so
            // the loader prints the stack trace and resets.
            if (requestBuilder == null) {
                throw new RuntimeException("Unrecognizable load type");
            }
            // ALL caches both the downloaded source data and the transformed result on disk.
            requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            if (placeholderRes != 0) {
                requestBuilder = requestBuilder.placeholder(placeholderRes);
            }
            if (errorRes != 0) {
                requestBuilder = requestBuilder.error(errorRes);
            }
            if (centerCrop) {
                requestBuilder = requestBuilder.centerCrop();
            }
            if (circleCrop) {
                requestBuilder = requestBuilder.apply(RequestOptions.circleCropTransform());
            }
            if (roundCorner) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius));
                requestBuilder = requestBuilder.apply(requestOptions);
            }
            if (!animate) {
                requestBuilder = requestBuilder.dontAnimate();
            }
            // The size is overridden only when both sides are non-zero; for example, 200 by 0
            // keeps Glide's own sizing.
            if (overrideWidth != 0 && overrideHeight != 0) {
                requestBuilder = requestBuilder.override(overrideWidth, overrideHeight);
            }
            // Without an ImageView the request is delivered to the target instead
            if (imageView != null) {
                requestBuilder.into(imageView);
            } else {
                // With neither an ImageView nor a target set, null reaches into(); any exception
                // from it is caught below, and the loader still resets.
                requestBuilder.into(target);
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no signal that nothing was loaded.
            e.printStackTrace();
        }
        reset();
    }

    /**
     * The circle-crop option is added after centerCrop, which stays on by default unless
     * setCenterCrop(false) is called first.
     */
    public ImageLoader2 setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
        return this;
    }

    public ImageLoader2 setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        return this;
    }

    /**
     * A non-null ImageView takes precedence over the target in load().
     */
    public ImageLoader2 setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    /**
     * The URL is used only when loadType is LOAD_TYPE_URL, which is the default after each reset.
     */
    public ImageLoader2 setUrl(String url) {
        this.url = url;
        return this;
    }
}
