/*
 * An EditText that draws a black horizontal rule at each text line across the visible area, then
 * draws the normal text on top, giving a ruled-paper look.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.EditText;

public class TelEdit extends EditText{
	Context context;
	@Override
	protected void onDraw(Canvas canvas) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);  
		paint.setColor(Color.BLACK);
		
		int paddingtop = this.getPaddingTop();
        int paddingbottom = this.getPaddingBottom();
        int scrolly = this.getScrollY();
        int scrollx = this.getScrollX();
        int left = 8;
        // Lines span from x 8 to screenWidth plus scrollX minus 8, measured against the screen
        // width rather than the view width.
        int right = screenWidth + scrollx;
        int top = scrolly;
        int bottom = top + this.getHeight() - paddingbottom;
        
        int baseline;
        int lineheight = this.getLineHeight();
        // The first rule lands on a line boundary offset by the top padding. With scrollY 0,
        // paddingTop 10 and lineheight 40, Java's remainder gives -10 % 40 = -10, so the baseline
        // is 0 + (40 + 10) = 50.
        baseline = top + (lineheight - (top - paddingtop) % (lineheight));
				
		while (baseline < bottom) {
			canvas.drawLine(left, baseline, right-8, baseline, paint);
			baseline += lineheight;
		}
		// Called after the rules are drawn so the text paints over them.
		super.onDraw(canvas);
	}

	public TelEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public TelEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;

	}
	
}
