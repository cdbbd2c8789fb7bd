/*
 * Draws a bitmap resource on top of the text and shows only its left part, as wide as percent of
 * the measured width. onSizeChanged and setPercent rebuild the visible rectangle, and onDraw
 * copies that region of the bitmap onto the canvas after the text is drawn.
 */
package com.alsania.view.hall.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rendalio.ui.R;

public class ProgressTextView extends AppCompatTextView {

    private Bitmap achieveBitmap;

    private Paint paint;

    private Rect bounds;

    private int drawnWidth;

    private float percent;

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        achieveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_usercard_achieve_wealth_progress);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private void updateBounds() {
        // Example: measured width 200 and percent 0.25 give drawnWidth 50 and bounds (0, 0, 50,
        // height). The value is used as given, so 1 spans the whole measured width.
        drawnWidth = (int) (getMeasuredWidth() * percent);
        bounds = new Rect(0, 0, drawnWidth, getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Covers a draw that comes before any size change. When percent is 0, drawnWidth stays 0,
        // so the bounds are rebuilt on every draw.
        if (drawnWidth == 0 || bounds == null) {
            updateBounds();
        }

        // The same rectangle is the source and the destination, so bitmap pixels map one-to-one
        // onto the view without scaling and only the revealed strip appears.
        canvas.drawBitmap(achieveBitmap, bounds, bounds, paint);
    }

    public void setPercent(float percent) {
        // An unchanged value returns early and skips the redraw.
        if (this.percent == percent) return;
        this.percent = percent;
        // Before the first measure the width is 0, so the bounds are left for onSizeChanged or
        // onDraw to build.
        if (getMeasuredWidth() != 0) {
            updateBounds();
        }
        // postInvalidate schedules the redraw, so this setter can also be called off the UI
        // thread.
        postInvalidate();
    }


}
