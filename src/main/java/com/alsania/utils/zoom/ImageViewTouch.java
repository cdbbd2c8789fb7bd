/*
 * Routes touches to a ScaleGestureDetector and a GestureDetector and turns what they detect into
 * zoomBy and panBy calls on the base view, whose userScale decides what a double tap does. Every
 * event goes to the scale detector; the gesture detector sees it only while no pinch is in
 * progress, so a pinch is not also read as a drag or a tap. GestureDetector confirms a single tap
 * only after the double-tap timeout has passed, and only then is the listener called.
 */
package com.alsania.utils.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A zoomable image view: pinch to zoom, drag to move the zoomed picture, double tap to zoom in
 * twice or back out, single tap reported to the single-tap listener (screens close on it).
 */
public class ImageViewTouch extends ImageViewTouchBase {

	public interface OnImageViewTouchSingleTapListener {
		void onSingleTapConfirmed();
	}

	private OnImageViewTouchSingleTapListener singleTapListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// getScaleFactor is the change since the previous scale event, applied around the
				// fingers' focal point.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTapConfirmed();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (userScale > 1f) {
					// At userScale 3 this passes 1/3; at scale 1 or below, the else branch passes
					// 2.
					zoomBy(1f / userScale, e.getX(), e.getY());
				} else {
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are the previous position minus the current one, so they are
				// negated to move the picture with the finger.
				panBy(-distanceX, -distanceY);
				return true;
			}
		});
	}

	public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
		this.singleTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		if (userScale > 1f && getParent() != null) {
			// A zoomed picture keeps its drags, so a surrounding pager does not turn the page.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Returning true keeps this view receiving the rest of each gesture.
		return true;
	}
}
