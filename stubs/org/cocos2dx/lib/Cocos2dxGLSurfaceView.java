// Stand-in for org.cocos2dx.lib.Cocos2dxGLSurfaceView of the cocos2d-x engine (not served, not rebuilt):
// a plain placeholder view. It has no GL thread, so events queued for it are dropped.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * Does nothing; GLSurfaceView.onResume restarts its render thread.
     */
    public void onResume() {
    }

    /** No GL thread runs behind the placeholder: the event is dropped. */
    public void queueEvent(Runnable runnable) {
    }
}
