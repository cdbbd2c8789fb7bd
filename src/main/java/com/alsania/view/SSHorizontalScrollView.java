/*
 * A horizontal scroll view that starts invisible, has no fading edges and takes no part in touch
 * handling. It never intercepts or consumes touch events, so they go to its children or pass back
 * up to its parent. leftMenuOut starts false and scrollGap at 0, and getScrollToGap returns
 * scrollGap only while leftMenuOut is true.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SSHorizontalScrollView extends HorizontalScrollView{

	private boolean leftMenuOut = false;
	private int scrollGap = 0;
	@SuppressWarnings("unused")
	private SSHorizontalScrollView self;

	public SSHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SSHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context) {
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		self = this;
		this.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}
	
	public boolean getLeftMenuIsOut() {
		return leftMenuOut;
	}
	
	public int getScrollToGap() {
		return leftMenuOut ? scrollGap :0;
	}

}
