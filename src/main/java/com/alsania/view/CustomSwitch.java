/*
 * Adds nothing to the platform Switch; both constructors pass their arguments straight on, so it
 * looks and acts like a plain Switch.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the gift panel (e.g. whether a gift goes on the runway).
 */
public class CustomSwitch extends Switch {

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
