/*
 * A ProgressBar that always takes the platform's horizontal bar style as its default style,
 * whether it is built in code or inflated.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The progress bar of a list row (e.g. an upload or download in progress).
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        // Attributes from the layout are still applied over the horizontal default style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
