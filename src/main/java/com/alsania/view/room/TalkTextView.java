/*
 * Reports, after each draw, the y position of the vertical middle of the first text line to an
 * optional listener, in the view's own coordinates.
 */
package com.alsania.view.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TalkTextView extends TextView {
    BaselineListener callBack;

    public TalkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 第一行文字垂直中心的 y 坐标
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // ascent is negative, so baseline plus ascent is the top of the glyph box, and half its
        // height is added to reach the middle. Example: baseline 40, ascent -20 and descent 5 give
        // 40 - 20 + 12.5 = 32.5, truncated to 32.
        int baseline = (int) (getBaseline() + fontMetrics.ascent + (fontMetrics.descent - fontMetrics.ascent) / 2);
        // The listener is called on every draw, so it runs again after each redraw. Without a
        // listener nothing is reported.
        if (callBack != null) {
            callBack.onBaselineDraw(this, baseline);
        }
    }

    public void setCallBack(BaselineListener callBack) {
        this.callBack = callBack;
    }

    public interface BaselineListener {
        void onBaselineDraw(TalkTextView v, int baseline);
    }
}
