/*
 * Draws a button whose text sits at the bottom centre and, unless switched off, a rounded bar
 * under it that is indicatorWidth wide and indicatorHeight tall. setShowBottomLine toggles the bar
 * and asks for a redraw.
 */
package com.alsania.gift.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import app.ui.util.CommonUtils;

/**
 * PacketGiftView（包裹的礼物）
 * 加入选中后的下划线
 * 滑动切换栏--bottom line
 */
@SuppressLint("AppCompatCustomView")
public class PacketGiftView extends Button {
    private int indicatorWidth = CommonUtils.dipToPx(18);// 指示器宽度
    private int indicatorHeight = CommonUtils.dipToPx(3);// 指示器高度
    private int bottomOffset = CommonUtils.dipToPx(0);// 指示器底部偏移量
    private Paint linePaint;
    private RectF lineRect;
    private boolean showBottomLine = true;

    public PacketGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PacketGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#AF6AFF"));
        lineRect = new RectF();
        setGravity(Gravity.CENTER | Gravity.BOTTOM);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the bar is painted over it.
        super.onDraw(canvas);
        if(!showBottomLine){
            return;
        }
        float lineCenterX;
        // Centered in this view's own coordinates, which the canvas already uses.
        lineCenterX = getMeasuredWidth() / 2 - indicatorWidth / 2;

        lineRect.left = lineCenterX;
        lineRect.right = lineCenterX + indicatorWidth;
        // Anchors the bar to the bottom edge, raised by bottomOffset, which is 0 here.
        lineRect.top = getMeasuredHeight() - indicatorHeight - bottomOffset;
        lineRect.bottom = getMeasuredHeight() - bottomOffset;

        //绘制圆角矩形
        canvas.drawRoundRect(lineRect, indicatorHeight / 2, indicatorHeight / 2, linePaint);
    }

    public void setShowBottomLine(boolean showBottomLine){
        this.showBottomLine = showBottomLine;
        // postInvalidate lets this be called from threads other than the UI thread.
        postInvalidate();
    }
}
