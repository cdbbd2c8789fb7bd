package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * The root layout of the live room: it reaches under the status bar, taking the system's
 * window insets only as bottom padding (e.g. the navigation bar).
 */
public class FullScreenRelativeLayout extends RelativeLayout {

    public FullScreenRelativeLayout(Context context) {
        super(context);
    }

    public FullScreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (getFitsSystemWindows()) {
            setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
            return insets;
        }
        return super.onApplyWindowInsets(insets);
    }
}
