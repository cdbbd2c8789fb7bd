/*
 * Inflates the hall recommendation layout into itself and has no binding methods of its own; the
 * constructor also initializes ImageLoader with the context and reads the Oswald font from assets.
 */
package com.alsania.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;

public class RoomThemeRecommendItem extends RelativeLayout {
    private AssetManager assets;

    public RoomThemeRecommendItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomThemeRecommendItem(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.hall_room_theme_recommend_item,
                this, true);
        // Passes the context to ImageLoader.getInstance before any image loading happens; the
        // returned instance is not kept.
        ImageLoader.getInstance(context);
        assets = context.getAssets();
        Typeface typeface = Typeface
                .createFromAsset(assets, "fonts/OSWALDREGULAR.TTF");

    }
}
