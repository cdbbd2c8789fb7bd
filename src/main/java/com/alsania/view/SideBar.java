/*
 * A narrow custom view that draws an index of letters top to bottom. It maps the finger's height
 * to a letter, highlights that letter and reports it to the listener, once for each change of
 * letter. Releasing the finger clears the highlight.
 */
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
 * The letter index beside a sorted list: touching or sliding over a letter tells the listener
 * which letter is under the finger.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * 27 entries: "#" first, then A to Z; drawing and touch both divide the height by this count.
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted letter; -1 means none.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Prefers 24dp wide and 18dp per letter, so 486dp tall; at density 2 that is 972px unless
        // the parent limits it.
        int width = resolveSize((int) (24 * density), widthMeasureSpec);
        int height = resolveSize((int) (LETTERS.length * 18 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Letters are spread over the actual height, whatever size the parent gave.
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.rgb(0xFF, 0x5A, 0x8C) : Color.GRAY);
            // Centres each letter vertically in its cell: ascent is negative, so subtracting half
            // of descent plus ascent moves the baseline below the cell's middle.
            float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The finger's share of the height picks the letter: height 540 and y 100 give 100 / 540 *
        // 27 = 5, which is "E". A y just above the top truncates to 0 ("#"); positions below the
        // bottom give 27 or more and are ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel only clears the highlight; the listener is not called.
                chosen = -1;
                invalidate();
                break;
            default:
                // The listener hears a letter only when it differs from the last one, so sliding
                // within one cell fires once.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Claiming every event keeps the move events coming for the whole gesture.
        return true;
    }
}
