/*
 * Sets one line, marquee ellipsis and endless repeats once, at construction, so later calls to the
 * same setters can override them.
 */
package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls (marquee) when it is too long for its width, without needing the
 * focus.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Always reporting focus is what lets the platform run the marquee on a view that is not
     * focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
