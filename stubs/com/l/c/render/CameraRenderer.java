/*
 * Stand-in for the live-streaming SDK's camera preview view (com.l.c.render.CameraRenderer); it shows no camera, which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.l.c.render;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraRenderer extends FrameLayout {
    private int mode;
    private Object listener;

    public CameraRenderer(Context context) {
        super(context);
    }

    public CameraRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }
}
