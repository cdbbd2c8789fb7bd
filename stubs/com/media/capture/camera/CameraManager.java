/*
 * Stand-in for the camera-capture SDK's camera (com.media.capture.camera.CameraManager); opening a camera fails here, which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.media.capture.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.media.capture.camera.error.CameraOpenException;
import com.media.capture.camera.error.CameraPreviewException;
import com.media.capture.config.CameraParams;

import java.util.ArrayList;
import java.util.List;

public class CameraManager {
    public enum CameraState { INIT, OPENED, PREVIEW }

    private static final CameraManager INSTANCE = new CameraManager();
    private final List<CameraFrame> frames = new ArrayList<>();
    private final CameraParams params = new CameraParams();
    private CameraState state = CameraState.INIT;

    private CameraManager() {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            frames.add(new CameraFrame(i));
        }
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public CameraState getState() {
        return state;
    }

    public List<CameraFrame> getFrameList() {
        return frames;
    }

    public CameraFrame getCameraFrame() {
        return frames.isEmpty() ? null : frames.get(0);
    }

    public CameraParams getCameraParams() {
        return params;
    }

    public void configure(int width, int height, int frameRate) {
        params.width = width;
        params.height = height;
        params.frameRate = frameRate;
    }

    public void open() throws CameraOpenException, CameraPreviewException {
        throw new CameraOpenException("no camera can be opened here");
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
    }

    public void setPreviewTexture(SurfaceTexture texture) {
    }

    public void startPreviewing() throws CameraOpenException, CameraPreviewException {
        throw new CameraPreviewException("no camera is open");
    }
}
