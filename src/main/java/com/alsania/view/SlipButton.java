/*
 * Draws a pill-shaped on/off switch. The view registers itself as its own click listener; a tap
 * flips the state, redraws, tells the change listener and then passes the click on to any click
 * listener a caller set. Setting the state from code only redraws.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and reports the new state to the listener.
 */
public class SlipButton extends View implements View.OnClickListener {

    /** Told the new state when the user flips the switch. */
    public interface OnChangedListener {
        void onChanged(boolean status);
    }

    /** The same callback under the name some screens use. */
    public interface SlipButtonListener extends OnChangedListener {
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean state;
    private OnChangedListener listener;
    /**
     * A click listener set by a caller; it runs after the toggle instead of replacing it.
     */
    private OnClickListener outerClickListener;

    public SlipButton(Context context) {
        super(context);
        // Calls the parent's setter directly, because this class's override only stores the
        // caller's listener and would never register the toggle.
        super.setOnClickListener(this);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public boolean getState() {
        return state;
    }

    /** Sets the switch from code; only a tap is reported to the listener. */
    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Storing the listener instead of passing it up keeps this view as the real click handler,
        // so the switch still flips.
        outerClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped first, so both listeners see the new value.
        setState(!state);
        if (listener != null) {
            listener.onChanged(state);
        }
        if (outerClickListener != null) {
            outerClickListener.onClick(v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Prefers 50dp by 30dp, within the limits the parent sets.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height gives the track fully round ends.
        float radius = h / 2f;
        paint.setColor(state ? Color.rgb(0xFF, 0x5A, 0x8C) : Color.rgb(0xCC, 0xCC, 0xCC));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end when on and the left end when off: width 150 and height
        // 90 put its centre at x 105 or x 45.
        float cx = state ? w - radius : radius;
        // The knob is 2dp smaller than the track's half-height, leaving a rim of the track colour
        // around it.
        canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
