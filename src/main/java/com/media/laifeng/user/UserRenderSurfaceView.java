/*
 * Sets up a GLSurfaceView that renders with an OpenGL ES 2 UserRenderer only on request and
 * releases the camera when its surface goes away. init must keep its order, because GLSurfaceView
 * rejects a context factory or client version that is set after setRenderer. The inner factory
 * keeps one EGLContext in the view's field, so a new surface gets the same context until
 * destroyContext releases it. Closing the surface stops and releases the process-wide
 * CameraManager singleton.
 */
package com.media.laifeng.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.media.laifeng.user.render.UserRenderer;
import com.stream.core.camera.CameraManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class UserRenderSurfaceView extends GLSurfaceView
{
    private UserRenderer renderer;
    /**
     * Context reused across surfaces; null until the first createContext and again after it is
     * destroyed.
     */
    private EGLContext eglContext;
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
            // Runs alongside GLSurfaceView's own surface callback; stopping before releasing
            // leaves the camera idle when its resources are freed.
            CameraManager.getInstance().stop();
            CameraManager.getInstance().release();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    };


    public UserRenderSurfaceView(final Context context, final AttributeSet set) {
        super(context, set);
        this.init();
    }

    private void init() {
        // Keeps the display on while this view is shown, for as long as the stream lasts.
        this.setKeepScreenOn(true);
        this.renderer = new UserRenderer
                (
                        this
                );
        this.setEGLContextFactory(new EglContextFactory());
        this.setEGLContextClientVersion(2);
        this.setRenderer(this.renderer);
        // Frames are drawn only when requestRender is called or the surface is created or resized,
        // not continuously.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        final SurfaceHolder holder = this.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this.surfaceCallback);
    }

    public UserRenderer getRenderer() {
        return this.renderer;
    }

    // Creates one ES 2 context and hands the same one out on later surfaces until it is destroyed.
    private class EglContextFactory implements GLSurfaceView
            .EGLContextFactory
    {
        @Override
        public EGLContext createContext(final EGL10 egl10, final EGLDisplay eglDisplay, final
                                                                                         EGLConfig eglConfig) {
            final int[] array = {12440,
                    2
                            ,
                    12344};
            // Only the first call creates a context, with no shared context (EGL_NO_CONTEXT);
            // later calls return the stored one without using the display or config passed in.
            if (UserRenderSurfaceView.this.eglContext == null) {
                UserRenderSurfaceView.this.eglContext = egl10.eglCreateContext(eglDisplay, eglConfig,
                                                                               EGL10.EGL_NO_CONTEXT, array);
                return UserRenderSurfaceView.this.eglContext;
            }
            return UserRenderSurfaceView.this.eglContext;
        }

        @Override
        public void destroyContext(final EGL10 egl10, final EGLDisplay eglDisplay, final
                                                                                    EGLContext eglContext) {
            // This destroys the context and clears the field when it holds this context, so the
            // next createContext makes a new one.
            if (UserRenderSurfaceView.this.eglContext == eglContext) {
                UserRenderSurfaceView.this.eglContext = null;
            }
            egl10.eglDestroyContext(eglDisplay, eglContext);
        }
    }
}
