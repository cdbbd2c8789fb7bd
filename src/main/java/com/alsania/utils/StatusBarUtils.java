/*
 * Makes an activity draw its content under the status bar and controls the bar's tint and icon
 * shade across API levels. The margin and transparent helpers set window flags first, then add or
 * reuse a black overlay view of bar height with a chosen alpha, and can push a view down by the
 * bar height. On API 23 and up, icon shade comes from SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. On API 19
 * to 22, two reflection-based hooks are tried in turn, setMiuiStatusBarDarkMode then
 * setMeizuStatusBarDarkMode. Each hook returns false when its fields are missing, and callers then
 * fall back to a black view background. Many public methods are aliases that forward to a few core
 * ones.
 */
package com.alsania.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rendalio.ui.R;
import com.alsania.ui.ShowSelfApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 设置View上移可以覆盖状态栏
     *
     * @param activity 要设置的Activity
     * @param alpha    状态栏透明度
     * @param mView    被设置的View
     */
    public static void setMarginTopForStatusBar(Activity activity, int alpha, View mView) {
        // Below API 19 neither the window nor the view is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;//19之前的版本不做处理；
        }
        // Flags go first so the content lays out under the bar; the overlay then tints that strip.
        setTranslucentFlags(activity);
        addTranslucentView(activity, alpha);
        if (mView != null) {
            // Tag key -123 marks a view already moved, so repeat calls add the height once.
            // Example: top margin 10 and bar 24 gives 34 on the first call and stays 34
            // afterwards.
            if (mView.getTag(-123) != null && (boolean) mView.getTag(-123)) {
                return;
            } else {
                // The view's layout params must be MarginLayoutParams, or this cast throws.
                ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                linearParams.setMargins(linearParams.leftMargin, linearParams.topMargin + getStatusBarHeight(),
                        linearParams.rightMargin, linearParams.bottomMargin);//左上右下。
                mView.setTag(-123, true);//防止重复上移
            }
        }
    }

    /**
     * 使内容顶部上移至状态栏。适合4.4+。
     *
     */
    public static void setMarginTopForStatusBarKitKat(Activity activity, int alpha, View mView) {
        setMarginTopForStatusBar(activity, alpha, mView);
        // Only on API 19 and 20 is the fake bar view removed and the content's first child padding
        // reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            removeFakeStatusBarView(activity);
        }
    }

    public static void setTransparentMarginTop(Activity activity, View mView) {
        // Alpha 0 makes the overlay fully transparent.
        setMarginTopForStatusBar(activity, 0, mView);
    }

    public static void setTransparentMarginTopKitKat(Activity activity, View mView) {
        setMarginTopForStatusBarKitKat(activity, 0, mView);
    }

    /**
     * 设置状态栏全透明。
     *
     * @param activity 需要被设置的Activity
     */
    private static void setTranslucentFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setSystemUiVisibility replaces the whole value, so any light-status-bar flag set
            // earlier is cleared here.
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);//5.0及以上
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            // On API 19 and 20 the translucent flag is the only way to let content draw under the
            // bar.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取状态栏高度——方法1。
     *
     * @return 返回状态栏高度的像素值。
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Below API 19 the height is 0, so margins and overlay heights add nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Looks up the platform dimen through the app context, not the calling activity.
            int resourceId = ShowSelfApp.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = ShowSelfApp.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Reuses the overlay by id if it exists, so repeated calls recolor one view instead of
     * stacking new ones.
     */
    private static void addTranslucentView(Activity activity, int alpha) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View mTransparentView = contentView.findViewById(R.id.statusbarutil_translucent_view);
        if (mTransparentView != null) {
            if (mTransparentView.getVisibility() == View.GONE) {
                mTransparentView.setVisibility(View.VISIBLE);
            }
            // Black with the given alpha (0 to 255): for example, 0 is invisible and 128 darkens
            // the bar by about half.
            mTransparentView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            contentView.addView(createTranslucentView(activity, alpha));
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void removeFakeStatusBarView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarView = decorView.findViewById(R.id.statusbarutil_fake_status_bar_view);
        if (statusBarView != null) {
            decorView.removeView(statusBarView);
            ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
            ((ViewGroup) parent.getChildAt(0)).setPadding(0, 0, 0, 0);
        }
    }

    private static View createTranslucentView(Activity activity, int alpha) {
        View statusBarView = new View(activity);
        // Full width, bar height; appended last to content, so it draws above the earlier
        // children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        statusBarView.setId(R.id.statusbarutil_translucent_view);
        return statusBarView;
    }

    /**
     * 判断是否可使用全透明状态栏。
     *
     * @return 支持则返回true，否则false。
     */
    public static boolean supportsTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    }

    /**
     * On API 23 and up, only LAYOUT_FULLSCREEN is kept, which drops the light flag and so gives
     * light icons. On API 19 to 22 the first hook is tried, then the second, and their results are
     * ignored.
     */
    public static void clearLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            if (setMiuiStatusBarDarkMode(activity, false)) {
            } else if (setMeizuStatusBarDarkMode(activity, false)) {
            }

        }
    }

    /**
     * color is a color resource id. On API 23 and up, icons stay light and the view gets the
     * color. On API 19 to 22 it gets the color only if a hook succeeds; otherwise, as below API
     * 19, it is painted black when hasAppThemeColorBackground is set.
     */
    public static void applyStatusBarColor(Activity activity, View view, int color, boolean hasAppThemeColorBackground) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (hasAppThemeColorBackground) {
                view.setVisibility(View.VISIBLE);
                view.setBackgroundColor(activity.getResources().getColor(R.color.BlackColor));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            view.setBackgroundColor(activity.getResources().getColor(color));
        } else {
            if (setMiuiStatusBarDarkMode(activity, false)) {
                view.setBackgroundColor(activity.getResources().getColor(color));
            } else if (setMeizuStatusBarDarkMode(activity, false)) {
                view.setBackgroundColor(activity.getResources().getColor(color));
            } else {
                if (hasAppThemeColorBackground) {
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(activity.getResources().getColor(R.color.BlackColor));
                }
            }
        }
    }

    /**
     * On API 23 and up, icons turn dark through the system flag. Below that the second hook runs
     * only when the first fails.
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            if (setMiuiStatusBarDarkMode(activity, true)) {
                return;
            }
            if (setMeizuStatusBarDarkMode(activity, true)) {
            }
        }
    }

    /**
     * color is a resource id. Each successful path paints the view and returns. Reaching the end
     * means no dark-icon switch was made, so the view is painted black only when
     * hasAppThemeColorBackground is set.
     */
    public static void setLightStatusBarColor(Activity activity, View view, int color, boolean hasAppThemeColorBackground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                view.setBackgroundColor(activity.getResources().getColor(color));
                return;
            }
            if (setMiuiStatusBarDarkMode(activity, true)) {
                view.setBackgroundColor(activity.getResources().getColor(color));
                return;
            }
            if (setMeizuStatusBarDarkMode(activity, true)) {
                view.setBackgroundColor(activity.getResources().getColor(color));
                return;
            }
        }
        if (hasAppThemeColorBackground) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(activity.getResources().getColor(R.color.BlackColor));
        }
    }

    /**
     * Same flow as setLightStatusBarColor, but a successful path sets the given drawable as the
     * view background.
     */
    public static void setLightStatusBarDrawable(Activity activity, View view, Drawable drawable, boolean hasAppThemeColorBackground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                view.setBackground(drawable);
                return;
            }
            if (setMiuiStatusBarDarkMode(activity, true)) {
                view.setBackground(drawable);
                return;
            }
            if (setMeizuStatusBarDarkMode(activity, true)) {
                view.setBackground(drawable);
                return;
            }
        }
        if (hasAppThemeColorBackground) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(activity.getResources().getColor(R.color.BlackColor));
        }
    }

    /**
     * 设置 Miui 状态栏文字颜色
     *
     * @param activity 要设置的Activity
     * @param darkmode 是否为黑色
     */
    private static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Window window = activity.getWindow();
            // setExtraFlags takes a value and a mask; passing the flag as the mask changes only
            // that bit, set when darkmode is true and cleared otherwise.
            int darkModeFlag = 0x00000000;
            // If this class or field is absent, the exception is swallowed and false is returned,
            // which lets callers try the next hook.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            method.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            if (darkmode) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Replaces the visibility value with just the light flag, dropping any layout
                // flags set before.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // The clearing branch keeps the other visibility bits and removes only the light
                // flag.
                int oriVis =
                        window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(oriVis);
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    private static boolean setMeizuStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = false;
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Reads a static bit and a per-window int field from LayoutParams by reflection;
            // either missing field makes this return false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Example: value 0b0100 with bit 0b0001 becomes 0b0101 when set and 0b0100 when
            // cleared.
            if (darkmode) { //修改目标bit位的值(1或者0)
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The modified params only take effect once written back to the window.
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Change the color of the statusbar
     *
     * @param activity The Activity
     * @param color    The color to change
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Here color is a color value, not a resource id as in the four-argument overload. Below
        // API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//版本大于等于5.0
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//版本大于等于4.4
            Window window = activity.getWindow();
            // On API 19 and 20, a colored view of bar height is added to the decor, and the
            // content gets top padding of the same height so it starts below that view.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View view = new View(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
            view.setBackgroundColor(color);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            decorView.addView(view);
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            mContentView.setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * Content drawn under a transparent status bar; the forms screens call it by. mView, when not
     * null, is moved down by the bar's height (see setMarginTopForStatusBar).
     */
    public static void setTransparent(Activity activity, View mView) {
        setTransparentMarginTop(activity, mView);
    }

    /**
     * Despite the name, this behaves the same as setTransparent: alpha 0.
     */
    public static void setTranslucent(Activity activity, View mView) {
        setTransparentMarginTop(activity, mView);
    }

    /**
     * Same as setTransparent.
     */
    public static void setTranslucentStatus(Activity activity, View mView) {
        setTransparentMarginTop(activity, mView);
    }

    /**
     * Same as setTransparent.
     */
    public static void initStatusBar(Activity activity, View mView) {
        setTransparentMarginTop(activity, mView);
    }

    /**
     * Same as setTransparent.
     */
    public static void enableImmersive(Activity activity, View mView) {
        setTransparentMarginTop(activity, mView);
    }

    /**
     * Passes alpha through, so the overlay darkness can be chosen.
     */
    public static void setStatusBarStyle(Activity activity, int alpha, View mView) {
        setMarginTopForStatusBar(activity, alpha, mView);
    }

    /**
     * A light bar (color is a color resource id) with dark icons, drawn by view; see
     * setLightStatusBarColor.
     */
    public static void setStatusBarColor(Activity activity, View view, int color, boolean hasAppThemeColorBackground) {
        setLightStatusBarColor(activity, view, color, hasAppThemeColorBackground);
    }

    /**
     * Same as the four-argument setStatusBarColor: color is a resource id.
     */
    public static void setStatusBar(Activity activity, View view, int color, boolean hasAppThemeColorBackground) {
        setLightStatusBarColor(activity, view, color, hasAppThemeColorBackground);
    }

    /**
     * Light icons again, for a dark or transparent bar; see clearLightStatusBar.
     */
    public static void setDarkStatusBar(Activity activity) {
        clearLightStatusBar(activity);
    }

    /**
     * Adds the status bar's height to the view's top padding, so a toolbar drawn under a
     * transparent bar keeps its content below it.
     */
    public static void setStatusBarPadding(Activity activity, View view) {
        if (view == null || !supportsTranslucentStatusBar()) {
            return;
        }
        // Adds to the current top padding rather than replacing it. For example, padding 8 and bar
        // 24 gives 32, and a second call gives 56.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
