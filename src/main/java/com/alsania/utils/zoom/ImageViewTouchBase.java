/*
 * Draws a drawable through one matrix built from a base placement followed by a user matrix.
 * resetMatrix rebuilds the base from the display type, the view size and the drawable size, and
 * clears any user zoom. It runs on every new drawable, every display-type change and every changed
 * layout. zoomBy and panBy are protected, for subclasses, and edit only the user matrix.
 * applyMatrix combines the two matrices and, while zoomed in, shifts the user matrix so the
 * picture keeps covering the view or stays centred in it.
 */
package com.alsania.utils.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsania.utils.zoom.graphics.FastBitmapDrawable;
import com.android.volley.toolbox.ImageLoader;

/**
 * An image view that draws its picture through a matrix: the base placement follows the display
 * type (FIT_TO_SCREEN scales the picture to fit the view and centres it; NONE keeps its own size,
 * centred), and a user zoom and offset are applied on top of it.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		NONE, FIT_TO_SCREEN
	}

	/**
	 * Upper bound of userScale; zoomBy clamps to it, so zooming further past four times does
	 * nothing.
	 */
	protected static final float MAX_SCALE = 4f;

	private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix userMatrix = new Matrix();
	/**
	 * Holds baseMatrix followed by userMatrix, and is reused for every setImageMatrix call.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Total zoom held in userMatrix, kept between 1 and MAX_SCALE; it is tracked apart because the
	 * matrix also carries pan offsets.
	 */
	protected float userScale = 1f;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		// A null type falls back to FIT_TO_SCREEN; the reset also drops any user zoom and pan.
		displayType = type == null ? DisplayType.FIT_TO_SCREEN : type;
		resetMatrix();
	}

	public DisplayType getDisplayType() {
		return displayType;
	}

	/**
	 * Shows the bitmap (null clears the view) at its base placement, without user zoom.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageDrawable(bitmap == null ? null : new FastBitmapDrawable(getResources(), bitmap));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The parent constructor may call this before the matrix fields are set.
		if (userMatrix != null) {
			resetMatrix();
		}
	}

	/**
	 * Loads url through the image loader; the listener receives the result and usually sets it.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader, ImageLoader.ImageListener listener) {
		// The view itself is not changed here; a picture appears only if the listener puts the
		// loaded result into it.
		imageLoader.get(url, listener);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A changed size moves the base placement, so it is rebuilt, which also discards the user
		// zoom.
		if (changed) {
			resetMatrix();
		}
	}

	protected void resetMatrix() {
		userMatrix.reset();
		userScale = 1f;
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		baseMatrix.reset();
		// Without a drawable, before the first layout, or for a drawable without intrinsic size,
		// the base stays identity; onLayout rebuilds it once the view has a size.
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			float w = drawable.getIntrinsicWidth();
			float h = drawable.getIntrinsicHeight();
			// For example, a 540 by 540 picture in a 1080 by 1920 view gives min(2, 3.56) = 2, so
			// it is drawn at 1080 by 1080.
			float scale = displayType == DisplayType.FIT_TO_SCREEN ? Math.min(viewWidth / w, viewHeight / h) : 1f;
			baseMatrix.postScale(scale, scale);
			// Centres the scaled picture; in the example the offsets are (0, 420). With NONE, a
			// picture larger than the view gets negative offsets and its edges are cut.
			baseMatrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
		}
		applyMatrix();
	}

	/**
	 * Zooms by factor around (focusX, focusY), keeping the total user zoom between 1 and
	 * MAX_SCALE.
	 */
	protected void zoomBy(float factor, float focusX, float focusY) {
		// Clamps the resulting total. userScale 3 times factor 2 gives 4, so only 4/3 is applied;
		// userScale 1.5 times 0.5 gives 1, so 1/1.5 is applied.
		float target = Math.max(1f, Math.min(MAX_SCALE, userScale * factor));
		float applied = target / userScale;
		userScale = target;
		userMatrix.postScale(applied, applied, focusX, focusY);
		// Back at exactly 1, the pan offsets are dropped too, which returns the picture to its
		// base placement; the float compare holds whenever the clamp yields 1f.
		if (userScale == 1f) {
			userMatrix.reset();
		}
		applyMatrix();
	}

	protected void panBy(float dx, float dy) {
		// At base zoom the picture is never moved.
		if (userScale <= 1f) {
			return;
		}
		userMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(userMatrix);
		Drawable drawable = getDrawable();
		// At base zoom no correction runs, so the base placement is shown as it is.
		if (drawable != null && userScale > 1f) {
			// Keeps the zoomed picture covering the view: no empty gap may open at an edge.
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			if (rect.width() <= getWidth()) {
				// A picture no wider than the view is centred. For example, width 800 in a 1000
				// view with left 50 gives dx = 100 - 50 = 50.
				dx = (getWidth() - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				// For a picture wider than the view, a gap at the left is closed (left 100 gives
				// dx -100); otherwise a gap at the right is closed.
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			if (dx != 0 || dy != 0) {
				// Writing the shift into userMatrix as well keeps it for later zooms and pans, not
				// only for this draw.
				userMatrix.postTranslate(dx, dy);
				drawMatrix.postTranslate(dx, dy);
			}
		}
		setImageMatrix(drawMatrix);
	}
}
