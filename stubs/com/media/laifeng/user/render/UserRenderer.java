/*
 * Stand-in for the live-streaming SDK's camera renderer (com.media.laifeng.user.render.UserRenderer); it draws nothing and opens no camera, which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.media.laifeng.user.render;

import android.opengl.GLSurfaceView;

import com.stream.core.camera.CameraListener;
import com.stream.core.config.CameraParams;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class UserRenderer implements GLSurfaceView.Renderer, Renderer {
    public interface RenderCallback {
    }

    private final GLSurfaceView view;
    private CameraParams cameraParams;
    private CameraListener cameraListener;
    private RenderCallback renderCallback;

    public UserRenderer(GLSurfaceView view) {
        this.view = view;
    }

    public void setCameraParams(CameraParams cameraParams) {
        this.cameraParams = cameraParams;
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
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
