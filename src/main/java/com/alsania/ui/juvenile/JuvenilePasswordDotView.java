/*
 * Draws a single circle centred in the view. setFilled and setEmpty flip one flag and call
 * invalidate, and onDraw then picks a fill or a stroke style from that flag.
 */
package com.alsania.ui.juvenile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One place of the four-digit juvenile password: an empty ring until a digit is typed, then a
 * filled dot.
 */
public class JuvenilePasswordDotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean filled;

    public JuvenilePasswordDotView(Context context) {
        this(context, null);
    }

    public JuvenilePasswordDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#333333"));
        // The stroke width is 2dp, so on a density-3 screen the ring is 6 pixels thick.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setFilled() {
        filled = true;
        invalidate();
    }

    public void setEmpty() {
        filled = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A quarter of the shorter side makes the circle half the view's size: a 48 by 40 pixel
        // view gives a radius of 10, a circle 20 pixels across.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        // The style is set on every draw because the one Paint serves both states.
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
