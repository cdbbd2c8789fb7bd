/*
 * Set any fields in any order, then call start(), which reads them all at that moment and builds
 * one Glide request. No field is reset, so start() can be called again. Options are applied in a
 * fixed order: source, caching, size, placeholder, transforms, fade, then destination.
 */
package com.renmezo.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One image load, set up field by field and then handed to Glide by start(): a url (the default), a
 * resource (load type "LOAD_TYPE_RES") or a local file ("LOAD_TYPE_FILE", by content uri when set, else by
 * path), into an ImageView or a Glide target.
 */
public class GlideRequest {
    private final Context context;
    /**
     * Any value other than the two recognised strings, including this empty default, loads by url.
     */
    private String loadType = "";
    private String url;
    private int resId;
    private Uri uri;
    private String filePath;
    private boolean cacheable = true;
    private boolean fadeIn = true;
    private boolean cropped;
    private boolean rounded;
    private int radius;
    private int width;
    private int height;
    private int placeholder;
    private ImageView imageView;
    private Target<Drawable> target;

    public GlideRequest(Context context) {
        this.context = context;
    }

    public void load(String url) {
        this.url = url;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public void into(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setTarget(Target<Drawable> target) {
        this.target = target;
    }

    public void start() {
        // Glide ties the request's lifecycle to this context.
        RequestManager manager = Glide.with(context);
        RequestBuilder<Drawable> builder;
        if ("LOAD_TYPE_RES".equals(loadType)) {
            builder = manager.load(resId);
        } else if ("LOAD_TYPE_FILE".equals(loadType)) {
            // A set uri is used even when filePath is also set.
            builder = uri != null ? manager.load(uri) : manager.load(new File(filePath));
        } else {
            builder = manager.load(url);
        }
        RequestOptions options = new RequestOptions();
        if (!cacheable) {
            // Turns off both memory and disk caching for this load.
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // Both sides must be set: width 200 with height 0 keeps Glide's own sizing.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        if (placeholder != 0) {
            // One id serves as both the loading image and the error image.
            options = options.placeholder(placeholder).error(placeholder);
        }
        // Order matters: cropping runs before rounding, so the corners are cut from the cropped
        // image.
        List<Transformation<android.graphics.Bitmap>> transforms = new ArrayList<>();
        if (cropped) {
            transforms.add(new CenterCrop());
        }
        // rounded without a positive radius adds nothing.
        if (rounded && radius > 0) {
            transforms.add(new RoundedCorners(radius));
        }
        if (!transforms.isEmpty()) {
            // MultiTransformation applies the list in order.
            options = options.transform(new com.bumptech.glide.load.MultiTransformation<>(transforms));
        }
        builder = builder.apply(options);
        if (fadeIn) {
            // Cross-fades from the placeholder to the loaded image.
            builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        // A target takes precedence; with neither one set, into() is never called and nothing
        // loads.
        if (target != null) {
            builder.into(target);
        } else if (imageView != null) {
            builder.into(imageView);
        }
    }
}
