/*
 * Stand-in for the live-streaming SDK's on-demand renderer (com.media.laifeng.user.render.Renderer2); it draws nothing, which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.media.laifeng.user.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer2 implements GLSurfaceView.Renderer, Renderer {
    public interface RenderCallback {
    }

    private final GLSurfaceView view;
    private RenderCallback renderCallback;
    private boolean paused;

    public Renderer2(GLSurfaceView view) {
        this.view = view;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setRenderCallBack(RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
