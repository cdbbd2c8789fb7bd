package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with a few labelled stops (e.g. text sizes): the user drags or taps to a stop, and
 * the listener hears the chosen stop's index and label.
 */
public class DragChooseView extends View {

    public interface DragChooseListener {
        void onItemSelected(int position, String message);
    }

    private static final int COLOR_ON = Color.rgb(0xFF, 0x5A, 0x8C);
    private static final int COLOR_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] items = new String[0];
    private int selected = 0;
    private DragChooseListener listener;

    public DragChooseView(Context context) {
        super(context);
        init();
    }

    public DragChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
    }

    public void setTextData(String... items) {
        this.items = items == null ? new String[0] : items;
        if (selected >= this.items.length) {
            selected = 0;
        }
        invalidate();
    }

    /** Selects a stop without telling the listener. */
    public void setdefaultSelectedItem(int position) {
        if (position >= 0 && position < items.length) {
            selected = position;
            invalidate();
        }
    }

    public void setOnItemSelectedListener(DragChooseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    private float stopX(int index) {
        float margin = 30 * getResources().getDisplayMetrics().density;
        if (items.length <= 1) {
            return getWidth() / 2f;
        }
        return margin + (getWidth() - 2 * margin) * index / (items.length - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.length == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float lineY = getHeight() * 0.7f;
        linePaint.setColor(COLOR_OFF);
        canvas.drawLine(stopX(0), lineY, stopX(items.length - 1), lineY, linePaint);
        for (int i = 0; i < items.length; i++) {
            boolean on = i == selected;
            dotPaint.setColor(on ? COLOR_ON : COLOR_OFF);
            canvas.drawCircle(stopX(i), lineY, (on ? 8 : 5) * density, dotPaint);
            textPaint.setColor(on ? COLOR_ON : Color.GRAY);
            canvas.drawText(items[i], stopX(i), lineY - 14 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.length == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            int nearest = 0;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < items.length; i++) {
                float d = Math.abs(event.getX() - stopX(i));
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
            if (nearest != selected) {
                selected = nearest;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected, items[selected]);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
