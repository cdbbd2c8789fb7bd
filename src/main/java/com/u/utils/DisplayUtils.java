package com.u.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.AppContext;

public class DisplayUtils {

    /**
     * Used only by getTargetHeight. Changing it after that method's first nonzero result has no
     * effect, because the result is cached.
     */
    public static float densityRatio = 0.108333334f;

    /**
     * The mixed-stream band starts this far down the 16:9 height; getMixTopMargin is that offset
     * in pixels.
     */
    public static float mixTopRatio = densityRatio;

    /**
     * Half the clip-space height of the filters' FBO quads: the quad's top edge sits at the top of
     * the mixed band, mixTopRatio below the top of the picture.
     */
    public static float ratio = 0.5f - mixTopRatio;

    public static int dpToPx(float dp) {
        return dpToPx(AppContext.getInstance().getContext(), dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2pxForContext(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Unrounded: 9dp at density 2.625 gives 23.625 px, for text sizes.
     */
    public static float toPx(float dp) {
        return dp * AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel before truncation, e.g. 10dp at density 2.625
        // gives 26.25 + 0.5 = 26.75, then 26.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * 按屏幕宽度以16:9的比例计算的高度
     */
    public static int getTallHeight() {
        // Multiplies before dividing so integer division loses less, e.g. width 1080 gives 1920.
        return getScreenWidth() * 16 / 9;
    }

    /**
     * 获取底部panel应该设置的高度，全屏时使用16:9高度的一半，否则使用屏幕宽度的3/4
     */
    public static int getPanelHeight() {
        if (AppContext.getInstance().fullScreen) {
            // e.g. width 1080 gives 1920 / 2 = 960.
            return getTallHeight() / 2;
        } else {
            // e.g. width 1080 gives 1080 / 4 × 3 = 810.
            return (int) (getScreenWidth() / 4.0f * 3.0f);
        }
    }

    /**
     * Height of the mixed-stream band: the panel height, see getPanelHeight.
     */
    public static int getMixHeight() {
        return getPanelHeight();
    }

    public static int getMixTopMargin() {
        return getTargetHeight();
    }

    /**
     * Read on every call, so it follows rotation, unlike getScreenWidth.
     */
    public static int getDisplayWidth() {
        return AppContext.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return AppContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
    }

    private static int cachedTargetHeight = 0;

    public static int getTargetHeight() {
        if (cachedTargetHeight == 0) {
            // Scales 1280 by width / 720, then by densityRatio, e.g. width 1080 gives 1920 ×
            // 0.108333334 ≈ 208. A result of 0 is recomputed on every call.
            cachedTargetHeight = (int) ((getScreenWidth() * 1.0f / 720) * 1280 * densityRatio);
        }
        return cachedTargetHeight;
    }

    private static int screenHeight = 0;

    public static int getScreenHeight() {
        // Zero marks "not yet read". Both dimensions are cached together, so a later rotation or
        // resize is not reflected.
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
            screenWidth = outMetrics.widthPixels;
        }
        return screenHeight;
    }

    private static int screenWidth = 0;

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        }
        return screenWidth;
    }
}
