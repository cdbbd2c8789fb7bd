package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar at the top of a screen drawn under a transparent status bar: it takes the height of the
 * system status bar, so the content below starts beneath it.
 */
public class ImmersiveStatusBar extends View {

    public ImmersiveStatusBar(Context context) {
        super(context);
    }

    public ImmersiveStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmersiveStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, getStatusBarHeight());
    }

    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
