/*
 * Repeats the render-surface setup of the first view with Renderer2, plus a rule that keeps its
 * single EGL context alive until the view leaves the window. onDetachedFromWindow raises the
 * volatile detaching flag around the superclass call. destroyContext, called on the GL thread,
 * clears the stored context only while that flag is set and destroys the passed context only when
 * the field is null. While the view stays attached, the factory therefore returns the same context
 * for each new surface. Closing the surface stops and releases the CameraManager singleton.
 */
package com.media.laifeng.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.media.laifeng.user.render.Renderer2;
import com.stream.core.camera.CameraManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class UserRenderSurfaceView2 extends GLSurfaceView
{
    private Renderer2 renderer;
    private EGLContext eglContext;
    /**
     * Written on the UI thread and read on the GL thread in destroyContext; volatile makes the
     * write visible there.
     */
    private volatile boolean detaching;
    private final SurfaceHolder.Callback surfaceCallback = new android.view
            .SurfaceHolder
            .Callback
            ()
    {

        @TargetApi(9)
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            CameraManager.getInstance().stop();
            CameraManager.getInstance().release();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    };


    public UserRenderSurfaceView2(final Context context, final AttributeSet set) {
        super(context, set);
        this.init();
    }

    private void init() {
        this.setKeepScreenOn(true);
        this.renderer = new Renderer2
                (
                        this
                );
        this.setEGLContextFactory(new EglContextFactory());
        this.setEGLContextClientVersion(2);
        this.setRenderer(this.renderer);
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        final SurfaceHolder holder = this.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this.surfaceCallback);
    }

    public Renderer2 getRenderer() {
        return this.renderer;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before the superclass detach so that any destroyContext it triggers sees true; the
        // finally block resets it even if the superclass throws.
        this.detaching = true;
        try {
            super.onDetachedFromWindow();
        } finally {
            this.detaching = false;
        }
    }

    // Creates one ES 2 context and hands the same one out on every later surface.
    private class EglContextFactory implements GLSurfaceView
            .EGLContextFactory
    {
        @Override
        public EGLContext createContext(final EGL10 egl10, final EGLDisplay eglDisplay, final
                                                                                         EGLConfig eglConfig) {
            final int[] array = {12440,
                    2,
                    12344};
            // Once stored, the context is returned without looking at the display or config passed
            // in.
            if (UserRenderSurfaceView2.this.eglContext == null) {
                UserRenderSurfaceView2.this.eglContext = egl10.eglCreateContext(eglDisplay, eglConfig,
                                                                                EGL10.EGL_NO_CONTEXT, array);
                return UserRenderSurfaceView2.this.eglContext;
            } else {
                return UserRenderSurfaceView2.this.eglContext;
            }
        }

        /**
         * Example: a surface loss while attached arrives with detaching false and the field set,
         * so nothing is destroyed and the next createContext returns the stored context. During
         * detach the field is cleared first, so the context passed in is destroyed.
         */
        @Override
        public void destroyContext(final EGL10 egl10, final EGLDisplay eglDisplay, final
                                                                                    EGLContext eglContext) {
            // The context is destroyed only while the field is null. The stored shared context is
            // kept across pauses and released here once the view is detached.
            if (UserRenderSurfaceView2.this.detaching) {
                UserRenderSurfaceView2.this.eglContext = null;
            }
            if (UserRenderSurfaceView2.this.eglContext == null) {
                egl10.eglDestroyContext(eglDisplay, eglContext);
            }
        }
    }
}
