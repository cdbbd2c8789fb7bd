/*
 * Lays out a seek bar and a text view in a horizontal row built in code. The layout keeps its own
 * listener on the seek bar and forwards every callback to the one set through
 * setOnSeekBarChangeListener, if any. Because of this, the value text stays current whether or not
 * an outside listener is set.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The beauty panel's strength bar: a seek bar from 0 to 100 with the current value shown beside it.
 */
public class BeautySeekBarLayout extends LinearLayout {
    private final SeekBar seekBar;
    private final TextView valueView;
    private SeekBar.OnSeekBarChangeListener listener;

    public BeautySeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        valueView = new TextView(context);
        // A width of 0 with weight 1 lets the bar take all the width the text view leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueView.setText(String.valueOf(progress));
                if (listener != null) {
                    listener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                }
            }
        });
    }

    /**
     * SeekBar reports only a changed value, so the text is set here as well; otherwise a first
     * setProgress(0) would leave it empty. A real change also reaches the outside listener, with
     * fromUser false.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        valueView.setText(String.valueOf(progress));
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }
}
