/*
 * Stand-in for the live-streaming SDK's camera (com.stream.core.camera.CameraManager); no camera is opened, which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.stream.core.camera;

import com.stream.core.config.CameraConfig;

public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private CameraConfig cameraConfig;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public void stop() {
    }

    public void release() {
    }
}
