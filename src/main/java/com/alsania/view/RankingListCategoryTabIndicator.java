/*
 * Draws two text labels on one shared baseline, each starting at a pixel x offset the caller
 * supplies. setTexts stores the strings and offsets and asks for a redraw, and onDraw paints both
 * with the single anti-aliased 14dp paint built in the constructor.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rendalio.ui.R;
import com.u.utils.DisplayUtils;

public class RankingListCategoryTabIndicator extends View {
    private Paint paint;

    private int leftX;
    private int rightX;
    private String leftText = "";
    private String rightText = "";

    public RankingListCategoryTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListCategoryTabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.ranking_list_sub_tab_text_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(DisplayUtils.dp2px(14.0F));
    }

    /**
     * postInvalidate lets this be called off the UI thread; the new values appear on the next
     * draw.
     */
    public void setTexts(String left, String right, int leftX, int rightX){
        leftText = left;
        rightText = right;
        this.leftX = leftX;
        this.rightX = rightX;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Font top is negative, so bottom minus top is the full line height: with view height 100,
        // top -30 and bottom 8, the baseline is 50 + 19 - 8 = 61.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Baseline that centers the text vertically in the view
        int baseline = (int) (getHeight() / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        canvas.drawText(leftText, leftX, baseline, paint);
        canvas.drawText(rightText, rightX, baseline, paint);
    }
}
