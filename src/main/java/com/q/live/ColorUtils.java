/*
 * Blends two colors channel by channel, for example red 200 toward 100 at ratio 0.5 gives 150,
 * truncated toward zero; the result is always opaque.
 */
package com.q.live;

import android.graphics.Color;

public class ColorUtils {

    public static int blendColors(int from, int to, float ratio) {
        float r = Color.red(from) + (Color.red(to) - Color.red(from)) * ratio;
        float g = Color.green(from) + (Color.green(to) - Color.green(from)) * ratio;
        float b = Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio;

        return Color.rgb((int) r, (int) g, (int) b);
    }
}
