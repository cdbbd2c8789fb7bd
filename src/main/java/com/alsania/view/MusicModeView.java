/*
 * The music-mode header area: a FrameLayout subclass with the two standard constructors, so it can
 * be built in code or inflated from layout XML.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The music-mode area of the live room's header; the room adds it to its header layout.
 */
public class MusicModeView extends FrameLayout {

    public MusicModeView(Context context) {
        super(context);
    }

    public MusicModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
