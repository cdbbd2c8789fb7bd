/*
 * Keeps the crop frame in view pixels. layoutFrame sizes the frame from the dp values and centres
 * it whenever a picture is set or the view size changes; touch moves then shift it while clamping
 * it inside the view. getCropImage maps the frame from view pixels to bitmap pixels by the ratio
 * of bitmap size to view size. That ratio matches what onDraw shows because the picture is
 * stretched over the whole view.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture over its whole area with a crop frame on it; the user drags the frame, and
 * getCropImage gives the part of the picture inside it, at the picture's own resolution.
 */
public class CropImageView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The crop frame in view pixels; touch moves shift it, and layoutFrame recentres it, dropping
     * any drag.
     */
    private final RectF frame = new RectF();
    private final RectF viewRect = new RectF();
    private Bitmap bitmap;
    /**
     * Frame size in dp, converted to pixels only in layoutFrame.
     */
    private int frameWidthDp;
    private int frameHeightDp;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Dims the area outside the frame.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The picture and the crop frame's size in dp (kept inside the view). */
    public void setImage(Bitmap bitmap, int frameWidth, int frameHeight) {
        this.bitmap = bitmap;
        this.frameWidthDp = frameWidth;
        this.frameHeightDp = frameHeight;
        layoutFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    private void layoutFrame() {
        int w = getWidth();
        int h = getHeight();
        // Before the first layout the size is 0; onSizeChanged calls this again once the size is
        // known.
        if (w == 0 || h == 0) {
            return;
        }
        viewRect.set(0, 0, w, h);
        float density = getResources().getDisplayMetrics().density;
        float fw = Math.min(frameWidthDp * density, w);
        // Each side is capped at the view's size. For example, 150 by 100 dp at density 2 in a 400
        // by 300 view gives 300 by 200 pixels, placed at (50, 50, 350, 250).
        float fh = Math.min(frameHeightDp * density, h);
        frame.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // A null source rectangle draws the whole bitmap stretched into the view, without keeping
        // its aspect ratio.
        canvas.drawBitmap(bitmap, null, viewRect, bitmapPaint);
        // Four rectangles cover the view around the frame, so only the frame area stays undimmed.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Returning true on down is what makes the later move events arrive here.
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Clamps the step to the room left on each side; with frame.left 10, a step of -30
                // moves only -10.
                dx = Math.max(-frame.left, Math.min(dx, getWidth() - frame.right));
                dy = Math.max(-frame.top, Math.min(dy, getHeight() - frame.bottom));
                frame.offset(dx, dy);
                // The last position follows the finger even when the step was clamped.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The part of the picture inside the frame; null before a picture is set. */
    public Bitmap getCropImage() {
        // Without a measured view there is no frame to map, so the whole bitmap comes back, or
        // null when no bitmap is set.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return bitmap;
        }
        float scaleX = bitmap.getWidth() / (float) getWidth();
        // For example, a 1200 by 900 bitmap in a 400 by 300 view gives scale 3, which maps frame
        // (50, 50, 350, 250) to (150, 150, 1050, 750).
        float scaleY = bitmap.getHeight() / (float) getHeight();
        Rect src = new Rect((int) (frame.left * scaleX), (int) (frame.top * scaleY),
                (int) (frame.right * scaleX), (int) (frame.bottom * scaleY));
        // Keeps the rectangle inside the bitmap's bounds before createBitmap uses it.
        src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // An empty area falls back to the whole picture.
        if (src.width() <= 0 || src.height() <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
    }
}
