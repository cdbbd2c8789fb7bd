/*
 * A ListView that touch cannot scroll but that still delivers taps. dispatchTouchEvent records the
 * row under ACTION_DOWN and drops every ACTION_MOVE. On lift or cancel it forwards the event only
 * if the finger is over the same row it went down on.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.annotation.NonNull;

public class ScrollDisableListView extends ListView {
    public ScrollDisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int downPosition;
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        int eventAction = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        if (eventAction == MotionEvent.ACTION_DOWN) {
            // pointToPosition returns INVALID_POSITION outside any row, so a press and release
            // that both land off the rows still count as a match.
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            return super.dispatchTouchEvent(ev);
        } else if (eventAction == MotionEvent.ACTION_MOVE) {
            // Moves are swallowed so the list never scrolls
             return false;
        } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Down on row 2 and up on row 3: the pressed highlight is cleared and the event is
            // dropped, so no click fires.
            if (position != downPosition) {
                setPressed(false);
                invalidate();
                return false;
            } else {
                // The matching-row case dispatches the event once and returns its result.
                return super.dispatchTouchEvent(ev);
            }
        }

        // Any other action, such as a second pointer, passes through unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
