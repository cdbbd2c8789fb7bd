/*
 * A ProgressBar with the platform's default style, the indeterminate spinner, unlike
 * MyProgressBar, which forces the horizontal style.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round spinner shown on a song row while the song downloads.
 */
public class RoundProgressBar extends ProgressBar {

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
