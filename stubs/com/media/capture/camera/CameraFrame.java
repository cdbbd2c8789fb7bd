/*
 * Stand-in for the camera-capture SDK's camera entry (com.media.capture.camera.CameraFrame), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.media.capture.camera;

public class CameraFrame {
    public int cameraId;

    public CameraFrame(int cameraId) {
        this.cameraId = cameraId;
    }
}
