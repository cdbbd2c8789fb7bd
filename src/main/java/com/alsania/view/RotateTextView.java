/*
 * A centered TextView that draws its text rotated about its center and measures itself as a
 * square; the angle comes from the first RotateTextView styleable attribute or from setDegrees.
 */
package com.alsania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elbedex.ui.R;

public class RotateTextView extends TextView{
    private int degrees;
    
    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
        TypedArray a =  context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        // Reads the angle as a pixel dimension from attribute index 0, defaulting to 0, which
        // means no rotation.
        degrees = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }
    
    
    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the rotation so it applies only to this view's own drawing.
        canvas.save();
        canvas.rotate(degrees, getWidth()/2.0F, getHeight()/2.0F);
        super.onDraw(canvas);
        canvas.restore();
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is replaced by the measured width, so the view is square: a 120 by 40 measure
        // becomes 120 by 120.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
    
    /**
     * Takes effect on the next draw; nothing here calls invalidate.
     */
    public void setDegrees(int n){
        this.degrees = n;
    }

}
