/*
 * Draws a thin white rectangle with thicker white corner brackets, for use as a frame drawable.
 * setBounds widens whatever bounds it gets by half the 50dp size on each side, and draw insets by
 * that same half, so the rectangle falls on the caller's bounds. Every length comes from size
 * through dpToPx and is recomputed on each call, while a few offsets (3.5, 8, 30) are raw pixels.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CornerBracketDrawable extends Drawable {
	/**
	 * 7px stroke for the corner brackets; borderPaint draws the 1px outline.
	 */
	private Paint cornerPaint;
	private Paint borderPaint;
	private int size = 50;
	private Context context;

	public CornerBracketDrawable(Context context) {
		this.borderPaint = new Paint();
		this.borderPaint.setARGB(200, 50, 50, 50);
		this.borderPaint.setStrokeWidth(1);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(Color.WHITE);

		this.cornerPaint = new Paint();
		this.cornerPaint.setARGB(200, 50, 50, 50);
		this.cornerPaint.setStrokeWidth(7);
		this.cornerPaint.setStyle(Paint.Style.STROKE);
		this.cornerPaint.setAntiAlias(true);
		this.cornerPaint.setColor(Color.WHITE);
		this.context = context;
	}

	/**
	 * Converts dp to whole pixels by the display density, adding 0.5 so positive values round to
	 * nearest: 50dp at density 1.5 gives 75.5, truncated to 75.
	 */
	public int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * getCornerSize and getStrokeInset both return the full size in pixels, twice the inset that
	 * draw and setBounds use.
	 */
	public int getCornerSize() {
		return dpToPx(this.context, this.size);
	}

	public int getStrokeInset() {
		return dpToPx(this.context, this.size);
	}

	@Override
	public void draw(Canvas canvas) {
		// With density 2, size is 100px and half is 50: the outline runs from left+50 to right-50,
		// and the top-left bracket's horizontal arm spans x from left+46.5 to left+92 at top+50,
		// its vertical arm y from top+50 to top+80.
		int left = getBounds().left;
		int top = getBounds().top;
		int right = getBounds().right;
		int bottom = getBounds().bottom;
		canvas.drawRect(
				new Rect(left + dpToPx(this.context, this.size) / 2, top
						+ dpToPx(this.context, this.size) / 2, right
						- dpToPx(this.context, this.size) / 2, bottom
						- dpToPx(this.context, this.size) / 2), this.borderPaint);

		// The 3.5 offset is half the 7px bracket stroke, pushing the horizontal arm past the
		// vertical one so the corner is filled.
		canvas.drawLine(left + dpToPx(this.context, this.size) / 2 - 3.5f, top
				+ dpToPx(this.context, this.size) / 2, left
				+ dpToPx(this.context, this.size) - 8, top + dpToPx(
				this.context, this.size) / 2, this.cornerPaint);
		canvas.drawLine(left + dpToPx(this.context, this.size) / 2, top
				+ dpToPx(this.context, this.size) / 2, left
				+ dpToPx(this.context, this.size) / 2, top
				+ dpToPx(this.context, this.size) / 2 + 30, this.cornerPaint);

		canvas.drawLine(right - dpToPx(this.context, this.size) + 8, top
				+ dpToPx(this.context, this.size) / 2, right
				- dpToPx(this.context, this.size) / 2, top
				+ dpToPx(this.context, this.size) / 2, this.cornerPaint);
		canvas.drawLine(right - dpToPx(this.context, this.size) / 2, top
				+ dpToPx(this.context, this.size) / 2 - 3.5f, right
				- dpToPx(this.context, this.size) / 2, top
				+ dpToPx(this.context, this.size) / 2 + 30, this.cornerPaint);
		canvas.drawLine(left + dpToPx(this.context, this.size) / 2 - 3.5f,
				bottom - dpToPx(this.context, this.size) / 2, left
						+ dpToPx(this.context, this.size) - 8, bottom
						- dpToPx(this.context, this.size) / 2, this.cornerPaint);
		canvas.drawLine(left + dpToPx(this.context, this.size) / 2, bottom
				- dpToPx(this.context, this.size) / 2, left
				+ dpToPx(this.context, this.size) / 2, bottom
				- dpToPx(this.context, this.size) / 2 - 30, this.cornerPaint);

		canvas.drawLine(right - dpToPx(this.context, this.size) + 8, bottom
				- dpToPx(this.context, this.size) / 2, right
				- dpToPx(this.context, this.size) / 2, bottom
				- dpToPx(this.context, this.size) / 2, this.cornerPaint);
		canvas.drawLine(right - dpToPx(this.context, this.size) / 2, bottom
				- dpToPx(this.context, this.size) / 2 - 30, right
				- dpToPx(this.context, this.size) / 2, bottom
				- dpToPx(this.context, this.size) / 2 + 3.5f, this.cornerPaint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setBounds(Rect bounds) {
		// Passing bounds 0,0,200,200 at density 2 stores -50,-50,250,250; draw then insets by 50
		// again, so the outline sits exactly on 0,0,200,200.
		super.setBounds(new Rect(bounds.left - dpToPx(this.context, this.size)
				/ 2, bounds.top - dpToPx(this.context, this.size) / 2,
				bounds.right + dpToPx(this.context, this.size) / 2, bounds.bottom
						+ dpToPx(this.context, this.size) / 2));
	}
}
