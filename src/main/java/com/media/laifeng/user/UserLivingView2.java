/*
 * Second live view, built on the Renderer2 surface, that maps error codes to a shared
 * LivingStartListener and can pause or resume rendering and mute capture. Error code 0 is reported
 * as onStop and every other code as onError, while mute requests go to the CaptureMuteController
 * created in the constructor.
 */
package com.media.laifeng.user;

import android.content.Context;
import android.util.AttributeSet;

import com.media.laifeng.user.render.Renderer2;
import com.stream.live.controller.LiveController;
import com.l.live.capture.CaptureMuteController;

public class UserLivingView2 extends UserRenderSurfaceView2 implements
        LiveController.ErrorListener
{
    private UserLivingView.LivingStartListener listener;
    /**
     * Gates onPause and onResume; it starts false, so they leave rendering running until something
     * sets it.
     */
    boolean shouldPause = false;

    protected Renderer2 renderer3;
    private CaptureMuteController muteController;

    public UserLivingView2(final Context context, final AttributeSet set) {
        super(context, set);
        renderer3 = getRenderer();
        this.muteController = new CaptureMuteController(this);
    }

    @Override
    public void onError(final int n) {
        if (n == 0) {
            listener.onStop();
        } else {
            listener.onError(n);
        }
    }

    public void pauseRender() {
        this.renderer3.pause();
    }

    public void resumeRender() {
        this.renderer3.resume();
    }

    /**
     * Neither override calls the superclass, so GLSurfaceView's GL thread is not paused or resumed
     * by these calls.
     */
    @Override
    public void onPause() {
        if (shouldPause) {
            pauseRender();
        }
    }

    @Override
    public void onResume() {
        if (shouldPause) {
            resumeRender();
        }
    }

    public void setLivingStartListener(final UserLivingView.LivingStartListener listener) {
        this.listener = listener;
    }

    public void setMute(final boolean b) {
        this.muteController.setMuted(b);
    }

    public void setRenderCallBack(Renderer2.RenderCallback callback) {
        this.renderer3.setRenderCallBack(callback);
    }

}
